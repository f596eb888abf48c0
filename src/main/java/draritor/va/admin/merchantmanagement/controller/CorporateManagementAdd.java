/*
 * Lets a user move units between two listboxes and saves the difference as nomination records.
 * doAfterCompose looks up the services and then branches on the user type. For SYS_ADM it fills
 * lbCo with CORPORATE units, and each pick in lbCo reloads the lists through the onSelect handler.
 * For any other user it takes the organization and unit from the account and loads the lists at
 * once. getSelectBox puts the units already nominated into lbSelectedMerchant and the rest of the
 * organization's units into lbAvailableMerchant, and wires the four arrow images. onClick$btnSave
 * compares the final lists with the loaded ones, adding APPROVED records and deleting records by
 * the id held in a unit's color code.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.SorterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.FunctionGroupRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.MerchantNominatedUserService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;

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
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

/**
 * Composer for the corporate nomination screen. Units in the lbSelectedMerchant listbox get
 * APPROVED MerchantNominatedUser records for the corporate chosen in lbCo (for any user but SYS_ADM,
 * the unit of their own account), and units moved back to lbAvailableMerchant lose theirs on save.
 */
public class CorporateManagementAdd extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(CorporateManagementAdd.class);

    // Fields associated with ZUL 
 	private Window winMerchantAdd;

 	private Listbox lbSelectedMerchant, lbAvailableMerchant;
 	private Image imgRemoveAllFunction, imgRemoveFunction, imgAssignFunction, imgAssignAllFunction;
	private Div rowCo;
	private Listbox lbCo ;

 	private UserService userService;
 	private OrganizationUnit organizationUnit;
 	private User admin;
 	private Organization organization;
 	private LookupService lookupService;
 	private OrganizationUnitService organizationUnitService;
 	private MerchantNominatedUserService merchantNominatedUserService;

 	private UserPasswordGenerator userPasswordGenerator;
 	private FunctionGroupService functionGroupService;
 	private OrganizationService organizationService;
 	private FunctionGroupRepository functionGroupRepository;
 	private UnitService unitService;
 	private byte [] photoIcon, photoLogo;
 	
 	private ActivityService activityService;
 	
 	/**
 	 * Units that were nominated when the lists were last loaded. Save looks for them in
 	 * lbAvailableMerchant to find the removals.
 	 */
 	private List <Unit> selectedUnitList;
 	/**
 	 * Units offered when the lists were last loaded, already without the chosen corporate and its
 	 * approved units. Save looks for them in lbSelectedMerchant to find the additions.
 	 */
 	private List <Unit> availabelUnitList;

 	
 	/**
 	 * The corporate the screen works for: the lbCo value for SYS_ADM (null while the placeholder
 	 * is chosen), or else the user's own unit. Save stops with a message while it is null.
 	 */
 	private Unit unit; 
 	/**
 	 * Passed to findApprovedNominatedCorporateByUnitId in getSelectBox. For SYS_ADM it is fetched
 	 * again by the corporate's name rather than taken from the listbox value.
 	 */
 	private Unit nominatedUnit; 
 	
    private String selectedCorporate; 
 			
    private Listitem lbCorpselectedItem;
 	
 	/**
 	 * Id of the corporate. It is used to find the corporate's organization unit and to keep the
 	 * corporate itself out of the available list.
 	 */
 	private Long selectedUnitId;
 	
 	private Unit approvedUnitId;
 	
	private static final String MERCHANT = "MERCHANT";
 	
 	private SystemParameterService systemParameterService;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp); 		
  		lookupService = (LookupService) SpringUtil.getBean("lookupService");
 		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
 		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
 		functionGroupService = (FunctionGroupService) SpringUtil.getBean("functionGroupService");
    	systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
 		functionGroupRepository = (FunctionGroupRepository) SpringUtil.getBean("functionGroupRepository");
 		userService = (UserService) SpringUtil.getBean("userService");
 		activityService = (ActivityService) SpringUtil.getBean("activityService");
 		unitService = (UnitService) SpringUtil.getBean("unitService");
		// The logged-in user. Its type picks the branch below, and its user id is stamped on every
		// record that save creates.
		admin = ContextHelper.getUser();
		functionGroupService = (FunctionGroupService) SpringUtil.getBean("functionGroupService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		merchantNominatedUserService = (MerchantNominatedUserService) SpringUtil.getBean("merchantNominatedUserService");
		
		// The type is trimmed and compared ignoring case. Only SYS_ADM gets the corporate picker;
		// any other user is tied to the organization and the unit of their own account.
		if (admin.getType().trim().equalsIgnoreCase("SYS_ADM")) {
			rowCo.setVisible(true);
			
			// The placeholder carries a null value and no unitId attribute, and starts out
			// selected. Until the user picks a corporate, unit stays null and save refuses to run.
			Listitem pleaseSelectCO = new Listitem();
			pleaseSelectCO.setValue(null);
			pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectCO.setParent(lbCo);
			pleaseSelectCO.setSelected(true);
			
			List <Unit> listCorporate = unitService.findAllByUnitType("CORPORATE");
				for (Unit unit : listCorporate) {
					Listitem listitem = new Listitem();
					listitem.setValue(unit);
					listitem.setLabel(unit.getName());
					listitem.setParent(lbCo);
					// The id is also stored as an attribute because the onSelect handler reads
					// selectedUnitId from the attribute, not from the value.
					listitem.setAttribute("unitId", unit.getUnitId());
					System.out.println("Unit ID: " + unit.getUnitId());			        
				}
		} else {
			rowCo.setVisible(false);	
		    organization = admin.getOrganization();
		    // unit and nominatedUnit are both the account's unit here. organization must be set
		    // before getSelectBox, which reads its id.
		    unit = nominatedUnit = admin.getUnit();
		    selectedUnitId = unit != null ? unit.getUnitId() : null;
		     getSelectBox();
				
		}
		bindComponents();
	}
	 private void bindComponents() {
		 // Turns a pick in lbCo into the current corporate, its organization and a reload of both
		 // lists.
		 lbCo.addEventListener("onSelect", new SerializableEventListener<Event>() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
					if (eventName.equals("onSelect")){
						lbCorpselectedItem = lbCo.getSelectedItem();
						// This is read before the null check, so choosing the placeholder sets
						// selectedUnitId to null, because the placeholder has no unitId attribute.
						selectedUnitId = (Long) lbCorpselectedItem.getAttribute("unitId");
				        unit = lbCo.getSelectedItem().getValue();
						// The placeholder chooses no corporate: both lists are empty, as before a choice.
						if (unit == null) {
							lbSelectedMerchant.getItems().clear();
							lbAvailableMerchant.getItems().clear();
							return;
						}
					    selectedCorporate = unit.getName();
						nominatedUnit = unitService.findOneByName(selectedCorporate);
					    // If the corporate has no organization unit, organization becomes null and
					    // getSelectBox is skipped. The lists then keep their previous contents.
					    organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(selectedUnitId);
					    organization = organizationUnit != null ? organizationUnit.getOrganization() : null;
					    if(organization != null) {
					    	System.out.println(organization.getOrganizationId() + " ORGANIZATION ID");
					    	getSelectBox();
					    	
					    }
						}	
				}
		});
	}
	/**
	 * Rebuilds both listboxes from nominatedUnit, organization, unit and selectedUnitId, then sets
	 * up the arrow images. Callers must set all four first.
	 */
	private void getSelectBox() {
		lbSelectedMerchant.getItems().clear();
        lbAvailableMerchant.getItems().clear();  
        
		// The result is kept in selectedUnitList, and save later compares the current listboxes
		// against it.
		selectedUnitList = unitService.findApprovedNominatedCorporateByUnitId(nominatedUnit,"",0,-1);
		SorterUtil.sortUnits(selectedUnitList);
        Iterator<Unit> iter = selectedUnitList.iterator();
        while(iter.hasNext()) {
                Unit unit = iter.next();
                Listitem listitem = new Listitem();
                listitem.setValue(unit);
                listitem.setLabel(unit.getName());
                listitem.setParent(lbSelectedMerchant);
        }
        
        
		availabelUnitList = unitService.findAllInCorporateNew(organization.getOrganizationId());
        SorterUtil.sortUnits(availabelUnitList);
		
        // Collects the APPROVED records for the corporate in unit, so that units already nominated
        // are not offered a second time.
        List<MerchantNominatedUser> approvedUnits = merchantNominatedUserService.findAllByStatus("APPROVED", unit);

        // Records with no unit, and units with no id, are skipped, so unitIds holds only real ids.
        List<Long> unitIds = new ArrayList<>();
        if (approvedUnits != null && !approvedUnits.isEmpty()) {
            for (MerchantNominatedUser user : approvedUnits) {
                Unit unit = user.getUnitId();
                if (unit != null) {
                    Long unitId = unit.getUnitId();
                    if (unitId != null) {
                        unitIds.add(unitId);
                    }
                }
            }
        }
        
		// Iterator.remove is used because removing inside a for-each loop would throw
		// ConcurrentModificationException. Example: with selectedUnitId 5 and approved ids [7],
		// the units 5, 6 and 7 leave only 6.
		Iterator<Unit> iter1 = availabelUnitList.iterator();
        while (iter1.hasNext()) {
            Unit unit = iter1.next();
            if (unit.getUnitId().equals(selectedUnitId) || unitIds.contains(unit.getUnitId())) {
                iter1.remove();
            }
        }        
		
        for (Unit unit : availabelUnitList) {
                Listitem listitem = new Listitem();
                listitem.setValue(unit);
                listitem.setLabel(unit.getName());
                listitem.setParent(lbAvailableMerchant);
        }
        
        imgRemoveAllFunction.setSrc("~./va/images/right-double-16.png");
        imgRemoveAllFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.remove.all"));
        // Moves everything to the available side. New items are built from each value and label,
        // and the old items are cleared only after the loop, so the list being walked does not
        // change underneath it.
        imgRemoveAllFunction.addEventListener("onClick", new SerializableEventListener() {

                private static final long serialVersionUID = 7110024453680249768L;

                @Override
                public void onEvent(Event event) throws Exception {
                        String eventName = event.getName();
                        if (eventName.equals("onClick")) { 
                        	List<Listitem> items = lbSelectedMerchant.getItems();
                            if (!items.isEmpty()) {
                                    Iterator it = items.iterator();
                                    while (it.hasNext()) {
                                            Listitem li = (Listitem) it.next();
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
        
        imgRemoveFunction.setSrc("~./va/images/right-16.png");
        imgRemoveFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.remove"));
        imgRemoveFunction.addEventListener("onClick", new SerializableEventListener() {
                private static final long serialVersionUID = 7110024453680249768L;

                @Override
                public void onEvent(Event event) throws Exception {
                	String eventName = event.getName();
                    if (eventName.equals("onClick")) { 
                            // The selected set is copied into an ArrayList first, because
                            // appendChild moves each item out of lbSelectedMerchant and would
                            // change the set while it is being walked.
                            Set items = lbSelectedMerchant.getSelectedItems();
                            if (!items.isEmpty()) {
                                    List al = new ArrayList(items);
                                    Iterator it = al.iterator();
                                    while (it.hasNext()) {
                                            Listitem li = (Listitem) it.next();
                                            // The item is deselected so that it does not arrive
                                            // already selected in the other box.
                                            li.setSelected(false);
                                            lbAvailableMerchant.appendChild(li);
                                    }
                            }
                    }
                }
        });
        
        imgAssignFunction.setSrc("~./va/images/left-16.png");
        imgAssignFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.assign"));
        imgAssignFunction.addEventListener("onClick", new SerializableEventListener() {
                private static final long serialVersionUID = 7110024453680249768L;

                @Override
                public void onEvent(Event event) throws Exception {
                	String eventName = event.getName();
                    if (eventName.equals("onClick")) { 
                            // This mirrors the remove handler. The copy is needed for the same
                            // reason, since appendChild takes each item out of
                            // lbAvailableMerchant.
                            Set items = lbAvailableMerchant.getSelectedItems();
                            if (!items.isEmpty()) {
                                    List al = new ArrayList(items);
                                    Iterator it = al.iterator();
                                    while (it.hasNext()) {
                                            Listitem li = (Listitem) it.next();
                                            li.setSelected(false);
                                            lbSelectedMerchant.appendChild(li);
                                    }
                            }
                    }
                    
                }
        });
            
        imgAssignAllFunction.setSrc("~./va/images/left-double-16.png");
        imgAssignAllFunction.setTooltiptext(CommonFns.getLabel("va.systemsettingmanagement.role.button.assign.all"));
        imgAssignAllFunction.addEventListener("onClick", new SerializableEventListener() {

                private static final long serialVersionUID = 7110024453680249768L;

                @Override
                public void onEvent(Event event) throws Exception {
                	String eventName = event.getName();
                    if (eventName.equals("onClick")) { 
                            // Moves everything to the selected side. Fresh items are copied across
                            // and the source is cleared afterwards, the same way as the remove-all
                            // handler.
                            List<Listitem> items = lbAvailableMerchant.getItems();
                            if (!items.isEmpty()) {
                                    Iterator it = items.iterator();
                                    while (it.hasNext()) {
                                            Listitem li = (Listitem) it.next();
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
	
	public void onClick$btnSave() {
		 try {
				if(unit==null) {
			         Messagebox.show(" Please select corporate", CommonFns.getLabel("va.common.info"), Messagebox.RETRY, Messagebox.INFORMATION);
			         return;
				} 
			 	List<Unit> selectedInZulList = new ArrayList<>();
			 	List<Listitem> items = lbSelectedMerchant.getItems();
			 	if (!items.isEmpty()) {
			 		Iterator it = items.iterator();
			 		while (it.hasNext()) {
			 			Listitem li = (Listitem) it.next();
			 			selectedInZulList.add(li.getValue());
			 		}
			 	}
			 	
				// addList keeps only units that were available at load time and now sit in
				// lbSelectedMerchant, so units that were nominated at load are not saved again.
				// Example: available [A, B, C] and now selected [X, B] gives [B].
				List<Unit> addList = availabelUnitList.stream()
				        .filter(selectedInZulList::contains)
				        .collect(Collectors.toList());	
		        
				if (rowCo.isVisible()) {
					// For SYS_ADM the nominator is read again from the current lbCo selection just
					// before the records are built.
					unit = lbCo.getSelectedItem().getValue();
				}
			    for(Unit nominatedUnit : addList) {
				    MerchantNominatedUser nominatedUser = new MerchantNominatedUser();
				    // The VA number of each new record is taken from the nominated unit's account
				    // number.
				    nominatedUser.setVANumber(nominatedUnit.getAccountNumber());
					nominatedUser.setUnitId(nominatedUnit);
					nominatedUser.setUnitType(nominatedUnit.getUnitType());
					nominatedUser.setCreatedDate(new Date());
					nominatedUser.setLastUpdateDate(new Date());
					nominatedUser.setStatus("APPROVED");
					// The nominator is the corporate currently chosen in lbCo, or the user's own
					// unit. Every new record points at it.
					nominatedUser.setNominatorUnitId(unit);
					nominatedUser.setCreatedBy(admin.getUserId());
					nominatedUser.setLastUpdateBy(admin.getUserId());
					merchantNominatedUserService.save(nominatedUser);
			    }
			    
			 	List <Unit> availableInZulList = new ArrayList<>();
			 	List<Listitem> items1 = lbAvailableMerchant.getItems();
			 	if (!items1.isEmpty()) {
			 		Iterator it = items1.iterator();
			 		while (it.hasNext()) {
			 			Listitem li = (Listitem) it.next();
			 			availableInZulList.add(li.getValue());
			 		}
			 	}
			 	
				// removeList holds the units that were nominated at load time and now sit in
				// lbAvailableMerchant.
				List<Unit> removeList = selectedUnitList.stream()
				        .filter(availableInZulList::contains)
				        .collect(Collectors.toList());
				// If any unit in removeList has a null color code, no deletion is made for this
				// save. Otherwise each color code is parsed as the id of the MerchantNominatedUser
				// to delete.
				boolean hasNullColorCode = removeList.stream()
				        .anyMatch(unit -> unit.getColorCode() == null);

				if (hasNullColorCode) {
				    System.out.println("Nothing in removeList");
				} else {
				    for (Unit nominatedUnit : removeList) {
				            String merchantNominatedUserIdStr = nominatedUnit.getColorCode();
				            System.out.println(merchantNominatedUserIdStr + " UNIT removeList");
				        try {
				            // A color code that is not a number is logged and skipped, and the
				            // remaining deletions still run.
				            Long merchantNominatedUserId = Long.parseLong(merchantNominatedUserIdStr);
				            merchantNominatedUserService.deleteById(merchantNominatedUserId);
				        } catch (NumberFormatException e) {
				            System.err.println("Invalid merchant_nominated_user_id: " + merchantNominatedUserIdStr);
				        }
				    }
				}


				Messagebox.show("Data is successfully saved", CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				navigateTo("~./va/merchantmanagement/corporateManagement.zul", null,winMerchantAdd);
		 
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		}
	}
	
	/**
	 * Leaves without saving, so any moves made in the listboxes are discarded.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/merchantmanagement/corporateManagement.zul", null,winMerchantAdd);
	}
}
