/*
 * Runs a search screen for merchant units. On compose it gets its services from Spring, fills the
 * status dropdown and, for system administrators only, an organization dropdown, and reads the
 * page size from a system parameter. The search button counts every match, then search() loads the
 * first page into the grid and attaches the paging listener. Each paging event turns the page
 * number into an offset and calls refreshModel to load that slice. Every load reads the filter
 * fields again, but the total count changes only when the search button is clicked.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.CoBrandUnitRepository;
import draritor.va.core.repository.UserRepository;
import draritor.va.core.repository.custom.CoBrandUnitCustomRepository;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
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
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class MerchantMasterSearchComposer extends CommonSearchComposer {
	private static final long serialVersionUID = 278641152288697544L;
	private static final Logger logger = Logger.getLogger(MerchantMasterSearchComposer.class);

	private Window winMerchantMasterSearch;
	private Paging paging;
	/**
	 * Running row number for the first grid column. It is set to offset + 1 before each load, and
	 * the renderer increments it once per rendered row.
	 */
	private int indexSearch;
	/**
	 * Zero-based index of the first row on the current page. It is 0 after a search and pageNo *
	 * limit after paging.
	 */
	private int offset;
	/**
	 * Page size, parsed from the MAX_ROW_PER_PAGE system parameter in doAfterCompose.
	 */
	private int limit;
	/**
	 * Total number of matches, computed only by onClick$btnSearch. The pager uses it as its total
	 * size on every load.
	 */
	private int count;
	private Organization organization;
	private User admin;

	private Textbox txtMerchantCode;
	private Textbox txtMerchantName;
	private Listbox lbStatus;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	
	private Row rowCo;
	private Listbox lbCo;
	
	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private CoBrandUnitRepository coBrandUnitRepository;
	private CoBrandUnitCustomRepository coBrandUnitCustomRepository;
	private UserRepository userRepository;
	
	private UnitService unitService;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		coBrandUnitCustomRepository =  (CoBrandUnitCustomRepository) SpringUtil.getBean("coBrandUnitCustomRepository");
		coBrandUnitRepository =  (CoBrandUnitRepository) SpringUtil.getBean("coBrandUnitRepository");
		userRepository =  (UserRepository) SpringUtil.getBean("userRepository");
		unitService = (UnitService) SpringUtil.getBean("unitService");
		
		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();
		// The same 0, -1 paging arguments are passed to findbyParameter when the search button
		// counts all matches.
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		// The leading item holds a null value, and every loading method reads a null selection as
		// no status filter. It is selected by default, so getSelectedItem() has an item before the
		// first search.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		for (Lookup lookup : statuses) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
		}
		// The type is compared after trimming and ignoring case, so " sys_adm" also matches. For
		// every other type the organization row is hidden and lbCo stays empty.
		if(admin.getType().trim().equalsIgnoreCase("SYS_ADM")){
			rowCo.setVisible(true);
			Listitem pleaseSelectCO = new Listitem();
			pleaseSelectCO.setValue(null);
			pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectCO.setParent(lbCo);
			pleaseSelectCO.setSelected(true);
			List<Organization> listCO = organizationService.getAllOrganization();
			for (Organization organization : listCO) {
				Listitem listitem = new Listitem();
				listitem.setValue(organization);
				listitem.setLabel(organization.getName());
				listitem.setParent(lbCo);
			}
		}else{
			rowCo.setVisible(false);
		}
		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// If the parameter value is not a plain integer, parseInt throws and compose stops before
		// bindComponents runs.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
		bindComponents();
	}
	
	private void bindComponents() {
		// Keeps the end date after the start date. Picking 5 March as the start sets the end-date
		// constraint to "after" that date, and clearing the start date removes the constraint.
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener() {
			private static final long serialVersionUID = -5818255426587958999L;

			public void onEvent(Event event) throws Exception {
				final String eventName = event.getName();
				if (eventName.equals(Events.ON_CHANGE)) {
					if (dbEffDateFrom.getValue() != null) {
						dbEffDateTo.setConstraint("after "
								+ FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					} else {
						dbEffDateTo.setConstraint("");
					}
				}
			}
		});
	}

	public void onClick$btnSearch() {
		// A new search always starts from the first page, so numbering restarts at 1.
		offset = 0;
		indexSearch = offset + 1;
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if (((Lookup) lbStatus.getSelectedItem().getValue()) != null) {
			status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		// The start date is moved back to the start of its day. The end date is moved to
		// 23:59:59.999 of its day, so matches on the end date itself are included. For example, an
		// end date of 10 March becomes 10 March 23:59:59.999.
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
		// The total comes from loading every match with 0, -1 and taking the list size. search()
		// then loads only the first page.
		count = unitService.findbyParameter(status, merchantName, merchantCode, effDateFrom, effDateTo, 0, -1).size();
		search();
	}

	public void onClick$btnRegister() {
		navigateTo("~./va/merchantmanagement/merchantMasterAdd.zul", null, winMerchantMasterSearch);
	}

	/**
	 * Loads the first page of results for the current filters and sets up the pager and grid. It
	 * relies on offset, limit and count already being set, which onClick$btnSearch does before
	 * calling it.
	 */
	protected void search() {
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if (((Lookup) lbStatus.getSelectedItem().getValue()) != null) {
			status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
		modelList = new ListModelList();
		List<Unit> list = unitService.findbyParameter(status, merchantName, merchantCode, effDateFrom, effDateTo, offset, limit);
		if (list != null && list.size() > 0) {
			modelList.addAll(list);
		}
		// The pager is sized from the stored count and returned to page 0 to match the offset
		// reset by the search button.
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		// The listener is attached only once. Without this check, each search would add another
		// listener and every page change would reload the grid several times.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		// Attaches the pager to the result div, and the div is made visible only after the grid
		// model is set.
		paging.setParent(divSearchResult);
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}
	
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (Unit) data);
			}

			private void renderDataRow(Row row, final Unit merchant) {
				try {
					// Numbers rows from the shared counter. With offset 20, the rows on that page
					// show 21, 22 and so on.
					new Label(indexSearch++ + "").setParent(row);
					new Label(merchant.getCode()).setParent(row);
					new Label(merchant.getName()).setParent(row);
					new Label(merchant.getUnitType()).setParent(row);
					// Turns the stored status code into its display text. If no lookup matches the
					// code, "-" is shown.
					List<Lookup> statusresults = lookupService.getLookupByLookupGroupCodeAndLookupCode("STATUS",
							merchant.getStatus(), 0, -1);
					if (statusresults.size() > 0) {
						new Label(statusresults.get(0).getLookupValue()).setParent(row);
					} else {
						new Label("-").setParent(row);
					}
					new Label(FormatterUtil.dateFormat(merchant.getEffectiveDateFrom())).setParent(row);
					new Label(FormatterUtil.dateFormat(merchant.getEffectiveDateTo())).setParent(row);
					Div actionDiv = new Div();
					Button editButton = new Button(CommonFns.getLabel("va.common.edit"));
					editButton.setParent(actionDiv);
					editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {
						private static final long serialVersionUID = 8686595874058670153L;

						public void onEvent(Event event) throws Exception {
							final String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								// The Edit and View buttons both pass the row's Unit under the key
								// "merchant" through getArgs. The view screen reads that key.
								navigateTo("~./va/merchantmanagement/merchantMasterEdit.zul", getArgs(merchant), winMerchantMasterSearch);
							}
						}
					});
					Button viewButton = new Button(CommonFns.getLabel("va.common.view"));
					viewButton.setParent(actionDiv);
					viewButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {
						private static final long serialVersionUID = 8686595874058670153L;

						public void onEvent(Event event) throws Exception {
							final String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								navigateTo("~./va/merchantmanagement/merchantMasterView.zul", getArgs(merchant), winMerchantMasterSearch);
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
	
	public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				final PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Turns the zero-based page number into a row offset. For example, page 2 with a
				// limit of 10 gives offset 20.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}
	
	/**
	 * Reloads one page at the given offset using the current form values. The parameter hides the
	 * offset field, and the paging listener stores the same value in the field before calling this
	 * method. The pager's active page is not reset here, because the paging event has already set
	 * it.
	 */
	void refreshModel(int offset) {
		indexSearch = offset + 1;
		modelList.clear();
		String merchantCode = txtMerchantCode.getValue();
		String merchantName = txtMerchantName.getValue();
		String status = null;
		if (((Lookup) lbStatus.getSelectedItem().getValue()) != null) {
			status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
		} 
		Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
		boolean isBiller = false;
		// A fresh model is built, and setModel below replaces the one shown in the grid.
		modelList = new ListModelList();
		List<Unit> list = unitService.findbyParameter(status, merchantName, merchantCode, effDateFrom, effDateTo, offset, limit);
		if (list != null && list.size() > 0) {
			modelList.addAll(list);
		}
		paging.setTotalSize(count);
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Builds the argument map for the edit and view screens. It holds a single "merchant" entry.
	 */
	public Map<String, Object> getArgs(Unit merchant) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("merchant", merchant);
		return args;
	}
	
}
