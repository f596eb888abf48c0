/*
 * Checks a cashout for a set of daily merchant or biller records and hands it to a password
 * confirmation window. The records arrive as the "cashoutMerchantBillerBean" creation argument.
 * doAfterCompose gets the services from Spring, loads the user's organization, fills the bank list
 * and shows the records through search. For vendor "FIF", search disables the cashout button until
 * onClick$btnInquiry succeeds. That inquiry posts a signed JSON request to the URL_CASHOUT address
 * and, on status "00", enables cashout and locks the destination fields. onClick$btnCashout
 * validates the form again and checks balances and min/max rules per record; when every record
 * passes, it opens cashoutConfirmPasswordDaily.zul with the record set and this composer.
 */
package draritor.va.admin.billermanagement.controller;

import com.google.gson.Gson;

import draritor.va.core.bean.CashoutInquiryRequest;
import draritor.va.core.bean.CashoutMerchantBillerBean;
import draritor.va.core.bean.CashoutResponse;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.CashoutRecordDaily;
import draritor.va.core.entity.FeeRule;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationRule;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.SystemParameter;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.BankService;
import draritor.va.core.service.CashoutRecordDailyService;
import draritor.va.core.service.EmailService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationRuleService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.services.PushAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

/**
 * Instance state belongs to one form window and is shared by the click handlers: the record set,
 * the outcome of the latest validation in nextStep, and the bank code and name taken during an
 * inquiry.
 */
public class CashoutDailyBillerMerchantFormComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 278641152288697544L;

	private static final Logger logger = Logger.getLogger(CashoutDailyBillerMerchantFormComposer.class);

	/**
	 * Root window of the form. The confirmation popup is created under it, cancel navigates away
	 * from it, and it is detached when setup fails.
	 */
	private Window winCashoutDailyBillerMerchantForm;

	private Paging paging;
	private int indexSearch;

	/**
	 * Row offset of the active page, set by OnPagingEventListener as page number times limit; page
	 * 2 with a limit of 10 gives 20.
	 */
	private int offset;
	private int count;

	private Organization organization;
	private User admin;

	private BankService bankService;

	private Listbox lbBankName;

	private Textbox txtAccountName;
	private Textbox txtAccountNumber;
	private Textbox txtNote;

	/**
	 * Rows per page, parsed from the MAX_ROW_PER_PAGE system parameter in doAfterCompose. A value
	 * that is not numeric makes parseInt throw, which closes the form through the catch there.
	 */
	private int limit;

	private Button btnCashout;
	private Button btnInquiry;

	private Panel panelForm;

	private Panel panelSummary;
	private BigDecimal balanceSum;

	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private EmailService emailService;
	private OrganizationUnitService organizationUnitService;
	private OrganizationRuleService organizationRuleService;
	private OrganizationBankService organizationBankService;
	private UserPasswordGenerator userPasswordGenerator;
	private ActivityService activityService;
	
	private CashoutRecordDailyService cashoutRecordDailyService;
	/**
	 * Set to true by onClick$btnInquiry once any record of the set is stored as already cashed
	 * out. It is not reset within the form, so it stays true for later inquiries;
	 * onClick$btnCashout uses a local flag of the same name instead.
	 */
	boolean cashoutFlag = false;

	String userType = null;
	/**
	 * Replaced in doAfterCompose by the bean passed as an argument. Its getBeanDetailAll list
	 * feeds the grid and every check, and it is handed to the confirmation window.
	 */
	private CashoutMerchantBillerBean cashoutDailySet = new CashoutMerchantBillerBean();
	private CashoutMerchantBillerBean cashoutSummarySet = new CashoutMerchantBillerBean();
	private Set<CashoutMerchantBillerBean> cashoutDailyCount = new HashSet<CashoutMerchantBillerBean>();
	
	private List<String> accNumberDistinct = new ArrayList<String>();

	/**
	 * Outcome of the latest validation run; a confirmation window or a gateway inquiry follows
	 * only when it is true.
	 */
	private boolean nextStep = false;

	/**
	 * Filled during an inquiry from the selected bank: its name here, and its id zero-padded to
	 * three characters in bankCode.
	 */
	private String bankDestName;
	private String bankAccount;

	private String bankCode = null;

	/**
	 * Runs once the form is built. It wires services and the current user, fills the bank list,
	 * sets the row renderer and page size, then shows the records. Any exception is shown in a
	 * message box and the window is detached.
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		try {
			lookupService = (LookupService) SpringUtil.getBean("lookupService");
			systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
			organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
			organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
			emailService = (EmailService) SpringUtil.getBean("emailService");
			organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
			organizationRuleService = (OrganizationRuleService) SpringUtil.getBean("organizationRuleService");
			bankService = (BankService) SpringUtil.getBean("bankService");
			userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");

			// Taken straight from the session user; it is reloaded by id below when the user is
			// present.
			organization = ContextHelper.getUser().getOrganization();
			this.admin = ContextHelper.getUser();
			activityService = (ActivityService) SpringUtil.getBean("activityService");
			cashoutRecordDailyService = (CashoutRecordDailyService) SpringUtil.getBean("cashoutRecordDailyService");

			// Overwrites the empty bean set at field initialization; it is null when no such
			// argument was passed, and search then does nothing.
			cashoutDailySet = (CashoutMerchantBillerBean) arg.get("cashoutMerchantBillerBean");
		    
			if (admin != null) {
				organization = organizationService.getOrganizationById(admin.getOrganization().getOrganizationId());
				System.out.println("org id = " + organization.getOrganizationId());
			}

			List<Bank> banks = bankService.getAllBanks();

			// Placeholder first item with a null value, selected by default; both click handlers
			// treat a null selected value as "no bank chosen".
			Listitem pleaseSelect = new Listitem();
			pleaseSelect.setValue(null);
			pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelect.setParent(lbBankName);
			pleaseSelect.setSelected(true);

			for (Bank bank : banks) {
				Listitem listitem = new Listitem();
				listitem.setValue(bank);
				listitem.setLabel(bank.getBankName());
				listitem.setParent(lbBankName);
			}
			
			// Only a starting model; search builds a new one and sets it on the grid.
			modelList = new ListModelList<Object>();
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
			
			this.search();
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
			winCashoutDailyBillerMerchantForm.detach();
		}
	}


	/**
	 * Sets the button state by vendor, then loads the records into the grid. For vendor "FIF", the
	 * inquiry button is shown and cashout is disabled until an inquiry succeeds. Other vendors
	 * hide inquiry and go straight to cashout. A null or empty record list gives an empty grid,
	 * but the result area is still shown.
	 */
	protected void search() {
		if (cashoutDailySet != null) {
			if(cashoutDailySet.getVendor().equals("FIF")) {
				btnInquiry.setVisible(true);
				btnInquiry.setDisabled(false);
				btnCashout.setDisabled(true);
			} else {
				btnInquiry.setVisible(false);
				btnCashout.setDisabled(false);
			}
			List<CashoutRecordDaily> list = new ArrayList<CashoutRecordDaily>();
				list = cashoutDailySet.getBeanDetailAll();

				modelList = new ListModelList<Object>();
				if (list != null && list.size() > 0) {
					modelList.addAll(list);
				}
				// The model is replaced on every call, so the grid shows only the current set.
				gridSearchResult.setModel(modelList);
				divSearchResult.setVisible(true);
			
		}
	}
	
	/**
	 * Each row gets six labels in column order: date, name, account type, biller type, transaction
	 * count and formatted amount. If any getter or formatter throws, the error is logged and the
	 * row keeps the labels added so far.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (CashoutRecordDaily) data);
			};

			private void renderDataRow(Row row, CashoutRecordDaily cashoutRecordDaily) {		
				try {
					new Label(FormatterUtil.dateFormat(cashoutRecordDaily.getDate())).setParent(row);
					new Label(cashoutRecordDaily.getName()).setParent(row);
					new Label(cashoutRecordDaily.getAccountType()).setParent(row);
					new Label(cashoutRecordDaily.getBillerType()).setParent(row);
					new Label(cashoutRecordDaily.getNumberOfTransaction().toString()).setParent(row);
					new Label(FormatterUtil.bigDecimalFormat(cashoutRecordDaily.getAmount())).setParent(row);

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	/**
	 * Turns the active page into a row offset: page 0 gives 0, and page 3 with a limit of 20 gives
	 * 60. Events that are not paging events are ignored.
	 */
	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -3063374333896231556L;

		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				offset = (pageNo * limit);
			}
		}
	}
	
	/**
	 * Validates the form and the record set, then opens the password confirmation. Checks run in
	 * this order and stop at the first failure: bank chosen, account number present and numeric,
	 * account name, note, already cashed out, then a mix of FIF and other records. Sets with any
	 * non-FIF record take the first branch. Sets with only FIF records, or no records, take the
	 * second, which adds a per-transaction fee.
	 */
	public void onClick$btnCashout() {
		try {
			boolean cashoutFlag = false;
			boolean isFif = false;
			boolean isOther = false;
			for (CashoutRecordDaily cashoutRecDaily : cashoutDailySet.getBeanDetailAll()) {
				CashoutRecordDaily cekCashoutFlag = new CashoutRecordDaily();
				// Re-reads each record by id, so the cashed-out state comes from the service's
				// current copy rather than the copy held in the bean.
				cekCashoutFlag = cashoutRecordDailyService.searchMerchantOrBillerById(cashoutRecDaily.getCashoutRecordDailyId());
				if(cekCashoutFlag.getCashoutFlag() == true) {
					cashoutFlag = true;
				}
				
				// Records are classified by name here, not by the vendor that search tests.
				if(cashoutRecDaily.getName().equals("FIF")) {
					isFif = true;
				} else {
					isOther = true;
				}
			}
		
		// A null value means the placeholder item is still selected.
		if (lbBankName.getSelectedItem().getValue() == null) {
			Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (txtAccountNumber.getValue().isEmpty()) {
			Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (!isNumber(txtAccountNumber.getValue())) {
			Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		} else if (txtAccountName.getValue().isEmpty()) {
			Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (txtNote.getValue().isEmpty()) {
			Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.note"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (cashoutFlag == true) {
			Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.already.cashout"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (isFif && isOther) {
			Messagebox.show(CommonFns.getLabel("va.cashout.label.fif.other"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (isOther) {
			BigDecimal fee = BigDecimal.ZERO;
			Map<String, Object> arg1 = new HashMap<String, Object>();
			BigDecimal enteredAmount = BigDecimal.ZERO;
			OrganizationUnit source = null;
			BigDecimal convertedAmount = BigDecimal.ZERO;
			// The main organization bank's currency is used as both source and destination
			// currency, so amounts are not converted.
			OrganizationBank orgBank = organizationBankService.findMainOrganizationBank(
					organization.getOrganizationId());
			int chargedTo = 0;
			OrganizationRule amountMinMax = null;
			String feeChargesCode = "";
			FeeRule feeCharges = null;
			BigDecimal convertedEnteredAmount = BigDecimal.ZERO;
			BigDecimal convertedFee = BigDecimal.ZERO;
			for (CashoutRecordDaily accCashoutDaily : cashoutDailySet.getBeanDetailAll()) {
				accCashoutDaily.getUnitId();
				enteredAmount = new BigDecimal(0);
				enteredAmount = accCashoutDaily.getAmount();
				String currencySource = "";
				String currencyDestination = orgBank.getCurrency();
				source = organizationUnitService.findOrganizationUnitByUnitId(accCashoutDaily.getUnitId());
				currencySource = orgBank.getCurrency();
				fee = BigDecimal.ZERO;
				chargedTo = 0;
				// The same rule is fetched on every pass; its minimum and maximum bound each
				// record's own amount, not the total.
				amountMinMax = organizationRuleService.findByOrganizationTrxTypeRuleCode(
						organization.getOrganizationId(), "FDTRFVABA", "MIN_AMOUNT");

				if (feeCharges != null) {
					feeChargesCode = feeCharges.getFeeRuleCode();

					if ("PERCENTAGE".equals(feeCharges.getValueType()) && feeCharges.getPercentage() != null) {
						fee = enteredAmount.multiply(feeCharges.getPercentage())
								.divide(BigDecimal.valueOf(100));
	
					} else if ("FIXED_RATE".equals(feeCharges.getValueType()) && feeCharges.getRate() != null) {
						fee = feeCharges.getRate();
					}
				}

				convertedEnteredAmount = new BigDecimal(0);
				convertedEnteredAmount = enteredAmount;
				convertedFee = fee;
				// a running total: the balance must cover every record of the set together
				convertedAmount = convertedAmount.add(convertedEnteredAmount.add(convertedFee));

				// Each record's own unit balance is compared with the running total so far. With
				// zero fee, records of 100 and 50 against a balance of 120 pass the first record
				// (100) and fail the second (150).
				if (source.getBalanceSummary().compareTo(convertedAmount) < 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
				} else if (amountMinMax != null && amountMinMax.getMinimum() != null
						&& amountMinMax.getMinimum().compareTo(enteredAmount) > 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.min.fund.transfer",
							new String[] { FormatterUtil.bigDecimalFormat(amountMinMax.getMinimum()) }));
				} else if (amountMinMax != null && amountMinMax.getMaximum() != null
						&& amountMinMax.getMaximum().compareTo(enteredAmount) < 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.max.fund.transfer",
							new String[] { FormatterUtil.bigDecimalFormat(amountMinMax.getMaximum()) }));
				} else {
					nextStep = true;
				}
				// Stops at the first failing record, so only one error is shown; nextStep then
				// stays false and no window opens.
				if (!nextStep) {
					break;
				}
			}
			
			// The confirmation page gets the record set under "storeDailyToPass" and this composer
			// under "comp".
			Map<String, Object> argue = new HashMap<String, Object>();
			argue.put("storeDailyToPass", cashoutDailySet);
			argue.put("comp", this);

			if (nextStep) {
				// Opened only when every record passed: created under the form window and shown
				// modal.
				Window window = (Window) Executions.createComponents("~./va/cashoutConfirmPasswordDaily.zul",
						winCashoutDailyBillerMerchantForm, argue);
				window.doPopup();
				window.doModal();
				window.setBorder("normal");
				window.setSizable(true);
				window.setWidth("500px");
				
			}
				
			} else {
				BigDecimal fee = BigDecimal.ZERO;
				Map<String, Object> arg1 = new HashMap<String, Object>();
				BigDecimal enteredAmount = BigDecimal.ZERO;
				OrganizationUnit source = null;
				BigDecimal convertedAmount = BigDecimal.ZERO;
				int chargedTo = 0;
				OrganizationRule amountMinMax = null;
				String feeChargesCode = "";
				BigDecimal convertedEnteredAmount = BigDecimal.ZERO;
				BigDecimal convertedFee = BigDecimal.ZERO;
				BigDecimal totalDebetFif = BigDecimal.ZERO;
				for (CashoutRecordDaily accCashoutDaily : cashoutDailySet.getBeanDetailAll()) {
					enteredAmount = new BigDecimal(0);
					enteredAmount = accCashoutDaily.getAmount();
					source = organizationUnitService.findOrganizationUnitByUnitId(accCashoutDaily.getUnitId());
					fee = BigDecimal.ZERO;
					chargedTo = 0;
					amountMinMax = organizationRuleService.findByOrganizationTrxTypeRuleCode(
							organization.getOrganizationId(), "FDTRFVABA", "MIN_AMOUNT");
					// Read on every pass. Its value must parse as a decimal; otherwise
					// BigDecimal's constructor throws NumberFormatException, which this handler
					// does not catch.
					SystemParameter feeMentimunCashout = systemParameterService.getSystemParameterByCode("FEE_FIF_MENTIMUN");
					BigDecimal feeMentimun = new BigDecimal(feeMentimunCashout.getSystemParameterValue());
					// fee per transaction times the number of transactions
					BigDecimal feeMentimunTotal = feeMentimun.multiply(new BigDecimal(accCashoutDaily.getNumberOfTransaction().intValue()));
					// a running total of amounts and fees: the balance must cover every record of the set together
					totalDebetFif = totalDebetFif.add(enteredAmount.add(feeMentimunTotal));
					
					feeChargesCode = "";
	
					convertedEnteredAmount = enteredAmount;
					convertedFee = fee;
					convertedAmount = convertedEnteredAmount.add(convertedFee);
	
					// Each record is checked twice: against its own amount, then against the
					// running total that includes fees. With a fee of 2500, records of 100000 (4
					// transactions) and 50000 (2 transactions) give totals of 110000 and then
					// 165000. A balance of 150000 passes the first record and fails the second.
					if (source.getBalanceSummary().compareTo(convertedAmount) < 0) {
						nextStep = false;
						showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
						
					} else if (source.getBalanceSummary().compareTo(totalDebetFif) < 0) {
						nextStep = false;
						showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
						
					} else if (amountMinMax != null && amountMinMax.getMinimum() != null
							&& amountMinMax.getMinimum().compareTo(enteredAmount) > 0) {
						nextStep = false;
						showError(CommonFns.getLabel("va.member.fundtransfermode.error.min.fund.transfer",
								new String[] { FormatterUtil.bigDecimalFormat(amountMinMax.getMinimum()) }));
					} else if (amountMinMax != null && amountMinMax.getMaximum() != null
							&& amountMinMax.getMaximum().compareTo(enteredAmount) < 0) {
						nextStep = false;
						showError(CommonFns.getLabel("va.member.fundtransfermode.error.max.fund.transfer",
								new String[] { FormatterUtil.bigDecimalFormat(amountMinMax.getMaximum()) }));
					} else {
						nextStep = true;
					}
					if (!nextStep) {
						break;
					}
				}
		
			// Unlike the other branch, this one also passes the form window under "component".
			Map<String, Object> arg = new HashMap<String, Object>();
			arg.put("storeDailyToPass", cashoutDailySet);
			arg.put("comp", this);
			arg.put("component", winCashoutDailyBillerMerchantForm);
			
			if (nextStep) {
				Window window = (Window) Executions.createComponents("~./va/cashoutConfirmPasswordDaily.zul",
						winCashoutDailyBillerMerchantForm, arg);
				window.doPopup();
				window.doModal();
				window.setBorder("normal");
				window.setSizable(true);
				window.setWidth("500px");
			}
			
		}
		} catch (WrongValueException e) {
			e.printStackTrace();	
		}  catch (BusinessException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the list page, no arguments and this window to the base class's navigateTo.
	 */
	public void onClick$btnCancel() {

		 navigateTo("~./va/billermanagement/cashoutDailyBillerMerchant.zul", null, winCashoutDailyBillerMerchantForm);
	}

	/**
	 * True when the text parses as a Java long within its range, with an optional sign. "0012" and
	 * "-5" pass; "12 34", an empty string and "12345678901234567890" fail.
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
	 * Shows a message with the common error title and an OK button; used by the balance and amount
	 * checks.
	 */
	private void showError(String message) throws InterruptedException {
		Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
	}

	public Listbox getLbBankName() {
		return lbBankName;
	}

	public void setLbBankName(Listbox lbBankName) {
		this.lbBankName = lbBankName;
	}

	public Textbox getTxtAccountName() {
		return txtAccountName;
	}

	public void setTxtAccountName(Textbox txtAccountName) {
		this.txtAccountName = txtAccountName;
	}

	public Textbox getTxtAccountNumber() {
		return txtAccountNumber;
	}

	public void setTxtAccountNumber(Textbox txtAccountNumber) {
		this.txtAccountNumber = txtAccountNumber;
	}

	public Textbox getTxtNote() {
		return txtNote;
	}

	public void setTxtNote(Textbox txtNote) {
		this.txtNote = txtNote;
	}
	
	/**
	 * Validates the form, checks that the first record's organization unit can cover the sum of
	 * all record amounts, then asks the gateway about the destination account. On status "00" it
	 * enables cashout and locks the bank and account fields. On any other status it keeps inquiry
	 * enabled and shows the gateway's description.
	 */
	public void onClick$btnInquiry() {
		try {
			nextStep = false;
			BigDecimal totalAmount = new BigDecimal(0);
			BigDecimal totalFee = new BigDecimal(0);
			Organization org1 = null;
			// Organization of the first record, used for the credentials and the main bank; an
			// empty record set throws IndexOutOfBoundsException here.
			org1 = organizationService
					.getOrganizationById(cashoutDailySet.getBeanDetailAll().get(0).getOrganizationId());
			for (CashoutRecordDaily cashoutRecDaily : cashoutDailySet.getBeanDetailAll()) {
				CashoutRecordDaily cekCashoutFlag = new CashoutRecordDaily();
				cekCashoutFlag = cashoutRecordDailyService.searchMerchantOrBillerById(cashoutRecDaily.getCashoutRecordDailyId());
				// Sets the field, not a local, so the flag outlives this click.
				if(cekCashoutFlag.getCashoutFlag() == true) {
					cashoutFlag = true;
				}
			}
			if (lbBankName.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtAccountNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!isNumber(txtAccountNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtAccountName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtNote.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.note"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (cashoutFlag == true) {
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fill.already.cashout"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else {
				Map<String, Object> arg1 = new HashMap<String, Object>();
				BigDecimal enteredAmount = BigDecimal.ZERO;
				BigDecimal convertedAmount = BigDecimal.ZERO;
				String currencySource = "";
				int chargedTo = 0;
				BigDecimal fee = BigDecimal.ZERO;
				BigDecimal convertedEnteredAmount = BigDecimal.ZERO;
				BigDecimal convertedFee = BigDecimal.ZERO;

				BigDecimal totalSource = new BigDecimal(0);
				// Found by the first record's unit and organization; the summed amounts of all
				// records are checked against this one unit's balance.
				OrganizationUnit orgUnit = organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(
						cashoutDailySet.getBeanDetailAll().get(0).getUnitId(),
						cashoutDailySet.getBeanDetailAll().get(0).getOrganizationId());
				
				orgUnit.getUnit().getAccountNumber();

				totalSource = orgUnit.getBalanceSummary();

				enteredAmount = new BigDecimal(0);
				// Sums every record's amount, e.g. 100 and 250 give 350.
				for(CashoutRecordDaily cashoutRecDaily : cashoutDailySet.getBeanDetailAll()) {
					enteredAmount = enteredAmount.add(cashoutRecDaily.getAmount());
				}

				String currencyDestination = organizationBankService.findMainOrganizationBank(org1.getOrganizationId())
						.getCurrency();
				currencySource = currencyDestination;
				chargedTo = 0;
				fee = BigDecimal.ZERO;

				convertedEnteredAmount = enteredAmount;
				convertedFee = fee;
				convertedAmount = convertedEnteredAmount.add(convertedFee);
				totalFee = totalFee.add(convertedFee);

				// A balance of 300 against that sum of 350 shows the not-enough-balance error, and
				// no inquiry is sent.
				if (orgUnit.getBalanceSummary().compareTo(convertedAmount) < 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
				} else if (orgUnit.getBalanceSummary().compareTo(totalAmount) < 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
				}

				else if (totalSource.compareTo(totalAmount.add(totalFee)) < 0) {
					nextStep = false;
					showError(CommonFns.getLabel("va.member.fundtransfermode.error.balance.not.enough"));
				} else {
					nextStep = true;
				}
			}
			
			if (nextStep) {
				String coCode = org1.getOrganizationCode();
				// to the second, so inquiries repeated within a minute do not share an order id
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				Date now = new Date();
				String dateFormat = "";
				dateFormat = sdf.format(now);
				// Order id is the organization code followed by the twelve digits of the
				// yyMMddHHmmss pattern.
				String orderId = coCode.concat(dateFormat);
				String channelCode = "PMTTRF";
				// Joins the organization's credential user id and password with "##"; the result
				// is used only inside the signature text.
				StringBuilder trxKey = new StringBuilder(org1.getOrganizationCredential().getScpUid()).append("##"+org1.getOrganizationCredential().getScpPwd());
				String mid = org1.getOrganizationCredential().getScpMid();

				Bank bankDest = (Bank) lbBankName.getSelectedItem().getValue();
				bankCode = String.valueOf(bankDest.getBankId());
				bankDestName = bankDest.getBankName();
				// left-pad the bank code with zeros to three digits
				for(int i = 0; i < 2; i++) {
					if (bankCode.length() < 3) {
						bankCode = ("0").concat(bankCode);
					}
				}
				
				// The signed text is mid, channel code, transaction key and order id joined by
				// "##". Changing their order or separator changes the SHA-1 value sent as the
				// signature.
				StringBuilder sbSignature = new StringBuilder(mid).append("##" + channelCode).append("##"+trxKey).append("##"+orderId);
				System.out.println("signature = "+ FormatterUtil.stringToSHA1(sbSignature.toString()));

				// Request for an account inquiry: bank code, channel, destination account, order
				// id, signature and store code, serialized by Gson under these field names.
				CashoutInquiryRequest cashoutInqReq = new CashoutInquiryRequest();
				cashoutInqReq.setBank_code(bankCode);
				cashoutInqReq.setChannel_code(channelCode);
				cashoutInqReq.setDestination_account(txtAccountNumber.getValue());
				cashoutInqReq.setOrder_id(orderId);
				cashoutInqReq.setSignature(FormatterUtil.stringToSHA1(sbSignature.toString()));
				cashoutInqReq.setStore_code(mid);
				cashoutInqReq.setType("inquiry");

				String url = systemParameterService.getSystemParameterByCode("URL_CASHOUT").getSystemParameterValue();

				Gson gson = new Gson();
				String jsonCashoutReq = gson.toJson(cashoutInqReq);
				System.out.println("request = " + jsonCashoutReq);
				System.out.println("url = " + url);

				CashoutResponse cashoutInquiryResponse = new CashoutResponse();
				String responPg = null;
				// Any failure to send or parse, including a null response, shows the generic
				// cashout error. It then ends the handler through a BusinessException that the
				// outer catch prints.
				try {
					responPg = new PushAPI().sendPostApiJson(url, jsonCashoutReq);
					cashoutInquiryResponse = new Gson().fromJson(responPg.toString(), CashoutResponse.class);
				} catch(Exception e) {
					Messagebox.show(CommonFns.getLabel("va.cashout.label.cashout.error"), CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
					throw new BusinessException("Gagal parsing");
				}
				logger.info("["+orderId+"] response from pg inquiry cashout: " + responPg);
				
				// Only status "00" counts as success; any other status leaves cashout disabled and
				// shows the gateway's status description.
				if(!cashoutInquiryResponse.getStatus().equals("00")) {
					btnInquiry.setDisabled(false);
					Messagebox.show(cashoutInquiryResponse.getStatus_desc(), CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
					
				} else {
					// Enables cashout and freezes the bank, account number and account name so
					// they cannot change after the inquiry; the note stays editable.
					btnCashout.setDisabled(false);
					btnInquiry.setDisabled(true);
					lbBankName.setDisabled(true);
					txtAccountName.setDisabled(true);
					txtAccountNumber.setDisabled(true);
					Messagebox.show("Inquiry is success, please continue cashout. " + "Name : " + cashoutInquiryResponse.getDestination_account_name() + " .", CommonFns.getLabel("va.common.success"),
							Messagebox.OK, Messagebox.INFORMATION);
				}
			}
				
		} catch (WrongValueException e) {
			e.printStackTrace();	
		}  catch (BusinessException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
