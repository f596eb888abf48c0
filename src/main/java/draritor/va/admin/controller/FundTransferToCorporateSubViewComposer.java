/*
 * Runs a ZK form that records one fund transfer to a single corporate unit, along with a grid row
 * renderer whose action button opens a sub-view as a modal window. doAfterCompose reads the target
 * Unit from the composer arguments, loads the Spring services and current user, and fills the
 * labels. onClick$btnSave checks the amount, reference and password. It then saves a PENDING
 * FundTransferHeader under a batch ID from getBatchId, followed by one FundTransferLine for the
 * unit. It ends by redirecting to the root once the user confirms. showPopup, openModal and
 * getWindow create a view and make its nearest Window modal.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.OrganizationEventService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferToCorporateSubViewComposer extends CommonSearchComposer {
	

	private Window winFundTransferToCorporate;

	private Button btnUpload;
	private Button btnDownload;
	private Button btnSubmit;
	private Button btnClose;
	

	private Button btnSearch;
	
	
	private Label lblVA;
	private Label lblName;
	private Label lblType;
	private Label lblTransType;
	private Textbox txtAmount;
	private Textbox txtReference;
	private Textbox txtPassword;

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FundTransferToCorporateSubViewComposer.class);

	public static final String CSVTemplate = "/report/upload_corporate_template.jasper";

	private List<String> errorList = new ArrayList<String>();
	private Map<String, String[]> allData = new LinkedHashMap<String, String[]>();
	private Map<String,String> resultMap = new LinkedHashMap<String,String>();
	private Map<String,OrganizationMember> sourceMap = new LinkedHashMap<String,OrganizationMember>();
	private Map<String,Object> source = new LinkedHashMap<String,Object>();
	/**
	 * Set in loadServices from ContextHelper. onClick$btnSave refuses to save when it is null, and
	 * otherwise stamps its user ID as creator and last updater.
	 */
	private User user;

	private SystemParameterService systemParameterService;
	private OrganizationEventService organizationEventService;
	private OrganizationMemberService organizationMemberService;
	private FundTransferHeaderService fundTransferHeaderService;
	private OrganizationUnitService organizationUnitService;
	private UnitService unitService;
	private UserPasswordGenerator userPasswordGenerator;
	private Paging paging;
	private int offset;
	private int limit;
	private int count;
	/**
	 * Incremented once per row rendered by createGridRowRenderer; nothing in the class resets it.
	 */
	private int indexSearch;
	
	Integer totalCount = 0;
	Double  totalAmount = 0d;
	Integer totalInvalid = 0;
	
	private FundTransferHeader ftList;
	private List<FundTransferLine> ftLineList;
	private FundTransferLine ftLine;
	/**
	 * Target corporate unit from the composer arguments; its account number, name and mobile
	 * number fill the saved line.
	 */
	private Unit unitArg;
	
	Component comp_;
	@Wire
	private Tabpanel tabPanel;

	/**
	 * Prints the lowercased name, then "true" once for each space-separated word of name found as
	 * a substring of sparm; with these values no word matches, so only the lowercase line appears.
	 */
	public static void main(String[] args){
		String name = "SAMPLE COMPANY";
		String sparm = "HADIAH.UNDIAN";
		System.out.println(name.toLowerCase());
		String[] named = name.split(" ");
		for(String d : named){
			if(sparm.contains(d)){
				System.out.println("true");
			}
		}
	}
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The opener must supply a Unit under "unit"; if it is absent, unitArg is null and the
		// println that follows throws a NullPointerException before any label is filled.
		unitArg = (Unit) arg.get("unit");
		System.out.println(unitArg.getName());
		this.comp_ = comp;
		
		// Must run before any save, since it sets user and fundTransferHeaderService, which
		// onClick$btnSave and getBatchId rely on.
		loadServices();
		
		lblVA.setValue(unitArg.getAccountNumber());
		lblName.setValue(unitArg.getName());
		lblType.setValue(unitArg.getUnitType());
		lblTransType.setValue("Fund Transfer to Corporate");
		
	}

	/**
	 * Looks up each service by bean name from the Spring context and keeps it in a field for later
	 * handlers.
	 */
	private void loadServices() {
		user = ContextHelper.getUser();
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");

		organizationEventService = (OrganizationEventService) SpringUtil
				.getBean("organizationEventService");

		organizationUnitService = (OrganizationUnitService) SpringUtil
				.getBean("organizationUnitService");

		fundTransferHeaderService = (FundTransferHeaderService) SpringUtil
				.getBean("fundTransferHeaderService");
		
		unitService = (UnitService) SpringUtil
				.getBean("unitService");
		
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil
				.getBean("userPasswordGenerator");
	}

	protected void search() {
		
	}

	  /**
	   * Checks run in order, and the first failure shows a message and returns: empty password or
	   * amount, then reference length and characters, then missing user or wrong password. The
	   * header and its line are written only after all of them pass.
	   */
	  public void onClick$btnSave() throws BusinessException,
      InterruptedException {
		
		
		if(txtPassword.getValue().isEmpty() || txtAmount.getValue().isEmpty()){
			Messagebox.show(
					CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.amount.password"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			return;
		}
		
		// isAlphanumeric needs at least one character, so an empty reference is rejected here as
		// well; a 31-character reference fails on length alone.
		if(txtReference.getValue().length() > 30 || isAlphanumeric(txtReference.getValue()) == false ){
			Messagebox.show("Reference Number should not exceed 30 characters and only contain alphanumeric characters.",
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			return;
		}

		if (user != null) {
			boolean valid = userPasswordGenerator.verify(user, txtPassword.getValue());
			if (!valid || txtAmount.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.invalid.password"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				return;
			}else{
				// The header describes a one-line batch: TotalCount is fixed at 1 and TotalAmount
				// equals the single line's amount, both parsed from the same text, so "150.5"
				// gives 150.5 for each.
				FundTransferHeader ft = new FundTransferHeader();
				ft.setBatchId(getBatchId());
				ft.setOrganizationId(user.getOrganization().getOrganizationId().toString());
				ft.setDestination("Corporate");
				ft.setTotalCount(1);
				// Text accepted by isFloat, such as "12." or ".5", is also valid input for new
				// BigDecimal.
				ft.setTotalAmount(new BigDecimal(txtAmount.getValue()));
				ft.setStatus("PENDING");
				ft.setReference(txtReference.getValue());
				ft.setCreatedBy(user.getUserId());
				ft.setCreatedDate(new Date());
				ft.setLastUpdateBy(user.getUserId());
				ft.setLastUpdateDate(new Date());
				
				// The header is saved before the line is built, and the line then holds a
				// reference to this same header object.
				fundTransferHeaderService.save(ft);
				
				FundTransferLine ftLines = new FundTransferLine();
				ftLines.setFundTransferHeaderId(ft);
				// The unit's account number serves as both the reference ID and the destination
				// account number of the line.
				ftLines.setReferenceId(unitArg.getAccountNumber());
				ftLines.setAmount(new BigDecimal(txtAmount.getValue()));
				ftLines.setAccountNumber(unitArg.getAccountNumber());
				ftLines.setDestinationType("Corporate");
				ftLines.setFullName(unitArg.getName());
				ftLines.setMobileNumber(unitArg.getMobileNumber());
				ftLines.setCreatedBy(user.getUserId());
				ftLines.setCreatedDate(new Date());
				ftLines.setLastUpdateBy(user.getUserId());
				ftLines.setLastUpdateDate(new Date());
				
				fundTransferHeaderService.saveLines(ftLines);
				
				
				
				
				// Only the OK button leads on: it redirects the browser to the application root,
				// leaving this form.
				Messagebox.show("Request has been submitted \n\nBatch ID: " + ft.getBatchId(),
						"Success", Messagebox.OK, "z-msgbox z-msgbox-information", new EventListener<Event>() {
							@Override
							public void onEvent(Event event) throws InterruptedException {
								if (event.getName().equals("onOK")) {										
									Executions.getCurrent().sendRedirect( "/" );
									
								} 
							}
						});
				
				
			}
		} else {
			Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.invalid.password"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		}
		
		
		
	}
	
	/**
	 * Accepts ASCII letters and digits only, with at least one character, so "" and "AB-12" return
	 * false and "AB12" returns true. The pattern is compiled anew on each call.
	 */
	public static boolean isAlphanumeric(String value) {
	String regex = "^[a-zA-Z0-9]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }
	

	/**
	 * Nulling the field after detach makes a repeated click do nothing.
	 */
	public void onClick$btnCancel(){
		if (winFundTransferToCorporate != null) {
			winFundTransferToCorporate.detach();
			winFundTransferToCorporate = null;
		}
	}
	
	/**
	 * Builds the next batch ID as a 6-character MMddyy date followed by a 7-digit counter, for
	 * example 0101250000041 followed by 0101250000042. The counter continues from the latest
	 * stored ID of today, and starts at 0000001 when today has none yet.
	 */
	private String getBatchId(){
		//get today's date in MMddyy format
		Date today = new Date();
		String todayString = new SimpleDateFormat("MMddyy").format(new Date());
		//default suffix value
		String suffix = "0000001";
		
		String latestBatchId = "";
		System.out.println(todayString);
		
		// Any failure in the lookup is logged and treated like no record for today, so numbering
		// restarts at the default suffix.
		try{
		//get latest batch id from fundTransfer table
		FundTransferHeader getLastBatchId = fundTransferHeaderService.getLatestBatchId(todayString);
		
		//if there is existing record
		if(getLastBatchId !=null){
			
			latestBatchId = getLastBatchId.getBatchId();
		}
		}catch(Exception e){
			logger.error(e);
		}
		// if DB is not empty
		if(latestBatchId != ""){
			
			// Assumes the stored ID is 13 characters long. Its first six characters are kept as
			// the date and characters six to twelve form the counter. For example, 0102250000999
			// splits into 010225 and 999, which becomes 0102250001000.
			String substr = new String(latestBatchId);
			//get date section
			String dateStr = substr.substring( 0, 6 );
			//get suffix section
			substr = substr.substring( 6, 13 );
			//convert suffix to int
			Integer increment = Integer.valueOf(substr);
			//increment suffix
			increment = increment+1;
			//pad suffix with zeros to 7 digits
			substr = padWithZeros(increment.toString(), 7);
			//update batch id
			latestBatchId = dateStr+substr;
		}else{
			//if DB empty, use default value
			latestBatchId = todayString + suffix;
		}
		return latestBatchId;
		
	}
	/**
	 * Prepends zeros until the length reaches minLength, so ("42", 7) gives "0000042". Longer
	 * strings come back unchanged, which means a counter past 9999999 keeps all eight digits and
	 * yields a 14-character ID.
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
	public final class OnPagingEventListener implements
	SerializableEventListener {
		private static final long serialVersionUID = -8125552194305537782L;

		@Override
		public void onEvent(Event event) throws Exception {

			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				pe.getActivePage();

			}
		}	
	}
	
	public void refreshModel(int offset) {
		
	}
	
	  public void onClick$btnSearch() {
		    search();
		  }
	  
	
	/**
	 * Any exception from showing the box is logged rather than passed to the caller.
	 */
	private void showError(String message) {
		try {
			Messagebox.show(message,
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
	
		} catch (Exception e) {
		    logger.error(e);
		}
	}	

	/**
	 * Each Unit row gets account number, name and unit type labels, plus an action button. The
	 * button opens the corporate sub-view as a modal through showPopup with getArgs(null), and its
	 * close listener does nothing.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

	
			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (Unit) data);
			}
			
			@Autowired
			private void renderDataRow(Row row, Unit unit) {

				// An exception while building a row is logged, so one bad row does not stop the
				// grid from rendering the rest.
				try {
					indexSearch++;
					
					
					new Label(unit.getAccountNumber()).setParent(row);			
					new Label(unit.getName()).setParent(row);
					new Label(unit.getUnitType()).setParent(row);
					
					Div actionDiv = new Div();
					final Button detailButton = new Button( CommonFns.getLabel("va.admin.merchant.fund.transfer.action"));
				   	detailButton.setParent(actionDiv);
				   	detailButton.addEventListener(Events.ON_CLICK,new SerializableEventListener() {

						private static final long serialVersionUID = 4354792252688672235L;

				        @Override
				        public void onEvent(Event event) throws Exception {
				        	String eventName = event.getName();
				            if(eventName.equals(Events.ON_CLICK))
				        	    {
				            	showPopup(new EventListener<Event>()
				      	          {@Override 
				      	            public void onEvent(Event event) throws Exception 
				      	            { 
				      	            } 
				      	          },getArgs(null), 
				      	         "~./va/fundTransferCorporateSubView.zul");
				        	    }
				        }
				    });
				   	actionDiv.setParent(row);
				   	

				   				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
					
			}
		};
	};
	
	/**
	 * Opens the view with no parent component; openModal does the creation and modal setup.
	 */
	public static void showPopup(EventListener<Event> eventListener, Map<String, Object> args, String view) throws InterruptedException {
		openModal(view, null,  args, eventListener);
	}
	
	/**
	 * Each argument is set both as an execution attribute and in the arg map passed to
	 * createComponents, and zk.ui.util.PARENT is cleared before creation. The created root, or its
	 * nearest Window ancestor, is then configured and shown modally. If no Window is found, the
	 * components are still created but nothing is made modal.
	 */
	public static void openModal(String page, Component parent, Map<String, Object> obMap, EventListener<Event> onCloseListener) throws InterruptedException{
		for (Map.Entry<String, Object> entry : obMap.entrySet()) {
			Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue()); 
		}
		Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
		
		Component createComponents = Executions.createComponents(page, parent, obMap);
		Component modalComponent = createComponents;			
		modalComponent = getWindow(modalComponent);
	
		if (modalComponent instanceof Window){
			
			Window window = (Window) modalComponent;
				if (onCloseListener != null){
				// The same listener handles the close button and onCancel, which ZK fires when Esc
				// is pressed.
				window.addEventListener("onClose", onCloseListener );
				window.addEventListener("onCancel",onCloseListener);
			}
			
			window.setBorder(true);
		    window.setClosable(true);
			window.setTitle(CommonFns.getLabel("va.admin.fundtransfer.approval.screen.title"));
			window.setWidth("1000px");
			
			window.doModal();			
		}
	}
	/**
	 * Walks up parents until a Window is reached. Returns the component itself if it is a Window,
	 * and null if neither it nor any ancestor is one.
	 */
	public static Component getWindow(Component comp){
		if(comp != null && !(comp instanceof Window)){
			return getWindow(comp.getParent());
		}else{
			return comp;
		}
	}
	
	
	/**
	 * Builds the popup arguments from the given header, which is null when called from the row
	 * renderer, together with the current totalInvalid and ftLineList fields.
	 */
	public Map<String, Object> getArgs(FundTransferHeader ftx) throws Exception{
		Map<String, Object> args = new HashMap<String, Object>();
		
		args.put("fundTransferHeader", ftx);
		args.put("totalInvalid", totalInvalid);
		args.put("fundTransferLine", ftLineList);
		return args;
	}

	/**
	 * Empty text passes isFloat, so clearing the box raises no message; onClick$btnSave rejects
	 * the empty amount instead. Rejected text is cleared and focus returned so the user can
	 * retype.
	 */
	public void onChange$txtAmount(){
		boolean isFloat = isFloat(txtAmount.getValue());
		
		if(isFloat == false){
			Messagebox.show(
					CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.amount.password"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			txtAmount.setValue("");
			txtAmount.focus();
		}
	}
	/**
	 * Accepts digits with at most one dot, where either side may be empty but not both, so "",
	 * "12." and ".5" match and "." does not. The text is later parsed with new BigDecimal in
	 * onClick$btnSave.
	 */
	public static boolean isFloat(String value) {
        // Signs and exponents are not accepted, so "-5" and "1e3" are rejected.
        String regex = "^([0-9]+\\.?[0-9]*|\\.[0-9]+)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }
}
