/*
 * Drives a ZK search screen that lists daily cashout totals per merchant or biller for the
 * logged-in user's organization. doAfterCompose looks up the Spring services, fills the
 * account-type listbox and wires the row renderer, paging listener and date-range listener.
 * onClick$btnSearch requires an account type, counts the aggregated rows into count and then calls
 * search. search fetches dates, names and daily records from CashoutRecordDailyService, folds the
 * records into one bean per date and name pair, and hands the current page of beans to the grid.
 * Paging events recompute offset and call search again through refreshModel, while the renderer
 * numbers rows from indexSearch and opens the cashout form for the clicked bean.
 */
package draritor.va.admin.billermanagement.controller;

import draritor.va.core.bean.CashoutMerchantBillerBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CashoutRecordDaily;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CashoutRecordDailyService;
import draritor.va.core.service.EmailService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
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
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CashoutDailyBillerMerchantComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 278641152288697544L;

	private static final Logger logger = Logger.getLogger(CashoutDailyBillerMerchantComposer.class);
	
	private Window winCashoutDailyBillerMerchant;
	private Paging paging;
	/**
	 * Running row number shown in the first column; it is reset to offset + 1 before each render
	 * pass and incremented once per rendered row.
	 */
	private int indexSearch;
	/**
	 * Index of the first bean on the current page within the full aggregated list; e.g. page index
	 * 2 with limit 10 gives 20.
	 */
	private int offset;
	/**
	 * Page size read from the MAX_ROW_PER_PAGE system parameter; it must be a positive integer,
	 * since search divides offset by it.
	 */
	private int limit;
	/**
	 * Total number of aggregated beans, set only by onClick$btnSearch and used as the pager's
	 * total size, so moving between pages does not recompute it.
	 */
	private int count;
	private Organization organization;
	private User admin;
	
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	private Row rowCo;
	private Listbox lbCo;
	
	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private EmailService emailService;
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	private ActivityService activityService;	
	private CashoutRecordDailyService cashoutRecordDailyService;
	/**
	 * Passed unchanged to all three service queries; nothing in this class sets it to true.
	 */
	boolean cashoutFlag = false;
	/**
	 * Account type chosen at search time, kept in a field so later paging calls search with the
	 * same type even if the listbox selection changes.
	 */
	String userType = null;
	
	public void doAfterCompose(Component comp) throws Exception{
		super.doAfterCompose(comp);
		this.lookupService = (LookupService) SpringUtil.getBean("lookupService");
		this.systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		this.organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		this.emailService = (EmailService) SpringUtil.getBean("emailService");
		this.organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		this.userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		this.organization = ContextHelper.getUser().getOrganization();
		this.admin = ContextHelper.getUser();
		this.activityService = (ActivityService) SpringUtil.getBean("activityService");
		this.cashoutRecordDailyService = (CashoutRecordDailyService) SpringUtil.getBean("cashoutRecordDailyService");
		// Replaces the organization taken from the session user with the one organizationService
		// returns for the same id.
		if(admin != null){
			this.organization = organizationService.getOrganizationById(admin.getOrganization().getOrganizationId());
			System.out.println("org id = " + organization.getOrganizationId());
		}
		
		List<String> userTypes = new ArrayList<String>();
		userTypes.add("MERCHANT");
		userTypes.add("BILLER");
		// A first item with a null value, selected by default, lets onClick$btnSearch detect that
		// no account type was picked.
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
		
		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// Parsing throws NumberFormatException if the parameter value is not numeric.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		paging.addEventListener("onPaging", new OnPagingEventListener());
		bindComponents();
	}
	
	private void bindComponents(){
		// Keeps the end date after the start date: whenever the start date changes, the end
		// datebox constraint is rebuilt from it, or cleared when the start date is emptied.
		this.dbEffDateFrom.addEventListener("onChange", new SerializableEventListener(){
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if(eventName.equals("onChange")){
					if(CashoutDailyBillerMerchantComposer.this.dbEffDateFrom.getValue() != null){
						CashoutDailyBillerMerchantComposer.this.dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(CashoutDailyBillerMerchantComposer.this.dbEffDateFrom.getValue()));
					} else {
						CashoutDailyBillerMerchantComposer.this.dbEffDateTo.setConstraint("");
					}
				}
			}
        	
        });
	}

	public void onClick$btnSearch() throws BusinessException{
		// A new search always starts on the first page, with row numbering from 1.
		offset = 0;
		indexSearch = offset+1;
		if (lbCo.getSelectedItem().getValue() == null){
			Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.fill.accounttype"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");		
		} else {
			userType = (String) lbCo.getSelectedItem().getValue();
			Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
			Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());		
			// The services are called with -1 as the last argument and paging is done in memory,
			// so all three lists are fetched here and again inside search.
			List<Date> dateAll = cashoutRecordDailyService.searchDate(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
			List<String> nameAll = cashoutRecordDailyService.searchName(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
			List<CashoutRecordDaily> listRec = cashoutRecordDailyService.searchMerchantOrBillerList(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
			List<CashoutMerchantBillerBean> listBean = new ArrayList<CashoutMerchantBillerBean>();
			System.out.println("name size = " + nameAll.size());
			System.out.println("date size = " + dateAll.size());
			// Builds one bean per date and name pair that has at least one matching record,
			// summing transactions and amounts; only the size of the result is kept, as count.
			for(Date eachDate : dateAll){
				for(String name : nameAll){
					System.out.println("name = " + name);
					CashoutMerchantBillerBean bean = new CashoutMerchantBillerBean();
					Long numberOfTrx = new Long(0);
					BigDecimal amount = new BigDecimal(0);
					for(CashoutRecordDaily each : listRec){
						if(each.getName().equals(name) && each.getDate().equals(eachDate)){
							numberOfTrx = numberOfTrx + each.getNumberOfTransaction();
							amount = amount.add(each.getAmount());
							bean.setDate(eachDate);
							bean.setNumberOfTrx(numberOfTrx);
							bean.setVendor(name);
							bean.setAmount(amount);
						}
					}
					// A pair with no matching record leaves vendor null and is skipped, so count
					// can be smaller than dates times names; e.g. 2 dates and 3 names with records
					// for only 4 pairs gives count 4.
					if(bean.getVendor() != null){
						listBean.add(bean);
						System.out.println("size ke " + listBean.size());
					}
				}
			}
			System.out.println("bean length = " + listBean.size());
			System.out.println("count = " + count);
			this.count = listBean.size();
			search();
		}
	}
	
	protected void search(){
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());		
		List<Date> dateAll = new ArrayList<Date>();
		// Each failed query is printed and leaves its list empty, so for example a failure in
		// searchDate yields an empty page rather than an error dialog.
		try {
			dateAll = cashoutRecordDailyService.searchDate(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		List<String> nameAll = new ArrayList<String>();
		try {
			nameAll = cashoutRecordDailyService.searchName(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		List<CashoutRecordDaily> listRec = new ArrayList<CashoutRecordDaily>();
		try {
			listRec = cashoutRecordDailyService.searchMerchantOrBillerList(organization.getOrganizationId(),
					userType, effDateFrom, effDateTo, cashoutFlag, offset, -1);
			System.out.println("list rec total = " + listRec.size());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		List<CashoutMerchantBillerBean> listBean = new ArrayList<CashoutMerchantBillerBean>();
		// Same aggregation as onClick$btnSearch, but each bean also keeps the records summed into
		// it, so the cashout form receives them. Matching uses exact name and Date equality; e.g.
		// records (A, d1, 3 trx, 100) and (A, d1, 2 trx, 50) become one bean for A on d1 with 5
		// transactions and amount 150.
		for(Date eachDate : dateAll){
			for(String name : nameAll){
				CashoutMerchantBillerBean bean = new CashoutMerchantBillerBean();
				List<CashoutRecordDaily> beanDetailAll = new ArrayList<CashoutRecordDaily>();
				Long numberOfTrx = new Long(0);
				BigDecimal amount = new BigDecimal(0);
				for(CashoutRecordDaily each : listRec){
					if(each.getName().equals(name) && each.getDate().equals(eachDate)){
						numberOfTrx = numberOfTrx + each.getNumberOfTransaction();
						amount = amount.add(each.getAmount());
						bean.setDate(eachDate);
						bean.setNumberOfTrx(numberOfTrx);
						bean.setVendor(name);
						bean.setAmount(amount);
						beanDetailAll.add(each);
						
					}
				}
				if(bean.getVendor() != null){
					bean.setBeanDetailAll(beanDetailAll);
					listBean.add(bean);
				}
			}
		}
		System.out.println("total list bean = " + listBean.size());
		// The pager total comes from count rather than listBean.size(); the active page is offset
		// / limit, e.g. offset 20 with limit 10 selects page index 2.
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(offset / limit);
		paging.setDetailed(true);
		paging.setParent(divSearchResult);
		modelList = new ListModelList();
		if(listBean !=null && listBean.size()>0){
			// Slice bounds are clamped to the list size, so the last page shows only the remaining
			// rows; e.g. 25 beans, offset 20 and limit 10 show beans 20 to 24.
			modelList.addAll(listBean.subList(Math.min(offset, listBean.size()), Math.min(offset + limit, listBean.size())));
		}
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}
	
	/**
	 * Each row shows a running number, date, vendor, transaction count and amount, plus a Cashout
	 * button that opens the cashout form under winCashoutDailyBillerMerchant with the row's bean
	 * as argument.
	 */
	protected SerializableRowRenderer createGridRowRenderer(){
		return new SerializableRowRenderer(){
			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (CashoutMerchantBillerBean) data);
			}

			private void renderDataRow(Row row, final CashoutMerchantBillerBean merchant) {
				System.out.println("masuk biller search render");
				try{
					// Uses and increments the shared counter, so row numbers are correct only when
					// rows render in order from the start value set by refreshModel or
					// onClick$btnSearch.
					new Label(indexSearch++ + "").setParent(row);
					new Label(FormatterUtil.dateFormat(merchant.getDate())).setParent(row);
					new Label(merchant.getVendor()).setParent(row);
					new Label(merchant.getNumberOfTrx().toString()).setParent(row);
					new Label(merchant.getAmount().toString()).setParent(row);

					Div actionDiv = new Div();
					Button cashoutButton = new Button("Cashout");
					cashoutButton.setParent(actionDiv);
					cashoutButton.addEventListener("onClick", new SerializableEventListener(){
						private static final long serialVersionUID = 8686595874058670153L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if(eventName.equals("onClick")){
								navigateTo("~./va/billermanagement/cashoutDailyBillerMerchantForm.zul",getArgs(merchant),winCashoutDailyBillerMerchant);
							}
						}
					});
					actionDiv.setParent(row);
				} catch(Exception e){
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -3063374333896231556L;

		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Converts the zero-based page index to the first bean index; e.g. page 3 with
				// limit 10 gives offset 30.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}
	
	/**
	 * Numbers rows from offset + 1 and shows that page of the search's rows; the total size stays
	 * at count.
	 */
	void refreshModel(int offset) {
		indexSearch = offset + 1;
		search();
	}
	
	/**
	 * The bean is placed under the key cashoutMerchantBillerBean, which is the argument map
	 * navigateTo passes to the cashout form page.
	 */
	public Map<String,Object> getArgs(CashoutMerchantBillerBean merchant) throws Exception {
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("cashoutMerchantBillerBean", merchant);
		return args;
	}
	
	/**
	 * Returns a random base-36 string of the requested length; e.g. length 20 takes a 12-character
	 * chunk then an 8-character one, and a length of zero or less returns an empty string. Each
	 * chunk is a SecureRandom fraction scaled by 36 to the chunk length, rounded, written in base
	 * 36 and left-padded with zeros to the chunk length.
	 */
	private static String generatePassword(int length)
	{
	    SecureRandom random = new SecureRandom();
	    StringBuffer sb = new StringBuffer();
	    // builds the password from base-36 chunks of at most 12 characters
	    for (int i = length; i > 0; i -= 12)
	    {
	        int n = Math.min(12, Math.abs(i));
	        sb.append(StringUtils.leftPad(Long.toString(Math.round(random.nextDouble() * Math.pow(36, n)), 36), n, '0'));
	    }
	    return sb.toString();
	    
	}
}
