/*
 * Runs a ZK page where a user uploads a CSV of member virtual-account numbers and amounts, checks
 * it, and builds one fund-transfer header with its lines, shown as a single grid row. On upload,
 * parseFileCSV fills allData in file order and calls search. search looks up each VA, splits lines
 * into valid and invalid, and sets the header totals. Submitting passes the header, lines and
 * invalid count to a popup page through getArgs. When the page is opened again with those same
 * arguments, search restores that state. saveFundTransfer persists the header before its lines.
 */
package draritor.va.admin.controller;

import draritor.va.admin.report.TransactionReportUtils;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.OrganizationEventService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panelchildren;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferToMemberComposer extends CommonSearchComposer {

	private Window winFundTransferToMember;
	private Button btnUpload;
	private Button btnDownload;
	private Button btnSubmit;
	private Button btnClose;
	private Button btnCancel;

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FundTransferToMemberComposer.class);

	public static final String CSVTemplate = "/report/upload_member_template.jrxml";

	private List<String> errorList = new ArrayList<String>();

	/**
	 * Holds one entry per accepted CSV row, as [VA, amount]. The LinkedHashMap keeps the lines in
	 * the same order as the file.
	 */
	private Map<String, String[]> allData = new LinkedHashMap<String, String[]>();

	@SuppressWarnings("unused")
	private Map<String, String> resultMap = new LinkedHashMap<String, String>();

	@SuppressWarnings("unused")
	private Map<String, OrganizationMember> sourceMap = new LinkedHashMap<String, OrganizationMember>();

	@SuppressWarnings("unused")
	private Map<String, Object> source = new LinkedHashMap<String, Object>();

	private User user;

	@SuppressWarnings("unused")
	private SystemParameterService systemParameterService;
	@SuppressWarnings("unused")
	private OrganizationEventService organizationEventService;
	@SuppressWarnings("unused")
	private OrganizationMemberService organizationMemberService;

	private FundTransferHeaderService fundTransferHeaderService;
	private UnitService unitService;

	private Paging paging;
	private int offset;
	private int limit;
	@SuppressWarnings("unused")
	private int count;
	private int indexSearch;
	/**
	 * These running totals are reset only when search rebuilds from an upload. The row renderer
	 * and getArgs read totalInvalid.
	 */
	Integer totalCount = 0;
	BigDecimal totalAmount = BigDecimal.ZERO;
	Integer totalInvalid = 0;

	private FundTransferHeader ftList;
	private List<FundTransferLine> ftLineList;
	private FundTransferLine ftLine;

	Component comp_;

	@Wire
	private Tabpanel tabPanel;
	
	/**
	 * Prints the lowercased name, then prints "true" once for each space-separated word of the
	 * name that appears as a substring of the second string.
	 */
	public static void main(String[] args) {
		String name = "PT. CONTOH SEJAHTERA";
		String sparm = "HADIAH.UNDIAN";
		System.out.println(name.toLowerCase());
		String[] named = name.split(" ");
		for (String d : named) {
			if(sparm.contains(d)){
				System.out.println("true");
			}
		}
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// loadServices must run before the unit check, because the check uses both user and
		// unitService.
		super.doAfterCompose(comp);
		this.comp_ = comp;
		loadServices();
		Unit unit = unitService.findOneFundTransferIfEnable(user.getUnit().getUnitId());
		// The page only proceeds when a unit is found and its member-transfer flag is exactly
		// TRUE. A null flag counts as not authorized.
		if(unit==null || !Boolean.TRUE.equals(unit.getFundTransferMember())){
			Messagebox.show("Your account is not authorized for this function.", "Error", Messagebox.OK,
                    Messagebox.EXCLAMATION, new EventListener() {
                @Override
                public void onEvent(Event event) throws Exception {
                	
            		// Closing the currently selected tab of the enclosing Tabbox "tb" removes this
            		// page once the user acknowledges the message.
            		Panelchildren panelchildren = (Panelchildren) comp_.getParent();
    				Tabbox tb = (Tabbox) panelchildren.getFellow("tb");
    				Tab tab = tb.getSelectedTab();
    				tab.close();

                }
            });
		} else {
			// A fundTransferHeader argument means the page was reopened with a prepared batch, so
			// search restores it instead of waiting for an upload.
			if(arg.get("fundTransferHeader")!=null){
				search();
			}
			gridSearchResult.setRowRenderer(createGridRowRenderer());
		}
    	// The result area is shown only for a reopened batch. A fresh page stays empty until an
    	// upload is attempted.
    	divSearchResult.setVisible(arg.get("fundTransferHeader") != null);
	}

	private void loadServices() {
		user = ContextHelper.getUser();
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		organizationEventService = (OrganizationEventService) SpringUtil.getBean("organizationEventService");
		organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
		fundTransferHeaderService = (FundTransferHeaderService) SpringUtil.getBean("fundTransferHeaderService");
		unitService = (UnitService) SpringUtil.getBean("unitService");
	}

	public void onClick$btnDownload() {
		getReport("csv");
	}

	/**
	 * @throws Exception 
	 * 
	 */
	public void onClick$btnSubmit() throws Exception {
		// With invalid lines, "Yes" opens the popup and "No" only closes the dialog. With no
		// invalid lines, the popup opens at once.
		if (totalInvalid>0) {
			Messagebox.show(
		"Your uploaded file contains invalid account(s).\n"
		+ "Invalid account(s) will be excluded from the request.\n\n"
		+ "Select 'Yes' to continue, or 'No' to edit the upload file.", "Warning", Messagebox.YES | Messagebox.NO,
					Messagebox.EXCLAMATION, new EventListener() {
				@Override
				public void onEvent(Event event) throws Exception {
					if (event.getName().equals(Messagebox.ON_YES)) {
						triggerPopup();
					} else if (event.getName().equals(Messagebox.ON_NO)) {}
				}
			});
		}else {
			triggerPopup();
		}
	}
	
	public void triggerPopup() throws Exception {
		// The popup gets the current header, lines and invalid count. Its close listener does
		// nothing, so this page is not refreshed when the popup closes.
		FundTransferToMemberComposer.showPopup(new EventListener<Event>() {
            public void onEvent(Event event) throws Exception {
            }
        }, getArgs(ftList), "~./va/fundTransferMemberSubmit.zul");
			    
	}

	/**
	 * @throws InterruptedException
	 * 
	 */
	public void onClick$btnCancel() throws InterruptedException {
		// Discards the uploaded rows and empties the grid. ftList and ftLineList keep their last
		// values until the next upload replaces them.
		allData.clear();
		if (modelList != null) {
			modelList.clear();
			gridSearchResult.setModel(modelList);
		}
		showSubmitCancel(false);
	}
	
	/**
	 * @throws InterruptedException
	 * 
	 */
	public void onClick$btnClose() throws InterruptedException {
		Panelchildren panelchildren = (Panelchildren) comp_.getParent();
		Tabbox tb = (Tabbox) panelchildren.getFellow("tb");
		Tab tab = tb.getSelectedTab();
		tab.close();

	}

	/**
	 * @throws InterruptedException
	 * 
	 */
	public void saveFundTransfer() throws InterruptedException {
		// Each line is saved after the header, so setFundTransferHeaderId links it to the already
		// saved header. The same header and lines are used that the popup received through
		// getArgs.
		try {
			ftList.setStatus("PENDING");
			ftList.setLastUpdateBy(user.getUserId());
			ftList.setLastUpdateDate(new Date());
			ftList.setCreatedBy(user.getUserId());
			ftList.setCreatedDate(new Date());
			fundTransferHeaderService.save(ftList);
			for (FundTransferLine lines : ftLineList) {
				lines.setFundTransferHeaderId(ftList);
				lines.setLastUpdateBy(user.getUserId());
				lines.setLastUpdateDate(new Date());
				fundTransferHeaderService.saveLines(lines);
			}

			Messagebox.show("Request has been submitted \n\n"
					+ "Batch ID: " + ftList.getBatchId(), "Success", Messagebox.OK,
					Messagebox.INFORMATION);
			modelList.clear();
			gridSearchResult.setModel(modelList);
			showSubmitCancel(false);

		} catch (Exception e) {
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * @param event
	 * @throws InterruptedException
	 */
	public void onUpload$btnUpload(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		// The extension check is case-sensitive, so a name ending in ".CSV" is rejected.
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
		} else if (!media.getName().endsWith(".csv")) {
			Messagebox.show("file extension must be CSV : " + media.getName(), "Error", Messagebox.OK, Messagebox.ERROR);
		} else {
			logger.info("start process upload..");
			try {
				logger.info("Upload Transfer Fund Member File  ");
				// The whole file is read into memory as a string and then parsed.
				parseFileCSV(new BufferedReader(new StringReader(media.getStringData())));

			} catch (Exception e) {

				// The rejected file leaves no batch to submit. errorList entries are joined with
				// " for login Id " between them. A generic message is used when the list is empty.
				onClick$btnCancel();
				String error = errorList.isEmpty() ? "An error occurred" : String.join(" for login Id ", errorList);
				Messagebox.show(error, "Error", Messagebox.OK, Messagebox.ERROR);
				e.printStackTrace();
			}
		}
		// The result area becomes visible after every upload attempt, whether it succeeded or not.
		divSearchResult.setVisible(true);
	}

	private void parseFileCSV(Reader reader) throws IOException, ParseException {

		// Resetting indexSearch makes the renderer number the rebuilt row from 1.
		allData.clear();
		ftList = null;
		indexSearch = 0;
		Set<String> check_duplicate = new HashSet<>();
		// This prefix keeps every allData key from this upload unique. The row counter is appended
		// after it.
		String trxId = new SimpleDateFormat("ddmmyyyy_hh:mm:ss_").format(new Date()) + "_" + user.getName().toUpperCase();
		// withHeader takes the first record as column names, so the loop below sees only data
		// rows.
		CSVParser csvParser = new CSVParser(reader, CSVFormat.DEFAULT.withHeader());
		String[] headers = csvParser.getHeaderMap().keySet().toArray(new String[0]);

		String[] chk_headers = { "MemberVA", "Amount" };

		// The header must be exactly MemberVA then Amount, in that order. For example,
		// "Amount,MemberVA" or an extra third column is rejected.
		if (headers.length != chk_headers.length) {
			triggerWarning();
			return;
		} else {
			for (int i = 0; i < headers.length; i++) {

				if (!chk_headers[i].equals(headers[i])) {
					triggerWarning();
					return;
				}
			}
		}
		int counter = 0;
		ftLineList = new ArrayList<>();
		for (CSVRecord csvRecord : csvParser) {
			// counter counts every record, including rows skipped for an empty VA, so keys can
			// have gaps, for example _1, _3.
			String[] rowData = new String[headers.length];
			counter++;
			String vaNumber = csvRecord.get("MemberVA");
			String amount = csvRecord.get("Amount");
			
			// A row with an empty VA is skipped silently.
			if (!Objects.equals(vaNumber, "")) {
				// A duplicate VA, an empty amount or an amount ≤ 0 rejects the whole file, not
				// just that row. A non-numeric amount makes parseDouble throw, and the upload
				// handler catches that.
				if (!check_duplicate.contains(vaNumber) && !Objects.equals(amount, "")
						&& !(Double.parseDouble(amount) <= 0)) {
					rowData[0] = vaNumber;
					rowData[1] = amount;
					// A data row whose VA is literally "MemberVA" is dropped.
					if (!rowData[0].equals(headers[0])) {
						allData.put(trxId+"_"+counter, rowData);
						check_duplicate.add(vaNumber);
					}
				} else {
					triggerWarning();
					return;
				}
			}
		}

		// Only a file with at least one accepted row goes on to build the batch. An all-empty file
		// gets the same template warning.
		if (!allData.isEmpty()) {
			logger.info(allData);
			reader.close();
			search();
			showSubmitCancel(true);

		} else {
			triggerWarning();
		}

	}
	
	/**
	 * Used for a wrong header, a rejected row and an empty file alike. It clears allData and the
	 * grid and shows Close again.
	 */
	private void triggerWarning() { 
		Messagebox.show("Please use correct template or remove duplicate records.", "Error", Messagebox.OK,
				Messagebox.EXCLAMATION);
		allData.clear();
		if (modelList != null) {
			modelList.clear();
			gridSearchResult.setModel(modelList);
		}
		showSubmitCancel(false);
	}
	
	/**
	 * Submit and Cancel always appear together, and Close is visible exactly when they are hidden.
	 */
	private void showSubmitCancel(Boolean isShow) {
		btnSubmit.setVisible(isShow);
		btnCancel.setVisible(isShow);
		btnClose.setVisible(!isShow);
	}

	
    // batch id = today's 6-character date prefix followed by the day's 7-digit running number
    private String getBatchId() {
        Date now = new Date();
        String todayString = new SimpleDateFormat("MMddyy").format(new Date());
        String suffix = "0000001";
        String latestBatchId = "";
        System.out.println(todayString);

        try {
        	FundTransferHeader getLastBatchId = fundTransferHeaderService.getLatestBatchId(todayString);
        	if(getLastBatchId != null) latestBatchId = getLastBatchId.getBatchId();
		} catch (Exception e) {
			logger.error(e);
		}
        
        // The new id keeps the first six characters of the latest id and adds one to the next
        // seven. For example, 0315240000041 becomes 031524 plus 0000042.
        if(latestBatchId != "") {
        	String substr = new String(latestBatchId);
	        substr = substr.substring(0, 6); //dateString
	        String dateStr = substr;
	        
	        substr = new String(latestBatchId);
	        substr = substr.substring(6, 13); //suffixString
	        Integer increment = Integer.valueOf(substr);
	        
	        increment++; //increment
	        substr = increment.toString();
	        // Without padding, 42 would give a 8-character id instead of 13.
	        substr = padWithZeros(substr, 7);
	        latestBatchId = dateStr + substr;
        } else {
        	latestBatchId = todayString + suffix;
        }
        return latestBatchId;
    }
    
    /**
     * Adds leading zeros up to minLength, for example ("42", 7) gives "0000042". Longer strings
     * come back unchanged.
     */
    private static String padWithZeros(String str, int minLength) {
        if (str.length() >= minLength) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < minLength) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

	protected void search() {
		
		// The batch is rebuilt whenever there is no caller-supplied header, or when an upload has
		// filled allData since the page opened.
		if(arg.get("fundTransferHeader") == null || !allData.isEmpty()) {
			totalAmount = BigDecimal.ZERO;
			totalInvalid = 0;
			totalCount = 0;

			Set<String> keys = allData.keySet();
			ftList = new FundTransferHeader();
			ftList.setBatchId(getBatchId());
			ftList.setOrganizationId(user.getOrganization().getOrganizationId().toString());
			ftList.setDestination("Member");
			int c = 0;
			for (String key : keys) {
				c++;
				String[] data = allData.get(key);
				logger.info(data[0]);
				OrganizationMember orgMember = null;
				// Looks up each VA both as an organization member of the user's organization and
				// as a nominated user under the user's unit. Both results feed the validity test
				// below.
				orgMember = organizationMemberService.findOrganizationMemberByVANumberAndOrgId(data[0],
						user.getOrganization().getOrganizationId());
				String memberVA = data[0];
				MerchantNominatedUser mnu = unitService.findOneByNominatorUnitIdAndVaNumberAllStatus(
						user.getUnit().getUnitId().toString(), memberVA);
				

				// A member counts as invalid when no organization member matches, when its delete
				// flag is "1", or when its nominated-user record has a delete value and status
				// APPROVED. A VA without a nominated-user record counts as not deleted.
				if ((orgMember == null) || (Objects.equals(orgMember.getIsDelete(), "1")) || ((mnu != null && mnu.getDelete()!=null) && (Objects.equals(mnu.getStatus(), "APPROVED")))) {
					// Invalid lines keep only the VA and the amount. They are added to ftLineList
					// but left out of totalCount and totalAmount.
					totalInvalid++;
					ftLine = new FundTransferLine();
					ftLine.setReferenceId(data[0]);
					ftLine.setAmount(new BigDecimal(data[1]));
					ftLineList.add(ftLine);

				} else {
					totalCount++;
					// For example, valid amounts 10.50 and 4.50 give a totalAmount of 15.00, and
					// one invalid line adds 1 to totalInvalid only.
					BigDecimal _amount = new BigDecimal(data[1]);
					totalAmount = totalAmount.add(_amount);

					ftLine = new FundTransferLine();
					ftLine.setReferenceId(data[0]);
					ftLine.setAmount(new BigDecimal(data[1]));
					ftLine.setAccountNumber(orgMember.getMember().getLoginId());
					ftLine.setFullName(orgMember.getMember().getName());
					ftLine.setMobileNumber(orgMember.getMember().getMobileNumber());
					
					String modePayment1 = data[0];
					String modePayment = "E-Fuel App";
					// For organization codes 202302 or 202202, a VA whose first nine characters
					// are 473002301 is marked "E-Fuel Card". Every other valid line is "E-Fuel
					// App".
					if( ((user.getOrganization().getOrganizationCode().equals("202302")) || (user.getOrganization().getOrganizationCode().equals("202202"))) && (modePayment1 != null) ) {
						if(modePayment1.length() >= 9) {
							String subsPayment = modePayment1.substring(0,9);
							if(subsPayment.equals("473002301")) 
								modePayment = "E-Fuel Card";
						}						
					}
					
					ftLine.setMemberType(modePayment);
					ftLine.setDestinationType("MEMBER");
					ftLine.setCreatedBy(user.getUserId());
					ftLine.setCreatedDate(new Date());
					ftLineList.add(ftLine);
				}
			}
			ftList.setTotalCount(totalCount);
			// The header total is the exact sum of the BigDecimal amounts that the valid lines keep.
			ftList.setTotalAmount(totalAmount);
		} else {
			// When opened with a fundTransferHeader argument and nothing uploaded since, the
			// header, lines and invalid count are restored from the caller.
			showSubmitCancel(true);
			ftList = (FundTransferHeader) arg.get("fundTransferHeader");
			// Reads back the same three keys that getArgs writes. totalInvalid goes through
			// toString, so it works whether an Integer or a String was passed.
			ftLineList = (List<FundTransferLine>) arg.get("fundTransferLine");
			totalInvalid = Integer.valueOf(arg.get("totalInvalid").toString());
		}

		// The grid always holds exactly one row, the header, so paging is set to one page of size
		// one.
		paging.setTotalSize(1);
		paging.setPageSize(1);
		paging.setActivePage(0);
		paging.setDetailed(true);

		// A new listener is attached on every call to search.
		paging.addEventListener("onPaging", new OnPagingEventListener());
		paging.setParent(divSearchResult);

		// A new model is built around the single header, and the row renderer turns it into the
		// summary row.
		modelList = new ListModelList<>();
		modelList.add(ftList);
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);

	}

	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -8125552194305537782L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				final PagingEvent pe = (PagingEvent) event;
				pe.getActivePage();
			}
		}
	}

	@SuppressWarnings("unused")
	public void refreshModel(int offset) {
		Set<String> keys = allData.keySet();

		modelList.clear();
		paging.setTotalSize(1);
		gridSearchResult.setModel(modelList);
	}

	private void getReport(String format) {
		try {
			Map<String, Object> searchCriteria = new HashMap<String, Object>();
			TransactionReportUtils reportUtils = new TransactionReportUtils();
			// Downloads the upload template with no data, so only its column layout is produced,
			// in the requested format. Only WrongValueException is caught and shown.
			reportUtils.downloadReportEmptyDataSource(null, searchCriteria, format, CSVTemplate,
					"UploadMemberTemplate");
		} catch (WrongValueException e) {
			showError(e.getMessage());
			logger.error(e.getMessage());
		}
	}

	/**
	 * Failures while showing the message box are only logged.
	 */
	private void showError(String message) {
		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (FundTransferHeader) data);
			}

			@SuppressWarnings("unused")
			private @Autowired void renderDataRow(Row row, FundTransferHeader ft) {
				try {
					String[] data = allData.get(ft);
					 // The row number comes from indexSearch, which parseFileCSV resets. Each
					 // render adds one, so the single header row shows 1 after a fresh upload.
					 indexSearch++;
					 new Label(indexSearch+"").setParent(row);
					 new Label(ft.getTotalCount().toString()).setParent(row);
					 new Label(FormatterUtil.bigDecimalFormat(ft.getTotalAmount())).setParent(row);
					 // The invalid count comes from the composer field rather than the header,
					 // because FundTransferHeader carries only the valid totals.
					 new Label(totalInvalid.toString()).setParent(row);
					 
					Div actionDiv = new Div();
			        Button detailButton = new Button("Details");
			        detailButton.setParent(actionDiv);
			        detailButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {
			        	private static final long serialVersionUID = 4354792252688672235L;

			        	@Override
			        	public void onEvent(Event event) throws Exception {
			        		String eventName = event.getName();
			        		if(eventName.equals(Events.ON_CLICK)) {
			        			// Details opens the detail page with the current ftList and its
			        			// lines, so it reflects the latest upload rather than the header
			        			// captured in this row.
			        			navigateTo("~./va/fundTransferMemberDetail.zul", getArgs(ftList),winFundTransferToMember);
			        		}
			        	}
			        });
			        actionDiv.setParent(row);
					
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				
			}
		};
	}
	/**
	 * Bundles the header, the invalid count and the full line list, valid and invalid. search and
	 * the popup pages read these keys back.
	 */
	public Map<String, Object> getArgs(FundTransferHeader ftx) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("fundTransferHeader", ftx);
        args.put("totalInvalid", totalInvalid);
        args.put("fundTransferLine", ftLineList);
        return args;
    }
	
	public static void showPopup(EventListener<Event> eventListener,
            Map<String, Object> args,String view) throws InterruptedException {        
        openModal(view, null, args, eventListener);
    }
	
	@SuppressWarnings("unchecked")
	public static void openModal(String page, Component parent, Map<String, Object> obMap, EventListener<Event> onCloseListener) throws InterruptedException {
	    
	    // Every argument is set both as an execution attribute and in the argument map passed to
	    // createComponents, so the new page can read it either way.
	    for (Map.Entry<String, Object> entry : obMap.entrySet()) {
	        Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue());
	    }
	    
	    Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
	    // The new components have no parent component, so they are attached to the page.
	    Component created = Executions.createComponents(page, parent, obMap);
	    Component target = created;
	    
	    // If the created root is not a Window, this walks up its parents to find one. When no
	    // Window is found, nothing is made modal.
	    target = getWindow(target);
	    
	    if(target instanceof Window) {
	    	Window window = (Window) target;
	    	if (onCloseListener != null) {
	    		// One listener handles both the close button and the cancel key.
	    		window.addEventListener("onClose", onCloseListener);
	    		window.addEventListener("onCancel", onCloseListener);
			}
	    	window.setBorder(true);
	    	window.setClosable(true);
	    	window.setTitle(CommonFns.getLabel(""));
	    	window.setWidth("1000px");
	    	window.doModal();
	    }
	}
	
	/**
	 * Returns the component itself if it is a Window, else the nearest Window ancestor, or null if
	 * there is none.
	 */
	public static Component getWindow(Component comp) {
	    if(comp != null && !(comp instanceof Window)) {
	        return getWindow(comp.getParent());
	    }
	    return comp;
	}



}
