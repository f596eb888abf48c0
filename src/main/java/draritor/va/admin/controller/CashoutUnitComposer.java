/*
 * Drives a cash-out form for a logged-in user whose account belongs to a unit. doAfterCompose
 * finds the user's unit, that unit's first organization-unit link and the link's organization. It
 * keeps the unit's balance summary and the main-bank currency in fields, and fills the
 * destination-bank list behind a placeholder entry. onClick$btnCashout checks the form fields in a
 * fixed order. Only when every check passes does it pack the amounts, destination details and ids
 * into an argument map and open a modal password-confirmation popup with it. The map also holds
 * this composer under "comp", whose public getters expose the form fields and whose clear() resets
 * them.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.BankService;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CashoutUnitComposer extends CommonComposer{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set in doAfterCompose from the login context: organizationUnit is the first entry of the
	 * unit's organization-unit list and organization comes from it, so both stay null when the
	 * user has no unit or that list is empty.
	 */
	User userLogin;
	Organization organization;
	OrganizationUnit organizationUnit;
	Unit unit;
	
	private Bank bank;
	/**
	 * Currency of the organization's main bank, or null when no main bank is found; it is sent as
	 * both source and destination currency.
	 */
	private String currency;
	private OrganizationService organizationService;
	private OrganizationUnitService organizationUnitService;
	private OrganizationBankService organizationBankService;
	private BankService bankService;
	private CoBrandService coBrandService;
	
	/* General */
	private Label lblBalance;
	private Label lblBankBalance;
	private Label lblBankName;
	private Label lblAccountName;
	private Label lblAccountNumber;
	private Label lblCoVA;	

	/* Data */
	private Listbox lbDstBankName;
	private Textbox txtDstAccountNumber;
	private Textbox txtDstAccountName;
	private Textbox txtNote;

	private Textbox txtAmount;
	/**
	 * Balance summary read once at compose time; the cash-out check compares the typed amount
	 * against this stored value, not a fresh one.
	 */
	private BigDecimal balanceSum;
	
	//Summary balance;
	private Grid gridBalance;
	private Groupbox groupBoxBank;
	
	private ListModelList modelList;							
	private static final Logger logger = Logger.getLogger(CashoutUnitComposer.class);

	private Window winCashoutUnit;
	
	/**
	 * Main bank of the organization, looked up in doAfterCompose; balanceTable shows it as the
	 * single grid row.
	 */
	OrganizationBank orgbank = null;


	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		bankService = (BankService) SpringUtil.getBean("bankService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		coBrandService = (CoBrandService) SpringUtil.getBean("coBrandService");
		organizationUnitService= (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		
		userLogin = ContextHelper.getUser();
		unit = userLogin.getUnit();
		organizationUnit = unit == null ? null : unit.getOrganizationUnitList().stream().findFirst().orElse(null);
		organization = organizationUnit == null ? null : organizationUnit.getOrganization();
		
		// Without an organization unit nothing is loaded and the bank list gets no items at all,
		// so a later cash-out attempt stops at the first check because nothing is selected.
		if(organizationUnit != null) {

			/******************* Start set value **********/
			try {
				balanceSum = organizationUnit.getBalanceSummary();
				lblCoVA.setValue(organizationUnit.getUnit().getAccountNumber());
				// The organization's main bank gives the currency of the cash-out arguments.
				orgbank = organizationBankService.findMainOrganizationBank(organization.getOrganizationId());
				currency = orgbank == null ? null : orgbank.getCurrency();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
	
			// list bank
			List<Bank> bankName = bankService.getAllBanks();
			// The placeholder holds a null value and is added first, so it sits at index 0;
			// clear() reselects it, and the cash-out check rejects its null value the same way as
			// having no selection.
			Listitem pleaseSelect = new Listitem();
			pleaseSelect.setValue(null);
			pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelect.setParent(lbDstBankName);
			pleaseSelect.setSelected(true);
			// Banks follow in the order getAllBanks returns them, each item holding the Bank
			// entity itself, which onClick$btnCashout reads back from the selection.
			for (Bank bank : bankName) {			
				Listitem listitem = new Listitem();
				listitem.setValue(bank);
				listitem.setLabel(bank.getBankName());
				listitem.setParent(lbDstBankName);
			}
			
			lblBalance.setValue(FormatterUtil.bigDecimalFormat(balanceSum));
		} else {
			System.out.println("=======user bukan merchant/biller");
		}
		

	}
	
	/**
	 * Wraps orgbank in a one-row model; the renderer below casts each entry to OrganizationBank.
	 */
	private void balanceTable() {
		gridBalance.setRowRenderer(createGridRowRenderer());
		OrganizationBank line = new OrganizationBank();
		line = orgbank;
		modelList = new ListModelList();
		modelList.add(line);
		gridBalance.setModel(modelList);
	}
	
	private RowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationBank) data);
			}
			
			// Appends four labels in the order bank name, account name, account number and
			// formatted balance, so the grid's columns must follow that order. If a getter fails,
			// for example when orgbank is null, the error is logged and the row keeps only the
			// labels added before the failure.
			private void renderDataRow(Row row, OrganizationBank organizationBank ) {
				try {
					Bank bank = organizationBank.getBank();
					setLabelValue(row, bank.getBankName());
					setLabelValue(row, organizationBank.getAccountName());
					setLabelValue(row, organizationBank.getBankAccountNumber());
					setLabelValue(row, FormatterUtil.bigDecimalFormat(organizationBank.getBalance()));
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				
			}
		};
	}
	
	
	/**
	 * A value that ValidatorUtil.isBlank reports blank is shown as "N/A", so its column is still
	 * filled.
	 */
	private void setLabelValue(Row row, String value) {
		if(!ValidatorUtil.isBlank(value)){
			new Label(value).setParent(row);			
		} else {
			new Label("N/A").setParent(row);
		}
	}
	
	/**
	 * Takes whichever bank the organization's bank collection yields first; an empty collection
	 * makes iterator().next() throw NoSuchElementException. It also sets the bank field that
	 * getCOBank returns.
	 */
	private void setPoolBank() {
		OrganizationBank organizationBank = organization.getOrganizationBank().iterator().next();
		bank = organizationBank.getBank();
		lblBankName.setValue(bank.getBankName());
		lblAccountName.setValue(organizationBank.getAccountName());
		lblAccountNumber.setValue(organizationBank.getBankAccountNumber());
		lblBankBalance.setValue(FormatterUtil.bigDecimalFormat(organizationBank.getBalance()));
	}
		
	public Textbox getTxtNote() {	
		return txtNote;
	}
	
	public Textbox getTxtAmount() {	
		return txtAmount;
	}
	
	public Bank getCOBank(){
		return bank;
	}

	public Listbox getLbDstBankName() {
		return lbDstBankName;
	}

	public Textbox getTxtDstAccountNumber() {
		return txtDstAccountNumber;
	}

	public Textbox getTxtDstAccountName() {
		return txtDstAccountName;
	}	
	
	/**
	 * The checks run in this order, and the first failure shows its message and ends the handler
	 * without opening the popup: bank chosen, account number present and numeric, account name
	 * present, amount present, numeric and positive, amount not above the balance, note present.
	 */
	public void onClick$btnCashout() throws Exception {
		try {
			Map<String, Object> arg = new HashMap<String, Object>();

			if(lbDstBankName.getSelectedItem() == null || lbDstBankName.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtDstAccountNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(!isNumber(txtDstAccountNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtDstAccountName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtAmount.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!isNumber(txtAmount.getValue())) {
				// Reached when the amount does not parse as a long, which includes decimals such
				// as "12.50", so only whole amounts get through.
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (new BigDecimal(txtAmount.getValue()).signum() <= 0) {
				// Reached for zero or negative amounts, since isNumber alone lets a signed value
				// such as "-5" through.
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (balanceSum.compareTo(new BigDecimal(txtAmount.getValue())) < 0) {
				// An equal amount passes: with a balance of 100, an amount of 100 proceeds while
				// 101 lands here.
				Messagebox.show("Insufficient Balance", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtNote.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.note"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else {		
				String currencyDestination = currency;
				String currencySource = currency;
								
				/**************** Dummy *******************/
				int chargedTo = 0;
				// Fee and converted fee are fixed at zero, chargedTo at 0 and feeChargesRate at 1,
				// so entering 250 yields amount 250, convertedEnteredAmount 250 and
				// convertedAmount 250.
				BigDecimal fee = BigDecimal.ZERO;
				BigDecimal enteredAmount = new BigDecimal(txtAmount.getValue()); // enteredAmount
				Bank bankCust = (Bank) lbDstBankName.getSelectedItem().getValue(); // bank
				
				BigDecimal amount = enteredAmount.add(fee);
				BigDecimal convertedFee = BigDecimal.ZERO;
				BigDecimal convertedAmount = amount.add(convertedFee);	
								
				arg.put("fee", fee);
				arg.put("amount", amount);
				arg.put("convertedEnteredAmount", amount); // convertedEnteredAmount
				arg.put("convertedFee", convertedFee);
				arg.put("feeChargesRate", new BigDecimal(1)); // feeChargesRate;
				arg.put("feeChargesCode", null); // feeChargesCode;
				arg.put("chargedTo", chargedTo);
				arg.put("currency", currencyDestination);
				arg.put("enteredAmount", enteredAmount);
				arg.put("convertedAmount", convertedAmount);
				arg.put("comp", this);
				arg.put("dstacc", txtDstAccountName.getValue());
				arg.put("dstaccNum", txtDstAccountNumber.getValue());
				arg.put("type", "admin");
				arg.put("bankId", bankCust.getBankId());
				arg.put("loginId", userLogin.getLoginId());
				// organization and unit are non-null here, because a bank can only be selected
				// after doAfterCompose found an organization unit and resolved its organization
				// without throwing.
				arg.put("orgId",organization.getOrganizationId());
				arg.put("orgUnitId", unit.getUnitId());
				arg.put("note", txtNote.getValue());

			    // The popup is created as a child of winCashoutUnit with arg as its argument map
			    // and is then made modal; border, sizing and width are set after it is shown.
			    final Window window = (Window) Executions.createComponents("~./va/confirmPasswordUnit.zul", winCashoutUnit, arg);
			    window.doPopup();
			    window.doModal();
			    window.setBorder("normal");
			    window.setSizable(true);
			    window.setWidth("500px");
			}
		} catch (WrongValueException e) {
			// A WrongValueException raised while reading a field is only printed, and the user
			// sees no message.
			e.printStackTrace();
		}					
	}	
	
	/**
	 * Whole-number test through Long.parseLong: "+123" and "-5" pass, while "12.5", text with
	 * spaces and values above 9223372036854775807 fail, which also applies to account numbers.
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
	 * Empties the four text fields and reselects the placeholder at index 0.
	 */
	public void clear(){
		txtDstAccountName.setValue("");
		txtDstAccountNumber.setValue("");
		txtAmount.setValue("");
		txtNote.setValue("");
		lbDstBankName.setSelectedIndex(0);
	}
	
	/**
	 * Builds a map holding only this composer under "comp".
	 */
	public Map<String, Object> getArgs() throws Exception{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("comp", this);		
		return args;
	}
	
	private void showError(String message){
		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
