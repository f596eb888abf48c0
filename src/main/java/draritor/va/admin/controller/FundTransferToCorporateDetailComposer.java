/*
 * Shows a read-only, paged grid of the fund transfer lines that the previous screen passed in for
 * one corporate transfer header, with that header's totals in labels. doAfterCompose reads the
 * header, the invalid count and the line list from the navigation arguments, loads services, sets
 * the page size from a system parameter and calls search to fill the grid model. The row renderer
 * numbers rows through the shared indexSearch counter. The Back button sends the same three
 * arguments, rebuilt by getArgs, back to the corporate transfer page so it can restore its state.
 */
package draritor.va.admin.controller;

import draritor.va.admin.report.TransactionReportUtils;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.User;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.OrganizationEventService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.SystemParameterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferToCorporateDetailComposer extends CommonSearchComposer {
	private Window winFundTransferToCorporate;
	private Button btnUpload, btnDownload;
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FundTransferToCorporateDetailComposer.class);
	
	/**
	 * Report template path for getReport, which downloads it with an empty data source.
	 */
	public static final String CSVTemplate = "/report/upload_corporate_template.jrxml";
	
	private List<String> errorList = new ArrayList<String>();
    private Map<String, String[]> allData = new LinkedHashMap<String, String[]>();
    private Map<String, String> resultMap = new LinkedHashMap<String, String>();

    private Map<String, OrganizationMember> sourceMap = new LinkedHashMap<String, OrganizationMember>();
    private Map<String, Object> source = new LinkedHashMap<String, Object>();
    private User user;

    private SystemParameterService systemParameterService;
    private OrganizationEventService organizationEventService;
    private OrganizationMemberService organizationMemberService;
    private FundTransferHeaderService fundTransferHeaderService;
    
    /**
     * Paging state: limit is the page size, count the total number of lines, and indexSearch the
     * running row number shown in the first grid column.
     */
    private Paging paging;
    private int offset;
    private int limit;
    private int count;
    private int indexSearch;
    Integer totalCount = 0;
	Integer totalAmount = 0;
	Integer totalInvalid = 0;
	
	private Label ftxTotalCount, ftxTotalAmount, ftxTotalInvalid;
	private FundTransferHeader ftHeader;
	private List<FundTransferLine> fundTransferLines;

	
	/**
	 * Prints the lower-cased name, then "true" for each space-separated word of name found inside
	 * sparm; with these values ("PT.", "CONTOH", "JAYA" against "HADIAH.UNDIAN") no word matches,
	 * so only "pt. contoh jaya" is printed.
	 */
	public static void main(String[] args) {

		 String name  = "PT. CONTOH JAYA";
		 String sparm = "HADIAH.UNDIAN";
		 
		 System.out.println(name.toLowerCase());
		 
		 String string[] = name.split(" ");
		 for (String d:string){
			 if (sparm.contains(d)){
				 System.out.println("true");
			 }
		  }
		 
     }
	
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The caller must pass "fundTransferHeader", "totalInvalid" and "fundTransferLine" in the
		// navigation arguments; getArgs rebuilds the same keys for the way back.
		ftHeader = (FundTransferHeader) arg.get("fundTransferHeader");
		
		loadServices();
		
		// Header totals fill the summary labels; the amount goes through FormatterUtil, while the
		// invalid count is shown exactly as passed.
		ftxTotalCount.setValue(ftHeader.getTotalCount().toString());
    	ftxTotalAmount.setValue(FormatterUtil.bigDecimalFormat(ftHeader.getTotalAmount()).toString());
    	ftxTotalInvalid.setValue(arg.get("totalInvalid").toString());
    	
    	Object obj = arg.get("fundTransferLine");

		// The unchecked cast is needed to read the list, and count below calls size() on it, so
		// the argument must be a List of FundTransferLine.
		if (obj instanceof List<?>) {
			fundTransferLines = (List<FundTransferLine>) obj;
		}
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		
		// Page size comes from the MAX_ROW_PER_PAGE system parameter and must parse as an int;
		// loadServices has to run first so systemParameterService is set.
		limit = Integer.parseInt(systemParameterService
				.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		offset = 0;
		// Row numbering starts at 1 and climbs as the renderer draws rows.
		indexSearch = offset + 1;
		count = fundTransferLines.size();
		search();
	}
	
	private void loadServices() {
		user = ContextHelper.getUser();
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");
		organizationEventService = (OrganizationEventService) SpringUtil
				.getBean("organizationEventService");
		organizationMemberService = (OrganizationMemberService) SpringUtil
				.getBean("organizationMemberService");
		fundTransferHeaderService = (FundTransferHeaderService) SpringUtil
				.getBean("fundTransferHeaderService");
	}
	
	/**
	 * Loads every line into the grid model at once and lets the Paging component split it into
	 * pages of limit rows, starting on the first page. Only WrongValueException is caught and
	 * logged; other exceptions propagate to the caller.
	 */
	@SuppressWarnings("unchecked")
	protected void search() {

		try {

			List<FundTransferLine> tlList = new ArrayList<FundTransferLine>();
			tlList.addAll(fundTransferLines);
			
			paging.setTotalSize(count);
			paging.setPageSize(limit);
			paging.setActivePage(0);
			paging.setDetailed(true);
			// A new listener is added on each call, so calling search again attaches another one.
			paging.addEventListener("onPaging", new OnPagingEventListener());
			paging.setParent(divSearchResult);

			modelList = new ListModelList();
			if (tlList != null && tlList.size() > 0) {
				modelList.addAll(tlList);
			}

			gridSearchResult.setModel(modelList);
			divSearchResult.setVisible(true);

		} catch (WrongValueException we) {
			logger.error(we.getMessage());
		}
	}
	
	/**
	 * Reads the active page from each paging event but stores nothing, so offset and indexSearch
	 * are not changed by page changes.
	 */
	public final class OnPagingEventListener implements
	SerializableEventListener {

		private static final long serialVersionUID = -8125552194305537782L;

		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				pe.getActivePage();
			}
		}
	}
	
	/**
	 * Empties the grid and sets the paging total to 1; the offset parameter and allData are not
	 * used to load any rows.
	 */
	public void refreshModel(int offset) {
		allData.keySet();
		modelList.clear();
		paging.setTotalSize(1);
		gridSearchResult.setModel(modelList);
	}
	
	/**
	 * Downloads the upload template in the requested format with no criteria and an empty data
	 * source, under the name "UploadCorporateTemplate"; a WrongValueException is shown to the user
	 * and logged.
	 */
	private void getReport(String format) {
		try {
			Map<String, Object> searchCriteria = new HashMap<String, Object>();

			TransactionReportUtils reportUtils = new TransactionReportUtils();
			reportUtils.downloadReportEmptyDataSource(null, searchCriteria, format, CSVTemplate, "UploadCorporateTemplate");
		} catch (WrongValueException e) {
			showError(e.getMessage());
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * A failure to open the message box is only logged, so callers never see an exception from
	 * here.
	 */
	private void showError(String message) {
		try {
			Messagebox.show(message,
					CommonFns.getLabel("va.common.error"),
					Messagebox.OK, Messagebox.EXCLAMATION);
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Builds the renderer that turns each FundTransferLine into a row of number, reference id,
	 * formatted amount, full name and a fixed status.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(final Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (FundTransferLine) data);
			}

			@Autowired
			private void renderDataRow(Row row,
					final FundTransferLine ft) {
				try {

					// indexSearch is shared across all renders and never reset here, so rows drawn
					// again keep counting upward instead of restarting at 1.
					new Label(indexSearch++ + "").setParent(row);
					new Label(ft.getReferenceId()).setParent(row);
					new Label(FormatterUtil.bigDecimalFormat(ft.getAmount())).setParent(row);
					new Label(ft.getFullName()).setParent(row);
					// The status column always shows the literal text "Registered", whatever the
					// line holds.
					new Label("Registered").setParent(row);
				} catch (Exception e) {
					// A failure in one row is logged and leaves that row partly filled, while the
					// other rows still render.
					logger.error(e.getMessage(), e);
				}

			}

		};
	}
	
	public void onClick$btnBack() {
		// Goes back to the corporate transfer page and passes back the same header, invalid count
		// and line list, replacing winFundTransferToCorporate.
		navigateTo("~./va/fundTransferCorporate.zul", getArgs(ftHeader), winFundTransferToCorporate);

	}
	/**
	 * The "totalInvalid" argument must still be present in arg, because it is read and converted
	 * to a string again here.
	 */
	public Map<String, Object> getArgs(FundTransferHeader ftx) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("fundTransferHeader", ftx);
		args.put("totalInvalid", arg.get("totalInvalid").toString());
		args.put("fundTransferLine", fundTransferLines);
		return args;
	}
	
}
