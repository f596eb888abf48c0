/*
 * Lets a user upload a CSV of corporate account numbers and amounts, turn it into one pending
 * fund-transfer batch, and submit it. The upload handler parses the rows into allData. search()
 * then checks each account against CORPORATE units of the user's organization, building one
 * FundTransferHeader plus a FundTransferLine per valid account and counting the rest as invalid.
 * The grid shows that header as a single summary row, and its Detail button navigates away with
 * the header, lines and invalid count. When the composer is created with those same arguments,
 * search() restores them instead of rebuilding. Submit saves the header as PENDING and then its
 * lines, while Cancel and the rejection path clear the staged rows and swap the Submit/Cancel
 * buttons back to Close.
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
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.OrganizationEventService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationUnitService;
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

public class FundTransferToCorporateComposer extends CommonSearchComposer {
    private Window winFundTransferToCorporate;
    private Button btnUpload;
    private Button btnDownload;
    private Button btnSubmit;
    private Button btnClose;
    private Button btnCancel;

    private static final long serialVersionUID = 1L;
    private static final Logger             logger          = Logger.getLogger(FundTransferToCorporateComposer.class);
    /**
     * Classpath of the report definition that getReport renders as the downloadable upload
     * template.
     */
    public final static String              CSVTemplate     = "/report/upload_corporate_template.jrxml";

	private List<String> errorList = new ArrayList<>();
    /**
     * Staged upload rows, keyed by the upload's trxId plus a row counter and holding {account
     * number, amount}; the linked map keeps file order, which search() follows when building
     * lines.
     */
    private Map<String,String[]> allData = new LinkedHashMap<>();
    private Map<String,String> resultMap = new LinkedHashMap<>();
    private Map<String,OrganizationMember> sourceMap = new LinkedHashMap<>();
    private Map<String,Object> source = new LinkedHashMap<>();

    private User                            user;
    private SystemParameterService          systemParameterService;
    private OrganizationEventService        organizationEventService;
    private OrganizationMemberService        organizationMemberService;
    private FundTransferHeaderService       fundTransferHeaderService;
    private OrganizationUnitService         organizationUnitService;
    private UnitService                     unitService;

    private Paging                          paging;
    private int                             offset;
    private int                             limit;
    private int                             count;
    /**
     * Running row number for the grid, reset to zero at each parse and incremented once per
     * rendered row.
     */
    private int                             indexSearch;
    Integer				    totalCount=0;
    BigDecimal 			    totalAmount=BigDecimal.ZERO;
    /**
     * Count of uploaded accounts that search() could not match; a non-zero value makes Submit ask
     * for confirmation first.
     */
    Integer				    totalInvalid=0;

    /**
     * Batch header being staged; search() replaces it and saveFundTransfer persists it.
     */
    private FundTransferHeader              ftList;
    /**
     * Lines for valid accounts only, created empty in parseFileCSV and filled by search(), or
     * taken from the navigation arguments.
     */
    private List<FundTransferLine>          ftLineList;
    private FundTransferLine                ftLine;
    /**
     * Root component, kept so btnClose can reach the enclosing tab.
     */
    Component comp_;

    @Wire
    private Tabpanel tabPanel;

    /**
     * Standalone check of whether any space-separated word of a name occurs inside sparm, printing
     * the lower-cased name and then "true" per hit. With these values none of "PT.", "EXAMPLE" or
     * "CORP" is a substring of "HADIAH.UNDIAN", so only the lower-cased name is printed.
     */
    public static void main(String[] args) {
        String name = "PT. EXAMPLE CORP";
        String sparm="HADIAH.UNDIAN";
        System.out.println(name.toLowerCase());
        String[] named=name.split(" ");
        for (String d:named) {
            if (sparm.contains(d)) {
                System.out.println("true");
            }
        }
    }

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
	comp_=comp;
        // Services and the user must be loaded before search(), which reads them. A
        // "fundTransferHeader" argument means the screen was opened with a staged batch from
        // getArgs, which search() restores.
        loadServices();
        if(arg.get("fundTransferHeader") != null)
            search();

	gridSearchResult.setRowRenderer(createGridRowRenderer());
    }

    private void loadServices() {
        // Beans are looked up by name from the Spring context rather than injected.
        user = ContextHelper.getUser();
        systemParameterService  = (SystemParameterService) SpringUtil.getBean("systemParameterService");
        organizationEventService  = (OrganizationEventService) SpringUtil.getBean("organizationEventService");
	organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
        fundTransferHeaderService  = (FundTransferHeaderService) SpringUtil.getBean("fundTransferHeaderService");
	unitService = (UnitService) SpringUtil.getBean("unitService");
    }
    public void onClick$btnDownload() {
        getReport("csv");
    }

    public void onClick$btnSubmit() throws InterruptedException {
 	// Invalid accounts never got a line in search(), so saving after 'Yes' simply leaves them out;
 	// 'No' keeps the staged batch on screen so the user can cancel and upload again.
 	if (totalInvalid > 0) {
	    Messagebox.show("Your uploaded file contains invalid account(s).\n" + "Invalid account(s) will be excluded from the request.\n\n" + "Select 'Yes' to continue, or 'No' to edit the upload file.", "Warning", Messagebox.YES | Messagebox.NO, "z-msgbox z-msgbox-exclamation",new EventListener() {
			@Override 
			public void onEvent(Event event) throws Exception {
			    if (event.getName().equals("onYes")) {
		    		saveFundTransfer();
			    } else if (event.getName().equals("onNo")) {
			    }
			}
		});
	} else {
	        saveFundTransfer();
	}
    }

    public void onClick$btnCancel() throws InterruptedException {
        // Drops the staged rows and empties the grid, then brings back Close in place of Submit
        // and Cancel.
        allData.clear();
        if (modelList != null) {
            modelList.clear();
            gridSearchResult.setModel(modelList);
        }

	showSubmitCancel(false);
     }

    public void onClick$btnClose() throws InterruptedException {
	// Requires the root component's parent to be a Panelchildren whose fellow "tb" is a Tabbox;
	// whichever tab is selected there is closed.
	Panelchildren panelchildren = (Panelchildren) comp_.getParent();
	Tabbox tb = (Tabbox) panelchildren.getFellow("tb");
        Tab t = tb.getSelectedTab();
	t.close();
    }

    public void saveFundTransfer() throws InterruptedException {
        try {
		// The header is saved first so each line can reference it through setFundTransferHeaderId
		// before being saved. Any exception is shown and logged, and the grid and buttons stay as
		// they were.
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

		// Only after every save succeeded is the batch ID shown and the screen reset.
		Messagebox.show("Request has been submitted \n\n"+
		"Batch ID: "+ftList.getBatchId(), "Success", Messagebox.OK, "z-msgbox z-msgbox-information");
		modelList.clear();
		gridSearchResult.setModel(modelList);
		showSubmitCancel(false);
        } catch (Exception e) {
            Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
            logger.error(e.getMessage(), e);
        }
    }

    public void onUpload$btnUpload(UploadEvent event) throws InterruptedException {
        Media media = event.getMedia();
        if ( (media == null)) {
            Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
            return;
        }

        // The check is case-sensitive, so a name ending in ".CSV" is rejected.
        if ( !media.getName().endsWith(".csv")) {
            Messagebox.show("file extension must be CSV : " + media.getName(), "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
            return;
        }

        logger.info("start process upload..");

        try {
            logger.info("Upload Transfer Fund Corporate File  ");
            // The whole file is read as text into memory. A non-numeric Amount surfaces here as an
            // exception from parseFileCSV.
            parseFileCSV(new BufferedReader(new StringReader(media.getStringData())));
        } catch (Exception e) {
		// The rejected file leaves no batch to submit. Falls back to a generic message when
		// errorList holds nothing to report.
		onClick$btnCancel();
		String error = errorList.isEmpty() ? "An error occurred" : String.join(" for login Id ", errorList);
		Messagebox.show(error, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
            	e.printStackTrace();
        }
    }

    private void parseFileCSV(Reader reader) throws IOException, ParseException {
	// Resets staged state so a rejected file leaves no header from an earlier upload; indexSearch
	// restarts row numbering.
	allData.clear();
	ftList=null;
	indexSearch=0;
	Set<String> check_duplicate = new HashSet<>();
	// Prefix shared by every allData key of this upload; the row counter appended later keeps keys
	// unique.
	String trxId=new SimpleDateFormat("ddmmyyyy_hh:mm:ss_").format(new Date())+"_"+user.getName().toUpperCase();
        // The first record is taken as the header row, and each column is then read by name.
        CSVParser csvParser = new CSVParser(reader, CSVFormat.DEFAULT.withHeader());
        String[] headers = csvParser.getHeaderMap().keySet().toArray(new String[0]);
	String[] chk_headers= {"AccountNumber","Amount"};  

	// Headers must be exactly AccountNumber then Amount, in that order; any mismatch rejects the
	// whole file.
	for (int i = 0; i < headers.length; i++) {
		if (!chk_headers[i].equals(headers[i])) {
			triggerWarning();
			return;
		}
	}

	int counter=0;
	ftLineList=new ArrayList<FundTransferLine>();
        for (CSVRecord csvRecord : csvParser) {
    		String[] rowData = new String[headers.length];
		counter++;
		String mobile = csvRecord.get("AccountNumber");
        	String amount = csvRecord.get("Amount");
		// Rows with an empty account are skipped. A repeated account, an empty amount or an amount
		// of zero or less rejects the whole file; e.g. rows "1001,50" and "1001,20" fail on the
		// second, and "1002,0" fails on its own.
		if(!Objects.equals(mobile,"")) {
			if (check_duplicate.contains(mobile) || Objects.equals(amount,"") || Double.parseDouble(amount) <= 0) {
				// return warning message
				triggerWarning();
				return;
			} else {
				rowData[0] = mobile;
				rowData[1] = amount;
				// A row whose account text equals the header name is not staged, though counter
				// still moves, so keys may skip numbers.
				if (!rowData[0].equals(headers[0]))	{
					allData.put(trxId+"_"+counter,rowData);
					check_duplicate.add(mobile);
				}
			}
		}
        }

        // show result
        if (!allData.isEmpty()) {
            // Only a file with at least one staged row builds a batch; otherwise the same template
            // warning is shown.
            logger.info(allData);
            reader.close();
            search();
            showSubmitCancel(true);
        } else {
            triggerWarning();
        }
    }

	/**
	 * Common rejection path: shows the template message, discards staged rows and the grid, and
	 * restores Close.
	 */
	private void triggerWarning() {
		Messagebox.show("Please use correct template or remove duplicate records.", "Error", Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		allData.clear();
		if (modelList != null) {
		    modelList.clear();
		    gridSearchResult.setModel(modelList);
		}
		showSubmitCancel(false);
	}

	/**
	 * Submit and Cancel always share visibility, and Close takes the opposite state.
	 */
	private void showSubmitCancel(Boolean isShow) {
	        btnSubmit.setVisible(isShow);
		btnCancel.setVisible(isShow);
		btnClose.setVisible(!isShow);
	}

    /**
     * Builds the next batch ID for today from the latest stored one with today's MMddyy prefix. A
     * lookup failure is logged and treated as no batch yet, giving the first ID of the day.
     */
    private String getBatchId() {
        Date now = new Date();
        String todayString = new SimpleDateFormat("MMddyy").format(new Date());
	String suffix = "0000001";
	String latestBatchId="";
	System.out.println(todayString);
	try {
		FundTransferHeader getLastBatchId = fundTransferHeaderService.getLatestBatchId(todayString);
		if(getLastBatchId != null) {
			latestBatchId = getLastBatchId.getBatchId();
		}
	} catch (Exception e) {
		logger.error(e);
	}
	
	// A batch ID is 13 characters: a 6-character MMddyy prefix and a 7-digit sequence. Example:
	// latest "0315240000041" gives "0315240000042". The latest ID is one of today's, so its prefix
	// is today's date.
	if (latestBatchId != "") {
		// The latest ID must be at least 13 characters long, or substring throws. After 9999999
		// the sequence becomes eight digits, since padWithZeros never shortens.
		String substr=new String(latestBatchId);
		String dateStr = substr.substring(0,6);
		substr = substr.substring(6,13); 
		Integer increment=Integer.valueOf(substr);
		Integer integer=increment;
		increment=increment+1;
		substr = padWithZeros(increment.toString(),7);
		latestBatchId = dateStr + substr;
	} else {
		// First batch of the day, e.g. "0315240000001".
		latestBatchId = todayString + suffix;
	}
	return latestBatchId;
    }

    /**
     * Left-pads with '0' up to minLength; for example ("42", 7) gives "0000042", and a string
     * already that long is returned unchanged.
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

    /**
     * Has two modes. With uploaded rows (or no "fundTransferHeader" argument) it builds a new header
     * and lines from them. Otherwise it restores the state passed to the detail page by getArgs().
     */
    protected void search() {
	if(arg.get("fundTransferHeader") == null || !allData.isEmpty()) {
		totalAmount = BigDecimal.ZERO;
		totalInvalid= 0;
		totalCount=0;
		Set<String> keys = allData.keySet();
		ftList = new FundTransferHeader();
		ftList.setBatchId(getBatchId());
		ftList.setOrganizationId(user.getOrganization().getOrganizationId().toString());
		ftList.setDestination("Corporate");

		int c = 0;
		for (String key : keys ) {
			c++;
			String[] data = allData.get(key);
			logger.info(data[0]);
			// An account is valid only if it is a CORPORATE unit and that unit is linked to the
			// user's organization; anything else adds to totalInvalid and gets no line. For
			// example, three rows with one unknown account give totalCount 2 and totalInvalid 1.
			Unit unit = unitService.findOneByAccountNumberAndUnitType(data[0],"CORPORATE");
			if(unit == null) {
				totalInvalid++;
				continue;
			} else {
				OrganizationUnit orgUnit = organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(
					unit.getUnitId(),user.getOrganization().getOrganizationId());
				if (orgUnit == null) {
					totalInvalid++;
					continue;
				}
			}
                        totalCount++;

			// The header total is the exact sum of the BigDecimal amounts that the lines keep.
			BigDecimal _amount=new BigDecimal(data[1]);
			totalAmount=totalAmount.add(_amount);

			ftLine = new FundTransferLine();
			// The account number serves as both the line's reference ID and its account number.
			ftLine.setReferenceId(data[0]);
			ftLine.setAmount(new BigDecimal(data[1]));
			ftLine.setAccountNumber(data[0]);
			ftLine.setFullName(unit.getName());
			ftLine.setDestinationType("CORPORATE");
                        ftLine.setCreatedBy(user.getUserId());
                        ftLine.setCreatedDate(new Date());
			ftLineList.add(ftLine);
		}
		ftList.setTotalCount(totalCount);
		ftList.setTotalAmount(totalAmount);
	} else {
		showSubmitCancel(true);
		// Restores the state packaged by getArgs and shows Submit and Cancel so the restored batch
		// can still be submitted.
		ftList = (FundTransferHeader)arg.get("fundTransferHeader");
                ftLineList=(List<FundTransferLine>) arg.get("fundTransferLine");
		totalInvalid=Integer.valueOf(arg.get("totalInvalid").toString());
	}
        // The grid only ever holds the one header, so the pager is fixed at a single item on a
        // single page.
        paging.setTotalSize(1);
        paging.setPageSize(1);
        paging.setActivePage(0);
        paging.setDetailed(true);
        paging.addEventListener("onPaging", new OnPagingEventListener());
        paging.setParent(divSearchResult);

        modelList = new ListModelList<>();
        // The model's only item is the header, which the row renderer turns into the summary row.
        modelList.add(ftList);
        gridSearchResult.setModel(modelList);
        divSearchResult.setVisible(true);
    }

    public final class OnPagingEventListener implements SerializableEventListener {
        private static final long serialVersionUID = -8125552194305537782L;
        public void onEvent(Event event) throws Exception {
            if (event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                pe.getActivePage();
            }
        }
    }
    /**
     * Empties the grid model and leaves the pager at one item.
     */
    public void refreshModel(int offset) {

        Set<String> keys = allData.keySet();

        modelList.clear();
	paging.setTotalSize(1);

        gridSearchResult.setModel(modelList);
    }

    private void getReport(String format) {
        try {
		Map<String, Object> searchCriteria= new HashMap<>();
            TransactionReportUtils reportUtils = new TransactionReportUtils();
            // Renders the CSVTemplate report in the requested format with an empty data source and
            // no criteria, named "UploadCorporateTemplate". Only WrongValueException is caught and
            // shown.
            reportUtils.downloadReportEmptyDataSource(null, searchCriteria, format, CSVTemplate, "UploadCorporateTemplate");
	} catch (WrongValueException e) {
            showError(e.getMessage());
            logger.error(e.getMessage());
        }
    }

    /**
     * Shows an error box; a failure while showing it is only logged.
     */
    private void showError(String message) {
        try {
            Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Each header gets a running number, its line count, its formatted total amount, the invalid
     * count and a Detail button.
     */
    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;
            public void render(final Row row, Object data, final int ind) throws Exception {
                renderDataRow(row, (FundTransferHeader) data);
            }

            @Autowired
            private void renderDataRow(final Row row, final FundTransferHeader ft) {
                try {
			final String[] data=allData.get(ft);
			// indexSearch is reset only per parse, not per render, so a re-rendered row gets the
			// next number.
			indexSearch++;
                        new Label(indexSearch + "").setParent(row);
                        new Label(ft.getTotalCount().toString()).setParent(row);
			new Label(FormatterUtil.bigDecimalFormat(ft.getTotalAmount())).setParent(row);
			new Label(totalInvalid.toString()).setParent(row);

                        Div actionDiv = new Div();
 			Button detailButton = new Button(CommonFns.getLabel("va.common.detail"));
			detailButton.setParent(actionDiv);
			detailButton.addEventListener("onClick", new SerializableEventListener(){

			    private static final long serialVersionUID = 4354792252688672235L;

				@Override
				public void onEvent(Event event) throws Exception {
					String eventName = event.getName();
					if (eventName.equals(Events.ON_CLICK)) {
						// Sends the composer's current ftList, which is the header the model holds
						// after search().
						navigateTo(
								"~./va/fundTransferCorporateDetail.zul", getArgs(ftList),
								winFundTransferToCorporate);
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
	  * Packages the header, invalid count and lines under the keys that search() reads back when
	  * this composer is created with them.
	  */
	 public Map<String, Object> getArgs(FundTransferHeader ftx)
		throws Exception {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("fundTransferHeader", ftx);
			args.put("totalInvalid", totalInvalid);
			args.put("fundTransferLine", ftLineList);
			return args;
	}
}
