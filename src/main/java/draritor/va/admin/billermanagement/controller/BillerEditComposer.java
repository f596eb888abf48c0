/*
 * Drives the screen where an admin edits an existing biller, which the calling screen passes in
 * under the "organizationUnit" argument. Building the page fills the form from that record,
 * preselects its status and dates, and masks the password. Save checks the form, gives the
 * biller's login user the new username and updates the unit in place. The organizationUnit field
 * is shared between compose and Save, so both work on the same object the caller supplied. Save
 * and Cancel both return to the biller search screen.
 */
package draritor.va.admin.billermanagement.controller;

import draritor.va.admin.billermanagement.constant.UrlConstant;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.UserService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.validator.ValidatorUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.Window;

public class BillerEditComposer extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(BillerEditComposer.class);
	
	private Window winBillerEdit;
	
	private Textbox txtMerchantName;
	private Textbox txtTimeout;
	private Textbox txtMerchantLink;
	
	private Label lblMerchantCode;
	private Label lblUsername;
	private Label lbPassword;
	
	private Listbox lbStatus;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	private Timebox tbCutOfTrx;
	private Checkbox chkTimeout;
	private Checkbox chkCutOut;
	
	private Row rowAddUsername;
	private Row rowAddPassword;
	
	private Row rowShowUsername;
	private Row rowShowPassword;
	
	private Textbox txtUsername;
	private Textbox txtPassword;
	
	private boolean hasAgent;
	
	private LookupService lookupService;
	private OrganizationUnitService organizationUnitService;
	private UserService userService;
	
	/**
	 * The record being edited, taken from the navigation arguments; compose dereferences it at
	 * once, so the caller must supply it.
	 */
	private OrganizationUnit organizationUnit;
	private UserPasswordGenerator userPasswordGenerator;
	
	/**
	 * The logged-in admin, used only to stamp the activity record.
	 */
	private User user;
	private ActivityService activityService;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		user = ContextHelper.getUser();
		organizationUnit = (OrganizationUnit) arg.get("organizationUnit");
		lookupService = (LookupService)SpringUtil.getBean("lookupService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		userService = (UserService) SpringUtil.getBean("userService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		
		Unit unit = organizationUnit.getUnit();

		
		// The label shows a fixed mask; this screen neither loads nor changes the real password.
		lbPassword.setValue("*********");
		lblUsername.setValue(organizationUnit.getUnit().getLoginId());
		
		
		//Status
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		
		// Same placeholder as on the add screen: its null value marks that no status was chosen.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		
		for (Lookup lookup : statuses) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
			// The item whose code matches the unit's status, ignoring case, takes the selection
			// from the placeholder; if none matches, the placeholder stays selected and Save asks
			// for a status.
			if(lookup.getLookupCode().equalsIgnoreCase(unit.getStatus())){
				listitem.setSelected(true);
			}
		}
		
		
		//Date Editbox
        dbEffDateFrom.setValue(unit.getEffectiveDateFrom());
        // The start date box gets no constraint here, unlike on the add screen; only the end date
        // gets the no past rule below.
        dbEffDateTo.setValue(unit.getEffectiveDateTo());
        lblMerchantCode.setValue(unit.getCode());
        txtMerchantName.setValue(unit.getName());
		txtUsername.setValue(unit.getLoginId());
		
		// Same rule as on the add screen: a chosen start date forces the end date after it, and
		// clearing it falls back to no past.
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener<Event>(){

			private static final long serialVersionUID = 3166521014865983617L;

			@Override
			public void onEvent(Event event) throws Exception {

				String eventName = event.getName();
				if (eventName.equals(Events.ON_CHANGE)) {
					if (dbEffDateFrom.getValue()!=null) {
						dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					}else{
						dbEffDateTo.setConstraint("no past");
					}
				}
			}
			
		});
		dbEffDateTo.setConstraint("no past");

	}
	
	/**
	 * Checks run in order, and the first failure shows its message without saving.
	 */
	public void onClick$btnSave(){
		try {
			if(ValidatorUtil.isEmpty(txtMerchantName.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.fill.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(lbStatus.getSelectedItem().getValue() == null){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.select.status"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(dbEffDateFrom.getValue() == null){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.select.effdatefrom"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(dbEffDateFrom.getValue() != null && dbEffDateTo.getValue() != null && dbEffDateTo.getValue().before(dbEffDateFrom.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.date.from.greater"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else{
				OrganizationUnit check = null;
				
				// The username is refused only when it belongs to a different organization unit;
				// finding this biller's own unit under it, as when the name is unchanged, lets the
				// save go on.
				if((check=organizationUnitService.findOrganizationUnitByName(txtUsername.getValue())) != null && !check.getOrganizationUnitId().equals(organizationUnit.getOrganizationUnitId())){
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.registered"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					return;
				}
				Unit unit = organizationUnit.getUnit();
				// The biller's login user, found by the old login id, takes the new username.
				User billerUser = userService.getUserByLoginId(unit.getLoginId());
				billerUser.setLoginId(txtUsername.getValue());
				// getUserByLoginId above uses the unit's old login id, so this step must stay
				// ahead of unit.setLoginId below, which overwrites it.
				userService.updateUser(billerUser);
				
				unit.setStatus(((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode());
				unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
				unit.setEffectiveDateTo(dbEffDateTo.getValue());
				// Writes back the code that compose put in the label from this unit, so the code
				// stays the same.
				unit.setCode(lblMerchantCode.getValue());
				unit.setName(txtMerchantName.getValue());
				unit.setLoginId(txtUsername.getValue());
				// Stamps the unit with the time of this edit.
				unit.setLastUpdateDate(new Date());
				
				organizationUnit.setUnit(unit);
				// The unit is updated. The biller's login user keeps its dates and its password.
				organizationUnitService.save(organizationUnit);
				

				// Logged under the admin's login id with the unit's code and name as they now
				// stand.
				activityService.createActivity(user.getLoginId(), "Code : "+unit.getCode(),"BILLER MANAGEMENT","Admin editted "+unit.getName(),"APPROVE","SETTLED","");
				
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.save.biller"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				navigateTo(UrlConstant.BILLER_SEARCH_SCREEN, null, winBillerEdit);
			}
			
		} catch (Exception e) {
			// A failed save leaves the window open and shows its message.
			e.printStackTrace();
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		}
		
	}
	
	public void onClick$btnCancel(){
		navigateTo(UrlConstant.BILLER_SEARCH_SCREEN, null, winBillerEdit);
	}
	
	/**
	 * Same check as on the add screen: true only when Long.parseLong accepts the text, false for
	 * null, blank, decimals or values beyond the long range.
	 */
	public  boolean isNumber(String input){
		try{
			Long.parseLong(input);
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
