/*
 * Shows one fund transfer batch read-only. doAfterCompose takes the FundTransferHeader passed
 * under "fundhead", writes its fields to labels and calls search, which loads every line of that
 * header into modelList for the grid. The row renderer numbers rows from indexSearch, which search
 * resets to 1 and each rendered row increments. A paging event sets offset and calls refreshModel,
 * which resets the row number and installs a new, empty model.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.FundTransferLineService;

import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class FundTransferApprovalViewComposer extends CommonSearchComposer {
	
	private static final long serialVersionUID = 278641152288697544L;
	private static final Logger logger  = Logger.getLogger(MerchantSearchComposer.class);
	private Window winMerchantSearch;
	private Window winFundTransferApprovalView;
	private Paging paging;
	private int indexSearch;

	private int offset, limit, count;
	private Label lblBatchId,lblDestination,lblTotalAmount,lblCount,lblStatus;
	
	private FundTransferHeaderService fundTransferHeaderService;
	private FundTransferLineService   fundTransferLineService;
	private FundTransferHeader        fundhead;
	private FundTransferLine		   fundTransferLine; 
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		fundTransferHeaderService = (FundTransferHeaderService) SpringUtil.getBean("fundTransferHeaderService"); 
		fundTransferLineService = (FundTransferLineService) SpringUtil.getBean("fundTransferLineService");
		// fundhead must be passed in by the opening page. Its total amount and total count are
		// dereferenced just below, so they must not be null.
		fundhead = (FundTransferHeader) arg.get("fundhead");
		
		lblBatchId.setValue(fundhead.getBatchId());
		lblDestination.setValue(fundhead.getDestination());
		lblTotalAmount.setValue(fundhead.getTotalAmount().toString());
		lblCount.setValue(fundhead.getTotalCount().toString());
		lblStatus.setValue(fundhead.getStatus());
		indexSearch = offset + 1;
		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		search();
	}

	public void onClick$btnBack() {
		navigateTo("~./va/merchantmanagement/fundTransferApprovalSearch.zul",null, winFundTransferApprovalView);
	}
	protected void search() {
		offset = 0;
		indexSearch = offset + 1;
		modelList.clear();
		List <FundTransferLine> list = null;
		Long headId = fundhead.getFundTransferHeaderId();
		logger.info("HEAD_ID: "+headId);
		// All lines of the header are fetched in a single call, with no offset or limit applied.
		list = fundTransferLineService.getFundTransferLineByHeaderId(headId);
		logger.info("LIST: "+list);
		modelList.addAll(list);
		paging.setTotalSize(count);
		paging.setPageSize(3);
		paging.setActivePage(0);
		paging.setDetailed(true);
		paging.addEventListener("onPaging", new OnPagingEventListener());
		paging.setParent(divSearchResult);
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}
	
	
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			
			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				System.out.println(data.getClass());
				renderDataRow(row, (FundTransferLine) data);
			}
			private void renderDataRow(Row row, FundTransferLine transLine) {
				try {
				// The counter is incremented as each row renders, so rows are numbered 1, 2, 3 and
				// onward after every reset.
				new Label(indexSearch++ + "").setParent(row);
				new Label(transLine.getReferenceId()).setParent(row);  
				new Label(transLine.getAmount().toString()).setParent(row);
				new Label(transLine.getFullName()).setParent(row);
				
				
				}catch(Exception e) {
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
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				// Example: page 2 with a limit of 10 gives an offset of 20, and refreshModel
				// numbers rows from 21.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}
	
	/**
	 * Resets the row counter to offset + 1 and gives the grid a new, empty model list.
	 */
	void refreshModel(int offset)
	{
		indexSearch = offset + 1;
		modelList.clear();
		final String batchID   = lblBatchId.getValue();
		modelList = new ListModelList();
		paging.setTotalSize(count);
		gridSearchResult.setModel(modelList);
	}
}
