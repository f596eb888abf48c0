/*
 * Drives a ZK cash-out screen that sends money from the organization's, or the logged-in
 * co-brand's, balance to an outside bank account. doAfterCompose looks up the services in Spring,
 * loads the user, organization, optional co-brand and main organization bank, fills both bank
 * listboxes, and shows the main bank in a one-row grid. The cash-out click checks the form field
 * by field; if every check passes, it opens a password-confirmation window and passes an argument
 * map that includes this composer. clear() puts the form back to its start state.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.CoBrand;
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
import draritor.va.core.service.exception.BusinessException;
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

public class CashoutComposer extends CommonComposer {

    private static final long serialVersionUID = 1L;
    /**
     * Set once in doAfterCompose; its login id goes into the confirmation arguments.
     */
    User userLogin;
	Organization organization;
	OrganizationUnit organizationUnit;
	Unit unit;
	/**
	 * Non-null only when the user logged in through a co-brand; that hides the bank groupbox and
	 * adds coBrandId to the confirmation arguments.
	 */
	CoBrand coBrand;
	/**
	 * Assigned only in setPoolBank and returned by getCOBank, so it stays null until setPoolBank
	 * runs.
	 */
	private Bank bank;
	/**
	 * Taken from the main organization bank and used as both source and destination currency.
	 */
	private String currency;
	private OrganizationService organizationService;
	private OrganizationUnitService organizationUnitService;
	private OrganizationBankService organizationBankService;
	private BankService bankService;
	private CoBrandService coBrandService;
	private Label lblBalance, lblBankBalance, lblBankName, lblAccountName, lblAccountNumber, lblCoVA;
	private Listbox lbDstBankName, lbFromBankName;
	private Textbox txtDstAccountNumber, txtDstAccountName;
	private Textbox txtNote, txtAmount;
	/**
	 * The co-brand balance when a co-brand is present, otherwise the organization balance; the
	 * entered amount may not exceed it.
	 */
	private BigDecimal balanceSum;
	private Grid gridBalance;
	private Groupbox groupBoxBank;
	private ListModelList modelList;
	
	private static final Logger logger = Logger.getLogger(CashoutComposer.class);
	private Window winCashout;
	
	/**
	 * Main organization bank; it is the only "from" bank offered and the only row in the balance
	 * grid.
	 */
	OrganizationBank orgbank = null;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Runs before anything else so the wired labels, listboxes and grid are in place before
		// they are filled.
		super.doAfterCompose(comp);
		bankService = (BankService) SpringUtil.getBean("bankService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		coBrandService = (CoBrandService) SpringUtil.getBean("coBrandService");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService"); 
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		// Only ClassCastException is caught here; any other failure in these lookups propagates
		// out of doAfterCompose.
		try{ 
			this.userLogin = ContextHelper.getUser(); 
			this.organization = 
					organizationService.getOrganizationById(userLogin.getOrganization().getOrganizationId());
			if(userLogin.getCoBrand() != null){
				System.out.println("login cashout co brand");
				this.coBrand = coBrandService.getCoBrandByIdAndOrgIdCashout(organization.getOrganizationId(), userLogin.getCoBrand().getCobrandId());
				balanceSum = coBrand.getBalanceSummary();
				lblCoVA.setValue(coBrand.getAccount());
			}else{				
				balanceSum = organization.getOrganizationBalance().getBalanceSummary();
				lblCoVA.setValue(organization.getAccountNumber());
			}
			orgbank = organizationBankService.findMainOrganizationBank(organization.getOrganizationId());
		}catch (ClassCastException e) {
			e.printStackTrace();
		} 
		/*
		Bank
		*/
		List<Bank> bankName = bankService.getAllBanks();
		// Placeholder entry with a null value, selected by default; onClick$btnCashout reads a
		// null value as "no bank chosen".
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbDstBankName);	
		pleaseSelect.setSelected(true);			
		for(Bank bank : bankName){
			Listitem listitem = new Listitem();
			listitem.setValue(bank);
			listitem.setLabel(bank.getBankName());
			listitem.setParent(lbDstBankName);			
		}
		/*
		From Bank
		*/
		Listitem pleaseSelectBank = new Listitem();
		pleaseSelectBank.setValue(null);
		pleaseSelectBank.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectBank.setParent(lbFromBankName);	
		pleaseSelectBank.setSelected(true);
		
		// The "from" list holds just the placeholder and the main bank, whose value is its BIN;
		// the cash-out lookup uses that BIN.
		Listitem listitem = new Listitem();
		listitem.setValue(orgbank.getBin());
		listitem.setLabel(orgbank.getBank().getBankName());
		listitem.setParent(lbFromBankName);
		
		currency = orgbank.getCurrency();
		lblBalance.setValue(FormatterUtil.bigDecimalFormat(balanceSum));
		balanceTable();
		// A co-brand user never sees the organization bank details.
		if(coBrand != null){
			groupBoxBank.setVisible(false);
		}
	}
	
	/**
	 * Sets the renderer before the model, then wraps orgbank in a fresh one-element model. clear()
	 * calls this again to redraw the grid.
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
			
			public void render(org.zkoss.zul.Row row, Object data, int ind) throws Exception {
				// Every model item is cast to OrganizationBank, which is what balanceTable puts in
				// the model.
				this.renderDataRow(row, (OrganizationBank)data);
			}
			
			// Adds four cells in column order: bank name, account name, account number, formatted
			// balance. An exception is only logged, so the row can end up with fewer cells.
			private void renderDataRow(org.zkoss.zul.Row row, OrganizationBank organizationBank) {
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
	 * Blank values become "N/A" so each cell still gets a label and the columns stay aligned.
	 */
	private void setLabelValue(org.zkoss.zul.Row row, String value) {
		if (!ValidatorUtil.isBlank(value)) {
			new Label(value).setParent(row);
		} else {
			new Label("N/A").setParent(row);
		}
	}
	
	private void setPoolBank() {
		// Uses whatever element the collection's iterator returns first, so the choice depends on
		// the collection's iteration order.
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

    public Bank getCOBank() {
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

		public Listbox getLbFromBankName() {
			return lbFromBankName;
		}
	
	/**
	 * The first failed check shows its message and stops, so only one error appears per click.
	 * Amounts must pass Long.parseLong and be positive: "10.5" is rejected as not a number, and
	 * "0" parses but fails the signum test. With balanceSum 100 and amount "150", compareTo is
	 * negative, so the user sees "Insufficient Balance".
	 */
	public void onClick$btnCashout() throws Exception{
        try {
            if (lbFromBankName.getSelectedItem().getValue() == null) {
            	Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.from.bank.name"), 
            			CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (lbDstBankName.getSelectedItem().getValue() == null) {
                	Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"), 
                			CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (txtDstAccountNumber.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (!isNumber(txtDstAccountNumber.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (txtDstAccountName.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (txtAmount.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (!isNumber(txtAmount.getValue()) || new BigDecimal(txtAmount.getValue()).signum() <= 0) {
                Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.amount.with.number"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (balanceSum.compareTo(new BigDecimal(txtAmount.getValue())) < 0) {
                Messagebox.show("Insufficient Balance", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		} else if (txtNote.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.note"), 
                    CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
    		}else{
    			// Source and destination currency are the same value, so no conversion takes
    			// place.
    			String currencyDestination = currency;
    			String currencySource = currency;
    			
				// The fee is zero, so amount equals enteredAmount, and every converted value stays
				// zero.
				int chargedTo = 0;
				BigDecimal fee = BigDecimal.ZERO;
				BigDecimal enteredAmount = new BigDecimal(txtAmount.getValue());
				BigDecimal amount = enteredAmount.add(fee);
				BigDecimal convertedEnteredAmount = BigDecimal.ZERO;
				BigDecimal convertedFee = BigDecimal.ZERO;
				BigDecimal convertedAmount = convertedEnteredAmount.add(convertedFee);
				// Looks up the selected source bank again by its BIN; the selected item's value is
				// the BIN string.
				OrganizationBank orbk = organizationBankService.getOrganizationBankByBin(lbFromBankName.getSelectedItem().getValue().toString());
				Map<String, Object> arg = new HashMap<String, Object>();
				arg.put("bin", lbFromBankName.getSelectedItem().getValue());
				arg.put("fee", fee);
				arg.put("amount", amount);
				arg.put("convertedEnteredAmount", convertedEnteredAmount);
				arg.put("convertedFee", convertedFee);
				arg.put("feeChargesRate", new BigDecimal(1));
				arg.put("feeChargesCode", null);
				arg.put("chargedTo", chargedTo);
				arg.put("currency", currencyDestination);
				arg.put("enteredAmount", enteredAmount);
				arg.put("convertedAmount", convertedAmount);
				// Passes this composer to the confirmation window under "comp".
				arg.put("comp", this);
				arg.put("dstacc", txtDstAccountName.getValue());
				arg.put("dstaccNum", txtDstAccountNumber.getValue());
				arg.put("type", "admin");
				arg.put("bankId", orbk.getBank().getBankId());
				arg.put("bankName", orbk.getBank().getBankName());
				arg.put("loginId", userLogin.getLoginId());
				if(coBrand != null){
					arg.put("coBrandId", coBrand.getCobrandId());
				}
				// Creates the confirmation page under winCashout with arg as its argument map,
				// then makes it modal; border, sizing and width are applied after doModal.
				Window window = (Window) Executions.createComponents("~./va/confirmPassword.zul", winCashout, arg);
				window.doPopup();
				window.doModal();
				window.setBorder("normal");
				window.setSizable(true);
				window.setWidth("500px");
			}
    	}catch (WrongValueException e) {
			e.printStackTrace();
		}catch (BusinessException e) {
			e.printStackTrace();
		}
    }
    /**
     * Returns false for any parse failure, including null, empty, decimals and values outside the
     * long range; a leading sign is accepted.
     */
    public boolean isNumber(String input) {
		  try {
		  	Long.parseLong(input);
		    return true;
		  }catch(Exception e) {
		    return false;
		  }
    }
    
    /**
     * Resets the destination fields, amount and note, and puts the destination bank back on the
     * placeholder at index 0. The "from" bank selection is left unchanged.
     */
    public void clear(){
		txtDstAccountName.setValue("");
		txtDstAccountNumber.setValue("");
		txtAmount.setValue("");
		txtNote.setValue("");
		lbDstBankName.setSelectedIndex(0);
		// Redraws the grid from orgbank and hides the bank groupbox again for co-brand users, as
		// doAfterCompose does.
		balanceTable();
		if(coBrand != null){
			groupBoxBank.setVisible(false);
		}
	}
    /**
     * Returns a new map each call, holding only this composer under "comp".
     */
    public Map<String, Object> getArgs() throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("comp", this);
		return args;
	}
		
		/**
		 * Shows the message in the same style as onClick$btnCashout; a failure to show it is only
		 * printed.
		 */
		private void showError(String message) {
				try {
						Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}            
}
