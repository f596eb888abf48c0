/*
 * Shows a paged list of transaction lines for the logged-in user's own organization and co-brand
 * between two dates. doAfterCompose looks up the services, takes organization and co-brand from
 * the user, reads the page size and runs search() at once with whatever the date boxes hold.
 * search() counts all matches and loads the page at the current offset. onClick$btnSearch resets
 * offset first, and the paging listener reloads later pages through refreshModel using the stored
 * count.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.bean.TransactionBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionLineService;

import java.util.Date;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CobrandEstatement extends CommonSearchComposer {

	private static final long serialVersionUID = 7771230587039848593L;

	private Window winCoBrandEstatement;
	private Paging paging;

	private int indexSearch;
	private int offset;
	private int limit;
	private int count;
	private Organization organization;
	private CoBrand cobrand;
	private User admin;

	private Datebox dbFrom;
	private Datebox dbTo;

	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private CoBrandService coBrandService;
	private TransactionLineService transactionLineService;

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
		transactionLineService = (TransactionLineService) SpringUtil
				.getBean("transactionLineService");

		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();
		// The statement is tied to the user's own co-brand and organization; a user without either
		// makes search() throw a NullPointerException.
		cobrand = admin.getCoBrand();
		organization = admin.getOrganization();

		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());

		// Page size from MAX_ROW_PER_PAGE; it must parse as an integer.
		limit = Integer.parseInt(systemParameterService
				.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());

		// On opening, offset is still its default 0, so the first page is shown.
		search();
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
				renderDataRow(row, (TransactionBean) data);
			}

			private void renderDataRow(Row row, final TransactionBean transactionLine) {
				try {
					// Each row shows only its running number, which starts at offset + 1; an
					// exception while adding it is ignored and the row stays empty.
					new Label(indexSearch++ + "").setParent(row);
				} catch (Exception e) {
					// do nothing
				}
			}
		};
	}

	@Override
	protected void search() {
		// Unlike the co-brand search, offset is not reset here; callers set it beforehand.
		indexSearch = offset + 1;
		Date effDateFrom = FormatterUtil
				.discardTimeDetail(dbFrom.getValue());
		Date effDateTo = FormatterUtil
				.setOneMilisecondBeforeMidnight(dbTo.getValue());

		// The normalised dates are passed to the service as timestamp strings, not Date objects.
		String from = FormatterUtil.dateTimestampFormat(effDateFrom);
		String to = FormatterUtil.dateTimestampFormat(effDateTo);

		// Counting loads every match with limit -1 and takes the list size; the page itself is
		// queried separately below.
		count = transactionLineService
				.findTransactionCo(
						organization.getOrganizationId(),
						cobrand.getCobrandId(), null, from, to, 0, -1).size();

		List<TransactionBean> tlList = transactionLineService
				.findTransactionCo(
						organization.getOrganizationId(),
						cobrand.getCobrandId(), null, from, to, offset, limit);

		paging.setTotalSize(count);
		paging.setPageSize(limit);
		// The pager returns to page 0, matching the offset of 0 that both callers have at this
		// point.
		paging.setActivePage(0);
		paging.setDetailed(true);
		// Attached once, since search runs on opening and on each search click.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);

		modelList = new ListModelList();
		if (tlList != null && tlList.size() > 0) {
			modelList.addAll(tlList);
		}
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}

	/**
	 * Searches by the entered dates from the first page.
	 */
	public void onClick$btnSearch() {
		offset = 0;
		search();
	}

	/**
	 * Triggers the paging if client has moved to another page.
	 * 
	 */
	public final class OnPagingEventListener implements
			SerializableEventListener {
		private static final long serialVersionUID = -8125552194305537782L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Zero-based page number times page size: page 1 with a limit of 25 starts at
				// offset 25, and its first row is numbered 26.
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
		// The old model is emptied before a new one replaces it below.
		modelList.clear();
		
		Date effDateFrom = FormatterUtil
				.discardTimeDetail(dbFrom.getValue());
		Date effDateTo = FormatterUtil
				.setOneMilisecondBeforeMidnight(dbTo.getValue());

		String from = FormatterUtil.dateTimestampFormat(effDateFrom);
		String to = FormatterUtil.dateTimestampFormat(effDateTo);

		List<TransactionBean> tlList = transactionLineService
				.findTransactionCo(
						organization.getOrganizationId(),
						cobrand.getCobrandId(), null, from, to, offset, limit);
		// The total stays as counted by the last search() call.
		paging.setTotalSize(count);
		modelList = new ListModelList();
		if (tlList != null && tlList.size() > 0) {
			modelList.addAll(tlList);
		}
		gridSearchResult.setModel(modelList);
	}
}
