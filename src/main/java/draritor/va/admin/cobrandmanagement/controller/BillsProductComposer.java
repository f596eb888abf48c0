/*
 * Backs the search screen for co-brand bill products, limited to the logged-in admin's co-brand,
 * or to the organization when the admin has no co-brand. onClick$btnSearch starts at the first
 * page and takes the total match count from one unpaged query. search() then loads the first page
 * and sets up the paging control. Paging events pass the page's offset to refreshModel, which
 * reloads only that page. The row renderer numbers rows from indexSearch, which is reset to
 * offset+1 before each model swap. Its edit button opens the add/edit page with the row's record,
 * and onClick$btnRegister opens the same page with no record.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CoBrandBillProduct;
import draritor.va.core.entity.User;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.SystemParameterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class BillsProductComposer extends CommonSearchComposer{

	private static final long serialVersionUID = 2638666382916130859L;
	
	private Window winCBillsProduct;
	
	private User admin;
	
	private Paging paging;
	/**
	 * indexSearch is the number the next rendered row gets, offset is the first row of the shown
	 * page, limit is the page size, and count is the total number of matches from the last search.
	 */
	private int indexSearch, offset, limit, count;
	private Textbox txtCode, txtName;
	private CoBrandService coBrandService;
	private SystemParameterService systemParameterService;
	
	/**
	 * Exactly one of these two scope ids is set in doAfterCompose and the other stays null; both
	 * are passed to every query.
	 */
	private Long organizationId;
	private Long cobrandId;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		coBrandService = (CoBrandService) SpringUtil.getBean("coBrandService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		
		admin = ContextHelper.getUser();
		if(admin.getCoBrand() != null){
			this.cobrandId = admin.getCoBrand().getCobrandId();
		}else{
			this.organizationId = admin.getOrganization().getOrganizationId();
		}
		
		modelList = new ListModelList<Object>();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
	
		// The page size comes from the MAX_ROW_PER_PAGE system parameter. A value that is not an
		// integer makes parseInt throw, and the screen fails to compose.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
	}
	
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			
			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int i) throws Exception {
				renderDataRow(row, (CoBrandBillProduct) data);
			}
			
			private void renderDataRow(Row row, final CoBrandBillProduct data) {
				
				// The post-increment numbers the rows in render order. For example, with offset 20
				// indexSearch starts at 21, so the rows read 21, 22, and so on.
				new Label(BillsProductComposer.this.indexSearch++ + "").setParent(row);
				new Label(data.getBillproduct().getCode()).setParent(row);
				new Label(data.getMargin().toString()).setParent(row);
				// Shows YES when the record has a value type, which is the same test the add/edit
				// form uses for its use-cashback choice.
				new Label(data.getValueType() != null ? "YES" : "NO").setParent(row);
				
				
				Div actionDiv = new Div();
				
				Button editButton = new Button(CommonFns.getLabel("va.common.edit"));
				editButton.setParent(actionDiv);
				editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {
					private static final long serialVersionUID = 8686595874058670153L;

					@Override
					public void onEvent(Event event) throws Exception {
						String eventName = event.getName(); 
						if (eventName.equals(Events.ON_CLICK)) {
							// The record is passed under "coBrandBillProduct", the argument that
							// puts the add/edit form into edit mode.
							navigateTo("~./va/cobrandmanagement/cobrandProductAdd.zul", getArgs(data), winCBillsProduct);
						}
					}
					
					private Map<String, Object> getArgs(CoBrandBillProduct data) {
						Map<String, Object> args = new HashMap<String, Object>();
						args.put("coBrandBillProduct", data);
						return args;
					}
				});
				
				actionDiv.setParent(row);
			}
			
		};
	}
	
	public void onClick$btnRegister(){
		// No arguments are passed, so the add/edit form opens in add mode.
		navigateTo("~./va/cobrandmanagement/cobrandProductAdd.zul", null, this.winCBillsProduct);
	}
	
	public void onClick$btnSearch(){
		offset = 0;
		indexSearch = offset + 1;
		
		// The list returned for offset 0 and limit -1 is used only for its size, which becomes the
		// paging total. It must be computed before search() so that the paging control gets the
		// new total.
		count = coBrandService.getCoBrandProduct(txtCode.getValue(), organizationId, cobrandId, txtName.getValue(), null, null, 0, -1).size();
		
		search();
	}
	
	protected void search() {
		List<CoBrandBillProduct> list = coBrandService.getCoBrandProduct(txtCode.getValue(), organizationId, cobrandId, txtName.getValue(), null, null, 0, limit);
		
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		// Every new search returns the paging control to page 0, matching the zero offset that the
		// search handler sets.
		paging.setActivePage(0);
		paging.setDetailed(true);
		// search() can run many times, so the paging listener is attached only if none is
		// registered yet; otherwise each search would add another listener.
		if (!paging.isListenerAvailable("onPaging", false)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);
		
		// Generating container for the search result
		modelList = new ListModelList<Object>();
		// A null or empty result leaves the model empty, so the grid shows no rows.
		if(list != null && list.size() > 0){
			modelList.addAll(list);
		}
		gridSearchResult.setModel(modelList);
		
		divSearchResult.setVisible(true);
	}
	
    public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -3063374333896231556L;

		@Override
        public void onEvent(Event event) throws Exception {
            if(event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                int pageNo = pe.getActivePage();
                // The zero-based page becomes a row offset. For example, page 2 with a limit of 10
                // gives offset 20, and those rows are numbered from 21.
                offset = (pageNo * limit);
                
                refreshModel(offset);
            }
        }
    }

	private void refreshModel(int offset) {
		indexSearch = offset + 1;
		
		List<CoBrandBillProduct> list = coBrandService.getCoBrandProduct(txtCode.getValue(), organizationId, cobrandId, txtName.getValue(), null, null, offset, limit);
		
		// The total is not queried again; it keeps the count from the last search, even if the
		// data has changed since.
		paging.setTotalSize(count);
		
		// Generating container for the search result
		modelList = new ListModelList<Object>();
		if(list != null && list.size() > 0){
			modelList.addAll(list);
		}
		gridSearchResult.setModel(modelList);
	}

	
}
