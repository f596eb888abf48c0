/*
 * Lets a logged-in organization search its daily cashout records for one account type (MERCHANT or
 * BILLER) over a date range, build one row per date and name, and start a cashout of the records
 * behind the shown page. doAfterCompose looks up the services and the login, fills the type list
 * and reads the page size. A search click counts the records and calls search, which builds the
 * rows, sets up the paging bar and fills cashoutDailySet; paging events rebuild the rows through
 * refreshModel. The cashout click checks cashoutDailySet and, after confirmation, opens the
 * cashout form with that set. Every query reads its filter from the widgets at call time and
 * passes the cashout flag false.
 */
package draritor.va.admin.controller;

import draritor.va.core.bean.CashoutMerchantBillerBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CashoutRecordDaily;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.BankService;
import draritor.va.core.service.CashoutRecordDailyService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionService;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

/**
 * gridSearchResult, divSearchResult and modelList are not declared here and come from
 * CommonSearchComposer.
 */
public class StoreCashoutDailyComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from ContextHelper in doAfterCompose; stays null if that lookup fails or finds no user.
	 */
	User userLogin;
	/**
	 * Reloaded through OrganizationService by the login's organization id; every search and
	 * refresh query is scoped to this organization's id.
	 */
	Organization organizationLogin;
	
	private TransactionService transactionService;
	private OrganizationService organizationService;
	private SystemParameterService systemParameterService;
	private BankService bankService;
	private CashoutRecordDailyService cashoutRecordDailyService;
	
	// filter
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	private Row rowCo;
	private Listbox lbCo;
	private Row rowAccount;
	private Listbox lbAccountName;
	private Button btnCashout;
	
	// search result
	private User user;
	private BigDecimal balanceSum;
	
	// for handling paging value
	private Paging paging;
	/**
	 * One-based position of the first row of the shown page, always set to offset plus one.
	 */
	private int indexSearch;
	/**
	 * Index of the first row of the shown page within all built rows; page number times limit,
	 * reset to 0 by a new search.
	 */
	private int offset;
	/**
	 * limit is the page size read from MAX_ROW_PER_PAGE; count is the total row count handed to
	 * the paging bar.
	 */
	private int limit,count = 0;
	private String accTypeName;
	
	/**
	 * Records that add up to the rows of the shown page; cleared and refilled by search and
	 * refreshModel, then passed to the cashout form.
	 */
	private Set<CashoutRecordDaily> cashoutDailySet = new HashSet<CashoutRecordDaily>();
	private List<CashoutRecordDaily> list = new ArrayList<CashoutRecordDaily>();
	/**
	 * Written by the type list's select listener.
	 */
	private String unitType;
	
	List<CashoutMerchantBillerBean> listCashout = new ArrayList<CashoutMerchantBillerBean>();

	private static final Logger logger = Logger
			.getLogger(StoreCashoutDailyComposer.class);

	private Window winStoreCashoutDaily;
	
	@Override
    public void doAfterCompose(Component comp) throws Exception {
		
		super.doAfterCompose(comp);

		// Services are taken from the Spring context here, so they are null until this method has
		// run.
		systemParameterService = ((SystemParameterService) SpringUtil.getBean("systemParameterService"));
		bankService = (BankService) SpringUtil.getBean("bankService");
		
		transactionService = (TransactionService) SpringUtil.getBean("transactionService");
		organizationService = (OrganizationService)SpringUtil.getBean("organizationService");
		cashoutRecordDailyService = (CashoutRecordDailyService) SpringUtil.getBean("cashoutRecordDailyService");
		
		// initialization for user login
		try {
	            userLogin = ContextHelper.getUser();
	        }catch (ClassCastException e) {
	             showError(CommonFns.getLabel("va.main.workspace.member.message.not.merchant"));
	        }
		 
		 if (userLogin != null) {
	            organizationLogin = organizationService.getOrganizationById(userLogin.getOrganization().getOrganizationId());
	            System.out.println("org id = "+organizationLogin.getOrganizationId());
	        }else{
	            showError(CommonFns.getLabel("va.main.workspace.member.message.not.merchant"));
	        }
		
		List<String> userTypes = new ArrayList<String>();
		userTypes.add("MERCHANT");
		userTypes.add("BILLER");
		
		// Placeholder with a null value, selected by default; a search is refused while it is
		// selected, and every later lbCo.getSelectedItem() call relies on some item being
		// selected.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbCo);
		pleaseSelectStatus.setSelected(true);
		
		for (String userType : userTypes) {
            Listitem listitem = new Listitem();
            
            listitem.setValue(userType);
            listitem.setLabel(userType);
            listitem.setParent(lbCo);
            
    	}
		
		accTypeName = "";
		 
		 // accTypeName is only ever assigned the empty string in this class, so any non-null
		 // selection takes the MERCHANT branch.
		 lbCo.addEventListener("onSelect", new EventListener(){

				@Override
				public void onEvent(Event event) throws Exception {
					String userType = lbCo.getSelectedItem().getValue();
					if(userType != null){
						if(accTypeName.equals("BILLER")){
							unitType = "BILLER";
						}else{
							unitType = "MERCHANT";
						}
					}
					 
				 }
			 });
			
		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		
		// A non-numeric MAX_ROW_PER_PAGE value makes parseInt throw out of doAfterCompose.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		 
		bindComponents();
	}
	
	private void bindComponents() {
		// Keeps the end date after the start date: choosing a start date puts an "after"
		// constraint on the end box, and clearing the start date removes it.
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener() {
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
					if (dbEffDateFrom.getValue() != null) {
						dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					} else {
						dbEffDateTo.setConstraint("");
					}
				}
			}
		});
	}
	
	/**
	 * Starts a new search from the first page; with the placeholder still selected it only shows
	 * an error and changes nothing else.
	 */
	public void onClick$btnSearch() {
		try {
			// Resetting offset makes search cut the first page and select that page's records.
			offset = 0;
			indexSearch = offset + 1;
			String userType = null;
			String accNumber = null;
			
			if (lbCo.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.admin.systemsettingmanagement.usermaintenance.error.account.type"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else{
			
				if (lbCo.getSelectedItem().getValue() != null) {
					userType = lbCo.getSelectedItem().getValue();
				}
				Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
				Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
				
				// Shown before searching; search hides it again when it builds no rows.
				btnCashout.setVisible(true);
				boolean cashoutFlag = false;
				int start = 0;
				
				 System.out.println("========param====== ");
				 System.out.println(organizationLogin.getOrganizationId());
		         System.out.println(userType);
		         System.out.println(effDateFrom);
		         System.out.println(effDateTo);
		         System.out.println(cashoutFlag);
		         System.out.println(start);
		         System.out.println(-1);
		         
		         // a limit of -1 fetches every record
		         List<CashoutRecordDaily> listRecord = new ArrayList<CashoutRecordDaily>();
		         listRecord = cashoutRecordDailyService.searchMerchantOrBillerList(organizationLogin.getOrganizationId(),
		        		 userType, effDateFrom, effDateTo, cashoutFlag, start, -1);
		         count = listRecord.size();
		         System.out.println("count = " +count);
				// search() then sets count, the paging total, to the number of rows it builds.
				search();
			}
			
			} catch (BusinessException e) {
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Checks the selection by account name before opening the form. More than one FIF record is
	 * refused, a mix of FIF and other records is refused, and anything else, an empty set
	 * included, goes to a confirmation. Example: two FIF records give the "One FIF Cashout Only"
	 * error; one FIF and one other record give the mixed error.
	 */
	public void onClick$btnCashout() throws InterruptedException 
	{
        
		boolean fif = false;
		boolean other = false;
		List<String> jumlahFif = new ArrayList<String>();
		for(CashoutRecordDaily cashoutItem : cashoutDailySet){
        	if(cashoutItem.getAccountName().equals("FIF")){
        		fif = true;
        		jumlahFif.add("fif");
        	}else{
        		other = true;
        	}
        }
		
		// jumlah fif
		if(jumlahFif.size()>1){
			fif = false;			
	        other = false;
	        btnCashout.setDisabled(true);
	        refreshModel(offset);
	        Messagebox.show("One FIF Cashout Only",
					CommonFns.getLabel("va.common.error"),
					Messagebox.OK, Messagebox.EXCLAMATION);
		}else{
			if(fif && other){
				fif = false;			
		        other = false;
		        btnCashout.setDisabled(true);
		        refreshModel(offset);
				Messagebox.show(CommonFns.getLabel("va.cashout.label.fif.other"),
							CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			}else{
				Messagebox.show("Are you sure you want to cashout this list ?",
						CommonFns.getLabel("va.common.question"), Messagebox.OK |Messagebox.CANCEL, 
						Messagebox.QUESTION, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						if (event.getName().equalsIgnoreCase("onOk")) {
							
							// The form receives the selected records under the key
							// cashoutDailyMap.
							final Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("cashoutDailyMap", cashoutDailySet);
							navigateTo("~./va//storeCashoutDailyForm.zul", maps, winStoreCashoutDaily);
							
						}
					}
				}
			);
			}
		}
		
	}
	
	 /**
	  * Rebuilds every row for the current filter, puts the paging bar on page 0 and shows the
	  * slice that starts at offset. It runs three queries, for the dates, the names and the
	  * records, and nests them, so the work grows with dates times names times records.
	  */
	 protected void search() {
	        try{
	        	String userType = null;
	            if (lbCo.getSelectedItem().getValue() != null) {
	            	 userType = lbCo.getSelectedItem().getValue();
	            }
	            
	            Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
	            Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
	          
	            // The count, page and refresh queries all use cashoutFlag false with the same
	            // filter, so the total matches the pages. Every record is read (limit -1), so each
	            // row sums all of its records; the page is then cut from the rows.
	            boolean cashoutFlag = false;
	            // Cleared first so records from an earlier search or page do not stay selected.
	            cashoutDailySet.clear();
	            
	            List<Date> dateAll = cashoutRecordDailyService.searchDate(organizationLogin.getOrganizationId(),
	            		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
	            
	            List<String> nameAll = cashoutRecordDailyService.searchName(organizationLogin.getOrganizationId(),
	            		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
	            
	            List<CashoutRecordDaily> listRec = cashoutRecordDailyService.searchMerchantOrBillerList(organizationLogin.getOrganizationId(),
	            		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
	            
	            // one bean per date and name, summing the matching records
	            List<CashoutMerchantBillerBean> listBean = new ArrayList<>();
		        for(Date eachDate : dateAll){
		        	for(String name : nameAll){
		        		// A date and name pair with no matching record still adds a bean with no
		        		// fields set. 2 dates and 3 names always yield 6 rows.
		        		CashoutMerchantBillerBean bean = new CashoutMerchantBillerBean();
		        		Long numberOfTrx = new Long(0);
		        		BigDecimal amount = new BigDecimal(0);
		        		for(CashoutRecordDaily each : listRec){
		        			// Each record matching this name and date adds its transaction count
		        			// and amount to the bean. Example: records (D, A, 3 transactions, 100)
		        			// and (D, A, 2, 50) give one bean for D and A with 5 transactions and
		        			// 150.
		        			if(each.getName().equals(name) && each.getDate().equals(eachDate)){
		        				numberOfTrx = numberOfTrx + each.getNumberOfTransaction().intValue();
		        				amount = amount.add(each.getAmount());
		        				// The records of the rows on the shown page are the selection.
		        				if (listBean.size() >= offset && listBean.size() < offset + limit) {
		        					// With offset 0 and limit 10, a record is selected while 0 to
		        					// 9 beans have been built, which covers the first ten rows.
		        					cashoutDailySet.add(each);
		        				}
		        				
		        				bean.setDate(eachDate);
		        				bean.setNumberOfTrx(numberOfTrx);
		        				bean.setVendor(name);
		        				bean.setAmount(amount);
		     				
		        			}
		        		}
		        		System.out.println(bean.getDate());
		        		System.out.println(bean.getVendor());
		        		System.out.println(bean.getAmount()); 
		        		System.out.println(bean.getNumberOfTrx()); 
		        		
		        		listBean.add(bean);
		        	}
		        }
		        System.out.println("bean length = "+listBean.size());
	            
	            System.out.println("count = "+count);
	            
	            // The total is the number of rows of every page, one per date and name. A new
	            // search always shows page 0.
	            count = listBean.size();
	            paging.setTotalSize(count);
		
	            paging.setPageSize(limit);
	            paging.setActivePage(0);
	            paging.setDetailed(true);
	            paging.addEventListener("onPaging", new OnPagingEventListener());
	            paging.setParent(divSearchResult);
	            
	            modelList = new ListModelList();
	            if (listBean != null && listBean.size() > 0) {
	            	System.out.println("list bean tidak null");
	            	// Both ends of the slice are clamped to the list size. Example: 25 rows, limit
	            	// 10 and offset 20 give rows 20 to 24, and an offset past the end gives an
	            	// empty page.
	            	modelList.addAll(listBean.subList(Math.min(offset, listBean.size()), Math.min(offset + limit, listBean.size())));
	            	btnCashout.setVisible(true);      
	            } else {
	            	btnCashout.setVisible(false);
	            }  
	            
	            gridSearchResult.setModel(modelList);
		     
		        divSearchResult.setVisible(true);
		        
	
	          }
	            
	        catch (BusinessException e) {
	            logger.error(e);
	        } 
	       
   }
	 /**
	  * Each rendered row gets four label cells with fixed text; the bean is cast but none of its
	  * fields are written into the row.
	  */
	 protected SerializableRowRenderer createGridRowRenderer() {
			return new SerializableRowRenderer() {
				private static final long serialVersionUID = 112257226428925146L;

				public void render(Row row, Object data) throws Exception {
					System.out.println("masuk render");
					renderDataRow(row, (CashoutMerchantBillerBean) data);
				}

				private void renderDataRow(Row row, CashoutMerchantBillerBean data) {
					System.out.println("masuk renderDataRow");
					try {
						new Label("a").setParent(row);
						new Label("a").setParent(row);
						new Label("a").setParent(row);
						new Label("a").setParent(row);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}
			
			@Override
			public void render(Row row, Object data, int pos) throws Exception 
			{
				
			}
			};
	 }
	
	
	/**
	 * Turns a page change into an offset and rebuilds that page. Example: page 2 with limit 10
	 * gives offset 20.
	 */
	public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				offset = pageNo * limit;
				cashoutDailySet.clear();
				refreshModel(offset);
			}
		}
	}
	
	/**
	 * Only hands the call on to the inherited navigation.
	 */
	@Override
	protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) 
	{
		super.navigateTo(url, args, currentComponent);
	}

    /**
     * Recomputes all rows for the current filter and shows the slice at the given offset without
     * changing the active page. cashoutDailySet is refilled with that slice's records. Unlike
     * search, records are matched by account name, and the paging total stays the count last set
     * by search.
     */
    void refreshModel(int offset) 
	{
    	try{
			indexSearch = offset + 1;
			modelList.clear();
			cashoutDailySet.clear();
			
			String userType = null;
	         String accNumber = null;
	         
	         if (lbCo.getSelectedItem().getValue() != null) {
	         	 userType = lbCo.getSelectedItem().getValue();
	         }
	         Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
	         Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
	       
	         boolean cashoutFlag = false;
	         
	         List<Date> dateAll = cashoutRecordDailyService.searchDate(organizationLogin.getOrganizationId(),
	         		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
	         
	         List<String> nameAll = cashoutRecordDailyService.searchName(organizationLogin.getOrganizationId(),
	         		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
	         
		            List<CashoutRecordDaily> list = cashoutRecordDailyService.searchMerchantOrBillerList(organizationLogin.getOrganizationId(),
			            		 userType, effDateFrom, effDateTo, cashoutFlag,offset, -1);
		            
		            List<CashoutMerchantBillerBean> listCashout = new ArrayList<>();
			        for(Date eachDate : dateAll){
			        	for(String name : nameAll){
			        		CashoutMerchantBillerBean bean = new CashoutMerchantBillerBean();
			        		Long numberOfTrx = new Long(0);
			        		BigDecimal amount = new BigDecimal(0);
			        		for(CashoutRecordDaily each : list){
			        			if(each.getAccountName().equals(name) && each.getDate().equals(eachDate)){
			        				numberOfTrx = numberOfTrx + each.getNumberOfTransaction().intValue();
			        				amount = amount.add(each.getAmount());
			        				if (listCashout.size() >= offset && listCashout.size() < offset + limit) {
			        					cashoutDailySet.add(each);
			        				}
			     				
			     				bean.setDate(eachDate);
			    				bean.setNumberOfTrx(numberOfTrx);
			    				bean.setVendor(name);
			    				bean.setAmount(amount);
			     				
			        			}
			        		}
			        		listCashout.add(bean);
			        	}
			        	
			        	// The paging total, model and grid are set inside the date loop, so they
			        	// are rebuilt after each date, and the pass for the last date decides what
			        	// is shown. With no dates, the model cleared above stays empty.
			        	paging.setTotalSize(count);
				        modelList = new ListModelList();
				        if (listCashout != null && listCashout.size() > 0) {
				        	modelList.addAll(listCashout.subList(Math.min(offset, listCashout.size()), Math.min(offset + limit, listCashout.size())));      
				        }  
				        
				        gridSearchResult.setModel(modelList);
			        }
			        
         }
       catch (BusinessException e) {
           logger.error(e);
       } 
	}
	
    private void showError(String message) {
		Messagebox
				.show(message,
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
	}
	
	public void setDisableButtonCashout(){
		
	}

	/**
	 * True only when the whole string parses as a long. Null, surrounding spaces, decimals such as
	 * 1.5 and values beyond the long range all return false.
	 */
	public boolean isNumber(String input) {
		try { 
			Long.parseLong(input);  
			return true;  
		} catch(Exception e) { 
			return false; 
		} 
	}

}
