/*
 * Backs the form that creates a co-brand together with its administrator login. doAfterCompose
 * looks up the services and ties the two effective-date pickers together: the start date may not
 * be in the past, and the end date must come after the start date. onClick$btnSave checks the
 * login, the name and the dates. It then builds a CoBrand with a generated account and code under
 * the admin's organization, and a CO_ADM user linked to it with a random hashed password. It saves
 * through userService.saveUser, shows the generated password and returns to the co-brand search
 * page.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.repository.FunctionGroupRepository;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CoBrandAddComposer extends CommonComposer {

	private static final long serialVersionUID = -3249962261710560567L;

	private Window winCoBrandAdd;
	private Textbox txtLogin, txtName, txtUrl;
	private Datebox dbEffDateFrom, dbEffDateTo;
	
	/**
	 * Read from the logged-in user but not used afterwards; the save handler takes the
	 * organization from admin instead.
	 */
	private Organization organization;
	private User admin;
	private UserService userService;

	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private CoBrandService coBrandService;
	private UserPasswordGenerator userPasswordGenerator;
	private FunctionGroupRepository functionGroupRepository;
	

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		coBrandService = (CoBrandService) SpringUtil.getBean("coBrandService");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		
		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		functionGroupRepository = (FunctionGroupRepository) SpringUtil.getBean("functionGroupRepository");
		userService = (UserService) SpringUtil.getBean("userService");
		
		// These are ZK Datebox constraint strings; "no past" rejects dates before today.
		dbEffDateFrom.setConstraint("no past");
		dbEffDateFrom.addEventListener("onChange",  new SerializableEventListener() {
			private static final long serialVersionUID = -5302167409677559778L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CHANGE)) {
					if (dbEffDateFrom.getValue() != null) {
						// Once a start date is picked, the end date must fall after it, using the
						// formatted start date in ZK's "after" constraint. Clearing the start date
						// brings back the plain "no past" rule.
						dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					} else {
						dbEffDateTo.setConstraint("no past");
					}
				}
			}
		});
		dbEffDateTo.setConstraint("no past");
	}

	/**
	 * The checks run in order and only the first failure is shown: login, name, start date, then
	 * the date order. The end date is optional.
	 */
	public void onClick$btnSave() throws BusinessException {
		
		if (ValidatorUtil.isEmpty(txtLogin.getValue())) {
			Messagebox.show("Login Id Empty", CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		} else if (ValidatorUtil.isEmpty(txtName.getValue())) {
			Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.name"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (dbEffDateFrom.getValue() == null) {
			Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.effdatefrom"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (dbEffDateFrom.getValue() != null && dbEffDateTo.getValue() != null && dbEffDateTo.getValue().before(dbEffDateFrom.getValue())) {
			Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.date.from.greater"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else {

			// Pattern "E" gives the short day-of-week name in the default locale; it forms the
			// middle part of the co-brand code.
			SimpleDateFormat	simpleDateformat  = new SimpleDateFormat("E");
			SimpleDateFormat	mmdd 			  = new SimpleDateFormat("MMdd");
			
			// The account is the four-digit month and day followed by the current time in epoch
			// milliseconds, so it is made of digits only. Two saves in the same millisecond would
			// produce the same account.
			String account = mmdd.format(new Date()) + "" + new Date().getTime();
			
			CoBrand data = new CoBrand();
			data.setAccount(account);
			// The code has the form "CB." plus the day name plus "." plus the account.
			data.setCode("CB."+simpleDateformat.format(new Date())+"."+account);
			data.setName(txtName.getValue());
			data.setUrlNotif(txtUrl.getValue());
			data.setEffectiveDateFrom(dbEffDateFrom.getValue());
			data.setEffectiveDateTo(dbEffDateTo.getValue());
			data.setOrganization(admin.getOrganization());
			data.setBalanceSummary(BigDecimal.ZERO);
			data.setIsActive(true);
			data.setCreatedDate(new Date());
			data.setCreatedBy(admin.getUserId());
			data.setLoginId(txtLogin.getValue());
			data.setPassword(generatePassword());
										
			// Each generatePassword call returns a new independent value. This second value is the
			// one hashed onto the login and shown in the success message.
			String password = generatePassword();
			User user = new User();
			user.setLoginId(txtLogin.getValue());
			userPasswordGenerator.setHashedPasword(user, password);
			user.setName(txtName.getValue());
			user.setEffectiveDateFrom(dbEffDateFrom.getValue());
			user.setEffectiveDateTo(dbEffDateTo.getValue());
			// Each new user gets its own random UUID string as its security id.
			user.setSecurityId(UUID.randomUUID().toString());
			user.setFunctionGroup(functionGroupRepository.findOne(23L));
			user.setType("CO_ADM");
			user.setStatus("ACT");
			// Linking the user to the co-brand and to the admin's organization places the new
			// administrator under both.
			user.setCoBrand(data);
			user.setOrganization(admin.getOrganization());
			
			userService.saveUser(user);
			
			Messagebox.show("Success Adding Co-Brand, password: " + password, CommonFns.getLabel("va.common.success"), Messagebox.OK,
					Messagebox.INFORMATION);
			navigateTo("~./va/cobrandmanagement/cobrandSearch.zul", null, this.winCoBrandAdd);
		}

	}

	/**
	 * Builds an 8-character password. Each character is drawn by SecureRandom from a 62-character
	 * set of digits, lowercase and uppercase letters: nextInt(62) picks an index from 0 to 61, and
	 * that character is appended.
	 */
	public String generatePassword() {
	    String AB = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	    Random rnd = new SecureRandom();
	    int length = 8;
	    
	    StringBuilder password = new StringBuilder(length);
	    for (int i = 0; i < length; i++) {
	      password.append(AB.charAt(rnd.nextInt(AB.length())));
	    }
	    
	    return password.toString();
	}
	
	/**
	 * Returns to the search page without creating anything.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/cobrandmanagement/cobrandSearch.zul", null, this.winCoBrandAdd);
	}

}
