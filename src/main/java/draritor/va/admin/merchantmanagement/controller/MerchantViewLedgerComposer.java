/*
 * Shows a merchant's book ledger for a chosen date range in a paged grid and can export the whole
 * range as a Jasper report. doAfterCompose reads the organization unit argument, fills the export
 * format list, sets the row renderer and reads the page size from the MAX_ROW_PER_PAGE system
 * parameter. A search counts the matching rows, loads the first page and wires up the Paging
 * component. Each later page change reloads one page by offset. Row numbers come from indexSearch,
 * which each search or page change resets and the renderer increments row by row.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.BookLedgerViewService;
import draritor.va.core.service.SystemParameterService;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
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

public class MerchantViewLedgerComposer extends CommonSearchComposer {
	Logger logger = LoggerFactory.getLogger(MerchantMasterViewComposer.class);
	
	private Label lblInquiryTime;
	private Label lblAccount;
	private Label lblPeriod;

	private Div divSearchResult;
	private Window winMerchantBookLedger;
	private Button btnSearch;
	private Datebox dateBoxFrom;
	private Datebox dateBoxTo;

	private BookLedgerViewService bookLedgerViewService;
	private SystemParameterService systemParameterService;
	private ActivityService activityService;
	
	private Unit unitMerchant;
	private OrganizationUnit organizationUnit;
	private User user;
	private int offset;
	/**
	 * indexSearch holds the number shown in the first column of the next rendered row.
	 */
	private int indexSearch;
	/**
	 * count holds the total number of matching rows from the last search, and the paging bar uses
	 * it as its total size.
	 */
	private int count;
	private int limit;
	/**
	 * The dates of the last search, which the later pages keep.
	 */
	private Date dateFrom;
	private Date dateTo;
	
	private Paging paging;

	private Button btnExport;
	private Listbox listBoxExport;
	private List<BookLedgerView> ledgerList;
	
    /**
     * Each entry becomes both the label and the value of an export option, and the value is passed
     * as the format string to ReportUtils.
     */
    private String[] exportList = {"PDF", "CSV", "EXCEL"};
    /**
     * A classpath location of the compiled report template, opened with getResourceAsStream on
     * each export.
     */
    private final String REPORT_PATH = "/report/merchant_view_ledger_report.jasper";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		bookLedgerViewService = (BookLedgerViewService) SpringUtil.getBean("bookLedgerViewService");
		organizationUnit = (OrganizationUnit) arg.get("organizationUnit");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		activityService = (ActivityService) SpringUtil.getBean("activityService") ;
		
		user = ContextHelper.getUser();
		modelList = new ListModelList();
		
		// Both date boxes default to the current date.
		dateBoxFrom.setValue(new Date());
		dateBoxTo.setValue(new Date());
		
		   Listitem listitem = null;
	        listitem = new Listitem();
			// The first option is a placeholder with a null value and is selected by default, so
			// no format counts as chosen until the user picks one.
			listitem.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			listitem.setValue(null);
			listitem.setSelected(true);
			listitem.setParent(listBoxExport);
	        for (int i=0; i < exportList.length ; i++) {
	        	listitem = new Listitem();
	        	listitem.setValue(exportList[i]);
	        	listitem.setLabel(exportList[i]);
	        	listitem.setParent(listBoxExport);
	        }
	        
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// Integer.parseInt throws a NumberFormatException if the parameter value is not a whole
		// number.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		
		bindComponents();
		// Records an activity each time the page opens, naming the merchant and the current user.
		activityService.createActivity("","","BookLedger","View Merchant "+organizationUnit.getUnit().getName()+ " Ledger","APPROVE","APPROVE",user.getName());
	}
	
	private void bindComponents() {
		dateBoxFrom.addEventListener("onChange", new SerializableEventListener() {

			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
					if (dateBoxFrom.getValue() != null) {
						// Once a start date is chosen, the end box only accepts dates after it.
						// Clearing the start date sets an empty constraint, which lifts the limit.
						dateBoxTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dateBoxFrom.getValue()));
					} else {
						dateBoxTo.setConstraint("");
					}
				}
			}
		});
		listBoxExport.addEventListener("onSelect", new SerializableEventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if (event.getName().equals("onSelect")) {
					// Export is enabled only when a real format is selected. Picking the null
					// placeholder disables it again.
					if (listBoxExport.getSelectedItem().getValue() != null) {
						btnExport.setDisabled(false);
					} else {
						btnExport.setDisabled(true);
					}
				}
			}
		});
	}
	
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			@Override
			public void render(Row row, Object data, int index) throws Exception {
				BookLedgerView bookLedgerView = (BookLedgerView) data;
				renderDataRow(row, bookLedgerView);
			}

			private void renderDataRow(Row row, BookLedgerView data) {
				// The postfix increment shows the current number and then advances it, so rows
				// rendered in order get consecutive numbers. For example, after offset 40 they
				// read 41, 42, and so on.
				new Label(indexSearch++ + "").setParent(row);
				new Label(data.getPostDate()).setParent(row);
				// Falls back to the transaction type code when the type name is null.
				new Label((data.getTransTypeName() == null) ? data.getTransTypeCode() : data.getTransTypeName()).setParent(row);
				new Label(data.getTransactionNumber()).setParent(row);
				new Label(data.getDescription()).setParent(row);
				new Label(data.getAmount()).setParent(row);
				new Label(data.getDebitCredit()).setParent(row);
				new Label(data.getBalance()).setParent(row);
			}
		};
	}
	
	protected void search() {
		//search data
		ListModelList modelList = new ListModelList();

		paging.setTotalSize(count);
		paging.setPageSize(limit);
		// Returns to the first page, which matches the offset 0 that btnSearch loads.
		paging.setActivePage(0);
		paging.setDetailed(true);
		// The listener is added only once, so repeated searches do not stack paging handlers.
		if (!paging.isListenerAvailable("onPaging", false))
			paging.addEventListener("onPaging", new OnPagingEventListener());
		paging.setParent(divSearchResult);

		modelList.addAll(ledgerList);
		gridSearchResult.setModel(modelList);

		divSearchResult.setVisible(true);
	}

	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// The page index is zero-based. For example, with limit 20, page index 2 gives
				// offset 40.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}
	
	void refreshModel(int offset) {
		paging.setTotalSize(count);
		// Numbering continues across pages. For example, offset 40 makes the first row on the page
		// number 41.
		indexSearch = offset + 1;	
		modelList.clear();
		// Fetches only one page, using the dates of the last search.
		ledgerList = bookLedgerViewService.findAllMerchantTransaction(dateFrom, dateTo, organizationUnit.getUnit().getAccountNumber(), organizationUnit.getOrganization().getOrganizationId(), offset, limit);
		modelList.addAll(ledgerList);
		gridSearchResult.setModel(modelList);
	}
	
	public void onClick$btnSearch() {
		//search data
		offset = 0;
		indexSearch = offset + 1;
		dateFrom = dateBoxFrom.getValue();
		dateTo = dateBoxTo.getValue();
		lblInquiryTime.setValue(FormatterUtil.dateTimestampFullFormat(new Date()));
		lblAccount.setValue(user.getName());
		lblPeriod.setValue(FormatterUtil.dateFullFormat(dateBoxFrom.getValue())+ " - "+ FormatterUtil.dateFullFormat(dateBoxTo.getValue()));
		// Counts every match in the range, passing offset 0 and limit -1, and the result becomes
		// the paging total.
		count = bookLedgerViewService.countMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(), organizationUnit.getUnit().getAccountNumber(), organizationUnit.getOrganization().getOrganizationId(), 0, -1).intValue();
		// Loads only the first page: offset 0 and limit rows.
		ledgerList = bookLedgerViewService.findAllMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(), organizationUnit.getUnit().getAccountNumber(), organizationUnit.getOrganization().getOrganizationId(), 0, limit);
		// search() must run after these assignments, because it reads count and ledgerList.
		search();
	}
	
	public void onClick$btnBack() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationUnit", organizationUnit);
		// Hands the unit back under the key that the merchant view page reads.
		navigateTo("~./va/merchantmanagement/merchantView.zul", map, winMerchantBookLedger);
	}
	
	public void onClick$btnExport() {
    		logger.info("export to "+listBoxExport.getSelectedItem().getValue());
    		String periode = "-";
    		// The period parameter stays "-" unless both dates are set.
    		if (dateBoxFrom.getValue() != null && dateBoxTo.getValue() != null) {
    			periode = FormatterUtil.dateFullFormat(dateBoxFrom.getValue())+" - "+FormatterUtil.dateFullFormat(dateBoxTo.getValue());
    		}

    		Map<String, Object> mapParameter = new HashMap<String, Object>();
    		mapParameter.put("merchant", organizationUnit.getUnit().getName());
    		mapParameter.put("periode", periode);

    		InputStream templateStream = this.getClass().getResourceAsStream(REPORT_PATH);

    		// Reads the date boxes directly, not the dates saved by the last search, and passes 0
    		// and -1 as the count call does instead of a page limit. The export therefore follows
    		// the current box values even when no new search has been run.
    		List<BookLedgerView> exportList = bookLedgerViewService.findAllMerchantTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(), organizationUnit.getUnit().getAccountNumber(), organizationUnit.getOrganization().getOrganizationId(), 0, -1);
    		
    		JRDataSource dataSource = new JRBeanCollectionDataSource(exportList);

    		ReportUtils reportUtils = new ReportUtils();
    		String fileName = organizationUnit.getUnit().getName()+"-book-ledger";
    		
    		// The selected option's value, one of the exportList strings, picks the report format.
    		reportUtils.downloadReportDetail(fileName, templateStream, dataSource, mapParameter, (String)listBoxExport.getSelectedItem().getValue());
	}
}
