/*
 * Drives a search screen for organization units of type "BILLER": at compose time it fills the
 * status and organization pickers, and each search runs a counting query and then a paged query.
 * Searching, paging and the refresh after a delete all re-read the same filter controls and call
 * findbyParameter with "BILLER" and the organization picked by getOrganization. The fields offset,
 * limit, count and indexSearch carry state between these calls. onClick$btnSearch sets count from
 * a query with no row limit, then search and refreshModel load one page of at most limit rows, and
 * the row renderer numbers rows from indexSearch. doAfterCompose must run first, because it loads
 * the services and limit.
 */
package draritor.va.admin.billermanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.EmailService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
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
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class BillerSearchComposer extends CommonSearchComposer {
	
	private static final long serialVersionUID = 278641152288697544L;
	private static final Logger logger = Logger.getLogger(BillerSearchComposer.class);
	/**
	 * Only generatePassword uses this as its source of random numbers.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	private Window winBillerSearch;
	private Paging paging;
	/**
	 * indexSearch is the number shown in the first column of the next rendered row, offset is the
	 * first row of the current page, limit is the page size read from a system parameter, and
	 * count is the total number of matches used by the paging bar.
	 */
	private int indexSearch, offset, limit, count;
	/**
	 * Starts as the logged-in user's organization, and getOrganization overwrites it with the
	 * organization the search actually filters on.
	 */
	private Organization organization;
	private User admin;
	
	private Textbox txtMerchantCode, txtMerchantName;
	private Listbox  lbStatus;	
	private Datebox dbEffDateFrom, dbEffDateTo;
	private Row rowCo;
	private Listbox lbCo;
	
	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private EmailService emailService;
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	private ActivityService activityService;
	private UserService userService;

	

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The services are looked up by bean name from the Spring context, so these names must
		// match the bean definitions.
		lookupService = (LookupService)SpringUtil.getBean("lookupService");
		systemParameterService = (SystemParameterService)SpringUtil.getBean("systemParameterService");
		organizationService = (OrganizationService)SpringUtil.getBean("organizationService");
		emailService = (EmailService)SpringUtil.getBean("emailService");
		organizationUnitService = (OrganizationUnitService)SpringUtil.getBean("organizationUnitService");
		userPasswordGenerator =(UserPasswordGenerator)SpringUtil.getBean("userPasswordGenerator");
		userService = (UserService)SpringUtil.getBean("userService");
		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		
		// Set and Display the Lookup Status
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		// The first item holds a null value, meaning no status filter; every search path checks
		// getValue() for null before reading a lookup code.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		for(Lookup lookup:statuses){
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
		}
		
		// Only system admins can choose the organization
		if(admin.getType().trim().equalsIgnoreCase("SYS_ADM")){
			rowCo.setVisible(true);
			Listitem pleaseSelectCO = new Listitem();
			pleaseSelectCO.setValue(null);
			pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectCO.setParent(lbCo);
			pleaseSelectCO.setSelected(true);
			
			// Set and Display the Organization
			List<Organization> listCO = organizationService.getAllOrganization();
			for(Organization organization:listCO){
				Listitem listitem = new Listitem();
				listitem.setValue(organization);
				listitem.setLabel(organization.getName());
				listitem.setParent(lbCo);
			}
		}else{
			rowCo.setVisible(false);
		}
		
		// Starts with an empty model so the grid has something bound before the first search.
		modelList = new ListModelList<OrganizationUnit>();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// The page size is parsed from text, so a non-numeric MAX_ROW_PER_PAGE value makes
		// Integer.parseInt throw and composing fails.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		bindComponents();

	}
	
	private void bindComponents() {
		dbEffDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener() {

			private static final long serialVersionUID = -5818255426587958999L;

			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();

				if (eventName.equals(Events.ON_CHANGE)) {
					if (dbEffDateFrom.getValue() != null) {
						// The constraint string "after <date>" makes the Datebox reject a to-date
						// that is not after the chosen from-date; clearing the from-date removes
						// the constraint.
						dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					} else {
						dbEffDateTo.setConstraint("");
					}
				}
			}
		});
		
	}

	/**
	 * Goes back to the first page. It runs the same query with a limit of -1, as doAfterCompose
	 * does for the status lookup, and the size of that list becomes count, the paging total,
	 * before search loads the first page.
	 */
	public void onClick$btnSearch(){		
		offset = 0;
		indexSearch = offset + 1;
		
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if(lbStatus.getSelectedItem().getValue()!=null){
			status = ((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		// The from-date is cut to the start of its day and the to-date is moved to one millisecond
		// before midnight, so a range of 1 to 31 January also matches records stamped late on 31
		// January.
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
		// Get Data Merchant
		List<OrganizationUnit> list = organizationUnitService.findbyParameter("BILLER", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, -1);
		count = list.size();
		search();
	}
	
	/**
	 * Picks the organization id to filter on. If the admin has no organization and none is chosen
	 * in lbCo, it returns 0. If the admin has no organization but one is chosen, that one is used.
	 * Otherwise the admin's own organization is used. The choice is also stored in the
	 * organization field. lbCo is read only when the admin has no organization.
	 */
	private Long getOrganization(){
		if((admin.getOrganization() == null) && (lbCo.getSelectedItem().getValue() == null)){
			return (long) 0;
		}else{
			if((admin.getOrganization() == null) && (lbCo.getSelectedItem().getValue() != null)){
				organization = (Organization)lbCo.getSelectedItem().getValue();
			}else{
				organization = admin.getOrganization();
			}
		}
		return organization.getOrganizationId();
	}
	
	public void onClick$btnRegister() {
		navigateTo("~./va/billermanagement/billerAdd.zul", null, winBillerSearch);
	}
	
	/**
	 * Loads the page that starts at offset and resets the paging bar to page 0. It relies on count
	 * having been set first by a counting query.
	 */
	protected void search() {
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if(lbStatus.getSelectedItem().getValue()!=null){
			status = ((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

		List<OrganizationUnit> list = organizationUnitService.findbyParameter("BILLER", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, limit);
		
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
	    paging.setDetailed(true);
	    // Page changes go to OnPagingEventListener, which reloads rows through refreshModel.
	    paging.addEventListener("onPaging", new OnPagingEventListener());
		paging.setParent(divSearchResult);	
		
		// A new model replaces the old one, so earlier results are dropped rather than appended
		// to.
		modelList = new ListModelList<OrganizationUnit>();
		if(list !=null && list.size() > 0){
			modelList.addAll(list);
		}
		
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			// The ind argument is not used; row numbers come from the shared indexSearch counter.
			public void render(Row row, Object data, int ind) throws Exception {
				// 0			1				2				3					4					5			6			7
				//No			Code			Name			Status				Total Balance		Effective date		Expired date	Action
				renderDataRow(row, (OrganizationUnit) data);

			}

			private void renderDataRow(Row row, final OrganizationUnit merchant) {	
				System.out.println("masuk biller search render");
				try {
					// Post-increment numbers rows in render order. After a search the first row
					// shows 1; on the second page with limit 10, refreshModel starts the count at
					// 11.
					new Label(indexSearch++ + "")
					.setParent(row);

					new Label(merchant.getUnit().getCode())
					.setParent(row);
					
					new Label(merchant.getUnit().getName())
					.setParent(row);

					// The unit's status code is turned into its display value from the STATUS
					// group; if there is no match, "-" is shown.
					List<Lookup> statusresults = lookupService.getLookupByLookupGroupCodeAndLookupCode("STATUS", merchant.getUnit().getStatus(), 0, -1);
					if(statusresults.size()>0){
						new Label(statusresults.get(0).getLookupValue())
						.setParent(row);
					}else{
						new Label("-")
						.setParent(row);
					}
					
					// The balance is shown as the plain BigDecimal text, without FormatterUtil
					// formatting.
					new Label(merchant.getBalanceSummary().toString())
					.setParent(row);
					
					new Label(FormatterUtil.dateFormat(merchant.getUnit().getEffectiveDateFrom()))
					.setParent(row);
					
					
					new Label(FormatterUtil.dateFormat(merchant.getUnit().getEffectiveDateTo()))
					.setParent(row);			
					
					Div actionDiv = new Div();
					
					Button resetButton = new Button(CommonFns.getLabel("va.common.reset"));
					resetButton.setParent(actionDiv);
					resetButton.addEventListener(Events.ON_CLICK,
							new SerializableEventListener() {

								private static final long serialVersionUID = 8686595874058670153L;

								public void onEvent(Event event)
										throws Exception {
										String eventName = event.getName();

										if (eventName.equals(Events.ON_CLICK)) {
											// Clicking reset calls generatePassword with length 8.
											generatePassword(8);
										}
									}
								});
					
					
					Button editButton = new Button(CommonFns.getLabel("va.common.edit"));
					editButton.setParent(actionDiv);
					editButton.addEventListener(Events.ON_CLICK,
							new SerializableEventListener() {

								private static final long serialVersionUID = 8686595874058670153L;

								public void onEvent(Event event)
										throws Exception {
									String eventName = event.getName();
									
									
									if (eventName.equals(Events.ON_CLICK)) {
										// getArgs passes the row's OrganizationUnit under the key
										// "organizationUnit", which the edit and view screens read
										// from their arguments.
										navigateTo("~./va/billermanagement/billerEdit.zul", getArgs(merchant), winBillerSearch);
									}
								}
							});
					
					Button viewButton = new Button(CommonFns.getLabel("va.common.view"));
					viewButton.setParent(actionDiv);
					viewButton.addEventListener(Events.ON_CLICK,
							new SerializableEventListener() {

								private static final long serialVersionUID = 8686595874058670153L;

								public void onEvent(Event event)
										throws Exception {
									String eventName = event.getName();

									if (eventName.equals(Events.ON_CLICK)) {
										navigateTo("~./va/billermanagement/billerView.zul", getArgs(merchant), winBillerSearch);
									}
								}
							});
					
					// The delete button appears only when the balance compares equal to zero.
					// compareTo ignores scale, so 0.00 also counts as zero.
					if(merchant.getBalanceSummary().compareTo(BigDecimal.ZERO)==0){
						Button deleteButton = new Button(CommonFns.getLabel("va.common.delete"));
						deleteButton.setParent(actionDiv);
						deleteButton.addEventListener(Events.ON_CLICK,
								new SerializableEventListener() {

									private static final long serialVersionUID = 7826215659616278840L;

									public void onEvent(Event event) throws Exception {
										
										String eventName = event.getName();
										
										if (eventName.equals(Events.ON_CLICK)) {
											Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.delete.biller.confirm"), CommonFns.getLabel("va.common.question"), Messagebox.OK
											        | Messagebox.CANCEL, Messagebox.QUESTION, new EventListener() {
		
										          public void onEvent(Event event) throws Exception {
										            // Work is done only when the confirmation box
										            // reports onOk; cancelling does nothing.
										            if ((event.getName().equalsIgnoreCase("onOk"))) {
										            	User user = new User();
										            	// First removes the login user found by the unit's
										            	// loginId, then the organization unit, then records
										            	// the removal as an activity under the admin's login
										            	// id.
										            	user=userService.getUserByLoginId(merchant.getUnit().loginId);
										            	userService.deleteUser(user.getUserId());
										            	organizationUnitService.delete(merchant);
										            	activityService.createActivity(admin.getLoginId(), "Code : "+merchant.getUnit().getCode(), 
										            			"BILLER MANAGEMENT", "Admin remove "+merchant.getUnit().getName(), "APPROVE", 
										            			"SETTLED", "");
										            	Messagebox.show(CommonFns.getLabel("va.admin.billermanagement.manage.message.delete.biller"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
										            	
										            	
										            	// Repeats the steps of onClick$btnSearch so that
										            	// count and the first page reflect the deleted row.
										            	offset = 0;
										        		indexSearch = offset + 1;
										        		
										        		String merchantCode = txtMerchantCode.getValue();
										        		String merchantName = txtMerchantName.getValue();
										        		String status = null;
										        		if(lbStatus.getSelectedItem().getValue()!=null){
										        			status = ((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode();
										        		}
										        		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
										        		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
										        		// Get Data Merchant
										        		List<OrganizationUnit> list = organizationUnitService.findbyParameter("BILLER", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, -1);
										        		count = list.size();
										        		search();
										            }
										          }
		
										        });
										}
									}
								});
					}
					actionDiv.setParent(row);
		 		} catch(Exception e) {
					// An exception while building a row is logged, and the row keeps whatever
					// cells were already added.
					logger.error(e.getMessage(), e);
				}
			}
		 };
	}

	/**
	 * Turns the zero-based page number into a row offset. For example, page 2 with limit 10 gives
	 * offset 20, and that page's rows are numbered from 21.
	 */
	public final class OnPagingEventListener implements SerializableEventListener{	
		
		private static final long serialVersionUID = -3063374333896231556L;

		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent){
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				offset =  pageNo * limit;
				refreshModel(offset);
			}						
		}
	}
	
	/**
	 * Reloads one page at the given offset using the current filters. It sets the paging total
	 * from the existing count without recounting, so count must already hold the total.
	 */
	void refreshModel(int offset){
		indexSearch = offset + 1;
		// The old model is cleared and then replaced by a new one built from the page just
		// fetched.
		modelList.clear();
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if(lbStatus.getSelectedItem().getValue()!=null){
			status = ((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
		List<OrganizationUnit> list = organizationUnitService.findbyParameter("BILLER", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, limit);
		paging.setTotalSize(count);
		modelList = new ListModelList<OrganizationUnit>();
		if(list !=null && list.size() > 0){
			modelList.addAll(list);
		}		
		gridSearchResult.setModel(modelList);
	}
	
	/**
	 * Wraps the OrganizationUnit in an argument map under the key "organizationUnit" for the
	 * target page.
	 */
	public Map<String, Object> getArgs(OrganizationUnit merchant) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("organizationUnit", merchant);
		return args;
	}
	
	/*
	 * Generate password with number and alphabet
	 */
	private static String generatePassword(int length) {
		// Builds the string in chunks of at most 12 base-36 digits. For each chunk, a random
		// double is scaled by 36^n, rounded, written in base 36 and left-padded with '0' to n
		// characters. Length 8 gives a single chunk of 8; length 20 gives chunks of 12 and 8.
		StringBuffer sb = new StringBuffer();
		for (int i = length; i > 0; i -= 12) {
			int n = Math.min(12, Math.abs(i));
			sb.append(StringUtils.leftPad(Long.toString(Math.round(RANDOM.nextDouble() * Math.pow(36, n)), 36), n, '0'));
		}

		return sb.toString();
	}


}
