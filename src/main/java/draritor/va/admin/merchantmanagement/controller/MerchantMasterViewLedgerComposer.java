/*
 * Shows a merchant's book ledger for a chosen date range in a paged grid, and exports the whole
 * range as a PDF, CSV or Excel report. doAfterCompose looks up the services, fills the export list
 * and reads the page size. A search click counts the matching entries, loads the first page and
 * hands over to search(), which sets up the pager and the grid. Page changes go through
 * OnPagingEventListener to refreshModel, which reloads one page using the dates saved by the last
 * search. The export click fetches every entry on its own and compiles a report template chosen by
 * the user's organization code.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.merchantmanagement.report.model.LedgerReportModel;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.BookLedgerViewService;
import draritor.va.core.service.SystemParameterService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Column;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;
import org.zkoss.zul.event.ZulEvents;

/**
 * The Class MerchantMasterViewLedgerComposer.
 */
public class MerchantMasterViewLedgerComposer extends CommonSearchComposer {

	Logger logger = LoggerFactory.getLogger(MerchantMasterViewLedgerComposer.class);

	/**
	 * Filled by the search click with the inquiry time, the user's name and the searched period.
	 */
	private Label lblInquiryTime, lblAccount, lblPeriod;

	/** Layout. */
	private Div divSearchResult;

	private Window winMerchantMasterBookLedger;

	private Button btnSearch;

	private Datebox dateBoxFrom;
	private Datebox dateBoxTo;

	private BookLedgerViewService bookLedgerViewService;
	private SystemParameterService systemParameterService;

	/**
	 * The logged-in user's unit; its account number scopes the count, page and export queries.
	 */
	private Unit unitMerchant;

	private User user;

	/**
	 * Zero-based row offset of the page on screen, computed as page number times limit.
	 */
	private int offset;

	/**
	 * Running row number that the renderer prints and then increments, so it must be reset to
	 * offset + 1 before a page is rendered.
	 */
	private int indexSearch;

	/**
	 * Total of matching entries from the last search, used as the pager's total size.
	 */
	private int count;

	/**
	 * Page size, read from the MAX_ROW_PER_PAGE system parameter in doAfterCompose.
	 */
	private int limit;

	// The dates of the last search, which the later pages keep.
	private Date dateFrom;
	private Date dateTo;

	private Paging paging;

	private Button btnExport;
	private Listbox listBoxExport;

	/**
	 * Entries of the page on screen, replaced on each search and each page change.
	 */
	private List<BookLedgerView> ledgerList;

	/**
	 * These values fill the export listbox, and the selected one is passed to the report download
	 * as the format.
	 */
	private String[] exportList = { "PDF", "CSV", "EXCEL"};

	private final String REPORT_PATH = "/report/merchant_master_view_ledger_report.jasper";
	private final String REPORT_PATH_JRXML = "/report/merchant_master_view_ledger_report.jrxml";
	/**
	 * Template used instead for users whose organization code is one of the two codes checked in
	 * the export.
	 */
	private final String REPORT_PATH_PETRON_JRXML = "/report/merchant_master_view_ledger_report_p1.jrxml";



	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * draritor.va.core.controller.CommonSearchComposer#doAfterCompose(org.zkoss.zk.
	 * ui.Component)
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		bookLedgerViewService = (BookLedgerViewService) SpringUtil.getBean("bookLedgerViewService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");

		user = ContextHelper.getUser();
		unitMerchant = user.getUnit();

		// refreshModel later clears and refills this same model, so it must exist before the first
		// page change.
		modelList = new ListModelList<>();

		// Both boxes start at today, so a search without edits covers only the current day.
		dateBoxFrom.setValue(new Date());
		dateBoxTo.setValue(new Date());

		// The placeholder carries a null value, and the export listener treats a null value as no
		// format chosen.
		Listitem listitem1 = new Listitem();
		listitem1.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		listitem1.setValue(null);
		listitem1.setSelected(true);
		listitem1.setParent(listBoxExport);

		for (int i = 0; i < exportList.length; i++) {
			Listitem listitem = new Listitem();
			listitem.setValue(exportList[i]);
			listitem.setLabel(exportList[i]);
			listitem.setParent(listBoxExport);
		}

		gridSearchResult.setRowRenderer(createGridRowRenderer());

		// A non-numeric parameter value makes parseInt throw, and composition stops here.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

		this.bindComponents();

	}

	/**
	 * Bind components.
	 */
	private void bindComponents() {
		dateBoxFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener<Event>() {
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(final Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CHANGE)) {
					if (dateBoxFrom.getValue() != null) {
						// Once a from date is picked, the to box accepts only later dates.
						// Clearing the from date drops that restriction.
						dateBoxTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dateBoxFrom.getValue()));
					} else {
						dateBoxTo.setConstraint("");
					}
				}
			}
		});

		listBoxExport.addEventListener(Events.ON_SELECT, new SerializableEventListener<Event>() {

			@Override
			public void onEvent(final Event event) throws Exception {
				if (event.getName().equals(Events.ON_SELECT)) {
					// The export button is enabled only while a real format is selected. Picking
					// the placeholder disables it again.
					if (listBoxExport.getSelectedItem().getValue() != null) {
						btnExport.setDisabled(false);
					} else {
						btnExport.setDisabled(true);
					}
				}

			}
		});
	}

	/**
	 * Create model list row for grid search result.
	 *
	 * @return the serializable row renderer
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			@Override
			public void render(Row row, Object data, int index) throws Exception {
				renderDataRow(row, (BookLedgerView) data);
			}

			/**
			 * Render data row.
			 *
			 * @param row  the row
			 * @param data the data
			 */
			private void renderDataRow(Row row, BookLedgerView data) {

				// Prints the running number, so with offset 40 the rows read 41, 42 and so on.
				new Label(indexSearch++ + "").setParent(row);
				new Label(data.getPostDate()).setParent(row);
				// Falls back to the type code when the entry has no type name.
				new Label(data.getTransTypeName() == null ? data.getTransTypeCode() : data.getTransTypeName())
						.setParent(row);
				String srcAccountNumber = data.getSrcAccountNumber();
				String modePayment = "E-Fuel App";

				// For users of these two organization codes, this cell shows a payment mode in
				// place of the source account. search() shows the payment-method column only for
				// the same codes.
				if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
					// Source accounts with this prefix are card payments
					if (srcAccountNumber != null && srcAccountNumber.length() >= 9){
						// Only the first nine characters are compared. A null or shorter account
						// keeps the default mode.
						String subsPayment = srcAccountNumber.substring(0, 9);

						if(subsPayment.equals("473002301")){
							modePayment = "E-Fuel Card";
						}
					}
					new Label(modePayment).setParent(row);



				} else {
					new Label(data.getSrcAccountNumber()).setParent(row);
				}
				new Label(data.getTransactionNumber()).setParent(row);
				// Shows the last six characters of the transaction number.
				new Label(data.getTransactionNumber().substring(data.getTransactionNumber().length() - 6)).setParent(row);
				new Label(data.getOrgName()).setParent(row);

				new Label(data.getDescription()).setParent(row);
				new Label(data.getAmount()).setParent(row);
				new Label(data.getDebitCredit()).setParent(row);
				new Label(data.getBalance()).setParent(row);

				data.getFeeAmount();
			}
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see draritor.va.core.controller.CommonSearchComposer#search()
	 */
	protected void search() {
		ListModelList modelList = new ListModelList();

		// Every search resets the pager to its first page, using the new total and the page size.
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		// search() runs on every click, so this check keeps a single paging listener on the
		// component.
		if (!paging.isListenerAvailable(ZulEvents.ON_PAGING, false))
			paging.addEventListener(ZulEvents.ON_PAGING, new OnPagingEventListener());

		paging.setParent(divSearchResult);

		// The column is hidden first and shown again only for the two organization codes, which
		// keeps it in step with the renderer.
		Column petronPaymentMethod = (Column) gridSearchResult.getFellow("petronPaymentMethod");


		if(petronPaymentMethod != null){
			petronPaymentMethod.setVisible(false);

			if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
				petronPaymentMethod.setVisible(true);
			}
		}



		// ledgerList holds the first page, loaded by onClick$btnSearch just before this call.
		modelList.addAll(ledgerList);
		gridSearchResult.setModel(modelList);

		divSearchResult.setVisible(true);

	}

	// Paging functionality
	public final class OnPagingEventListener implements SerializableEventListener<Event> {

		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				final PagingEvent pe = (PagingEvent)event;
				int pageNo = pe.getActivePage();
				// The active page is zero-based. With a limit of 20, page 2 gives an offset of 40.
				offset = pageNo * limit;

				refreshModel(offset);
			}
		}

	}

	/**
	 * Refresh model.
	 *
	 * @param offset
	 */
	void refreshModel(int offset) {
		paging.setTotalSize(count);
		// Restarts the row numbering at the first row of the requested page.
		indexSearch = (offset + 1);
		modelList.clear();

		// Uses the dates saved at search time, so editing the date boxes between page changes does
		// not alter the results.
		ledgerList = bookLedgerViewService.findAllMerchantTransaction(dateFrom, dateTo,
				unitMerchant.getAccountNumber(), null, offset, limit);

		modelList.addAll(ledgerList);
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Event on search
	 */
	public void onClick$btnSearch() {

		// Saves the search state that later page changes reuse: offset 0, numbering from 1, and
		// the two dates.
		offset = 0;
		indexSearch = offset + 1;
		dateFrom = dateBoxFrom.getValue();
		dateTo = dateBoxTo.getValue();

		lblInquiryTime.setValue(FormatterUtil.dateTimestampFullFormat(new Date()));
		lblAccount.setValue(user.getName());
		lblPeriod.setValue(FormatterUtil.dateFullFormat(dateBoxFrom.getValue()) + " - "
				+ FormatterUtil.dateFullFormat(dateBoxTo.getValue()));

		// Passes 0 and -1 as offset and limit, the same pair the export uses to fetch its full
		// list.
		count = bookLedgerViewService
				.countMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(), unitMerchant.getAccountNumber(), null, 0,-1).intValue();


		// Loads only the first page of at most limit rows. Later pages come through refreshModel.
		ledgerList = bookLedgerViewService.findAllMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				unitMerchant.getAccountNumber(), null, 0, limit);

		search();

	}

	/**
	 * Event on export
	 * @throws JRException
	 */
	public void onClick$btnExport() throws JRException {
		logger.info("export to " + listBoxExport.getSelectedItem().getValue());

		// The period stays "-" unless both dates are chosen.
		String period = "-";

		// The period stays "-" unless both dates are chosen.
		if (dateBoxFrom.getValue() != null && dateBoxTo.getValue() != null) {
			period = FormatterUtil.dateFullFormat(dateBoxFrom.getValue()) + " - "
					+ FormatterUtil.dateFullFormat(dateBoxTo.getValue());
		}
		// Reads the date boxes directly rather than the saved search dates, so the export follows
		// the current box values even without a new search.
		List<BookLedgerView> exportList = bookLedgerViewService.findAllMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				unitMerchant.getAccountNumber(), null, 0,-1);

		List<LedgerReportModel> dtos = new ArrayList<LedgerReportModel>();

		for (BookLedgerView ledger : exportList) {
			LedgerReportModel model = new LedgerReportModel();
			model.setPostDate(ledger.getPostDate());
			model.setTransTypeName(ledger.getTransTypeName());
			String srcAccountNumber = ledger.getSrcAccountNumber();
			String modePayment = "E-Fuel App";

			// Unlike the grid, the export derives the payment mode for every user, whatever the
			// organization.
			if (srcAccountNumber != null && srcAccountNumber.length() >= 9){
				String subsPayment = srcAccountNumber.substring(0, 9);
				System.out.println(subsPayment + " subsPayment");

				if(subsPayment.equals("473002301")){
					modePayment = "E-Fuel Card";
				}
			}


			model.setPaymentMethod(modePayment);
			model.setDescription(ledger.getDescription());
			model.setAmount(ledger.getAmount());
			model.setDebitCredit(ledger.getDebitCredit());
			model.setBalance(ledger.getBalance());
			model.setTransactionNumber(ledger.getTransactionNumber());
			model.setRefrenceNumber(ledger.getRefrenceNumber());

			dtos.add(model);
		}
		// The report template reads these values under the keys merchant and period.
		Map<String, Object> mapParameter = new HashMap<>();
		mapParameter.put("merchant", unitMerchant.getName());
		mapParameter.put("period", period);

		InputStream templateStream;
		if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")){
				templateStream = this.getClass().getResourceAsStream(REPORT_PATH_PETRON_JRXML);
		} else {
				templateStream = this.getClass().getResourceAsStream(REPORT_PATH_JRXML);
		}

		// The template is compiled from its jrxml source on each export click.
		JasperReport jr = JasperCompileManager.compileReport(templateStream);
		// The bean data source exposes each LedgerReportModel's properties as report fields.
		JRDataSource dataSource = new JRBeanCollectionDataSource(dtos);

		ReportUtils reportUtils = new ReportUtils();
		String fileName = unitMerchant.getName() +"-"+ "book-ledger";

		// The selected listitem's value (PDF, CSV or EXCEL) is passed as the output format.
		reportUtils.downloadReportDetailJrxml(fileName, jr, dataSource, mapParameter, listBoxExport.getSelectedItem().getValue());

	}
}
