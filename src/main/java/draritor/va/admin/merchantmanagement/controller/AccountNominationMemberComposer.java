/*
 * Shows a paged grid of nominated users for the logged-in user's unit. On compose it looks up
 * three services, reads the page size from the MAX_ROW_PER_PAGE system parameter and runs the
 * first search at once. The fields limit, count and unitMerchant set there are then shared by
 * search, the paging listener and refreshModel. Each page is fetched from the service by offset
 * and limit. The row renderer turns each record into labels and makes one organization member
 * lookup per row for the mobile number and name.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.AccountNominationMemberService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.SystemParameterService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class AccountNominationMemberComposer extends CommonSearchComposer {
	
	Logger logger = LoggerFactory.getLogger(AccountNominationMemberComposer.class);
	
	private Label lblInquiryTime,lblAccount,lblPeriod;
	private Div divSearchResult;
	private Window winAccountNominationMember;
	
	private AccountNominationMemberService accountNominationMemberService;
	private SystemParameterService systemParameterService;
	private OrganizationMemberService organizationMemberService;
	
	private Unit unitMerchant;
	private User user;
	
	/**
	 * offset is the first row of the page being shown and count is the total the paging bar works
	 * from; search sets count, and the paging listener sets offset.
	 */
	private int offset;
	private int indexSearch;
	private int count;
	private int limit;
	private Paging paging;

	private List<MerchantNominatedUser> merchantNominatedUserList;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		accountNominationMemberService = (AccountNominationMemberService) SpringUtil
				.getBean("accountNominationMemberService");
		systemParameterService = (SystemParameterService) SpringUtil
				.getBean("systemParameterService");
		user = ContextHelper.getUser();
		unitMerchant = user.getUnit();
		
		organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
		
		modelList = new ListModelList();

		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// The parameter value must parse as an integer, or Integer.parseInt throws
		// NumberFormatException and composing fails. It has to be read before search() below,
		// which passes limit as the page size.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE")
				.getSystemParameterValue());
		
		search();		
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			public void render(Row row, Object data, int index) throws Exception {
				renderDataRow(row, (MerchantNominatedUser) data);
			}

			private void renderDataRow(Row row, MerchantNominatedUser data) {
				
				String modePayment = "E-Fuel App";
				
				// This runs one lookup per rendered row. With no match, the mobile and name cells
				// are left empty.
				OrganizationMember orgMember = organizationMemberService.findOrganizationMemberByVANumberAndOrgId(data.getVANumber(), user.getOrganization().getOrganizationId());
				
				// Parses the fixed date and time pattern followed by an optional fraction of zero
				// to nine digits, decimal point included.
				DateTimeFormatter inputFormatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss")
						.appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).toFormatter();
		        // hh together with a gives a 12-hour clock with an AM/PM marker.
		        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:ss a");

		        // The text form of the created date may carry no fraction or up to nine fraction
		        // digits: 14:30:00.0 and 14:30:00.123 both print as 02:30:00 PM.
		        LocalDateTime dateTime = LocalDateTime.parse(data.getCreatedDate().toString(), inputFormatter);
		        String outputDateStr = dateTime.format(outputFormatter);
		        
		        new Label(outputDateStr).setParent(row);
		        new Label(data.getVANumber()).setParent(row);
		        if (orgMember != null) {
		        	new Label(orgMember.getMember().getMobileNumber()).setParent(row);
		        	new Label(orgMember.getMember().getName()).setParent(row);
		        } else {
		        	new Label().setParent(row);
		        	new Label().setParent(row);
		        }
				
				// For these two organization codes this column shows the payment mode; a null VA
				// number, or one shorter than nine characters, keeps the default E-Fuel App. Any
				// other organization gets the fixed text MEMBER, so every row has the same number
				// of cells.
				if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
					// VA numbers starting with this prefix are shown as card payments
					if (data.getVANumber() != null && data.getVANumber().length() >= 9) {
						String subsPayment = data.getVANumber().substring(0, 9);
						if (subsPayment.equals("473002301")) modePayment = "E-Fuel Card";
					}
			        
	  	        	new Label(modePayment).setParent(row);
		
		        } else {
		        	new Label("MEMBER").setParent(row);
		        }
		        
		        // PENDING is shown as For Approval and any other status goes through capitalize,
		        // so APPROVED becomes Approved; the status is expected to be non-null.
		        new Label(data.getStatus().equals("PENDING")? "For Approval": capitalize(data.getStatus())).setParent(row);

			}

		};
	}
	
	public void onClick$btnAddMember() {
		navigateTo("~./va/merchantmanagement/accountNominationMemberAdd.zul", null, winAccountNominationMember);
	}
	
	/**
	 * Loads the first page and sets up the paging bar. The second service call passes -1 as the
	 * limit and its result size becomes count, from which the paging bar works out how many pages
	 * to offer; e.g. count 45 with limit 20 gives 3 pages.
	 */
	protected void search() {
		modelList.clear();

		merchantNominatedUserList = accountNominationMemberService.getaccountNominationMemberList(unitMerchant, 0, limit);
		count = accountNominationMemberService.getaccountNominationMemberList(unitMerchant, 0, -1).size();

		
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		paging.setActivePage(0);
		paging.setDetailed(true);
		paging.addEventListener("onPaging", new OnPagingEventListener());
		// Places the paging bar inside the result area.
		paging.setParent(divSearchResult);

		modelList.addAll(merchantNominatedUserList);
		gridSearchResult.setModel(modelList);
	}
	
	/**
	 * Turns the page chosen in the paging bar into a row offset: with limit 20, page index 2 (the
	 * third page) gives offset 40, and refreshModel reloads that slice.
	 */
	public final class OnPagingEventListener implements SerializableEventListener {

		private static final long serialVersionUID = -3063374333896231556L;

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
	 * Replaces the grid contents with the slice that starts at offset. count is not fetched again,
	 * so the total stays as search last set it.
	 */
	void refreshModel(int offset) {
		paging.setTotalSize(count);
		indexSearch = offset + 1;
		modelList.clear();
		merchantNominatedUserList = accountNominationMemberService.getaccountNominationMemberList(unitMerchant, offset, limit);
		
		modelList.addAll(merchantNominatedUserList);
		gridSearchResult.setModel(modelList);
	}
	
	/**
	 * Hides only the result area; the loaded rows and paging state are left as they are.
	 */
	public void onClick$btnClose() {
		divSearchResult.setVisible(false);
	}
	
	/**
	 * Upper-cases the first character and lower-cases the rest, so REJECTED becomes Rejected. The
	 * string must be non-empty, because charAt(0) throws on an empty one.
	 */
	public String capitalize(String string) {
	    char firstLetter = Character.toUpperCase(string.charAt(0));
	    return firstLetter + string.toLowerCase().substring(1);
	}

}
