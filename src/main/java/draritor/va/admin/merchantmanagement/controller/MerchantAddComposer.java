/*
 * ZK page controller that lets an admin choose which units belong to an organization, using two
 * listboxes and a save button. doAfterCompose fetches the Spring services and sets the
 * organization: a system admin picks it from a dropdown, and any other admin gets their own.
 * getSelectBox loads the units inside and outside that organization into the two listboxes and
 * keeps both lists as the starting state. The four arrow images move items between the listboxes.
 * Saving compares the listboxes with the starting state, creates or deletes OrganizationUnit links
 * to match, and returns to the merchant search page.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.SorterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.FunctionGroupRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class MerchantAddComposer extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(MerchantAddComposer.class);
	
	private Window winMerchantAdd;
	
	private Listbox lbSelectedMerchant;
	private Listbox lbAvailableMerchant;
	
	private Image imgRemoveAllFunction;
	private Image imgRemoveFunction;
	private Image imgAssignFunction;
	private Image imgAssignAllFunction;
	
	private Div rowCo;
	private Listbox lbCo;
	
	private UserService userService;
	
	private OrganizationUnit organizationUnit;
	private User admin;
	private Organization organization;
	
	private LookupService lookupService;
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	private FunctionGroupService functionGroupService;
	private OrganizationService organizationService;
	private FunctionGroupRepository functionGroupRepository;
	private UnitService unitService;
	
	private byte[] photoIcon;
	private byte[] photoLogo;
	private ActivityService activityService;
	
	/**
	 * Units linked to the organization when getSelectBox last ran; onClick$btnSave compares the
	 * listboxes against this list to find removals, so it must stay untouched until save.
	 */
	private List<Unit> selectedUnitList;
	/**
	 * Units not linked to the organization when getSelectBox last ran; onClick$btnSave checks this
	 * list to find additions.
	 */
	private List<Unit> availabelUnitList;
	
	private static final String MERCHANT = "MERCHANT";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		lookupService = (LookupService)SpringUtil.getBean("lookupService");
		userPasswordGenerator = (UserPasswordGenerator)SpringUtil.getBean("userPasswordGenerator");
		organizationUnitService = (OrganizationUnitService)SpringUtil.getBean("organizationUnitService");
		functionGroupService = (FunctionGroupService)SpringUtil.getBean("functionGroupService");
		functionGroupRepository = (FunctionGroupRepository)SpringUtil.getBean("functionGroupRepository");
		userService = (UserService)SpringUtil.getBean("userService");
		activityService = (ActivityService)SpringUtil.getBean("activityService");
		unitService = (UnitService)SpringUtil.getBean("unitService");
		
		admin = ContextHelper.getUser();
		functionGroupService = (FunctionGroupService)SpringUtil.getBean("functionGroupService");
		organizationService = (OrganizationService)SpringUtil.getBean("organizationService");
	
		// Only an admin whose type is SYS_ADM, compared case-insensitively after trimming, sees
		// the organization dropdown; its listboxes stay empty until an organization is chosen.
		// Every other admin is fixed to their own organization and gets the lists loaded at once.
		if(admin.getType().trim().equalsIgnoreCase("SYS_ADM")){
			rowCo.setVisible(true);
			//CO
			{
				// Placeholder item with a null value, selected by default; the select handler
				// reads a null value as "no organization".
				Listitem pleaseSelectCO = new Listitem();
				pleaseSelectCO.setValue(null);
				pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
				pleaseSelectCO.setParent(lbCo);
				pleaseSelectCO.setSelected(true);
			}
			List<Organization> listCO = organizationService.getAllOrganization();
			{
				for(Organization organization : listCO){
					Listitem listitem = new Listitem();
					listitem.setValue(organization);
					listitem.setLabel(organization.getName());
					listitem.setParent(lbCo);
				}
			}
		}else{
			rowCo.setVisible(false);
			this.organization = admin.getOrganization();
			getSelectBox();
		}
		
		// Registered after the lists are filled, so loading the initial lists never fires the
		// dropdown handler.
		bindComponents();
	}
	
	private void bindComponents() {
		lbCo.addEventListener(Events.ON_SELECT, new SerializableEventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_SELECT)) {
					// Picking the placeholder sets organization to null and empties both lists, so
					// no unit is moved for no organization.
					organization = (Organization)lbCo.getSelectedItem().getValue();
					if(organization!=null){
						getSelectBox();
					}else{
						lbSelectedMerchant.getItems().clear();
						lbAvailableMerchant.getItems().clear();
					}
					
				}
			}
		});
		
	}

	/**
	 * Clears both listboxes before loading, so choosing another organization replaces the lists
	 * instead of adding to them. For example, if the organization holds units A and B but not C,
	 * the selected box shows A and B and the available box shows C. Each list is sorted by
	 * SorterUtil before its items are built.
	 */
	private void getSelectBox(){
		lbSelectedMerchant.getItems().clear();
		lbAvailableMerchant.getItems().clear();
		
		// Replaces the starting state, so any moves not yet saved are dropped when the
		// organization changes.
		selectedUnitList = unitService.findAllInCONew(organization.getOrganizationId());
		SorterUtil.sortUnits(selectedUnitList);
		
    	Iterator<Unit> iter = selectedUnitList.iterator();
		while (iter.hasNext()) {
			Unit unit = iter.next();
			Listitem listitem = new Listitem();
			listitem.setValue(unit);
			listitem.setLabel(unit.getName());
			listitem.setParent(lbSelectedMerchant);
		}
		
		availabelUnitList = unitService.findAllNotInCONew(organization.getOrganizationId());
		SorterUtil.sortUnits(availabelUnitList);
    	
    	Iterator<Unit> iter1 = availabelUnitList.iterator();
		while (iter1.hasNext()) {
			Unit unit = iter1.next();
			Listitem listitem = new Listitem();
			listitem.setValue(unit);
			listitem.setLabel(unit.getName());
			listitem.setParent(lbAvailableMerchant);
		}
		
		// Moves every item from selected to available. It copies each value and label into a new
		// Listitem instead of moving nodes, and then clears the source list afterwards, so the
		// loop never changes the list it is iterating.
		imgRemoveAllFunction.setSrc("~./va/images/right-double-16.png");
		imgRemoveAllFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.remove.all"));
		imgRemoveAllFunction.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

			private static final long serialVersionUID = 7110024453680249768L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CLICK)) {
					List<Listitem> items = lbSelectedMerchant.getItems();
					if(!items.isEmpty()){
						Iterator it = items.iterator();
						while(it.hasNext()) {
							Listitem li = (Listitem)it.next();
							Listitem listitem = new Listitem();
							listitem.setValue(li.getValue());
							listitem.setLabel(li.getLabel());
							listitem.setSelected(false);
							listitem.setParent(lbAvailableMerchant);
						}
					}
					lbSelectedMerchant.getItems().clear();
					
				}
			}
		});
		

		// Moves only the highlighted items from selected to available.
		imgRemoveFunction.setSrc("~./va/images/right-16.png");
		imgRemoveFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.remove"));
		imgRemoveFunction.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

			private static final long serialVersionUID = 7110024453680249768L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CLICK)) {
					// The selection is copied into an ArrayList first, because appending an item
					// to the other listbox takes it out of lbSelectedMerchant and so changes this
					// set while it is being iterated.
					Set items = lbSelectedMerchant.getSelectedItems(); 
					if(!items.isEmpty()){ 
						List al = new ArrayList(items);                              
						Iterator it = al.iterator();                                       
						while(it.hasNext()) {
							Listitem li = (Listitem)it.next();
							// Unselected so the item does not arrive highlighted in the target
							// listbox.
							li.setSelected(false);
							lbAvailableMerchant.appendChild(li); 

						}
					} 
				}
			}
		});
		
		

		// Mirror of the single remove: moves only the highlighted available items into the
		// selected listbox.
		imgAssignFunction.setSrc("~./va/images/left-16.png");
		imgAssignFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.assign"));
		imgAssignFunction.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

			private static final long serialVersionUID = 7110024453680249768L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CLICK)) {
					Set items = lbAvailableMerchant.getSelectedItems(); 
					if(!items.isEmpty()){ 
						List al = new ArrayList(items);                              
						Iterator it = al.iterator();                                       
						while(it.hasNext()) {
							Listitem li = (Listitem)it.next();
							li.setSelected(false);
							lbSelectedMerchant.appendChild(li); 

						}
					} 
				}
			}
		});
		
		

		// Mirror of remove-all: copies every available item into selected and then clears the
		// available listbox.
		imgAssignAllFunction.setSrc("~./va/images/left-double-16.png");
		imgAssignAllFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.assign.all"));
		imgAssignAllFunction.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

			private static final long serialVersionUID = 7110024453680249768L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CLICK)) {
					List<Listitem> items = lbAvailableMerchant.getItems();
					if(!items.isEmpty()){
						Iterator it = items.iterator();
						while(it.hasNext()) {
							Listitem li = (Listitem)it.next();
							Listitem listitem = new Listitem();
							listitem.setValue(li.getValue());
							listitem.setLabel(li.getLabel());
							listitem.setSelected(false);
							listitem.setParent(lbSelectedMerchant);
						}
					}
					lbAvailableMerchant.getItems().clear();
					
				}
			}
		});
	}
	
	/**
	 * Finds the difference between the listboxes and the starting lists. Example: if the start was
	 * selected [A, B] and available [C], and the user moved B right and C left, then removeList is
	 * [B] and addList is [C]. A unit moved away and back again appears in neither list and is not
	 * touched. If no organization was ever loaded, selectedUnitList is null; stream() then throws,
	 * and the catch block shows the error message.
	 */
	public void onClick$btnSave() {
		
		try {
			
			List<Unit> selectedInZulList = new ArrayList<Unit>();
			List<Listitem> items = lbSelectedMerchant.getItems();
			if(!items.isEmpty()){
				Iterator it = items.iterator();
				while(it.hasNext()) {
					Listitem li = (Listitem)it.next();
					selectedInZulList.add((Unit)li.getValue());

				}
			}
			
			List<Unit> availableInZulList = new ArrayList<Unit>();
			List<Listitem> items1 = lbAvailableMerchant.getItems();
			if(!items1.isEmpty()){
				Iterator it = items1.iterator();
				while(it.hasNext()) {
					Listitem li = (Listitem)it.next();
					availableInZulList.add((Unit)li.getValue());
				}
			}
			
			// units that were assigned before and have been moved to the available list
			List<Unit> removeList = selectedUnitList.stream()
			        .filter(availableInZulList::contains)
			        .collect(Collectors.toList());
				
			// units that were available before and have been moved to the selected list
			List<Unit> addList = availabelUnitList.stream()
			        .filter(selectedInZulList::contains)
			        .collect(Collectors.toList());
		
			logger.info("remove unit ID : "+removeList.toString());
			logger.info("add unit ID : "+addList.toString());
			
			// Each added unit gets a new link with a zero balance. If a user's login id matches
			// the unit's, the link is set on that user and the user is updated; otherwise the link
			// is saved on its own.
			for (Unit unit : addList) {
				OrganizationUnit organizationUnit = new OrganizationUnit();			
				organizationUnit.setBalanceSummary(BigDecimal.ZERO);
				organizationUnit.setOrganization(organization);
				organizationUnit.setUnit(unit);
				organizationUnit.setCreatedBy(admin.getUserId());
				organizationUnit.setCreatedDate(new Date());

				User user = userService.getUserByLoginId(unit.getLoginId());
				if(user != null) {	
					user.setOrganizationUnit(organizationUnit);
					userService.updateUser(user);
				} else {
					organizationUnitService.save(organizationUnit);
				}		
				
			}
			
			List<String> cannotRemoveList = new  ArrayList<String>();
			
			for (Unit unit : removeList) {
				// A unit with no link for this organization is skipped without any message.
				OrganizationUnit organizationUnit = organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(unit.getUnitId(),organization.getOrganizationId());
				
				if(organizationUnit!=null){
					
					// Only a balance above zero blocks removal. A balance of 0.00 or below is
					// removed, while 5.00 is kept and its name is reported.
					if(organizationUnit.getBalanceSummary().doubleValue()>0){
						cannotRemoveList.add(unit.getName());
						continue;
					}
					
					User user = userService.getUserByLoginId(unit.getLoginId());
					// The user's reference to the link is cleared and saved before the link is
					// deleted, so the user does not point at a deleted record.
					if(user != null) {
						user.setOrganizationUnit(null);
						userService.updateUser(user);
					}
					
					organizationUnitService.delete(organizationUnit);
					
				}	
			}
			
			// Additions and permitted removals are already done at this point; the message only
			// lists the units that were kept, and the page navigates away in both cases.
			if(!cannotRemoveList.isEmpty()){
				Messagebox.show(String.join(", ", cannotRemoveList)+" cannot be deleted because the balance is more than 0", CommonFns.getLabel("va.common.info"),
						Messagebox.OK, Messagebox.INFORMATION);
			}else{
				Messagebox.show("Data is successfully saved", CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
			}
			
			navigateTo("~./va/merchantmanagement/merchantSearch.zul", null, winMerchantAdd);
		}
		catch (Exception e) {
			Messagebox.show("data failed to save, an error occurred", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Leaves without saving, so any moves made in the listboxes are lost.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/merchantmanagement/merchantSearch.zul", null, winMerchantAdd);
	}
}
