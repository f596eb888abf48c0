/*
 * Shows a read-only, paged grid of the fund transfer lines passed in through the composer
 * arguments, next to the header totals. doAfterCompose reads the header, the invalid count and the
 * line list from arg, takes the page size from the MAX_ROW_PER_PAGE system parameter, and calls
 * search. search copies the lines into tlList and binds the first page. Later paging events slice
 * tlList with getPage and swap in a renderer that knows the page number, so row numbers keep
 * counting across pages. The back button hands the same arguments to the fundTransferMember view.
 */
package draritor.va.admin.controller;

import draritor.va.admin.report.TransactionReportUtils;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.Member;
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
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferToMemberDetailComposer extends CommonSearchComposer {

	private Window winFundTransferToMember;
	private Button btnUpload;
	private Button btnDownload;
	
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FundTransferToMemberDetailComposer.class);
	/**
	 * Classpath location of the JasperReports template that getReport renders with an empty data
	 * source.
	 */
	public static final String CSVTemplate = "/report/upload_member_template.jrxml";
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
	
	private Paging paging;
	private int offset; 
	/**
	 * Rows per page, read from configuration in doAfterCompose; used both by the Paging component
	 * and by getPage to slice tlList.
	 */
	private int limit; 
	/**
	 * Total number of lines, given to the Paging component so it can work out the page count.
	 */
	private int count;
	private int indexSearch;
	Integer totalCount = 0;
	Integer totalAmount = 0;
	Integer totalInvalid = 0;
	private Label ftxTotalCount;
	private Label ftxTotalAmount;
	private Label ftxTotalInvalid;
	
	private FundTransferHeader ftHeader;
	
	/**
	 * Lines received from the calling view, kept as passed so getArgs can hand the same list back
	 * on navigation.
	 */
	private List<FundTransferLine> fundTransferLines;
	/**
	 * Copy of fundTransferLines rebuilt on each search call; the paging listener slices this list,
	 * not the original.
	 */
	private List<FundTransferLine> tlList;
	
	
	/**
	 * Standalone entry point with no link to the composer's state: prints the lower-cased name,
	 * then prints true once for each space-separated word found as a substring of the parameter
	 * string.
	 */
	public static void main(String[] args) {
		String name = "CONTOH SEJAHTERA ABADI";
		String sparm = "HADIAH.UNDIAN";
		
		System.out.println(name.toLowerCase());
		String[] named = name.split(" ");
		for (String d : named) {
			if(sparm.contains(d)) {
				System.out.println("true");
			}
		}
	}
	
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		// The caller must put fundTransferHeader, totalInvalid and fundTransferLine in arg; the
		// header and the invalid count are dereferenced right away, so both must be present.
		ftHeader = (FundTransferHeader) arg.get("fundTransferHeader");
		
		loadServices();
		ftxTotalCount.setValue(ftHeader.getTotalCount().toString());
		ftxTotalAmount.setValue(FormatterUtil.bigDecimalFormat(ftHeader.getTotalAmount()).toString());
		ftxTotalInvalid.setValue(arg.get("totalInvalid").toString());
				
		// The unchecked cast is guarded only by instanceof, so the line list must arrive as a List
		// for count and search to work.
		Object obj = arg.get("fundTransferLine");
		if (obj instanceof List<?>) {
			fundTransferLines = (List<FundTransferLine>)obj;
		}
		
		// A non-numeric parameter value makes parseInt throw, which stops composition.
		this.limit = Integer.parseInt(
				systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		this.modelList = new ListModelList<FundTransferLine>();
		// The initial renderer is bound to page 0, so the first page is numbered from 1.
		gridSearchResult.setRowRenderer(createGridRowRendererCustom(this.limit, 0));
		this.offset = 0;
		this.indexSearch = this.offset+1;
		this.count = fundTransferLines.size();
		search();
	}
	
	private void loadServices() {
    	user = ContextHelper.getUser();
    	systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
    	organizationEventService = (OrganizationEventService)SpringUtil.getBean("organizationEventService");
    	organizationMemberService = (OrganizationMemberService)SpringUtil.getBean("organizationMemberService");
    	fundTransferHeaderService = (FundTransferHeaderService)SpringUtil.getBean("fundTransferHeaderService");
	}
	
	protected void search() {
		try {
			tlList = new ArrayList<FundTransferLine>();
			tlList.addAll(fundTransferLines);
			// Only the first page is bound here; later pages are loaded by OnPagingEventListener.
			List<FundTransferLine> currentPageList  = getPage(tlList, 0, this.limit);
			
			System.out.println(this.limit);
			this.paging.setTotalSize(this.count);
			this.paging.setPageSize(this.limit);
			this.paging.setActivePage(0);
			this.paging.setDetailed(true);
			this.paging.addEventListener("onPaging", new OnPagingEventListener());
			this.paging.setParent(divSearchResult);
			this.modelList = new ListModelList<FundTransferLine>();
	    	if (currentPageList != null && currentPageList.size() > 0) {
	    		for (FundTransferLine members : currentPageList) {
	    			this.modelList.add(members);
	    		}
	    	}
	    	
	    	this.gridSearchResult.setModel(this.modelList);
	    	this.divSearchResult.setVisible(true);
		} catch (WrongValueException e) {
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Returns a subList view over fullList, not a copy. Example: 25 lines, pageSize 10, pageIndex
	 * 2 gives start 20 and end min(30, 25) = 25, so 5 lines. A start past the list size makes
	 * subList throw IndexOutOfBoundsException.
	 */
	public List<FundTransferLine> getPage(List<FundTransferLine> fullList, int pageIndex, int pageSize) {
	    int start = pageIndex * pageSize;
	    int end = Math.min(start + pageSize, fullList.size());
	    return fullList.subList(start, end);
	}
	
	/**
	 * Handles onPaging from the Paging bar by refilling the same modelList with the requested
	 * slice of tlList, so the grid re-renders in place.
	 */
	public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -8125552194305537782L;		
		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				List<FundTransferLine> paged  = getPage(tlList, pageNo, limit);
				modelList.clear();
				modelList.addAll(paged);
				
				// renderer needs the page number to continue the row numbering
				gridSearchResult.setRowRenderer(createGridRowRendererCustom(limit, pageNo));
			}
		}
	}
	
	/**
	 * Empties the grid model and resets the paging total to 1.
	 */
	public void refreshModel(int offset) {
		this.allData.keySet();
		this.modelList.clear();
		this.paging.setTotalSize(1);
	    (this.gridSearchResult).setModel(this.modelList);
	}
	
	/**
	 * Sends the template as a downloadable report in the given format, with an empty criteria map
	 * and no data rows; only WrongValueException is caught, shown and logged.
	 */
	private void getReport(String format) {
		
		try {
			Map<String, Object> searchCriteria = new HashMap();
			TransactionReportUtils reportUtils = new TransactionReportUtils();
			reportUtils.downloadReportEmptyDataSource(null, searchCriteria, format
		    		, CSVTemplate, "UploadMemberTemplate");
		    
		
		} catch (WrongValueException e) {
			showError(e.getMessage());
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Shows a modal error box titled with the va.common.error label; a failure to show it is only
	 * logged.
	 */
	private void showError(String message) {
		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Builds a renderer tied to one page so that displayed numbers continue across pages. Example:
	 * pageSize 10, currentPage 2 and ind 3 give rowIndex 23, and the label shows 24.
	 */
	private RowRenderer createGridRowRendererCustom(final int pageSize, final int currentPage) {
		indexSearch = 0;
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			public void render(Row row, Object data, int ind) throws Exception {
				int rowIndex = (currentPage * pageSize) + ind; 
				renderDataRow(row, (FundTransferLine)data, rowIndex);
			} 
			
			@Autowired private void renderDataRow(Row row, FundTransferLine ft, int rowIndex) {
				try {
					// Cells are added in column order: number, reference, mobile, name, member
					// type, amount, status; null fields show as a dash.
					new Label( String.valueOf(rowIndex +1) ).setParent(row);
					new Label(ft.getReferenceId() == null ? "-" : ft.getReferenceId()).
							setParent(row);
					new Label(ft.getMobileNumber() == null ? "-" : ft.getMobileNumber()).
							setParent(row);
					new Label(ft.getFullName() == null ? "-" : ft.getFullName()).
							setParent(row);
					new Label(ft.getMemberType() == null ? "-" : ft.getMemberType()).
							setParent(row);
					new Label(FormatterUtil.bigDecimalFormat(ft.getAmount()) == null ? "-" : FormatterUtil.bigDecimalFormat(ft.getAmount())).
							setParent(row);
					
					
					// A line counts as Registered only when an account number was resolved; these
					// are the same lines the submit composer saves.
					new Label(ft.getAccountNumber() != null ? "Registered" : "Invalid").
							setParent(row);
									
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	
	public void onClick$btnBack() {
		// Passes back the header, the invalid count and the line list so the target view gets the
		// same inputs this one received.
		navigateTo("~./va/fundTransferMember.zul", getArgs(ftHeader), winFundTransferToMember);
	}

	
	/**
	 * The keys match the ones doAfterCompose reads from arg; totalInvalid is forwarded as a
	 * string.
	 */
	public Map<String, Object> getArgs(FundTransferHeader ftx){
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("fundTransferHeader", ftx);
		args.put("totalInvalid", arg.get("totalInvalid").toString());
		args.put("fundTransferLine", fundTransferLines);
		return args;
	}
	
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			public void render(Row row, Object data, int index) throws Exception {
				renderDataRow(row, (Member)data);
			} 
			
			private void renderDataRow(Row row, Member data) {
				
			}
		};
	}
}
