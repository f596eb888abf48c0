/*
 * Lists a merchant's fund transfer requests for a chosen date range in a paged grid, and exports
 * the full range as a PDF, CSV or Excel report. doAfterCompose looks up the services, defaults
 * both dates to today, fills the export choices and reads the page size. The search button counts
 * all matching requests, loads the first page and shows the pager. Paging events then reload one
 * page at a time through refreshModel. The offset, limit, count and running row number are shared
 * between these handlers and the row renderer.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.bean.FundTransferRequestSummaryReportModel;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonReportComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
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

public class FundTransferRequestSummaryComposer extends CommonReportComposer {
	Logger logger = LoggerFactory.getLogger(FundTransferRequestSummaryComposer.class);
	private Window winFundTransRequestSummary;
	private Label lblInquiryTime;
	private Label lblAccount;
	private Label lblPeriod;
	private Div divSearchResult;
	private Window winMerchantMasterBookLedger;
	private Button btnSearch;
	private Datebox dateBoxFrom;
	private Datebox dateBoxTo;
	private BookLedgerViewService bookLedgerViewService;
	private SystemParameterService systemParameterService;
	private TransactionHeaderService transactionHeaderService;
	private Unit unitMerchant;
	private User user;
	/**
	 * offset is the first row of the current page, and indexSearch is the next row number the
	 * renderer will print. count is the total number of matches, and limit is the page size.
	 */
	private int offset;
	private int indexSearch;
	private int count;
	private int limit;
	private Paging paging;
	private Button btnExport;
	private Listbox listBoxExport;
	private List<BookLedgerView> ledgerList;
	/**
	 * Holds only the current page after a search or paging, but the whole date range after an
	 * export.
	 */
	private List<FundTransferHeader> transferList;
	/**
	 * These values are passed unchanged as the format argument to ReportUtils when exporting.
	 */
	private String[] exportList = { "PDF", "CSV", "EXCEL" };
	private final String REPORT_PATH = "/report/merchant_master_view_ledger_report.jasper";
	private final String REPORT_PATH_JRXML = "/report/fund_transfer_request_summary_report.jrxml";
 
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The parent wires the components first, so gridSearchResult and modelList, which are
		// inherited fields, exist before they are used below.
		super.doAfterCompose(comp);
		bookLedgerViewService = (BookLedgerViewService) SpringUtil.getBean("bookLedgerViewService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		transactionHeaderService=(TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");
		user = ContextHelper.getUser();
		user = ContextHelper.getUser();
		// The unit's id, as a string, and the user's organization id scope every query in this
		// class.
		unitMerchant = user.getUnit();
		modelList = new ListModelList();

		dateBoxFrom.setValue(new Date());
		dateBoxTo.setValue(new Date());

		// A placeholder with a null value is selected first, so the export button stays disabled
		// until a real format is picked.
		Listitem listitem1 = new Listitem();
		listitem1.setLabel(CommonFns.getLabel("va.common.pleaseselect"));// Pilih/Please Select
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

		// A missing or non-numeric MAX_ROW_PER_PAGE value throws here and aborts composition, so
		// no listeners get bound.
		limit = Integer
				.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

		bindComponents();
	}

	private void bindComponents() {

		dateBoxFrom.addEventListener("onChange", new SerializableEventListener<Event>() {
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
					if (dateBoxFrom.getValue() != null) {
						// The constraint keeps the end date after the chosen start date. Clearing
						// the start date removes the constraint.
						dateBoxTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dateBoxFrom.getValue()));
					} else {
						dateBoxTo.setConstraint("");
					}
				}
			}

		});

		listBoxExport.addEventListener("onSelect", new SerializableEventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {
				if (event.getName().equals("onSelect")) {
					// Selecting the placeholder, whose value is null, disables the export button
					// again.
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
			public void render(Row row, Object data, int index) throws Exception {

				renderDataRow(row, (FundTransferHeader) data);
			}

			private void renderDataRow(Row row, FundTransferHeader data) { 

				Date createdDate = data.getCreatedDate();
				Date lastUpdate = data.getLastUpdateDate();
				// With hh and a, times use a 12-hour clock, so 14:15 prints as 02:15:00 PM.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
				String formattedcreatedDate = createdDate != null ? dateFormat.format(createdDate) : "-";
				String formattedlastUpdate = lastUpdate != null ? dateFormat.format(lastUpdate) : "-";

				// Row numbers come from a counter that the search and paging handlers reset to
				// offset + 1 before rendering. The numbering therefore continues across pages
				// instead of restarting at 1.
				new Label((indexSearch++) + "").setParent(row);
		        new Label(data.getBatchId() != null ? data.getBatchId() : "-").setParent(row);
		        new Label(data.getDestination() != null ? data.getDestination() : "-").setParent(row); 
				new Label(formattedcreatedDate).setParent(row);
				new Label(formattedlastUpdate).setParent(row);
				new Label(data.getStatus() != null ? data.getStatus() : "-").setParent(row);
				new Label(data.getTotalAmount() != null ? data.getTotalAmount().toString() : "-").setParent(row); 
				new Label(data.getTotalCount() != null ? data.getTotalCount().toString() : "-").setParent(row);
			 

				Div actionDiv = new Div();
				Button detailButton = new Button("Details");
				detailButton.setParent(actionDiv);
				detailButton.addEventListener("onClick", new SerializableEventListener<Event>() {

					private static final long serialVersionUID = 4354792252688672235L;

					@Override
					public void onEvent(Event event) throws Exception {

						String eventName = event.getName();
						if (eventName.equals("onClick")) {
							// The detail page receives the clicked row's header through getArgs,
							// under the key fundTransferRequestData.
							navigateTo("~./va/merchantmanagement/fundTransferRequestSummaryDetail.zul", getArgs(data),
									winFundTransRequestSummary);
						}
					}
				});
				actionDiv.setParent(row);
			}
		};
	}

	public Map<String, Object> getArgs(FundTransferHeader trx) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("fundTransferRequestData", trx);

		return args;
	}
 

	/**
	 * Expects count and transferList to be filled already, as onClick$btnSearch does. It resets
	 * the pager to the first page and shows that page.
	 */
	protected void search() { 
		ListModelList modelList=new ListModelList();
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		// Repeated searches reuse the same pager, so the listener is added only once. Without this
		// check, one page click would trigger several reloads.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}

	    paging.setParent(divSearchResult);
	    modelList.addAll(transferList);
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true); 
	}

	public final class OnPagingEventListener implements SerializableEventListener<Event> {

		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;

				int pageNo = pe.getActivePage();
				// Converts the zero-based page into a row offset. For example, page 2 with a limit
				// of 20 gives offset 40, and rows are then numbered from 41.
				offset = (pageNo) * limit;

				refreshModel(offset);
			}
		}
	}

	void refreshModel(int offset) {
		// count is not recomputed here. The pager keeps the total from the last search even if the
		// data has changed since.
		paging.setTotalSize(count);
		indexSearch = offset + 1;
		this.modelList.clear(); 
		// Reads the current date boxes, so changing the dates without searching again pages
		// through the new range.
		transferList=transactionHeaderService.findAllFundTransferTransactionRequest(
				dateBoxFrom.getValue(),dateBoxTo.getValue(),user.getOrganization().getOrganizationId(),unitMerchant.getUnitId().toString(),offset, limit); 
		modelList.addAll(transferList);
		gridSearchResult.setModel(modelList); 
	}

	public void onClick$btnSearch() {
		offset = 0;
		indexSearch = offset + 1;
		// Calls the service with offset 0 and limit -1 to get the full range, and the size of that
		// list becomes the pager total. A second call then fetches just the first page.
		count = transactionHeaderService.findAllFundTransferTransactionRequest(
				dateBoxFrom.getValue(),dateBoxTo.getValue(),user.getOrganization().getOrganizationId(),unitMerchant.getUnitId().toString(),0,-1).size();
		transferList=transactionHeaderService.findAllFundTransferTransactionRequest(
				dateBoxFrom.getValue(),dateBoxTo.getValue(),user.getOrganization().getOrganizationId(),unitMerchant.getUnitId().toString(),0, limit); 
		search();
	}

	public void onClick$btnExport() throws JRException {
		logger.info("export to " + listBoxExport.getSelectedItem().getValue());

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
		// The periode parameter is the time of export, not the searched date range.
		Date periode=new Date();
		String formattedDatePeriode = dateFormat.format(periode);
		Map<String, Object> mapParameter = new HashMap<String, Object>();
		mapParameter.put("merchant", "Fund Transfer Request Summary");
		mapParameter.put("periode", formattedDatePeriode);
		 

		InputStream templateStream = this.getClass().getResourceAsStream(REPORT_PATH_JRXML);
		// The jrxml template is compiled on every export, so a missing resource or a template
		// error fails the export right here.
		JasperReport jr = JasperCompileManager.compileReport(templateStream);
		// Export ignores paging and fetches every match for the current dates again with the same
		// offset 0, limit -1 call.
		transferList=transactionHeaderService.findAllFundTransferTransactionRequest(
				dateBoxFrom.getValue(),dateBoxTo.getValue(),user.getOrganization().getOrganizationId(),unitMerchant.getUnitId().toString(),0,-1); 

		List<FundTransferRequestSummaryReportModel> dtos = new ArrayList<FundTransferRequestSummaryReportModel>(); 
		logger.info(" Transfer Request Report Data Size: " + transferList.size());
		System.out.println(transferList.size() + " transferList sizeseze");
		for (FundTransferHeader data : transferList) {
			
			FundTransferRequestSummaryReportModel model = new FundTransferRequestSummaryReportModel();
			
			Date requestDate = data.getCreatedDate();
			Date updateDate = data.getLastUpdateDate();
			// Missing dates become "-", and so do missing amounts and counts below. Batch id,
			// destination, status and remarks are copied as they are, nulls included.
			String formattedRequestDate = requestDate != null ? dateFormat.format(requestDate) : "-";
			String formattedUpdateDate = updateDate != null ? dateFormat.format(updateDate) : "-";
			
			 model.setBatchId(data.getBatchId());
		     model.setDestinationType(data.getDestination());
		     model.setRequestDate(formattedRequestDate);
		     model.setUpdateDate(formattedUpdateDate);
		     model.setStatus(data.getStatus());
		     model.setTotalAmount(data.getTotalAmount() != null ? data.getTotalAmount().toString() : "-");
		     model.setTotalCount(data.getTotalCount() != null ? data.getTotalCount().toString() : "-");
		     model.setRemarks(data.getRemarks());
		     dtos.add(model);
		}

		JRDataSource dataSource = new JRBeanCollectionDataSource(dtos);
		ReportUtils reportUtils = new ReportUtils();
		// The file name starts with the organization code, followed by a fixed title.
		String coCode = user.getOrganization().getOrganizationCode();
		String fileName = coCode + " Fund Transfer Request Summary";
		// The selected list value, PDF, CSV or EXCEL, picks the output format.
		reportUtils.downloadReportDetailJrxml(fileName, jr, dataSource, mapParameter, (String) listBoxExport.getSelectedItem().getValue());
	}
	
}
