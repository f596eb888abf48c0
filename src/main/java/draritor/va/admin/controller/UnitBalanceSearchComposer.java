/*
 * Shows the balance of the organization unit tied to the logged-in unit as a single grid row,
 * together with the unit's account number and the time of the last reading. doAfterCompose looks
 * up the organization unit and sets up the grid and page size; search then builds the paging bar
 * and the one-row model. The balance button rereads the unit, and paging events redisplay the same
 * row through refreshModel. A failure during setup hides the main panel and shows a not-a-member
 * error instead. The static helpers build a request parameter map and a repeated SHA-1 hex digest.
 */
package draritor.va.admin.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.HttpRequestUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.event.PagingEvent;

public class UnitBalanceSearchComposer extends CommonSearchComposer 
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(UnitBalanceSearchComposer.class);
	
	private SystemParameterService systemParameterService;
	private OrganizationUnitService organizationUnitService;
	private HttpRequestUtil httpRequestService;
	
	NumberFormat formatter = new DecimalFormat("#0.00");
	
	private Paging paging;
	private Label lbAcctNo;
	private Label lbDate;
	private int indexSearch;
	/**
	 * count is fixed at 1 by displayBalance, because the grid only ever holds the one organization
	 * unit.
	 */
	private int offset, limit, count=0;
	private Label errCommonError;
	private Panel pMainForm;
	
	private OrganizationUnit organizationUnit;
	
	private Organization org;
	
	private Label lblDepositBiller;
	private String securityKey;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception 
	{	
		try{
			super.doAfterCompose(comp);
			// The logged-in unit's id is used to find its organization unit and, through that, the
			// organization.
			Unit unit = ContextHelper.getAgent();
			
			organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
			organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(unit.getUnitId());
			org = organizationUnit.getOrganization();
			
			httpRequestService = (HttpRequestUtil) SpringUtil.getBean("httpRequestService");
			
			// Called before modelList is assigned below, so its refresh runs here only if an
			// inherited model already exists; the later search call is what first shows the row.
			getBalance();
			
			systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
			modelList = new ListModelList();
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

			lbAcctNo.setValue(unit.getAccountNumber());
			lbDate.setValue(FormatterUtil.datetimeFormat(new Date()));
			
			displayBalance();
			
		}catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			this.errCommonError.setVisible(true);
			this.pMainForm.setVisible(false);
			Clients.scrollIntoView(errCommonError);
			errCommonError.setValue(CommonFns.getLabel("va.common.not.member"));
		}
	}
	
	public void displayBalance(){
		offset = 0;
		indexSearch = offset + 1;
		count = 1;
		search();
	}
	
	protected void search() {
		try
		{
    		paging.setTotalSize(count);
			paging.setPageSize(limit);
			paging.setActivePage(0);
			paging.setDetailed(true);
			paging.addEventListener("onPaging", new OnPagingEventListener());
			paging.setParent(divSearchResult);
			
			modelList = new ListModelList();
			
			List<OrganizationUnit> oaList = new ArrayList<OrganizationUnit>();
			oaList.add(organizationUnit);
			
			if (oaList != null && oaList.size() > 0) {
				modelList.addAll(oaList);      
			}
			gridSearchResult.setModel(modelList);
			
			divSearchResult.setVisible(true);
    		
		}catch (WrongValueException e) {
			logger.error(e.getMessage());
		}
	}
	
	public final class OnPagingEventListener implements SerializableEventListener {
		private static final long serialVersionUID = -8125552194305537782L;

		@Override
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				PagingEvent pe = (PagingEvent) event;
				int pageNo = pe.getActivePage();
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}
	
	/**
	 * The offset only resets the row number. The content is always the one stored organization
	 * unit, so every page shows the same row.
	 */
	void refreshModel(int offset) {
		indexSearch =offset+1;
		modelList.clear();
		
		paging.setTotalSize(count);
		modelList = new ListModelList();
		
		List<OrganizationUnit> oaList = new ArrayList<OrganizationUnit>();
		oaList.add(organizationUnit);
		
		if (oaList != null && oaList.size() > 0) {
			modelList.addAll(oaList);      
		}
		gridSearchResult.setModel(modelList);
		
	}
	
/**
 * Maps the three parameter names to the first three entries of inqValue, in order; an array
 * shorter than three throws ArrayIndexOutOfBoundsException. Example: {"S1","B2","K3"} gives
 * sourceid=S1, billercode=B2, securitykey=K3.
 */
public static Map<String, String> getBalance(String[] inqValue){
		
		String[] inqParam = {"sourceid", "billercode", "securitykey"};

		return createData(inqParam, inqValue);
	}
	
	/**
	 * Pairs each name with the value at that name's first position in param, so with distinct
	 * names entry i maps to value[i]. Extra values are ignored.
	 */
	private static Map<String,String> createData(String[] param, String[] value) {
		
		Map<String, String> data = new HashMap<String, String>();
		
		for(String p: param)
		{
			int valueIndex = Arrays.asList(param).indexOf(p);
			data.put(p, value[valueIndex]);
		}
		
		return data;
	}
	
	/**
	 * Hashes the UTF-8 bytes of content once, then hashes the digest again iteration minus one
	 * times; an iteration of 1 or less gives a single hash. Returns 40 hex characters, or an empty
	 * string after logging if hashing fails, for example on null content.
	 */
	public static String sha1(int iteration, String content){

        logger.info("[START] Hashing (SHA1) the content.");

        String hashResult = "";

        try {

            MessageDigest digest = MessageDigest.getInstance("SHA1");
           
            digest.reset();
            byte[] input = digest.digest(content.getBytes("UTF-8"));
           
            for(int i =1; i<iteration; i++){
           	    digest.reset();
                input = digest.digest(input);
            }
           
            hashResult = byteToHex(input);

        }catch(Exception e) {
            logger.error("failed to hash (SHA1) the content.", e);
        }

        logger.info("[END] Done hashing (SHA1) the content.");

        return hashResult;

    }
	
	/**
	 * Uses commons-codec's lowercase encoding, two characters per byte, so a 20-byte SHA-1 digest
	 * becomes 40 characters.
	 */
	public static String byteToHex(byte[] data){
        
        char[] charData=Hex.encodeHex(data);

        return String.valueOf(charData);
    }

/**
 * Rereads the balance on demand and stamps the current time.
 */
public void onClick$btnGetBalance(){
		
		getBalance();
		
	}

		/**
		 * Reads the unit's organization unit again and shows its balance and the date; the row is
		 * shown once the grid is set up.
		 */
		public void getBalance(){
			// The unit id comes from the stored organization unit, so doAfterCompose must have
			// loaded it before this runs.
			organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(organizationUnit.getUnit().getUnitId());
			lbDate.setValue(FormatterUtil.datetimeFormat(new Date()));
			if(modelList != null){
				refreshModel(offset);
			}
		}

protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationUnit) data);
			}

			private void renderDataRow(Row row, OrganizationUnit data) {
				try {
					// The row number is read from indexSearch and then incremented. After
					// refreshModel(0), the single row shows 1.
					new Label(indexSearch++ +"").setParent(row);
					new Label(data.getOrganization().getOrganizationCode()).setParent(row);
					new Label(data.getOrganization().getName()).setParent(row);
					new Label(FormatterUtil.bigDecimalFormat(data.getBalanceSummary())).setParent(row);
					new Label(FormatterUtil.dateFormat(data.getLastUpdateDate())).setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				} 
			}
		};
	}
}
