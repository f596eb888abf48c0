/*
 * Drives the screen where an admin registers a new biller. doAfterCompose must run first: it
 * fetches every service from Spring, fills the status list behind a null-valued placeholder and
 * sets the date rules that Save relies on. Save checks the form in order, then builds a Unit with
 * a generated code and account number. It wraps the Unit in a zero-balance OrganizationUnit under
 * the admin's organization and attaches that to a new login User, which is saved and logged as an
 * activity. Save and Cancel both return to the biller search screen.
 */
package draritor.va.admin.billermanagement.controller;

import draritor.va.admin.billermanagement.constant.UrlConstant;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.FunctionGroupRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class BillerAddComposer extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(BillerAddComposer.class);
	
	/**
	 * Passed to navigateTo as the current window whenever this screen leaves for the search
	 * screen.
	 */
	private Window winBillerAdd;
	
	private Textbox txtMerchantName;
	private Textbox txtUsername;
	private Textbox txtPassword;
	
	private Listbox lbStatus;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	
	private FunctionGroupRepository functionGroupRepository;
	

	private UserService userService;
	private LookupService lookupService;
	private UserPasswordGenerator userPasswordGenerator;
	private OrganizationUnitService organizationUnitService;
	private FunctionGroupService functionGroupService;
	
	
	/**
	 * The logged-in admin, read once at compose time; it stamps the activity record and is not the
	 * new biller's user.
	 */
	private User user;
	private ActivityService activityService;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		user = ContextHelper.getUser();
		lookupService = (LookupService)SpringUtil.getBean("lookupService");
		functionGroupService = (FunctionGroupService) SpringUtil.getBean("functionGroupService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		functionGroupRepository = (FunctionGroupRepository) SpringUtil.getBean("functionGroupRepository");
		userService = (UserService) SpringUtil.getBean("userService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		
		// Each lookup in the STATUS group becomes one list item whose value is the Lookup itself,
		// so Save can read its code back.
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		
		// The placeholder carries a null value and starts selected, so a user who never picks a
		// status is caught by the null check in Save.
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
		}
		
		// The start date may not lie in the past; the end date's rule follows it through the
		// listener below.
		dbEffDateFrom.setConstraint("no past");
		
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener<Event>(){

			private static final long serialVersionUID = -5302167409677559778L;

			@Override
			public void onEvent(Event event) throws Exception {

				String eventName = event.getName();
				// The listener is registered only for onChange, so this name check passes for
				// every event it receives.
				if (eventName.equals(Events.ON_CHANGE)) {
					// With a start date chosen, the end date must fall after it; clearing the
					// start date resets the end rule to no past.
					if (dbEffDateFrom.getValue()!=null) {
						dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					}else{
						dbEffDateTo.setConstraint("no past");
					}
				}
			}
			
		});
		// Initial end-date rule, which stays until the start date changes.
		dbEffDateTo.setConstraint("no past");
	}
	
	/**
	 * Checks run in order and the first failing one shows its message and stops, so nothing is
	 * saved. A failure during saving shows the user its message.
	 */
	public void onClick$btnSave(){
		try {
			// The blank checks for name and password trim first, so a value of only spaces counts
			// as empty; the double-space checks further down test the raw text.
			if(ValidatorUtil.isEmpty(txtMerchantName.getValue().trim())){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.fill.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if (txtUsername.getValue().trim().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if (organizationUnitService.findOrganizationUnitByName(txtUsername.getValue()) != null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.registered"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(ValidatorUtil.isEmpty(txtPassword.getValue().trim())){
				Messagebox.show(CommonFns.getLabel("va.admin.storemanagement.manage.message.fill.password"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(lbStatus.getSelectedItem().getValue() == null){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.select.status"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if (dbEffDateFrom.getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.select.effdatefrom"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(dbEffDateFrom.getValue() != null && dbEffDateTo.getValue() != null && dbEffDateTo.getValue().before(dbEffDateFrom.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.date.from.greater"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(txtMerchantName.getValue().matches(".*  .*")){
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.fill.multiple.space.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(txtUsername.getValue().matches(".*  .*")){
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.multiple.space.username"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(txtPassword.getValue().matches(".*  .*")){
				Messagebox.show(CommonFns.getLabel("va.admin.storemanagement.manage.message.fill.multiple.space.password"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else{
				// The weekday abbreviation follows the default locale and becomes the prefix of
				// the unit code.
				SimpleDateFormat simpleDateformat = new SimpleDateFormat("E"); // the day of the week abbreviated
				SimpleDateFormat mmdd = new SimpleDateFormat("MMdd");
				Organization organization = ContextHelper.getUser().getOrganization();
				OrganizationUnit orgUnit = new OrganizationUnit();
				Unit unit = new Unit();
				
				// The account is the four-digit month and day followed by the current millisecond
				// count, so a 13-digit count gives a 17-digit account.
				String account = mmdd.format(new Date()) + "" + new Date().getTime();
				
				// Weekday abbreviation, a dot, then the account, e.g. a weekday of "Mon" gives
				// "Mon." followed by the 17 digits.
				unit.setCode(simpleDateformat.format(new Date()) + "." + account);
				unit.setName(txtMerchantName.getValue());
				// Stores the chosen lookup's code, not the value shown in the list.
				unit.setStatus(((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode());
				unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
				unit.setEffectiveDateTo(dbEffDateTo.getValue());
				unit.setUnitType("BILLER");
				unit.setLoginId(txtUsername.getValue());
				// The unit and the user below both take function group id 11, one through the
				// service and one through the repository.
				unit.setFunctionGroup(functionGroupService.getByFunctionGroupId(11L));
				// The same plain password is hashed separately onto the unit here and onto the
				// user below.
				userPasswordGenerator.setHashedPasword(unit, txtPassword.getValue());
				unit.setAccountNumber(account);
				
				// A new biller starts with a zero balance and belongs to the admin's own
				// organization.
				orgUnit.setBalanceSummary(BigDecimal.ZERO);
				orgUnit.setUnit(unit);
				orgUnit.setOrganization(organization);
				
				// This local user shadows the field; the logged-in admin is this.user below.
				User user = new User();
				user.setLoginId(txtUsername.getValue());
				userPasswordGenerator.setHashedPasword(user, txtPassword.getValue());
				user.setName(txtUsername.getValue());
				user.setEffectiveDateFrom(dbEffDateFrom.getValue());
				// The user's end date goes through setOneMilisecondBeforeMidnight, while the unit
				// keeps the Datebox value as picked; the end date can be null here since it is
				// optional.
				user.setEffectiveDateTo(FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue()));
				// Each new user gets a fresh random UUID as its security id.
				user.setSecurityId(UUID.randomUUID().toString());
				user.setFunctionGroup(functionGroupRepository.findOne(11L));
				// Type and status are fixed: every biller login made here is CO_ADM and ACT,
				// whatever status was picked for the unit.
				user.setType("CO_ADM");
				user.setStatus("ACT");
				user.setOrganizationUnit(orgUnit);
				user.setOrganization(organization);
				
				// Only the user is handed to saveUser; the organization unit and unit reach it
				// solely through the user's references.
				userService.saveUser(user);
				
				// The activity is recorded under the logged-in admin's login id.
				activityService.createActivity(this.user.getLoginId(), "Code : "+unit.getCode(),"BILLER MANAGEMENT","Admin add "+unit.getName(),"APPROVE","SETTLED","");
				
				Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.save.biller"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				navigateTo(UrlConstant.BILLER_SEARCH_SCREEN, null, winBillerAdd);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		}
		
	}
	
	/**
	 * Leaves without saving anything and returns to the biller search screen.
	 */
	public void onClick$btnCancel(){
		navigateTo(UrlConstant.BILLER_SEARCH_SCREEN, null, winBillerAdd);
	}

	/**
	 * Reports whether the text parses as a long: "42" and "-7" give true, while null, "", "4.2"
	 * and values beyond the long range give false because the parse exception is swallowed.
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
