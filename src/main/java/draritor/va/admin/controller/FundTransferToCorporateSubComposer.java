/*
 * Lists the corporate sub-units under the logged-in user's unit, filtered by the VA text box, and
 * lets the user open a modal view for any one of them. doAfterCompose first checks the unit's
 * fundTransferCorporate flag. If the flag is false it shows an error and closes the enclosing tab;
 * otherwise it sets up the grid and may search at once. Each grid row has an action button, and
 * that button passes the row's Unit through showPopup and openModal into a modal window, by way of
 * both the component arguments and execution attributes. The close handlers need the composed
 * component to sit in a Panelchildren whose fellow "tb" is a Tabbox.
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

import java.util.ArrayList;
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
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panelchildren;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferToCorporateSubComposer extends CommonSearchComposer {
	private Window winFundTransferToCorporate;
	private Button btnUpload, btnDownload, btnSubmit, btnClose,btnSearch;
	private Textbox txtVA,txtPassword;
	private Div divSearchResult;

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FundTransferToCorporateSubComposer.class);
	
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
    private UnitService unitService;
    
    private Paging paging;
    private int offset;
    private int limit;
    private int count;
    private int indexSearch;
    Integer totalCount = 0;
	Double totalAmount = 0D;
	Integer totalInvalid = 0;
	
	
	private FundTransferHeader ftList;
	private List<FundTransferLine> ftLineList;
	private FundTransferLine ftLine;
	/**
	 * The composed component is kept so the close handlers can find the enclosing Panelchildren
	 * and tab box later.
	 */
	Component comp_;
	@Wire private Tabpanel tabPanel;

	
	/**
	 * Prints the lower-cased name, then "true" for each space-separated word of name found inside
	 * sparm; with these values no word matches, so only "pt. contoh jaya" is printed.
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
		comp_ = comp;
		loadServices();
		
		// Needs ContextHelper to return a user with a unit, since the unit id is used for the
		// lookup; loadServices must run first so user and unitService are set.
		Unit unit = unitService.findOneFundTransferIfEnable(user.getUnit().getUnitId());
		
		// Access is refused only when a unit is found and its flag is false; a null result or a
		// true flag both fall through to the normal setup.
		if (unit != null && unit.getFundTransferCorporate() == false) {
			Messagebox.show("Your account is not authorized for this function.", "Error", Messagebox.OK, Messagebox.EXCLAMATION, new EventListener() {
	        	@Override
	            public void onEvent(Event event) throws Exception {
	        		
			        // Runs after the user dismisses the message, then closes whichever tab is
			        // currently selected in the tab box "tb".
			        Panelchildren panelchildren = (Panelchildren)comp_.getParent();
			        Tabbox tb = (Tabbox)panelchildren.getFellow("tb");
			        Tab tab = tb.getSelectedTab();
		            tab.close();
	            }
	        });
				
		}
		else{
			// An immediate search runs only when a "fundTransferHeader" argument is present;
			// otherwise the grid stays empty until the Search button is used.
			if (arg.get("fundTransferHeader") != null){
				search();	
			}
			gridSearchResult.setRowRenderer(createGridRowRenderer());
		}
		
	}
	
	/**
	 * Services are looked up by bean name from the Spring context; unitService and user must be
	 * set before doAfterCompose uses them.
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
		unitService = (UnitService) SpringUtil.getBean("unitService");
	}
	
	/**
	 * Shows the result area, then asks unitService for sub-units of the user's unit that match the
	 * VA text, and replaces the grid model with the result.
	 */
	protected void search() {
		System.out.println(txtVA.getValue());
		divSearchResult.setVisible(true);
		// The unit id is passed as a string, and the raw text box value is passed as the filter,
		// which may be empty.
		List<Unit> unit = unitService.findAllUnitCorporateSub(user.getUnit().getUnitId().toString(),txtVA.getValue());
		

		// A null result leaves the grid model and renderer as they were; an empty list installs an
		// empty model.
		if (unit != null) {

	
			modelList = new ListModelList();
			if (unit != null && unit.size() > 0) {
				modelList.addAll(unit);
			}

			gridSearchResult.setModel(modelList);
			
			gridSearchResult.setRowRenderer(createGridRowRenderer());
		
		}
	}
	
	/**
	 * Reads the active page from each paging event but stores nothing and changes no state.
	 */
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
	
	/**
	 * Search button: re-runs the query with the current VA text.
	 */
	public void onClick$btnSearch(){
		search();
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
	 * Closes the currently selected tab of the tab box "tb", which is found through the composed
	 * component's Panelchildren parent; a different parent type would fail the cast.
	 */
	public void onClick$btnClose() {

        Panelchildren panelchildren = (Panelchildren)comp_.getParent();
        Tabbox tb = (Tabbox)panelchildren.getFellow("tb");
        Tab tab = tb.getSelectedTab();
        tab.close();
    }
	
	
	/**
	 * Builds the renderer that shows account number, name and unit type for each Unit, followed by
	 * an action button.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(final Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (Unit) data);
			}

			@Autowired
			private void renderDataRow(Row row,
					final Unit unit) {
				try {

					// The counter is increased for each rendered row but not shown in this grid.
					indexSearch++;
					new Label(unit.getAccountNumber()).setParent(row);
					new Label(unit.getName()).setParent(row);
					new Label(unit.getUnitType()).setParent(row);
					
					Div actionDiv = new Div();
					Button detailButton = new Button(CommonFns.getLabel("va.admin.merchant.fund.transfer.action"));
					detailButton.setParent(actionDiv);
					detailButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								// Opens the sub-unit view as a modal, with this row's Unit under
								// the key "unit"; the close listener has an empty body, so closing
								// only runs the window's default handling.
								showPopup(new EventListener<Event>() {
									public void onEvent(Event event) throws Exception {

									}
								}, getArgs(unit), "~./va/fundTransferCorporateSubView.zul");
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
	 * Opens the view with no parent component by delegating to openModal.
	 */
	public static void showPopup(EventListener<Event> eventListener, Map<String, Object> args, String view)
	        throws InterruptedException {
	        openModal(view, null, args, eventListener);
	}
	
	/**
	 * Creates the page's components with the given arguments, finds the nearest Window among them
	 * and shows it as a modal.
	 */
	public static void openModal(String page, Component parent, Map<String, Object> obMap,
	        EventListener<Event> onCloseListener) throws InterruptedException {
		// Each argument is also set as an attribute of the current execution, so the created page
		// can read it either way.
		for (Map.Entry<String, Object> entry : obMap.entrySet()) {
			Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue());
		}
		// Clears "zk.ui.util.PARENT" on the execution before the components are created.
		Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
	    Component content = Executions.createComponents(page, parent, obMap);

	    Component top = content;
	    // If the created root is not itself a Window, its ancestors are searched; with no Window
	    // found, no modal is shown but the components are still created.
	    top = getWindow(top);

	    if (top instanceof Window) {
	        Window window = (Window) top;
	       
	        // The listener is added for both close and cancel events, so pressing Escape triggers
	        // it the same way as the close button.
	        if (onCloseListener != null) {
	            window.addEventListener(Events.ON_CLOSE, onCloseListener);
	            window.addEventListener(Events.ON_CANCEL, onCloseListener);
	        }

	        window.setBorder(true);
	        window.setClosable(true);

	        // The title comes from the label for an empty key.
	        window.setTitle(CommonFns.getLabel(""));
	        window.setWidth("1000px");
	        window.doModal();
	   }
	}
	
	/**
	 * Walks from comp up through its parents and returns the first Window, comp itself included,
	 * or null once it passes the root.
	 */
	public static Component getWindow(Component comp) {
	    if (comp != null) {
	        if (comp instanceof Window) {
	            return comp;
	        }
	        return getWindow(comp.getParent());
	    } else {
	        return comp;
	    }
	}
	
	/**
	 * Wraps the unit under the single key "unit" for the modal view.
	 */
	public Map<String, Object> getArgs(Unit unit) throws Exception {
		
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("unit", unit);
		return args;
	}
	
}
