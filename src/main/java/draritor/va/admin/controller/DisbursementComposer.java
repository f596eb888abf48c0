/*
 * Lets either a logged-in organization user or an agent send money to an external bank account.
 * doAfterCompose picks the mode by whether ContextHelper has a user. An organization user's
 * spendable balance is the main organization bank's balance. An agent's organization unit supplies
 * the balance instead and sets isMerchant. The destination bank list is then filled with a null
 * please-select entry followed by each bank from BankService. The disbursement click checks the
 * form fields one at a time. In agent mode it then cashes out the unit, builds a transaction
 * header with a single line and saves it.
 */
package draritor.va.admin.controller;

import draritor.va.core.bean.BalanceCashoutOrgUnitCOResponseBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonReportComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.BankService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.TransactionService;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class DisbursementComposer extends CommonReportComposer{
	private Window winDisbursement;
	private Label lblBalance;
	private Label lblBalanceBank;
	private Label lblEnteredAmount;
	private Label lblName;
	private Label lblVaNumber;
	private Textbox txtAccountNumber;
	private Textbox txtAccountName;
	private Textbox txtAmount;
	private Textbox txtEmail;
	private Textbox txtPhone;
	private Listbox lbDstBankName;
	private Listbox lbFromBankName;
	private OrganizationService organizationService;
	private OrganizationBankService organizationBankService;
	private OrganizationUnitService organizationUnitService;
	private BankService bankService;
	private LookupService lookupService;
	private TransactionService transactionService;
	private TransactionHeaderService transactionHeaderService;
	/**
	 * Holds the amount the entry is checked against: the main bank balance in organization mode,
	 * or the unit's balance summary in agent mode.
	 */
	BigDecimal balance;
	BigDecimal orgBalance;
	OrganizationUnit organizationUnit;
	OrganizationBank orgBank;
	Organization organization;
	Unit unit;
	/**
	 * True only in agent mode. It decides whether a click posts any transaction.
	 */
	boolean isMerchant;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		this.organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		this.bankService = (BankService) SpringUtil.getBean("bankService");
		// A logged-in user selects organization mode. Otherwise the agent from ContextHelper
		// supplies the unit, so one of the two must be present or the lookups below throw a
		// NullPointerException.
		if(ContextHelper.getUser()!=null){
			this.organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
			this.organization=organizationService.getOrganizationById(ContextHelper.getUser().getOrganization().getOrganizationId());
			this.orgBank =organizationBankService.findMainOrganizationBank(organization.getOrganizationId());
			this.balance=orgBank.getBalance();
			
			lblBalanceBank.setValue(balance.toString());
			lblName.setValue(organization.getName()+"_"+orgBank.getBank().getBankName());
			isMerchant=false;
			// Organization mode has no unit balance, so this label shows 0.
			lblBalance.setValue("0");
			lblVaNumber.setValue(organization.getAccountNumber());
		}else{
			this.organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
			this.organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
			this.lookupService = (LookupService) SpringUtil.getBean("lookupService");
			this.transactionService = (TransactionService) SpringUtil.getBean("transactionService");
			this.transactionHeaderService = (TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");
			this.organizationUnit =organizationUnitService.findOrganizationUnitByUnitId(ContextHelper.getAgent().getUnitId());
			this.orgBank =organizationBankService.findMainOrganizationBank(organizationUnit.getOrganization().getOrganizationId());
			
			lblBalanceBank.setValue(orgBank.getBalance().toString());
			isMerchant=true;
			this.balance=organizationUnit.getBalanceSummary();
			
			lblName.setValue(organizationUnit.getUnit().getName());
			lblBalance.setValue(organizationUnit.getBalanceSummary().toString());
			lblVaNumber.setValue(organizationUnit.getUnit().getAccountNumber());
		}
		List<Bank> bankName = bankService.getAllBanks();
		
		// The please-select item carries a null value and starts selected. The click handler reads
		// that null as no bank chosen.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbDstBankName);
		pleaseSelect.setSelected(true);
		for (Bank bank : bankName) {
			Listitem listitem = new Listitem();
			listitem.setValue(bank);
			listitem.setLabel(bank.getBankName());
			listitem.setParent(lbDstBankName);
		}
	   
		
	}
	
	/**
	 * Each check runs only if the one before it passed, so the user sees one message at a time.
	 * The order is amount, balance, account name, account number, digits, then bank.
	 */
	public void onClick$btnDisbursement() throws Exception {
		try {
			if(txtAmount.getValue()==null || txtAmount.getValue().isEmpty()){
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			}else{
				// new BigDecimal throws on text such as "abc", and the outer catch shows that
				// exception's message. compareTo ignores scale, so a balance of 50 with an entered
				// "50.00" passes.
				if(balance.compareTo(new BigDecimal(txtAmount.getValue()))<0){
					Messagebox.show("Insufficient Balance", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				}else{
					if(txtAccountName.getValue()==null || txtAccountName.getValue().isEmpty()){
						Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
					}else{
						if(txtAccountNumber.getValue()==null || txtAccountNumber.getValue().isEmpty()){
							Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
						}else{
							// The account number must parse as a long. "0012" passes, but a
							// 20-digit number exceeds Long range and is rejected.
							if(!isNumber(txtAccountNumber.getValue())){
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
							}else{
								if(lbDstBankName.getSelectedItem().getValue()==null){
									Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
								}else{
									Bank bank = (Bank) lbDstBankName.getSelectedItem().getValue();
									BigDecimal amount = new BigDecimal(txtAmount.getValue());
									Long dstBankId = bank.getBankId().longValue();
									String bankName = bank.getBankName();
									
									
									if(isMerchant){
										// The unit's money goes to the bank account through the organization's
										// main bank, with no fee, as the daily cash-out of a unit does.
										BalanceCashoutOrgUnitCOResponseBean response = transactionService.cashoutUnit(organizationUnit.getOrganizationUnitId(),
												orgBank.getOrganizationBankId(), organizationUnit.getOrganization().getOrganizationBalance().getOrganizationBalanceId(),
												amount, BigDecimal.ZERO);
										// Status "01" from cashoutUnit is turned into a
										// BusinessException. The outer catch then shows
										// "Insufficient Balance", and no header is built or saved.
										if(response.getStatus().equals("01")){
											throw new BusinessException("Insufficient Balance");
										}
										Lookup currency = lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", "IDR");
										// Builds the header from the unit, the entered account
										// name and number, and the chosen bank. Its number text is
										// the current epoch milliseconds, and it carries the
										// agent's login id.
										TransactionHeader trxHeader = transactionService.storeTransferVaToBaDailyTrxNumberHeader(organizationUnit,
												txtAccountName.getValue(), txtAccountNumber.getValue(), dstBankId, bankName, null, amount, BigDecimal.ZERO,
												amount, amount, BigDecimal.ZERO, amount, new BigDecimal(1), null, 0, currency, new Date().getTime() + "",
												ContextHelper.getAgent().getLoginId());
										// Sets the header's lines to a single line. It holds the
										// unit's type and account number, the organization id, the
										// amount, and the unit's balance before and after taken
										// from the cash-out response.
										trxHeader.setTransactionLines(Collections.singleton(TransactionService.line(trxHeader,
												organizationUnit.getUnit().getUnitType(), organizationUnit.getUnit().getAccountNumber(),
												organizationUnit.getOrganization().getOrganizationId(), amount, 1,
												response.getBalanceOrgUnitBefore(), response.getBalanceOrgUnitAfter())));
										transactionHeaderService.save(trxHeader);
									}
									// Reached in either mode once every check has passed and, in
									// agent mode, the header has been saved.
									Messagebox.show(CommonFns.getLabel("va.cashout.message.save"),CommonFns.getLabel("va.common.success"),Messagebox.OK,"z-msgbox z-msgbox-information");
								}
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Every exception from the handler ends here and is shown with its own message,
			// whether it comes from parsing or from a service call.
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			e.printStackTrace();
		}	
	}
	
	
	@Override
	protected SerializableRowRenderer createGridRowRenderer() {
		return null;
	}

	@Override
	protected void search() {
	
		
	}
	
	/**
	 * Applies the same rule as the other isNumber: null, empty text and anything Long.parseLong
	 * rejects return false.
	 */
	public boolean isNumber(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

	
}
