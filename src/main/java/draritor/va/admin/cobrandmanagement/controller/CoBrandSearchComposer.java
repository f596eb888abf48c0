/*
 * Searches co-brands by code, name, status, effective dates and, for system administrators,
 * organization, and shows them in a paged grid whose rows link to the edit screen. doAfterCompose
 * fills the status and organization lists and reads the page size. onClick$btnSearch counts all
 * matches into count, then search() loads the first page, and the paging listener calls
 * refreshModel for later pages. All three read the same filters from the form and share offset,
 * limit, count and indexSearch, which drives row numbering in the renderer.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CoBrandSearchComposer extends CommonSearchComposer {
	private static final long serialVersionUID = -3684419449717212862L;

	private Window winCoBrandSearch;
	private Paging paging;

	/**
	 * Running row number printed by the renderer; reset to offset + 1 before each page is loaded.
	 */
	private int indexSearch;
	private int offset;
	private int limit;
	/**
	 * Total number of matches, set only by onClick$btnSearch and reused by search and refreshModel
	 * for the pager.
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
	private CoBrandService coBrandService;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		coBrandService = (CoBrandService) SpringUtil
				.getBean("coBrandService");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");
		organizationService = (OrganizationService) SpringUtil
				.getBean("organizationService");

		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();

		// Status options are fetched with offset 0 and limit -1, the same arguments the count
		// query uses to take every match.
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode(
				"STATUS", 0, -1);

		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns
				.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		for (Lookup lookup : statuses) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
		}

		// Only a SYS_ADM user, matched ignoring case and surrounding spaces, sees the organization
		// list; for other users the row is hidden and lbCo is left empty.
		if (admin.getType().trim().equalsIgnoreCase("SYS_ADM")) {
			rowCo.setVisible(true);
			Listitem pleaseSelectCO = new Listitem();
			pleaseSelectCO.setValue(null);
			pleaseSelectCO.setLabel(CommonFns
					.getLabel("va.common.pleaseselect"));
			pleaseSelectCO.setParent(lbCo);
			pleaseSelectCO.setSelected(true);

			List<Organization> listCO = organizationService
					.getAllOrganization();
			for (Organization organization : listCO) {
				Listitem listitem = new Listitem();
				listitem.setValue(organization);
				listitem.setLabel(organization.getName());
				listitem.setParent(lbCo);
			}
		} else {
			rowCo.setVisible(false);
		}

		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());

		// The page size comes from the MAX_ROW_PER_PAGE system parameter; a value that is not an
		// integer makes parseInt throw and the screen fail to compose.
		limit = Integer.parseInt(systemParameterService
				.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());

		dbEffDateFrom.addEventListener("onChange",
				new SerializableEventListener() {

					private static final long serialVersionUID = -5818255426587958999L;

					@Override
					public void onEvent(Event event) throws Exception {
						String eventName = event.getName();
						if (eventName.equals("onChange")) {
							if (dbEffDateFrom.getValue() != null) {
								dbEffDateTo
										.setConstraint("after "
												+ FormatterUtil
														.dateboxConstraintFormat(dbEffDateFrom
																.getValue()));
							} else {
								// Clearing the start date sets an empty constraint on the end
								// date, unlike the edit screen, which falls back to "no past".
								dbEffDateTo.setConstraint("");
							}
						}
					}
				});
	}

	/**
	 * Creates the renderer for the result grid rows.
	 * 
	 * @return the row renderer.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (CoBrand) data);
			}

			private void renderDataRow(Row row, final CoBrand cobrand) {
				// Numbers continue across pages because indexSearch starts at offset + 1: with a
				// page size of 10, page 3 has offset 20 and shows rows 21 to 30, assuming rows
				// render in order.
				new Label(indexSearch++ + "").setParent(row);
				new Label(cobrand.getCode()).setParent(row);
				new Label(cobrand.getName()).setParent(row);
				new Label(cobrand.getIsActive().toString()).setParent(row);
				new Label(cobrand.getBalanceSummary().toString()).setParent(row);
				new Label(FormatterUtil.dateFormat(cobrand
						.getEffectiveDateFrom())).setParent(row);
				new Label(FormatterUtil.dateFormat(cobrand.getEffectiveDateTo()))
						.setParent(row);

				Div actionDiv = new Div();

				Button editButton = new Button(CommonFns
						.getLabel("va.common.edit"));
				editButton.setParent(actionDiv);
				// Each button captures its own row's co-brand and passes it to the edit screen in
				// the "coBrand" argument built by getArgs.
				editButton.addEventListener("onClick",
						new SerializableEventListener() {
							private static final long serialVersionUID = 8686595874058670153L;

							@Override
							public void onEvent(Event event) throws Exception {
								String eventName = event.getName();
								if (eventName.equals("onClick")) {
									navigateTo(UrlConstant.COBRAND_EDIT_SCREEN,
											getArgs(cobrand), winCoBrandSearch);
								}
							}
						});

				actionDiv.setParent(row);
			}
		};
	}

	/**
	 * Counts the matching data and runs the search on client click.
	 */
	public void onClick$btnSearch() {
		// count must be set before search() runs, since search() hands it to the pager as the
		// total size.
		offset = 0;
		indexSearch = offset + 1;

		String code = txtMerchantCode.getValue();
		String name = txtMerchantName.getValue();
		// The start date is cut to midnight and the end date moved to one millisecond before the
		// next midnight, so the whole end day is included.
		Date effDateFrom = FormatterUtil
				.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil
				.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

		// The total is found by loading every match with limit -1 and taking the list size.
		count = coBrandService.getCoBrandList(
				name, getOrganization(), code, getStatus(),
				effDateFrom, effDateTo, 0, -1).size();

		search();
	}

	@Override
	protected void search() {
		// search always shows the first page: offset is reset and the query below is fixed at
		// offset 0.
		offset = 0;
		indexSearch = offset + 1;

		String code = txtMerchantCode.getValue();
		String name = txtMerchantName.getValue();
		
		Date effDateFrom = FormatterUtil
				.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil
				.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

		List<CoBrand> list = coBrandService.getCoBrandList(
				name, getOrganization(), code, getStatus(),
				effDateFrom, effDateTo, 0, limit);

		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		// search runs on every button click, so the listener is attached only when none is
		// present; otherwise one page change would trigger several reloads.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);

		modelList = new ListModelList();
		if (list != null && list.size() > 0) {
			modelList.addAll(list);
		}
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}

	/**
	 * Returns the organization according the right argument.
	 * 
	 * @return organization ID.
	 */
	private Long getOrganization() {
		// Three cases: a user with no organization and the placeholder selected gets 0L; a user
		// with no organization and a chosen entry gets that entry's ID; any user with an
		// organization gets their own, whatever lbCo shows. The chosen organization is also stored
		// in the organization field.
		if (admin.getOrganization() == null
				&& lbCo.getSelectedItem().getValue() == null) {
			return 0L;
		} else if (admin.getOrganization() == null
				&& lbCo.getSelectedItem().getValue() != null) {
			organization = (Organization) lbCo.getSelectedItem()
					.getValue();
		} else {
			organization = admin.getOrganization();
		}
		return organization.getOrganizationId();
	}

	/**
	 * Returns the chosen status: true for ACT, false for INA, null for the placeholder (any status).
	 * 
	 * @return whether the co-brands searched for are active.
	 */
	private Boolean getStatus() {
		Lookup status = lbStatus.getSelectedItem().getValue();
		// The lookup code is compared only with "ACT", so any other code, not only INA, searches
		// for inactive co-brands.
		return status == null ? null : "ACT".equals(status.getLookupCode());
	}

	/**
	 * Triggers the paging if client has moved to another page.
	 * 
	 */
	public final class OnPagingEventListener implements
			SerializableEventListener {
		private static final long serialVersionUID = -3063374333896231556L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Pages are zero-based, so page 2 with a limit of 10 gives offset 20.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}

	/**
	 * Refreshes the model, the table's data.
	 * 
	 * @param offset
	 *            the index of the first row of the active page.
	 */
	void refreshModel(int offset) {
		indexSearch = offset + 1;

		String code = txtMerchantCode.getValue();
		String name = txtMerchantName.getValue();
		Date effDateFrom = FormatterUtil
				.discardTimeDetail(dbEffDateFrom.getValue());
		Date effDateTo = FormatterUtil
				.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

		List<CoBrand> list = coBrandService.getCoBrandList(
				name, getOrganization(), code, getStatus(),
				effDateFrom, effDateTo, offset, limit);
		// The total is not recounted here; it stays as counted by the last btnSearch, even if the
		// data has changed since.
		paging.setTotalSize(count);
		modelList = new ListModelList();
		if (list != null && list.size() > 0) {
			modelList.addAll(list);
		}
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Opens the co-brand registration screen.
	 */
	public void onClick$btnRegister() {
		navigateTo(UrlConstant.COBRAND_ADD_SCREEN, null, winCoBrandSearch);
	}

	/**
	 * Gets the arguments map for parameter.
	 * 
	 * @param cobrand
	 *            the co-brand object which has requested as a parameter.
	 * @return arguments map.
	 * @throws Exception
	 */
	public Map<String, Object> getArgs(CoBrand cobrand) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		// The key must match the one CoBrandEditComposer reads from its arguments.
		args.put("coBrand", cobrand);
		return args;
	}
}
