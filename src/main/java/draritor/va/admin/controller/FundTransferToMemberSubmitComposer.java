/*
 * Confirms a fund transfer batch. It shows the header totals passed in through arg, then on save
 * checks the user's password and stores the header and its resolvable lines. doAfterCompose has to
 * run first, because it binds ftHeader/ftList, the line list and the services that onClick$btnSave
 * and saveFundTransfer depend on. Saving marks the header PENDING and stores it, then stores each
 * line that has an account number, linked to that header. After the user acknowledges the batch
 * ID, the browser is sent to the root. openModal and showPopup open a ZUL view as a titled modal
 * window; the action button in the unit grid renderer uses them.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public class FundTransferToMemberSubmitComposer extends CommonSearchComposer {

	private Window winFundTransferToMemberSubmit;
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
	private static final Logger logger = Logger.getLogger(FundTransferToMemberSubmitComposer.class);
	public static final String CSVTemplate = "/report/upload_corporate_template.jasper";
	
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
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	private UnitService unitService;
	
	private Paging paging;
	private int offset; 
	private int limit; 
	private int count;
	private int indexSearch;
	Integer totalCount = 0;
	Double totalAmount = 0.0;
	Integer totalInvalid = 0;
	/**
	 * Same object as ftHeader; saveFundTransfer updates and saves the header through this
	 * reference.
	 */
	private FundTransferHeader ftList;
	/**
	 * Line list passed in through arg; saveFundTransfer stores it and getArgs forwards it.
	 */
	private List<FundTransferLine> ftLineList;
	private FundTransferLine ftLine;
	private Unit unitArg;
	Component comp_;
	
	@Wire
	private Tabpanel tabPanel;
	
	private Label ftxTotalCount;
	private Label ftxTotalAmount;
	private Label ftxTotalInvalid;
	
	private FundTransferHeader ftHeader;
	
	/**
	 * Standalone entry point with no link to the composer's state: lower-cases and prints the
	 * name, then prints true for each space-separated word that occurs inside the parameter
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
		
		// Expects fundTransferHeader and fundTransferLine in arg; the header is dereferenced for
		// the total labels below, so it must be present.
		ftHeader = (FundTransferHeader) arg.get("fundTransferHeader");
		
		ftList = ftHeader;		
		Object obj = arg.get("fundTransferLine");
		// The line list is kept only when it is a List; otherwise ftLineList stays null.
		if (obj instanceof List<?>) {
			ftLineList = (List<FundTransferLine>)obj;
		}
				
		loadServices();
		
		ftxTotalCount.setValue(ftHeader.getTotalCount().toString());
		ftxTotalAmount.setValue(FormatterUtil.bigDecimalFormat(ftHeader.getTotalAmount()).toString());
		
	}
	
	/**
	 * Looks up services by bean name from the Spring context; user is the session user whose
	 * password onClick$btnSave verifies.
	 */
	private void loadServices() {
    	user = ContextHelper.getUser();
    	systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
    	organizationEventService = (OrganizationEventService)SpringUtil.getBean("organizationEventService");
    	organizationUnitService = (OrganizationUnitService)SpringUtil.getBean("organizationUnitService");
    	fundTransferHeaderService = (FundTransferHeaderService)SpringUtil.getBean("fundTransferHeaderService");
    	userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
	}
	
	protected void search() {
	}
	
	public final class OnPagingEventListener implements SerializableEventListener {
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
	
	private void showError(String message) {
		try {
			Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Renders each row as a Unit, with account number, name, unit type and an action button;
	 * indexSearch counts the rendered rows.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (Unit)data);
			} 
			
			@Autowired private void renderDataRow(Row row, Unit unit) {
				try {		
					indexSearch++;
					new Label(unit.getAccountNumber()).
							setParent(row);
					new Label(unit.getName()).
							setParent(row);
					new Label(unit.getUnitType()).
							setParent(row);
					
					Div actionDiv = new Div();
					Button detailButton = new Button(CommonFns.getLabel("va.admin.merchant.fund.transfer.action"));
					detailButton.setParent(actionDiv);
					detailButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();	
							
							// The action opens fundTransferCorporateSubView.zul as a modal with a
							// null header plus the current line list and invalid count; its close
							// listener does nothing.
							if (eventName.equals("onClick")) {
								showPopup(new EventListener<Event>() {
									@Override
									public void onEvent(Event event) throws Exception {
										
									}
								}, getArgs(null), "~./va/fundTransferCorporateSubView.zul");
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
	 * Three outcomes. An empty password shows the fill-password message. A password that verifies
	 * for the session user runs saveFundTransfer. Anything else, including a null user, shows the
	 * invalid-password message.
	 */
	public void onClick$btnSave() throws BusinessException, InterruptedException {
		if (txtPassword.getValue().isEmpty()) {
			Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		}
		else {
			if (user != null && userPasswordGenerator.verify(user, txtPassword.getValue())) {
				saveFundTransfer();
			}
			else {
				Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.invalid.password"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			}
		}
	}
	
	/**
	 * Detaching the window and nulling the reference turns a second cancel into a no-op.
	 */
	public void onClick$btnCancel() {
		if(winFundTransferToMemberSubmit != null) {
			winFundTransferToMemberSubmit.detach();
			winFundTransferToMemberSubmit = null;
		}
	}
	
	/**
	 * Persists the batch in two stages: first the header, so each line can be linked to the saved
	 * header object, then the lines. Both the created and the last-updated audit fields get the
	 * current user and time.
	 */
	public void saveFundTransfer() throws InterruptedException {		
		try {
			
				ftList.setStatus("PENDING");
				ftList.setLastUpdateBy(user.getUserId());
				ftList.setLastUpdateDate(new Date());
				ftList.setCreatedBy(user.getUserId());
				ftList.setCreatedDate(new Date());
				fundTransferHeaderService.save(ftList);

				// only lines with a resolved account number are saved
				for (FundTransferLine lines : ftLineList) {
					if (lines.getAccountNumber() != null) {
						lines.setFundTransferHeaderId(ftList);
						lines.setLastUpdateBy(user.getUserId());
						lines.setLastUpdateDate(new Date());
						fundTransferHeaderService.saveLines(lines);
					}
				}
				
				// The success box shows the header's batch ID, and only its onOK event redirects
				// to the application root.
				Messagebox.show("Request has been submitted \n\nBatch ID: "+ftList.getBatchId(), "Success", Messagebox.OK, "z-msgbox z-msgbox-information", event -> {
					if (event.getName().equals("onOK")) {
						Executions.getCurrent().sendRedirect("/");						
					}
				});				
		} catch (Exception e) {
			// An exception from either save stage or from the success box is shown to the user
			// with its message and logged.
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			logger.error(e.getMessage(), e);
		}
	
	}
	
	/**
	 * Opens the view as a modal with no parent component; the listener is attached for both close
	 * and cancel.
	 */
	public static void showPopup(EventListener<Event> eventListener, Map<String, Object> args, String view) throws InterruptedException {
		openModal(view, null, args, eventListener);
	}
	
	public static void openModal(String page, Component parent, Map<String, Object> obMap, EventListener<Event> onCloseListener) throws InterruptedException
	{
		// Each argument is also set as an execution attribute, so the created page can read it
		// there as well as from its arg map.
		for (Map.Entry<String, Object> entry: obMap.entrySet()) {
			Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue());
		}	
		Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
		
		Component created = Executions.createComponents(page, parent, obMap);
		// createComponents may return a component inside the window, so the nearest Window
		// ancestor is looked up; if there is none, nothing is shown as a modal.
		Component found = getWindow(created);
		
		if (found instanceof Window)
		{
			Window window = (Window) found;	
			if (onCloseListener != null) {
				window.addEventListener(Events.ON_CLOSE, onCloseListener);
				window.addEventListener(Events.ON_CANCEL, onCloseListener);
			}			
			// Every popup opened this way gets the same border, closable flag, approval screen
			// title and 1000px width, whatever the page.
			window.setBorder(true);
			window.setClosable(true);
			window.setTitle(CommonFns.getLabel("va.admin.fundtransfer.approval.screen.title"));
			window.setWidth("1000px");
			window.doModal();
		}
	}
	
	// walks up the parents until a Window is found
	public static Component getWindow(Component comp) {
        // Returns comp itself when it is already a Window, and null when neither it nor any
        // ancestor is one.
        if (comp != null && !(comp instanceof Window)) {
            return getWindow(comp.getParent());
        }
        return comp;
    }
	
	/**
	 * The keys mirror those read in doAfterCompose; totalInvalid here is the Integer field, which
	 * nothing in this class changes from 0.
	 */
	public Map<String, Object> getArgs(FundTransferHeader ftx) throws Exception{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("fundTransferHeader", ftx);
		args.put("totalInvalid", totalInvalid);
		args.put("fundTransferLine", ftLineList);
		return args;
	}
}
