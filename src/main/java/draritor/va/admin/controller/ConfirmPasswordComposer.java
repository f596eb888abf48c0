/*
 * Handles the password-confirmation step of a cash-out. doAfterCompose looks up the services,
 * records the logged-in user, notes whether that user has a unit, and reloads the user's
 * organization by id. onClick$btnCash verifies the typed password. It then reads the amounts,
 * fees, login id, optional co-brand id and destination account name from the argument map. The
 * destination bank, account number, account name and note come from the form composer stored under
 * "comp". It submits them all to TransactionService.coCashout, and after either result it clears
 * that form and closes this window.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.TransactionService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ConfirmPasswordComposer extends CommonComposer{

	private static final long serialVersionUID = -717658460674841939L;
	
	private static final Logger logger = Logger.getLogger(ConfirmPasswordComposer.class);

	
	private LookupService lookupService;
	private OrganizationService organizationService;
	private UserPasswordGenerator userPasswordGenerator;
	private OrganizationUnitService organizationUnitService;
	private TransactionService transactionService;
	
	private Organization orgLogin;
	
	private User user;
	private Unit unit;
	private OrganizationUnit todeductUnit;
	private Organization todeductCo;
	
	private Window winConfirmPassword;
	
	/**
	 * False by default and set only in doAfterCompose, so it reflects the login at compose time.
	 */
	private Boolean isUnit = false;

	private Textbox txtPassword;
	

	User userLogin;
	Organization organization;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		transactionService = (TransactionService) SpringUtil.getBean("transactionService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		
		user = ContextHelper.getUser();
		unit = user.getUnit();
		if(unit != null) {
			isUnit = true;
		}
		
		// The organization is fetched again by the id on the user's own organization, and this
		// fetched copy is the one coCashout receives.
		organization = organizationService.getOrganizationById(user.getOrganization().getOrganizationId());
		System.out.println("org id = " + organization.getOrganizationId());
		
	}
	
	public void onClick$btnCash() {
		String pwd = txtPassword.getValue();
		
		try {
			// An empty password is reported before any verification call is made.
			if (pwd.isEmpty()) {
				Messagebox.show("Please fill in your password", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!isUnit && !userPasswordGenerator.verify(user, pwd) || isUnit && !userPasswordGenerator.verify(unit, pwd)) {
				// unit logins are checked against the unit's password, others against the user's
				Messagebox.show(CommonFns.getLabel("va.cashout.fill.password.not.match"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else {
				// The composer under "comp" supplies the destination bank, account number, account
				// name and note; the remaining values come straight from the argument map.
				CashoutComposer comp = (CashoutComposer) arg.get("comp");		
				Long coBrandId = null;
				
				String bin = (String) arg.get("bin");
				String loginId = (String) arg.get("loginId");
				// coBrandId is cast only when present, so a missing key passes null to coCashout.
				if(arg.get("coBrandId") != null) {
					coBrandId = (Long) arg.get("coBrandId");
				}
				
				String bankNameSrc = (String) arg.get("bankName");
				BigDecimal fee = (BigDecimal) arg.get("fee");
				BigDecimal amount = (BigDecimal) arg.get("amount");
				BigDecimal convertedEnteredAmount = (BigDecimal) arg.get("convertedEnteredAmount");
				BigDecimal convertedFee = (BigDecimal) arg.get("convertedFee");
				BigDecimal enteredAmount = (BigDecimal) arg.get("enteredAmount");
				BigDecimal convertedAmount = (BigDecimal) arg.get("convertedAmount");
				BigDecimal feeChargesRate = (BigDecimal) arg.get("feeChargesRate");
				String feeChargesCode = (String) arg.get("feeChargesCode");
				
				// chargedTo and the exchange rate are fixed at 0 and 1 here, and the currency is
				// always the IDR lookup; any such values in the argument map are not read.
				int chargedTo = 0;
				Lookup currency = lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", "IDR");
				
				// The destination bank comes from the form's selected list item, not from the
				// argument map.
				Bank bank = (Bank) comp.getLbDstBankName().getSelectedItem().getValue();
				Long dstBankId = bank.getBankId().longValue();
				
				String dst = (String) arg.get("dstacc");
				System.out.println("[CASHOUT] account name : " + dst);
				
				BigDecimal rate = new BigDecimal(1);
				
				// The reference is the millisecond time, an underscore and the loginId, so two
				// submissions by one login in the same millisecond share a reference.
				boolean status = transactionService.coCashout(organization, dst, comp.getTxtDstAccountNumber().getValue(), comp.getTxtDstAccountName().getValue(), dstBankId, bank.getBankName(), comp.getTxtNote().getValue(), bankNameSrc, 
						enteredAmount, fee, amount, convertedEnteredAmount, convertedFee, convertedAmount, rate, feeChargesCode, chargedTo, currency, new Date().getTime() + "_"+ loginId, loginId, coBrandId);
				
				// Success and failure both clear the form and close this popup and differ only in
				// the message, so a failed cash-out has to be entered again from the start.
				if(status) {
					Messagebox.show(CommonFns.getLabel("va.cashout.message.save"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
					comp.clear();
					winConfirmPassword.detach();
				} else {
					Messagebox.show("Cashout Error", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					comp.clear();
					winConfirmPassword.detach();
				}
			}
		} catch (WrongValueException e) {
			// The popup stays open and the form keeps its values; failures other than this one
			// are shown.
			e.printStackTrace();
		} catch (BusinessException e) {
			// A BusinessException's own message is shown, while any other exception gets the
			// generic failure label; in both cases the form and the popup are left as they are.
			e.printStackTrace();
			showError(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			showError(CommonFns.getLabel("va.cashout.message.failed.save"));
		}
	}
	
	/**
	 * Same whole-number test as the form's: any string Long.parseLong accepts, signs included.
	 */
	public boolean isNumber(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private void showError(String message){
		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
