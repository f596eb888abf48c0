/*
 * Runs a paged search screen for approved nominated corporate units, built on the ZK UI framework.
 * doAfterCompose fetches the Spring beans, fills the status list and, for system administrators
 * only, a corporate picker, and reads the page size; it must run first, since every later step
 * uses those services and limit. The search button resolves one unit, counts all matches, then
 * loads the first page. Each paging event loads another page with the same unit and the current
 * account-number text. These steps share offset, limit, count, indexSearch and nominatedUnit.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.CoBrandUnitRepository;
import draritor.va.core.repository.UserRepository;
import draritor.va.core.repository.custom.CoBrandUnitCustomRepository;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CorporateManagement extends CommonSearchComposer {

	private static final long serialVersionUID = 278641152288697544L;
	private static final Logger logger = Logger.getLogger(CorporateManagement.class);

	
	private Window winMerchantSearch;

	private Paging paging;
	/**
	 * Running row number shown in the first grid column; it is reset to offset + 1 before each
	 * page and incremented once per rendered row.
	 */
	private int indexSearch;
	/**
	 * Index of the first row of the current page, computed as page number times limit.
	 */
	private int offset;
	private int limit;
	/**
	 * Total number of matches, taken from the unbounded query in onClick$btnSearch and reused by
	 * every later page.
	 */
	private int count;

	private String selectedCorporate;
	private Organization organization;
	private Unit unit;
	private User admin;

	private Textbox txtCorporateVa;
	private Textbox txtMerchantName;
	private Listbox lbStatus;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	
	private Row rowCo;
	private Listbox lbCo;

	

	Long nominatedId;

	private List<Unit> approvedNominatedList;
	/**
	 * Filter passed to every page query; it is null when neither the picker nor the account number
	 * resolves a unit.
	 */
	private Unit nominatedUnit;

	private OrganizationUnitService organizationUnitService;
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

		organizationUnitService = (OrganizationUnitService) SpringUtil
				.getBean("organizationUnitService");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");
		organizationService = (OrganizationService) SpringUtil
				.getBean("organizationService");
		coBrandUnitCustomRepository = (CoBrandUnitCustomRepository) SpringUtil
				.getBean("coBrandUnitCustomRepository");
		coBrandUnitRepository = (CoBrandUnitRepository) SpringUtil
				.getBean("coBrandUnitRepository");
		userRepository = (UserRepository) SpringUtil.getBean("userRepository");
		unitService = (UnitService) SpringUtil.getBean("unitService");

		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();

		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode(
				"STATUS", 0, -1);
		// Placeholder with a null value, selected by default so that no status counts as chosen.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		for (final Lookup lookup : statuses) {
			final Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
		}
		
		// The type is trimmed and compared without case, so " sys_adm" also shows the corporate
		// picker.
		if (admin.getType().trim().equalsIgnoreCase("SYS_ADM")) {
			rowCo.setVisible(true);
			Listitem pleaseSelectCO = new Listitem();
			pleaseSelectCO.setValue(null);
			pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectCO.setParent(lbCo);
			pleaseSelectCO.setSelected(true);
			// Each item's value is the Unit itself, which onClick$btnSearch reads back from the
			// selection.
			List<Unit> listCorporate = unitService.findAllByUnitType("CORPORATE");
			for (final Unit unit : listCorporate) {
				final Listitem listitem = new Listitem();
				listitem.setValue(unit);
				listitem.setLabel(unit.getName());
				listitem.setParent(lbCo);
			}
		} else {
			rowCo.setVisible(false);
		}

		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());

		// Page size comes from the MAX_ROW_PER_PAGE system parameter; a non-numeric value makes
		// Integer.parseInt throw and aborts composing.
		limit = Integer.parseInt(systemParameterService
				.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());

	}

	

	public void onClick$btnSearch() {
		// Every new search restarts at the first page, with row numbering from 1.
		offset = 0;
		indexSearch = offset + 1;
		modelList.clear();
		
		// A unit picked in lbCo wins over the typed account number; for other users lbCo has no
		// items, so only the account-number lookup runs.
		if (lbCo.getSelectedItem() != null && lbCo.getSelectedItem().getValue() != null) {
			unit = (Unit) lbCo.getSelectedItem().getValue();
			System.out.println("RUN THIS lbCo: "+ unit.getName());
		} else {
			//get account number
			String corporateVa = txtCorporateVa.getValue();
			unit = unitService.findOneByAccountNumber(corporateVa);
			if (unit != null)
				System.out.println("RUN THIS txtCorporateVa: "+ unit.getName());
		}
		
		// With no unit found there is no filter, and nothing is listed.
		nominatedUnit = null;
		if (unit != null) {
			selectedCorporate = unit.getName();
			// The unit is fetched again by its name, and that copy is the one used as the filter.
			nominatedUnit = unitService.findOneByName(selectedCorporate);	
		}

		// Offset 0 and limit -1 give all matches, whose size becomes the total; for example, 45
		// matches with a limit of 20 make 3 pages.
		count = unitService.findApprovedNominatedCorporateByUnitId(nominatedUnit,
				txtCorporateVa.getValue(), 0, -1).size();
		approvedNominatedList = unitService.findApprovedNominatedCorporateByUnitId(
				nominatedUnit, txtCorporateVa.getValue(), offset, limit);
		search();
	}

	public void onClick$btnRegister() {
		navigateTo("~./va/merchantmanagement/corporateManagementAdd.zul", null,
				winMerchantSearch);
	}

	protected void search() {
		final ListModelList modelList = new ListModelList();
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		// The paging component is reused across searches, so the listener is added only once to
		// avoid loading each page twice.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);

		// Only the first page, fetched in onClick$btnSearch, goes into the grid here.
		modelList.addAll(approvedNominatedList);

		gridSearchResult.setModel(modelList);

		divSearchResult.setVisible(true);
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				System.out.println(data.getClass());
				// The model holds only the Unit objects returned by unitService, so the cast
				// matches what search and refreshModel load.
				this.renderDataRow(row, (Unit) data);
			}

			private void renderDataRow(Row row, Unit unit) {
				// Because indexSearch starts at offset + 1, the second page with a limit of 20 is
				// numbered 21 to 40.
				new Label((indexSearch++) + "").setParent(row);
				new Label(unit.getCode()).setParent(row);
				new Label(unit.getName()).setParent(row);
				Date lastUpdateDate = unit.getLastUpdateDate();
				// The pattern uses a 12-hour clock with a marker, so a time of 14:05:09 renders as
				// 02:05:09 PM.
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
				String formattedDate = formatter.format(lastUpdateDate);
				new Label(formattedDate).setParent(row);
			}

		};
	}

	public final class OnPagingEventListener implements
			SerializableEventListener {

		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				// Active pages are zero-based, so page index 2 with a limit of 20 gives an offset
				// of 40.
				int pageNo = pe.getActivePage();
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}

	void refreshModel(int offset) {
		// The total is not recounted; it stays as computed by the last search.
		paging.setTotalSize(count);

		indexSearch = offset + 1;
		modelList.clear();
		// The account number is read from the textbox again, so text edited after the search
		// affects the pages fetched later.
		approvedNominatedList = unitService.findApprovedNominatedCorporateByUnitId(
				nominatedUnit, txtCorporateVa.getValue(), offset, limit);
		modelList.addAll(approvedNominatedList);

		gridSearchResult.setModel(modelList);
	}

	/**
	 * Wraps the given organization unit under the key "organizationUnit" so it can be passed as
	 * arguments to another page.
	 */
	public Map<String, Object> getArgs(OrganizationUnit merchant)
			throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("organizationUnit", merchant);
		return args;
	}

	/**
	 * Same as getArgs, but uses the key "coBrandUnit" for a co-brand unit.
	 */
	public Map<String, Object> getArgsCoBrand(CoBrandUnit merchant)
			throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("coBrandUnit", merchant);
		return args;
	}

}
