/*
 * Drives a ZK search screen that lists the transaction history of the signed-in agent's
 * organization, page by page, for a bounded date range with optional debit/credit and
 * transaction-type filters. doAfterCompose resolves the agent's organization unit and two system
 * parameters, then bindComponent fills the date boxes and filter listboxes. The search button
 * validates input and calls search, which queries TransactionHeaderService once for the current
 * page and once for the total count, then sets up the Paging component. Later page changes go
 * through OnPagingEventListener to refreshModel, which repeats the same validation and queries
 * with the new offset, sharing offset, limit and count through fields.
 */
package draritor.va.admin.controller;

import draritor.va.core.bean.TransactionHistoryBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.TransactionType;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.TransactionTypeService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.event.PagingEvent;

public class UnitHistorySearchComposer extends CommonSearchComposer {
	private static final long serialVersionUID = -1648601695776598542L;
	private static final Logger logger = Logger.getLogger(UnitHistorySearchComposer.class);

	// komponen
	private Datebox dbEffDateFrom;
	/**
	 * Both date boxes start at today; the "to" box carries a constraint limiting it to
	 * numOfDaysAccountHistoryLimit days after the "from" date.
	 */
	private Datebox dbEffDateTo;
	
	private Listbox lbCOSource;
	private Listbox lbDrCr;
	private Listbox lbTrxType;

	private Paging paging;
	/**
	 * Row offset of the current page, reset to 0 by the search button and set to page number times
	 * limit by the paging listener.
	 */
	private int offset;
	/**
	 * Page size read from the MAX_ROW_PER_PAGE system parameter; it is both the query limit and
	 * the Paging page size.
	 */
	private int limit;
	/**
	 * Total number of matching rows, taken from the size of the list returned by the count query.
	 */
	private int count;

	private TransactionTypeService transactionTypeService;
	private OrganizationService organizationService;
	private SystemParameterService systemParameterService;
	private OrganizationUnitService organizationUnitService;
	private TransactionHeaderService transactionHeaderService;
	private OrganizationUnit organizationUnit;
	private Organization organization;

	private Label errCommonError;
	private Groupbox gbMainForm;
	/**
	 * Maximum span of the date range in days, read from NUM_OF_DAYS_ACCOUNT_HISTORY_LIMIT; used by
	 * the "to" box constraint and rechecked before every query.
	 */
	private int numOfDaysAccountHistoryLimit;
	/**
	 * Shared by the debit/credit listbox and the row renderer so that both show the same text for
	 * a debit.
	 */
	private final String DEBIT_CHARACTER = "Debit";
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		try {
			super.doAfterCompose(comp);
			organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
			systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
			transactionTypeService = (TransactionTypeService) SpringUtil.getBean("transactionTypeService");
			organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
			transactionHeaderService = (TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");

			// The agent, its organization unit and the organization are resolved before
			// bindComponent runs, because bindComponent builds the CO source item from
			// organizationUnit. Any failure here, including a non-numeric parameter, is caught
			// below and hides the form behind the "not member" message.
			Unit unit = ContextHelper.getAgent();
			organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(unit.getUnitId());
			organization = organizationUnit.getOrganization();
	
			// set unit model and set unit row renderer
			modelList = new ListModelList();
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			// set max row per page
			limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
			numOfDaysAccountHistoryLimit = Integer.parseInt(systemParameterService.getSystemParameterByCode("NUM_OF_DAYS_ACCOUNT_HISTORY_LIMIT").getSystemParameterValue());
			
			// Called last because the date constraint it sets needs numOfDaysAccountHistoryLimit
			// to be loaded first.
			bindComponent();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			errCommonError.setVisible(true);
			gbMainForm.setVisible(false);
			Clients.scrollIntoView(errCommonError);
			errCommonError.setValue(CommonFns.getLabel("va.common.not.member"));
		}
	}

	/**
	 * Mapping component with property data and set rendering for grid
	 * 
	 * @throws BusinessException
	 * @throws NumberFormatException
	 * @throws WrongValueException
	 */
	private void bindComponent() throws WrongValueException, NumberFormatException, BusinessException {
		dbEffDateFrom.setValue(new Date());
		dbEffDateTo.setValue(new Date());
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener() {
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {

				String eventName = event.getName();

				if (eventName.equals("onChange")) {
					if (dbEffDateFrom.getValue() != null) {
						// Re-derives the allowed "to" range each time the "from" date changes. For
						// example, with a limit of 30 and "from" set to day D, the "to" box only
						// accepts D through D+30. Clearing "from" removes the constraint.
						dbEffDateTo.setConstraint("between "
								+ FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()) + " and "
								+ FormatterUtil.dateboxConstraintFormat(FormatterUtil.addDate(dbEffDateFrom.getValue(), numOfDaysAccountHistoryLimit)));
					} else {
						dbEffDateTo.setConstraint("");
					}
				
				}

			}
		});
		// Sets the same constraint for the initial "from" value of today, since the onChange
		// listener only fires on user edits.
		dbEffDateTo.setConstraint("between "
				+ FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()) + " and "
				+ FormatterUtil.dateboxConstraintFormat(FormatterUtil.addDate(dbEffDateFrom.getValue(), numOfDaysAccountHistoryLimit)));

		// listbox souce CO   
		initializeListbox(lbCOSource);
		// Only one real choice is offered: the agent's own organization unit, labelled with its
		// organization name. Search refuses to run while the placeholder is still selected.
		Listitem listCo = new Listitem();
		listCo.setValue(organizationUnit);
		listCo.setLabel(organizationUnit.getOrganization().getName());
		listCo.setParent(lbCOSource);
		
		// listbox Debet Credit 
		initializeListbox(lbDrCr);
		try {
			// Debit and Credit map by position to the values "1" and "2". These string values
			// reach getTransactionHistory as the debit/credit filter, and the placeholder's null
			// value applies no such filter.
			String[] lookupDebetCredit = { DEBIT_CHARACTER, "Credit" };
			String[] debitCreditValue = { "1", "2" };
			int debitCreditIndex = 0;
			for (String lDrCr : lookupDebetCredit) {
				Listitem listitem = new Listitem();
				listitem.setValue(debitCreditValue[debitCreditIndex]);
				listitem.setLabel(lDrCr);
				listitem.setParent(lbDrCr);
				debitCreditIndex++;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		// listbox transaction type
		initializeListbox(lbTrxType);
		try {
			List<TransactionType> transactionTypes = transactionTypeService.getAllTransactionType();
			for (TransactionType transactionType : transactionTypes) {
				// Only transaction types with code BILL or MRCPAY are offered as filters; all
				// others are skipped.
				if(transactionType.getTransTypeCode().equals("BILL") || transactionType.getTransTypeCode().equals("MRCPAY")){
					Listitem listitem = new Listitem();
					listitem.setValue(transactionType);
					listitem.setLabel(transactionType.getTransTypeName());
					listitem.setParent(lbTrxType);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

	}

	/**
	 * Add please select list item
	 * 
	 * @param listbox
	 */
	private void initializeListbox(Listbox listbox) {
		// The placeholder item holds a null value, which the search code reads as "no choice". It
		// is selected by default so getSelectedItem is never null after initialization.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(listbox);
		pleaseSelectStatus.setSelected(true);
	}
	
	/**
	 * Follows the ZK naming form that ties it to the onClick event of the component with id
	 * btnSearch. Checks run in order: both dates present, "to" not before "from", span within the
	 * day limit, and then a CO source chosen. Only a full pass resets offset to the first page
	 * before searching.
	 */
	public void onClick$btnSearch() {
		try {
			// Datebox.getValue throws WrongValueException when the "to" constraint is violated;
			// the catch below shows that message to the user.
			Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
			Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
			
			if(effDateFrom != null && effDateTo != null) {
				if (effDateTo.before(effDateFrom)) {
					showError(CommonFns.getLabel("va.member.accounthistory.message.date.to.less"));
				} else if (effDateTo.after(FormatterUtil.addDate(effDateFrom, numOfDaysAccountHistoryLimit))) {
					showError(CommonFns.getLabel("va.member.accounthistory.message.date.history.limit",new String[] {String.valueOf(numOfDaysAccountHistoryLimit)}));
				} else {
					if(lbCOSource.getSelectedItem().getValue() !=null){
						offset = 0;
						search();
					} else {
						showError(CommonFns.getLabel("va.member.accounthistory.message.co.account"));
					}					
				}
			} else {
				showError(CommonFns.getLabel("va.member.accounthistory.message.dateperiod"));
			}

		} catch (WrongValueException e) {
			showError(e.getMessage());
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Each call appends exactly one Label to the row, with "N/A" for blank values, so every cell
	 * position stays filled.
	 */
	private void setLabelValue(Row row, String value) {
		if (!ValidatorUtil.isBlank(value)) {
			new Label(value).setParent(row);
		} else {
			new Label("N/A").setParent(row);
		}
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			// Every row gets the same fixed sequence of cells in column order: date, type name,
			// source account, destination account, source CO, destination CO, amount, fee,
			// debit/credit, currency and balance.
			public void render(Row row, Object data, int ind) throws Exception {
				//  list item on row
				renderDataRow(row, (TransactionHistoryBean) data);
			}

			private void renderDataRow(Row row, TransactionHistoryBean transactionLine) {
				try {
					TransactionType transactionType = transactionTypeService.getTransactionTypeByTransactionTypeCode(transactionLine.transactionType);
					// Date
					setLabelValue(row, transactionLine.date.toString());

					// Transaction Type
					setLabelValue(row, transactionType.getTransTypeName());
					
					// Source account
					setLabelValue(row, transactionLine.sourceAccount);
					
					// Destination account
					setLabelValue(row, transactionLine.destinationAccount);
					
					// PP Source
					if (transactionLine.sourceCO != null) {									
						try {
							// A failed organization lookup still appends an "N/A" cell, so later
							// cells do not shift into the wrong columns.
							Organization vaSource = organizationService.getOrganizationById(transactionLine.sourceCO);
							setLabelValue(row, vaSource.getName());
						} catch (Exception e) {
							new Label("N/A").setParent(row);
						}
					}else{
						new Label("N/A").setParent(row);
					}
					
					// PP Destination
					if (transactionLine.destinationCO != null) {										
						try {
							Organization vaDestination = organizationService.getOrganizationById(transactionLine.destinationCO);
							setLabelValue(row, vaDestination.getName());
						} catch (Exception e) {
							new Label("N/A").setParent(row);
						}
					}else{
						new Label("N/A").setParent(row);
					}
					
					// The exchange rate is fixed at one, so the fee is shown unchanged.
					BigDecimal exchangeRate = BigDecimal.ONE;
					BigDecimal amount;
					BigDecimal fee;
					
					amount = transactionLine.amount;

					// Amount
					setLabelValue(row, FormatterUtil.bigDecimalFormat(amount));
					
					// Fee
					if (transactionLine.fee != null) {
						fee = exchangeRate.multiply(transactionLine.fee);
						setLabelValue(row, FormatterUtil.bigDecimalFormat(fee));
					} else {
						setLabelValue(row, FormatterUtil.bigDecimalFormat(BigDecimal.ZERO));
					}
					
					//  DrCr
					setLabelValue(row, String.valueOf(transactionLine.drCr).equalsIgnoreCase("1")? DEBIT_CHARACTER : "Credit"); 

					setLabelValue(row, transactionLine.currency);
					if(transactionLine.balance != null){
						setLabelValue(row, FormatterUtil.bigDecimalFormat(transactionLine.balance));
					} else {
						// A missing balance is passed on as null to setLabelValue instead of being
						// formatted.
						setLabelValue(row, null);
					}
				} catch (Exception e) {
					// Any exception stops the row at whatever cells were added so far; it is only
					// logged.
					logger.error(e.getMessage(), e);
				}

			}
		};
	}

	/**
	 * Search data
	 */
	protected void search() {
		try {
			// The validation from the button handler is repeated because search is protected and
			// may be reached by other paths.
			Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
			Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
			if(effDateFrom != null && effDateTo != null) {
				if (effDateTo.before(effDateFrom)) {
					showError(CommonFns.getLabel("va.member.accounthistory.message.date.to.less"));
				} else if(effDateTo.after(FormatterUtil.addDate(effDateFrom, numOfDaysAccountHistoryLimit))){
					showError(CommonFns.getLabel("va.member.accounthistory.message.date.history.limit",new String[] {String.valueOf(numOfDaysAccountHistoryLimit)}));
				} else {
					organization = organizationUnit.getOrganization();
					// The listbox selections are read as typed values. A null transaction type
					// passes a null code, and a null debit/credit value passes as is.
					OrganizationUnit valsouceCO = (OrganizationUnit) lbCOSource.getSelectedItem().getValue();
					TransactionType valTrxType = (TransactionType) lbTrxType.getSelectedItem().getValue();
					String valDrCr = (String) lbDrCr.getSelectedItem().getValue();
					List<TransactionHistoryBean> tlList = transactionHeaderService.getTransactionHistory(
							valsouceCO.getOrganization().getOrganizationId(), valTrxType == null ? null : valTrxType.getTransTypeCode(), valDrCr,
							effDateTo, effDateFrom, offset, limit);
					// The same query is run a second time with a limit of -1, and the size of that
					// result becomes the total row count shown by the paging bar.
					List<TransactionHistoryBean> tlListSizeCounter = transactionHeaderService.getTransactionHistory(
							valsouceCO.getOrganization().getOrganizationId(), valTrxType == null ? null : valTrxType.getTransTypeCode(), valDrCr,
							effDateTo, effDateFrom, offset, -1);
					count = tlListSizeCounter.size();
		
					paging.setTotalSize(count);
					paging.setPageSize(limit);
					// A new search always opens on the first page, matching offset 0 set by the
					// button handler.
					paging.setActivePage(0);
					paging.setDetailed(true);
					paging.addEventListener("onPaging", new OnPagingEventListener());
					paging.setParent(divSearchResult);
		
					// The grid is given a fresh model, so rows from an earlier search are replaced
					// rather than merged.
					modelList = new ListModelList();
					if (tlList != null && tlList.size() > 0) {
						modelList.addAll(tlList);
					}
					gridSearchResult.setModel(modelList);
					divSearchResult.setVisible(true);
				}
			} else {
				showError(CommonFns.getLabel("va.member.accounthistory.message.dateperiod"));
			}

		} catch (WrongValueException e) {
			logger.error(e.getMessage());
		}
	}

	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -8125552194305537782L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Pages are zero-based, so with a limit of 20 the third page (index 2) starts at
				// offset 40.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}

	}
	
	/**
	 * @param offset
	 *            The first-row offset.
	 */
	void refreshModel(int offset) {
		// The dates are validated again here, because the user may have edited the date boxes
		// after the last search and then changed page.
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

		if(effDateFrom != null && effDateTo != null) {

			if (effDateTo.before(effDateFrom)) {
				showError(CommonFns.getLabel("va.member.accounthistory.message.date.to.less"));
			} else if(effDateTo.after(FormatterUtil.addDate(effDateFrom, numOfDaysAccountHistoryLimit))){
				showError(CommonFns.getLabel("va.member.accounthistory.message.date.history.limit", new String[] {String.valueOf(numOfDaysAccountHistoryLimit)}));
			} else {		
				// clear current datas
				modelList.clear();
		
				//inquiry database
				organization = organizationUnit.getOrganization();
				OrganizationUnit valsouceCO = (OrganizationUnit) lbCOSource.getSelectedItem().getValue();
				TransactionType valTrxType = (TransactionType) lbTrxType.getSelectedItem().getValue();
				String valDrCr = (String) lbDrCr.getSelectedItem().getValue();
				
				List<TransactionHistoryBean> list = transactionHeaderService.getTransactionHistory(valsouceCO.getOrganization().getOrganizationId(), valTrxType == null ? null : valTrxType.getTransTypeCode(), valDrCr, effDateTo, effDateFrom, offset, limit);
				List<TransactionHistoryBean> tlListSizeCounter = transactionHeaderService.getTransactionHistory(valsouceCO.getOrganization().getOrganizationId(), valTrxType == null ? null : valTrxType.getTransTypeCode(), valDrCr, effDateTo, effDateFrom, offset, -1);
				
				// The total is recomputed on every page change, so the paging bar follows data
				// that changed between pages. The active page is left as the user chose it.
				count = tlListSizeCounter.size();
				paging.setTotalSize(count);
				
				// add data list to model
				modelList = new ListModelList();
				if (list != null && list.size() > 0) {
					modelList.addAll(list);
				}
				gridSearchResult.setModel(modelList);
			}	
		} else {	
			showError(CommonFns.getLabel("va.member.accounthistory.message.dateperiod"));
		}

	}
	
	// build transactionLine parameter
	private TransactionLine initTransactionLine() {
		
		TransactionLine transactionLine = new TransactionLine();
		TransactionHeader transactionHeader = new TransactionHeader();
		Unit unit = organizationUnit.getUnit();
		
		transactionLine.setAccountNumber(unit.getAccountNumber());
		transactionHeader.setSrcId(organizationUnit.getOrganizationUnitId());
		transactionHeader.setDstId(organizationUnit.getOrganizationUnitId());
		// A unit whose type is MERCHANT marks both ends of the header as MERCHANT; every other
		// unit type is marked BILLER.
		if(unit.getUnitType().equals("MERCHANT")){
			transactionHeader.setDstType("MERCHANT");
			transactionHeader.setSrcType("MERCHANT");
		} else {
			transactionHeader.setDstType("BILLER");
			transactionHeader.setSrcType("BILLER");
		}
		transactionLine.setTransactionHeader(transactionHeader);
		
		if ((Lookup) lbDrCr.getSelectedItem().getValue() != null) {
			transactionLine.setDrCr(Integer.valueOf(((Lookup)lbDrCr.getSelectedItem().getValue()).getLookupCode()));
		}
		
		if ((TransactionType) lbTrxType.getSelectedItem().getValue() != null) {
			transactionLine.setTransactionHeader(new TransactionHeader());
			transactionLine.getTransactionHeader().setTransactionTypeCode(((TransactionType) lbTrxType.getSelectedItem().getValue()).getTransTypeCode());
		}
		
		return transactionLine;
	}

	/**
	 * Errors appear in a modal box with the shared error title; a failure to show the box is only
	 * logged.
	 */
	private void showError(String message) {
		try {
			// show message
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK,
					"z-msgbox z-msgbox-exclamation");
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
