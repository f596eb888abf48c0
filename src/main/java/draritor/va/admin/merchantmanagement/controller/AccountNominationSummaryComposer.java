/*
 * Searches account nomination summaries for the logged-in user's unit by member virtual account
 * number, shows them in a paged grid and exports them as a Jasper report. Nothing is loaded on
 * compose. Clicking Search computes the count and the first page, then search() configures the
 * paging bar and shows the results. Later page changes go through the paging listener to
 * refreshModel, which reads the same text box again. Export fetches the records again, maps them
 * to report beans and hands them, with a compiled template, to ReportUtils for download.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.bean.AccountNominationSummaryReportModel;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.AccountNominatedSummary;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.AccountNominatedSummaryService;
import draritor.va.core.service.SystemParameterService;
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
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class AccountNominationSummaryComposer extends CommonSearchComposer {
	Logger logger = LoggerFactory.getLogger(FundTransferSummaryComposer.class);
	
	private Div divSearchResult;
	private Window winMerchantMasterBookLedger;
	private Button btnSearch;
	
	private SystemParameterService systemParameterService;
	private AccountNominatedSummaryService accountNominatedSummaryService;
	private UnitService unitService;
	
	private Unit unitMerchant;
	private User user;
	
	private int offset;
	private int indexSearch;
	private int count;
	private int limit;
	
	private Paging paging;
	private Button btnExport;
	private Listbox listBoxExport;
	private Label lblMerchantAccountNumber;
	private Textbox txtMemberVirtualAccountNumber;
	
	private List<AccountNominatedSummary> accountNominatedSummaries;
	/**
	 * Values offered in the export list; the one selected is passed to ReportUtils as the output
	 * format name.
	 */
	private String[] exportList = {"PDF", "CSV", "EXCEL"};
	
	/**
	 * Read with getResourceAsStream on this class, so the leading slash resolves it from the
	 * classpath root.
	 */
	private final String REPORT_PATH_JRXML = "/report/account_nomination_summary.jrxml";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");
		accountNominatedSummaryService = (AccountNominatedSummaryService) SpringUtil
				.getBean("accountNominatedSummaryService");
		unitService = (UnitService) SpringUtil
				.getBean("unitService");
		user = ContextHelper.getUser();
		unitMerchant = user.getUnit();

		modelList = new ListModelList();
		
		lblMerchantAccountNumber.setValue(unitMerchant.getAccountNumber());
		
		// Placeholder entry with a null value, selected at start; choosing it again disables
		// Export through the onSelect listener.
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
		// The parameter must parse as an integer, or Integer.parseInt throws NumberFormatException
		// during compose.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
		
		bindComponents();
	}
	
	private void bindComponents() {
		// Keeps the Export button in step with the choice: the placeholder's null value disables
		// it and any format enables it.
		listBoxExport.addEventListener("onSelect", new SerializableEventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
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

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			public void render(Row row, Object data, int index) throws Exception {
				
				renderDataRow(row, (AccountNominatedSummary) data);
			}

			private void renderDataRow(Row row, AccountNominatedSummary data) {
				Date approvedDate = data.getApprovedDate();
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
				// A missing approved date is shown as "-" instead of a formatted timestamp.
				String dateTimeStamp = approvedDate != null ? dateFormat.format(approvedDate) : "-";
				
				// indexSearch goes up by one for each rendered row, so numbering runs across
				// pages. refreshModel sets it to offset + 1, so with limit 20 the third page
				// (offset 40) starts at 41.
				new Label(indexSearch++ +"").setParent(row);
				new Label(data.getMerchantVirtualAccountNumber()).setParent(row);
				new Label(data.getMobileNumber()).setParent(row);
				new Label(data.getFullName()).setParent(row);
				String type = "MEMBER";
				// For these two organization codes the card check matches the code anywhere in the
				// member number, not only as its first nine characters. Any other organization
				// gets MEMBER.
				if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
					if (data.getMemberVirtualAccountNumber().contains("473002301")) {
						type = "E-Fuel Card";
					} else {
						type = "E-Fuel App";
					}
					new Label(type).setParent(row);
				} else {
					new Label(type).setParent(row);
				}
				new Label(dateTimeStamp).setParent(row);

			}

		};
	}
	
	/**
	 * Relies on onClick$btnSearch having already set count and accountNominatedSummaries. The
	 * onPaging listener is added only when none is registered yet, so repeated searches do not
	 * stack listeners that would reload several times per page change.
	 */
	protected void search() {
		ListModelList modelList = new ListModelList();

		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);
		
		modelList.addAll(accountNominatedSummaries);
		gridSearchResult.setModel(modelList);

		// Makes the result area visible once the grid and paging bar are filled.
		divSearchResult.setVisible(true);
	}
	
	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// With limit 20, page index 2 gives offset 40.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}

	/**
	 * Re-queries with the text box value as it is now, while count stays from the last search.
	 */
	void refreshModel(int offset) {
		paging.setTotalSize(count);
		indexSearch = offset + 1;
		modelList.clear();
		
		accountNominatedSummaries = accountNominatedSummaryService.findByNominatorUnitIdAndVaNumber(unitMerchant.getUnitId(), txtMemberVirtualAccountNumber.getValue(), offset, limit);
		
		modelList.addAll(accountNominatedSummaries);
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Queries twice: first with limit 0, taking that result's size as count, then with the page
	 * size for the first page. offset and indexSearch are reset so that row numbering starts at 1.
	 */
	public void onClick$btnSearch() {
		offset = 0;
		indexSearch = offset + 1;
		accountNominatedSummaries = accountNominatedSummaryService.findByNominatorUnitIdAndVaNumber(unitMerchant.getUnitId(), txtMemberVirtualAccountNumber.getValue(), offset, 0);
		count = accountNominatedSummaries.size();
		accountNominatedSummaries = accountNominatedSummaryService.findByNominatorUnitIdAndVaNumber(unitMerchant.getUnitId(), txtMemberVirtualAccountNumber.getValue(), offset, limit);
		search();
	}
	
	public void onClick$btnExport() throws JRException {
		logger.info("export to " + listBoxExport.getSelectedItem().getValue());
		String periode = "-";
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
		
		Map<String, Object> mapParameter = new HashMap<String, Object>();
		mapParameter.put("merchant", "Account Nomination Summary");
		// The periode parameter carries the time of export, in the same format as the grid dates.
		mapParameter.put("periode", dateFormat.format(new Date()));
		
		InputStream templateStream = this.getClass().getResourceAsStream(REPORT_PATH_JRXML);
		
		// The template is compiled from its jrxml source on every export.
		JasperReport jr = JasperCompileManager.compileReport(templateStream);
		
		// Uses offset 0 and limit 0, the same arguments onClick$btnSearch uses to compute count,
		// instead of the current page's offset and limit.
		List<AccountNominatedSummary> accNominatedSum = accountNominatedSummaryService.findByNominatorUnitIdAndVaNumber(unitMerchant.getUnitId(), txtMemberVirtualAccountNumber.getValue(), 0, 0);
		List<AccountNominationSummaryReportModel> dtos = new ArrayList<>();

        for (AccountNominatedSummary data : accNominatedSum) {
            AccountNominationSummaryReportModel model = new AccountNominationSummaryReportModel();
            
            Date approvedDate = data.getApprovedDate();
            String formattedDate = approvedDate != null ? dateFormat.format(approvedDate) : "-";
            
            model.setApprovedDate(formattedDate);
            model.setMerchantVirtualAccountNumber(data.getMerchantVirtualAccountNumber());
            model.setMemberVirtualAccountNumber(data.getMemberVirtualAccountNumber());
            model.setMobileNumber(data.getMobileNumber());
            model.setFullName(data.getFullName());
            
            // Same member type rule as the grid, so the report's type column matches what is shown
            // on screen.
            if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
            	model.setMemberType(data.getMemberVirtualAccountNumber().contains("473002301") ? "E-Fuel Card": "E-Fuel App");
    		} else {
    			model.setMemberType("MEMBER");
    		}
            
            dtos.add(model);
            System.out.println(data.getMemberVirtualAccountNumber());
        }
        
        JRDataSource dataSource = new JRBeanCollectionDataSource(dtos);
        ReportUtils reportUtils = new ReportUtils();
        
        String coCode = user.getOrganization().getOrganizationCode();
        // E.g. organization code 202302 gives the name "202302 Account Nomination Summary".
        String fileName = coCode + " Account Nomination Summary";
        // The selected list value, such as CSV, is passed as the format name.
        reportUtils.downloadReportDetailJrxml(fileName, jr, dataSource, mapParameter, (String) listBoxExport.getSelectedItem().getValue());
	}

}
