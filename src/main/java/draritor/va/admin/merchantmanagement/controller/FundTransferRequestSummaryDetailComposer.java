/*
 * Shows the lines of one fund transfer request in a paged grid and exports them as a report in the
 * format the user picks. doAfterCompose gets the services from Spring and fills the export format
 * list. It reads the FundTransferHeader passed in arg under "fundTransferRequestData" into the
 * header labels, installs the row renderer, reads the page size and then calls search. search and
 * refreshModel load one page of lines through transactionHeaderService and share offset,
 * indexSearch, count and limit with the paging listener and the renderer, which numbers rows from
 * indexSearch. Export fetches the lines again, compiles a JRXML template and passes a bean data
 * source to ReportUtils.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.bean.FundTransferRequestSummaryReportModel;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonReportComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.BookLedgerViewService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;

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

public class FundTransferRequestSummaryDetailComposer extends CommonReportComposer {

	Logger logger = LoggerFactory.getLogger(FundTransferRequestSummaryDetailComposer.class);
	private Window winFundTransRequestSummary;
	private Label lblInquiryTime;
	private Label lblAccount;
	private Label lblPeriod;
	private Div divSearchResult;
	private Window winMerchantMasterBookLedger;
	private Button btnSearch;
	private Datebox dateBoxFrom;
	private Datebox dateBoxTo;
	/**
	 * Header column for the name cell; its label switches between member and merchant wording
	 * based on the transfer destination.
	 */
	private Column lblName;
	/**
	 * Header column for the mobile number, made visible by the renderer only for member transfers.
	 */
	private Column lblMobNum;
	private BookLedgerViewService bookLedgerViewService;
	private SystemParameterService systemParameterService;
	private TransactionHeaderService transactionHeaderService;
	private Unit unitMerchant;
	private User user;
	/**
	 * Zero-based row offset of the page now shown, derived from the active page times limit.
	 */
	private int offset;
	/**
	 * Running row number the renderer prints and increments, reset to offset + 1 before each page
	 * load.
	 */
	private int indexSearch;
	/**
	 * Total number of lines, used as the paging total size.
	 */
	private int count;
	/**
	 * Rows per page, read from the MAX_ROW_PER_PAGE system parameter.
	 */
	private int limit;
	private Paging paging;
	private Button btnExport;
	private Listbox listBoxExport;
	private List<BookLedgerView> ledgerList;
	private Listbox lbSelectCO;
	private Listbox lbTrxBy;
	private Listbox lbTrxTypeCashback;
	private Listbox lbBank;
	private Listbox lbMonth;
	private Listbox lbYear;
	private Listbox lbBillerType;
	private Listbox lbBillerAggregator;
	private Listbox lbStatus;
	
	private Label stxBatchId;
	private Label stxDstType;
	private Label stxStatus;
	private Label stxTotalCount;
	private Label stxTotalAmount;
	private List<FundTransferLine> transferList;
    /**
     * Each entry becomes both the label and the value of an export list item, and the value is
     * passed to ReportUtils as the output format.
     */
    private String exportList[] = {"PDF", "CSV", "EXCEL"};
    
    
    private final String REPORT_PATH = "/report/merchant_master_view_ledger_report.jasper";
    /**
     * Classpath location of the template that is compiled on every export.
     */
    private final String REPORT_PATH_JRXML = "/report/fund_transfer_request_details_summary_report.jrxml";
    
    /**
     * Header of the transfer request whose lines are shown, taken from the arguments the page was
     * opened with.
     */
    private FundTransferHeader fundTransferHeader;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);

        bookLedgerViewService = (BookLedgerViewService) SpringUtil.getBean("bookLedgerViewService");
        systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
        transactionHeaderService = (TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");

        user = ContextHelper.getUser();

        user = ContextHelper.getUser();
        unitMerchant = user.getUnit();

        modelList = new ListModelList();

        // Placeholder item with a null value, preselected; bindComponents treats a null value as
        // no format chosen.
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
        
        // The caller must pass the header under this key; if it is absent, the calls below throw
        // NullPointerException and composition stops.
        fundTransferHeader = (FundTransferHeader) arg.get("fundTransferRequestData");

        transferList = transactionHeaderService.findAllFundTrxLine(fundTransferHeader.getFundTransferHeaderId(), 0, limit);
        
        stxBatchId.setValue(fundTransferHeader.getBatchId());
        stxDstType.setValue(fundTransferHeader.getDestination());
        stxTotalAmount.setValue(fundTransferHeader.getTotalAmount().toString());
        stxTotalCount.setValue(fundTransferHeader.getTotalCount().toString());
        stxStatus.setValue(fundTransferHeader.getStatus());
        // Only the exact destination "Member" gives the "Member Name" header; any other value
        // gives "Merchant Name".
        lblName.setLabel(fundTransferHeader.getDestination().equals("Member") ? "Member Name" : "Merchant Name");

        gridSearchResult.setRowRenderer(createGridRowRenderer());

        // The parameter value is parsed as an int, so a non-numeric value throws
        // NumberFormatException before search runs.
        limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

        bindComponents();

        search();
    }
    private void bindComponents() {
        //export
        listBoxExport.addEventListener("onSelect", new SerializableEventListener() {
            @Override
            public void onEvent(Event event)
                    throws Exception {
                // Enables export only when a real format is selected; reselecting the placeholder
                // disables the button again.
                if (event.getName().equals("onSelect")) {
                    if (listBoxExport.getSelectedItem().getValue() != null) {
                        btnExport.setDisabled(false);
                    } else {
                        btnExport.setDisabled(true);
                    }
                }
            }
        });
    }

    @SuppressWarnings("hiding")
    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {

         
            private static final long serialVersionUID = 112257226428925146L;

            @Override
            public void render(Row row, Object data, int ind) throws Exception {
                renderDataRow(row, (FundTransferLine) data);
            }

            private void renderDataRow(Row row, FundTransferLine fundTransferLine) {
                try {
                	System.out.println(fundTransferLine.getReferenceId() + " getReferenceId");
                	System.out.println(fundTransferLine.getAmount().toString() + " getAmount");
                	System.out.println(fundTransferLine.getFullName() + " getFullName");
                	System.out.println(fundTransferLine.getMobileNumber());

                    // Row numbers continue across pages because indexSearch starts at offset + 1,
                    // e.g. page index 2 with limit 20 starts at 41.
                    new Label((indexSearch++) + "").setParent(row);
                    new Label(fundTransferLine.getAccountNumber()).setParent(row);
                    new Label(fundTransferLine.getAmount().toString()).setParent(row);
                    new Label(fundTransferLine.getFullName()).setParent(row);
                    
                    // mobile number column is shown only for member transfers
                    if (fundTransferHeader.getDestination().equals("Member")) {
                        // Member rows get a fifth cell for the mobile number; other destinations
                        // get four cells and the column keeps its default visibility.
                        lblMobNum.setVisible(true);
                        new Label(fundTransferLine.getMobileNumber()).setParent(row);
                    }
                } catch (Exception e) {
                    // Any failure while building a row is logged, and that row keeps whatever
                    // cells were added before the failure.
                    logger.error(e.getMessage(), e);
                }
            }
        };
    }

    protected void search() {
        // Resets to the first page so row numbering and the paging component start from the top.
        offset = 0;
        indexSearch = offset + 1;
        FundTransferHeader fundTransferHeader = (FundTransferHeader) arg.get("fundTransferRequestData");

        transferList = transactionHeaderService.findAllFundTrxLine(fundTransferHeader.getFundTransferHeaderId(), 0, limit);
        // The total for the paging bar comes from the overload that also takes the merchant
        // account number, called with -1 as the limit and converted with intValue.
        count = transactionHeaderService.findAllFundTrxLine(unitMerchant.getAccountNumber(), fundTransferHeader.getFundTransferHeaderId(), 0, -1).intValue();
        // A new model is built here for the first page.
        ListModelList modelList = new ListModelList();
        paging.setTotalSize(count);
        paging.setPageSize(limit);
        paging.setActivePage(0);
        paging.setDetailed(true);
        // The paging listener is added only once, so repeated searches do not stack handlers that
        // would each reload the page.
        if (!paging.isListenerAvailable("onPaging", false)) {
            paging.addEventListener("onPaging", new OnPagingEventListener());
        }

        // Attaches the paging bar to the result area, which is then made visible along with the
        // grid.
        paging.setParent(divSearchResult);

        modelList.addAll(transferList);
        gridSearchResult.setModel(modelList);
        divSearchResult.setVisible(true);
    }

    public final class OnPagingEventListener implements SerializableEventListener {

        
		private static final long serialVersionUID = -3063374333896231556L;

		@Override
        public void onEvent(Event event)
                throws Exception {
            if (event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                int pageNo = pe.getActivePage();
                // Converts the zero-based page index to a row offset, e.g. page 3 with limit 25
                // gives offset 75.
                offset = pageNo * limit;
                refreshModel(offset);
            }
        }
    }

    void refreshModel(int offset) {
        // Reapplies the total computed by the last search, since paging does not query the count
        // again.
        paging.setTotalSize(count);
        indexSearch = offset + 1;
        // Clears the shared model before the new page's lines are added, so rows from the previous
        // page are not kept.
        modelList.clear();
        FundTransferHeader fundTransferHeader = (FundTransferHeader) arg.get("fundTransferRequestData");

        // Loads only the rows of the requested page, using the offset from the paging event and
        // the current limit.
        transferList = transactionHeaderService.findAllFundTrxLine(fundTransferHeader.getFundTransferHeaderId(), offset, limit);

        modelList.addAll(transferList);
        gridSearchResult.setModel(modelList);
    }

    /**
     * search transaction list
     */
    public void onClick$btnSearch() {
        // Search is a reload of the same request's lines from the first page; search() then
        // refetches the page and the count and resets the paging bar.
        offset = 0;
        indexSearch = offset + 1;
        
        FundTransferHeader fundTransferHeader = (FundTransferHeader) arg.get("fundTransferRequestData");

        transferList = transactionHeaderService.findAllFundTrxLine(fundTransferHeader.getFundTransferHeaderId(), 0, limit);
        count = transactionHeaderService.findAllFundTrxLine(unitMerchant.getAccountNumber(), fundTransferHeader.getFundTransferHeaderId(), 0, -1).intValue();
        search();
    }
    
    public void onClick$btnBack() {
    	// Returns to the fund transfer request summary page inside the summary window.
    	navigateTo("~./va/merchantmanagement/fundTransferRequestSummary.zul", null, winFundTransRequestSummary);
    }

    public void onClick$btnExport()
            throws JRException {
        // The selected item's value is the export format; the button is enabled only after a
        // non-null format has been chosen.
        logger.info("export to " + listBoxExport.getSelectedItem().getValue());
        
        FundTransferHeader fundTransferHeader = (FundTransferHeader) arg.get("fundTransferRequestData");

        // Lines are fetched again with -1 as the limit instead of the page size, independent of
        // the page on screen.
        transferList = transactionHeaderService.findAllFundTrxLine(fundTransferHeader.getFundTransferHeaderId(), 0, -1);
        
        // parameter
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

        Date periode = new Date();
        String formattedDatePeriode = dateFormat.format(periode);

        Map<String, Object> mapParameter = new HashMap<String, Object>();
        mapParameter.put("merchant", "Batch ID: " + fundTransferHeader.getBatchId());
        mapParameter.put("periode", formattedDatePeriode);
        mapParameter.put("status", fundTransferHeader.getStatus());
        
        // The template is read from the classpath and compiled on every click; a missing resource
        // makes the stream null and compilation fails with an exception.
        InputStream templateStream = this.getClass().getResourceAsStream(REPORT_PATH_JRXML);
        JasperReport jr = JasperCompileManager.compileReport(templateStream);
        List<FundTransferRequestSummaryReportModel> dtos = new ArrayList<FundTransferRequestSummaryReportModel>();
        logger.info(" Transfer Request Report Data Size: " + transferList.size());
        
        System.out.println(transferList.size() + " transferList sizeseze");
        // Each line's reference id, amount text and full name fill the model's batchId,
        // destinationType and requestDate properties, which the template reads.
        for (FundTransferLine data : transferList) {
        	FundTransferRequestSummaryReportModel model = new FundTransferRequestSummaryReportModel();
        	
            model.setBatchId(data.getReferenceId());
            model.setDestinationType(data.getAmount().toString());
            model.setRequestDate(data.getFullName());
            
            dtos.add(model);
        }
        JRDataSource dataSource = new JRBeanCollectionDataSource(dtos);
        
        ReportUtils reportUtils = new ReportUtils();
        // The download name is the batch id prefixed with "BatchId", e.g. batch B001 gives
        // "BatchIdB001".
        String fileName = "BatchId" + fundTransferHeader.getBatchId() ;
       
        // ReportUtils gets the file name, compiled report, data source, parameters and the
        // selected format string.
        reportUtils.downloadReportDetailJrxml(fileName, jr, dataSource, mapParameter, (String) listBoxExport.getSelectedItem().getValue());

    }
}
