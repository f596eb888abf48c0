/*
 * Searches fund-transfer transactions for the logged-in user's organization and merchant unit over
 * a chosen date range, shows them in a paged grid, and exports them through a JasperReports
 * template. doAfterCompose looks up the Spring services, fills the export-format list, installs
 * the row renderer and reads the page size. The search button counts matches, loads the first page
 * and hands off to search(), which sets up the Paging component; each later page change reloads
 * one page through refreshModel. The handlers share offset, limit, count, indexSearch and
 * transferList, so the search button must run before paging means anything.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.bean.FundTransferSummaryReportModel;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.BookLedgerViewService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.UnitService;

import java.io.InputStream;
import java.text.SimpleDateFormat;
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

/**
 * The grid and paging component fields are used without being created here, so they must be set by
 * the composition done in the superclass.
 */
public class FundTransferSummaryComposer extends CommonSearchComposer {

	Logger logger = LoggerFactory.getLogger(FundTransferSummaryComposer.class);
	private Label lblInquiryTime,lblAccount,lblPeriod;
	private Div divSearchResult;
	private Window winMerchantMasterBookLedger;
	private Button btnSearch;
	private Datebox dateBoxFrom,dateBoxTo;
    private BookLedgerViewService bookLedgerViewService;
    private SystemParameterService systemParameterService;
    private TransactionHeaderService transactionHeaderService;
    private OrganizationMemberService organizationMemberService;
    private OrganizationUnitService organizationUnitService;
    private UnitService unitService;
    private Unit unitMerchant;
    private User user;
    /**
     * Row offset of the page currently loaded, computed as page index times limit.
     */
    private int offset;
    /**
     * Running row number shown in the grid's first column; the renderer increments it once per
     * rendered row.
     */
    private int indexSearch;
    /**
     * Total rows the Paging component reports; set only by the search button.
     */
    private int count;
    /**
     * Page size read from the MAX_ROW_PER_PAGE system parameter.
     */
    private int limit;
    private Paging paging;
    private Button btnExport;
    private Listbox listBoxExport;
    private List<BookLedgerView> ledgerList;
    private List<TransactionHeader> transferList;
    private List<TransactionHeader> transferListCount;
    /**
     * Values offered in the export list and later passed to the report download as the chosen
     * format.
     */
    private String[] exportList = { "PDF", "CSV", "EXCEL" };
	private final String REPORT_PATH = "/report/merchant_master_view_ledger_report.jasper";
	/**
	 * Template compiled at each export click.
	 */
	private final String REPORT_PATH_JRXML = "/report/fund_transfer_summary_report_v1.jrxml";
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // Must run first, because every later line uses component fields and the modelList field.
        super.doAfterCompose(comp);
        bookLedgerViewService = (BookLedgerViewService) SpringUtil
                .getBean("bookLedgerViewService");
        systemParameterService = (SystemParameterService) SpringUtil
                .getBean("systemParameterService");
        transactionHeaderService = (TransactionHeaderService) SpringUtil
                .getBean("transactionHeaderService");
        organizationMemberService = (OrganizationMemberService) SpringUtil
                .getBean("organizationMemberService");
        organizationUnitService = (OrganizationUnitService) SpringUtil
                .getBean("organizationUnitService");
        unitService = (UnitService) SpringUtil.getBean("unitService");

        // The user's unit supplies the merchant account number, and the user's organization
        // supplies the organization id, for every query below.
        user = ContextHelper.getUser();
        unitMerchant = user.getUnit();
        
        modelList = new ListModelList();
        // Both date boxes start on the current date and time, so a first search covers a single
        // moment unless the user changes them.
        dateBoxFrom.setValue(new Date());
        dateBoxTo.setValue(new Date());
        
        // The placeholder item has a null value and starts selected; the onSelect listener treats
        // a null value as "no format".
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
        // parseInt throws NumberFormatException if the parameter value is not a plain integer,
        // which aborts page setup.
        limit = Integer.parseInt(systemParameterService
				.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
        bindComponents();
    }
    
    private void bindComponents(){
        // Keeps the to-date after the from-date by resetting dateBoxTo's constraint whenever the
        // from-date changes; clearing the from-date removes the constraint.
        dateBoxFrom.addEventListener("onChange", new SerializableEventListener(){
            private static final long serialVersionUID = -5818255426587958999L;
            @Override
            public void onEvent(Event event) throws Exception {
                String eventName = event.getName();
                if(eventName.equals("onChange")){
                    if(dateBoxFrom.getValue()!=null)
                    dateBoxTo.setConstraint("after "+FormatterUtil.dateboxConstraintFormat(dateBoxFrom.getValue()));
                    else
                        dateBoxTo.setConstraint("");
                }
            }
            
        });
        
        // Enables the export button only while a real format is selected, so onClick$btnExport
        // never sees the null placeholder value.
        listBoxExport.addEventListener("onSelect", new SerializableEventListener(){
            @Override
            public void onEvent(Event event) throws Exception {
                if(event.getName().equals("onSelect")){
                    if(listBoxExport.getSelectedItem().getValue()!=null)
                btnExport.setDisabled(false);
                    else btnExport.setDisabled(true);
                }
            }
        });
    }

    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {

            public void render(org.zkoss.zul.Row row, Object data, int index)
                    throws Exception {
                renderDataRow(row, (TransactionHeader) data);
            }

            // Builds ten label cells in column order: row number, time, type, payment method,
            // source account, destination account, description, amount, status, transaction
            // number.
            private void renderDataRow(Row row, TransactionHeader data) {

            	Date createdDate = data.getTransactionTimeStamp();
        		// The pattern uses 12-hour hours with an AM/PM marker, so a time of 14:05:09 is
        		// shown as 02:05:09 PM; a missing time stamp is shown as "-".
        		SimpleDateFormat dateFormat = new SimpleDateFormat(
        				"dd/MM/yyyy hh:mm:ss a");
        		String dateTimeStamp = createdDate != null ? dateFormat
        				.format(createdDate)
        				: "-";
        		// Post-increment shows the current number, then advances it; with offset 40,
        		// refreshModel sets it to 41, so the page's rows are numbered 41, 42 and so on.
        		new Label(indexSearch++ + "").setParent(row);
        		new Label((dateTimeStamp)).setParent(row);
        		new Label(data.getTransactionTypeCode()).setParent(row);
        		// A null payment method is displayed as VA; the export applies the same default.
        		new Label(data.getPaymentMethod() == null ? "VA" : data.getPaymentMethod()).setParent(row);
        		new Label(data.getSrcAccountNumber()).setParent(row);
        		new Label(data.getDstAccountNumber()).setParent(row);
        		new Label(data.getDescription()).setParent(row);
        		new Label(data.getAccountedAmount().toString()).setParent(row);
        		// Every row shows the status Approved regardless of the transaction's data.
        		new Label("Approved").setParent(row);
        		new Label(data.getTransactionNumber()).setParent(row);
            }
        };
    }

    /**
     * Resets the pager to the first page with the current count and limit, then fills the grid
     * with the first page already loaded by the search button.
     */
    protected void search(){
        ListModelList modelList = new ListModelList();
        paging.setTotalSize(count);
        paging.setPageSize(limit);
        paging.setActivePage(0);
        paging.setDetailed(true);
        // The listener is added once, so repeated searches do not stack duplicate paging handlers.
        if (!paging.isListenerAvailable("onPaging", false)) {
            paging.addEventListener("onPaging", new OnPagingEventListener());
        }
        paging.setParent(divSearchResult);
        modelList.addAll(transferList);
        gridSearchResult.setModel(modelList);
        divSearchResult.setVisible(true);
    }

    /**
     * Converts a page change into a row offset; for example page index 2 with a limit of 20 gives
     * offset 40.
     */
    public final class OnPagingEventListener implements
            SerializableEventListener {
        private static final long serialVersionUID = -3063374333896231556L;
        @Override
        public void onEvent(Event event) throws Exception {
            if (event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                int pageNo = pe.getActivePage();
                offset = pageNo * limit;
                refreshModel(offset);
            }
        }
    };

    /**
     * Reloads only the requested page from the service and replaces the grid's contents; count is
     * not recomputed here.
     */
    void refreshModel(int offset) {
        paging.setTotalSize(count);
        // Aligns the row numbers with the page, so the first row on the page shows offset plus
        // one.
        indexSearch = offset + 1;
        modelList.clear();
        System.out.println("dateFrom" + dateBoxFrom.getValue());
        System.out.println("dateTo" + dateBoxTo.getValue());
        System.out.println("orgid" + user.getOrganization().getOrganizationId());
        System.out.println("account"+unitMerchant.getAccountNumber());
        transferList = transactionHeaderService.findAllFundTransferTransaction(dateBoxFrom
        		.getValue(), dateBoxTo.getValue(), user.getOrganization().getOrganizationId(), 
                unitMerchant.getAccountNumber(),offset, limit, user.getUnit().getUnitId());
        modelList.addAll(transferList);
        gridSearchResult.setModel(modelList);
    }

    /**
     * Restarts from the first row, then runs two queries: one sized for the total count and one
     * for the first page.
     */
    public void onClick$btnSearch() {
        offset = 0;
        indexSearch = offset+1;
        System.out.println("dateFrom" + dateBoxFrom.getValue());
        System.out.println("dateTo" + dateBoxTo.getValue());
        System.out.println("orgid" + user.getOrganization().getOrganizationId());
        System.out.println("account"+unitMerchant.getAccountNumber());
        
        // The total comes from fetching up to 1000 rows from offset 0 and taking the list size.
        transferListCount = transactionHeaderService.findAllFundTransferTransaction(dateBoxFrom
        		.getValue(), dateBoxTo.getValue(), user.getOrganization().getOrganizationId(), 
                unitMerchant.getAccountNumber(), 0, 1000, user.getUnit().getUnitId());
        count = transferListCount.size();
        // The first page reuses the same filters, limited to the configured page size.
        transferList = transactionHeaderService.findAllFundTransferTransaction(dateBoxFrom
        		.getValue(), dateBoxTo.getValue(), user.getOrganization().getOrganizationId(), 
                unitMerchant.getAccountNumber(), 0, limit, user.getUnit().getUnitId());        
        search();
    }

    /**
     * Rebuilds the data for the file from a fresh query instead of using the page shown in the
     * grid.
     */
    public void onClick$btnExport() throws JRException {
        logger.info("export to " + listBoxExport.getSelectedItem().getValue());

        // The report's period parameter stays "-" unless both dates are set.
        String periode = "-";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm:ss a");
		;
		if (dateBoxFrom.getValue() != null && dateBoxTo.getValue() != null) {
			periode = FormatterUtil.dateFullFormat(dateBoxFrom.getValue()) + " - " + FormatterUtil.dateFullFormat(dateBoxTo.getValue());
		}
		Map<String, Object> mapParameter = new HashMap<String, Object>();
		mapParameter.put("merchant", "Fund Transfer Summary");
		mapParameter.put("periode", periode);
		InputStream templateStream = getClass().getResourceAsStream(REPORT_PATH_JRXML);
		// Compiling the template on each export turns a missing or invalid template into a failure
		// of this click.
		JasperReport jr = JasperCompileManager.compileReport(templateStream);
		
        // Fetches up to 1000 rows from offset 0 with the same filters as the search.
        transferList = transactionHeaderService.findAllFundTransferTransaction(dateBoxFrom
        		.getValue(), dateBoxTo.getValue(), user.getOrganization().getOrganizationId(), 
                unitMerchant.getAccountNumber(), 0, 1000, user.getUnit().getUnitId());
		
		// Copies each transaction into a flat report row with string fields, using the grid's date
		// format and defaults, plus the destination account name that the grid does not show.
		List<FundTransferSummaryReportModel> dtos = new ArrayList<FundTransferSummaryReportModel>();
		for(TransactionHeader data : transferList ){
			FundTransferSummaryReportModel model = new FundTransferSummaryReportModel();
			
			Date transactionTimeStamp = data.getTransactionTimeStamp();
			String formattedDate = transactionTimeStamp != null ? dateFormat.format(transactionTimeStamp) : "-";
			
			model.setTransactionTimeStamp(formattedDate);
			model.setTransactionTypeCode(data.getTransactionTypeCode());
			model.setPaymentMethod(data.getPaymentMethod() == null ? "VA" : data.getPaymentMethod());
			model.setDstAccountNumber(data.getDstAccountNumber());
			model.setSrcAccountNumber(data.getSrcAccountNumber());
			model.setDescription(data.getDescription());
			// Throws a NullPointerException if a transaction has no accounted amount; the grid
			// renderer does the same.
			model.setAccountedAmount(data.getAccountedAmount().toString());
			model.setName(data.getDstAccountName());
			model.setStatus("Approved");
			model.setTransactionNumber(data.getTransactionNumber());
			dtos.add(model);
		}
		
		JRDataSource dataSource = new JRBeanCollectionDataSource(dtos);
			
		ReportUtils reportUtils = new ReportUtils();
		// The download is named after the organization code, for example a code of ABC gives "ABC
		// Fund Transfer Summary".
		String coCode = user.getOrganization().getOrganizationCode();
		String fileName = coCode+" Fund Transfer Summary";
		// The format string chosen in the export list (PDF, CSV or EXCEL) is passed through
		// unchanged to pick the output type.
		reportUtils.downloadReportDetailJrxml(fileName, jr, dataSource,
				mapParameter, (String)listBoxExport.getSelectedItem().getValue());
    }

}
