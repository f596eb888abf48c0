/*
 * Runs the password confirmation dialog that completes a unit cash-out request. doAfterCompose
 * fetches the service beans from Spring and resolves the logged-in user, that user's unit, the
 * unit's first organization unit and that unit's organization. When the cash button is clicked,
 * the entered password is checked against the unit and the values that the calling
 * CashoutUnitComposer placed in arg are read. A PENDING CashoutUnitRequest is then built and, if
 * the unit's balance covers it, declared through TransactionService, after which the caller's form
 * is cleared and the dialog closes.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.CryptoUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.CashoutUnitRequest;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.CashoutUnitRequestService;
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

public class ConfirmPasswordUnitComposer extends CommonComposer {

	private static final long serialVersionUID = -717658460674841939L;
	
	private static final Logger logger = Logger.getLogger(ConfirmPasswordUnitComposer.class);
	
	private LookupService lookupService;
	private OrganizationService organizationService;
	private UserPasswordGenerator userPasswordGenerator;
	private OrganizationUnitService organizationUnitService;
	private TransactionService transactionService;
	private CashoutUnitRequestService cashoutUnitRequestService;
	
	private Organization orgLogin;
	private User user;
	private Unit unit;
	private OrganizationUnit orgUnit;
	private OrganizationUnit todeductUnit;
	private Organization todeductCo;
	
	private Window winConfirmPasswordUnit;
	/**
	 * Starts true and is not reassigned in this class, so the password check in onClick$btnCash
	 * always runs.
	 */
	private Boolean isUnit = true;
	private Textbox txtPassword;
	
	Organization organization;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		this.lookupService = (LookupService) SpringUtil.getBean("lookupService");
		this.transactionService = (TransactionService) SpringUtil.getBean("transactionService");
		this.organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		this.userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		this.organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		this.cashoutUnitRequestService = (CashoutUnitRequestService) SpringUtil.getBean("cashoutUnitRequestService");
		
		user = ContextHelper.getUser();
		unit = user.getUnit();
		// Uses whichever organization unit the list's stream yields first. A user without a unit
		// leaves both orgUnit and organization null.
		orgUnit = unit == null ? null : unit.getOrganizationUnitList().stream().findFirst().orElse(null);
		organization = orgUnit == null ? null : orgUnit.getOrganization();
		
		System.out.println("org id = "+ (organization == null ? null : organization.getOrganizationId()));
	}
	
	/**
	 * An empty password or a failed verify only shows a message and leaves the dialog open for
	 * another try. The other paths end in clear and detach, unless an exception is thrown first.
	 */
	public void onClick$btnCash(){
		String pwd = txtPassword.getValue();
		
		try {
				
				if(pwd.isEmpty()){
					Messagebox.show("Please fill in your password", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				}else if(isUnit && !userPasswordGenerator.verify(unit, pwd)){
					Messagebox.show(CommonFns.getLabel("va.cashout.fill.password.not.match"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				}else{
			
		 				CashoutUnitComposer comp = (CashoutUnitComposer) arg.get("comp");	
		 				Long coBrandId = null;
		 				String loginId = (String) arg.get("loginId");
		 				// These casts unbox stored Long values. A missing key gives null and a
		 				// NullPointerException, which the last catch turns into the generic
		 				// save-failed message.
		 				long orgUnitId = (long) arg.get("orgUnitId");
		 				long orgId = (long) arg.get("orgId");
		 				long bankId = (long) arg.get("bankId");
		 				BigDecimal fee = (BigDecimal) arg.get("fee");
		 				BigDecimal amount = (BigDecimal) arg.get("amount");
		 				BigDecimal convertedEnteredAmount = (BigDecimal) arg.get("convertedEnteredAmount");
		 				BigDecimal convertedFee = (BigDecimal) arg.get("convertedFee");
		 				BigDecimal enteredAmount = (BigDecimal) arg.get("enteredAmount");
		 				BigDecimal convertedAmount = (BigDecimal) arg.get("convertedAmount");
		 				BigDecimal feeChargesRate = (BigDecimal) arg.get("feeChargesRate");
		 				String feeChargesCode = (String) arg.get("feeChargesCode");
		 				String dstaccName = (String) arg.get("dstacc");
		 				String dstaccNum = (String) arg.get("dstaccNum");
		 				int chargedTo = 0;
		 				lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", "IDR");
		 				
		 				// The destination bank comes from the caller's current list selection, not
		 				// from the bankId argument read above.
		 				Bank bank = (Bank) comp.getLbDstBankName().getSelectedItem().getValue();
		                Long dstBankId = bank.getBankId().longValue();
		 				String dst = (String) arg.get("dstacc");
		 				System.out.println("[CASHOUT] account name : "+dst);
		 				BigDecimal amountByOrgUnit = new BigDecimal(1);
		 				// Produces text of the form CASHOUT_<current epoch millis>_<unit name>.
		 				String trxNumber = "CASHOUT_" + (new Date()).getTime() + "_" + unit.getName();
		 				String note = (String) arg.get("note");
		 				
		 				CashoutUnitRequest cashoutUnitRequest = new CashoutUnitRequest();
		 				// The converted amount is stored only in encrypted form, through
		 				// CryptoUtil.
		 				cashoutUnitRequest.setAmountSecurity(CryptoUtil.encrypt(convertedAmount));
		 				cashoutUnitRequest.setCreatedBy(user.getUserId());
		 				cashoutUnitRequest.setCreatedDate(new Date());
		 				cashoutUnitRequest.setCurrency("IDR");
		 				cashoutUnitRequest.setDstBank(bank);
		 				cashoutUnitRequest.setDestinationBankAccount(dstaccNum);
		 				cashoutUnitRequest.setDestinationCustName(dstaccName);
		 				cashoutUnitRequest.setTrxNumber(trxNumber);
		 				cashoutUnitRequest.setOrganization(orgId);
		 				cashoutUnitRequest.setOrganizationUnit(orgUnit);
		 				cashoutUnitRequest.setSourceLoginId(loginId);
		 				cashoutUnitRequest.setStatus("PENDING");
		 				cashoutUnitRequest.setStep("REQ_TO_RVW_BY_KEPALA_PENGAWAS");
		 				cashoutUnitRequest.setDstBankCode(bank.getBankId().longValue());
		 				cashoutUnitRequest.setReason(note);
		 				
		 				BigDecimal balanceSummary = unit.getBalanceSummary();
		 				
		 				// Equal amounts pass. With a balance summary of 100 and a request amount
		 				// of 100, compareTo returns 0 and the request is declared. The balance is
		 				// the one on the Unit loaded at compose time.
		 				if (balanceSummary.compareTo(cashoutUnitRequest.getAmount())>=0) {
		 					// An ordinary failure comes back as false and shows the failed-save
		 					// message. A BusinessException thrown from here is shown with its own
		 					// message below.
		 					if(transactionService.declareCashoutUnitByMerchant(unit, cashoutUnitRequest , user.getUserId())){
		 						Messagebox.show(CommonFns.getLabel("va.cashout.message.save"),CommonFns.getLabel("va.common.success"),Messagebox.OK,"z-msgbox z-msgbox-information");
		 					}else{
		 						 Messagebox.show(CommonFns.getLabel("va.cashout.message.failed.save"),CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
		 					}
		 				}else {
		 					Messagebox.show("Insufficient Balance!",CommonFns.getLabel("va.common.error"),Messagebox.OK,"z-msgbox z-msgbox-error");
		 				}

					// Runs after success, failure and insufficient balance alike. An exception
					// skips both calls, so the dialog stays open.
					comp.clear();
					winConfirmPasswordUnit.detach();
				}
				
			
		} catch (WrongValueException e) {
			
			// The dialog stays open; failures other than this one are shown.
			e.printStackTrace();
		} catch (BusinessException e) {
			
			e.printStackTrace();
			showError(e.getMessage());
		} catch (Exception e) {
			
			e.printStackTrace();
			showError(CommonFns.getLabel("va.cashout.message.failed.save"));
		}
			
	}
	
	/**
	 * Returns true only for text Long.parseLong accepts. For example, "-5" and "0012" pass, while
	 * "", "12a", null and a 20-digit number beyond Long range fail.
	 */
	public boolean isNumber(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	
	/**
	 * Any exception from showing the message box is printed and swallowed, so reporting an error
	 * never throws out of the click handler.
	 */
	private void showError(String message){

		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	
	}
}
