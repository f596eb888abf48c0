/*
 * Runs a ZK page that lists approved nominated accounts for the logged-in user's unit and lets the
 * user delete them one at a time or in bulk. doAfterCompose gets the services and the page size.
 * search() fills merchantNominatedUserList, keeping only rows whose nominator unit belongs to the
 * user's organization, and binds it to the grid. The row renderer builds a checkbox, the account
 * details and a delete button for each row. Ticked rows are gathered in merchantNominatedList,
 * which both the per-row checkbox and the select-all flag checkAllList change. Both delete paths
 * open the same dialog page: delete-all passes the whole list, and a row's button passes that
 * row's details.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Member;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.AccountNominationMemberService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class AccountNominationManageAccountComposer extends CommonSearchComposer {
	/**
	 * Log entries go under the AccountNominationMemberComposer logger name, not under this class.
	 */
	Logger logger = LoggerFactory.getLogger(AccountNominationMemberComposer.class);
	private Label lblInquiryTime;
	private Label lblAccount;
	private Label lblPeriod;
	private Div divSearchResult;
	private Window winAccountNominationManageAccount;
	private Checkbox selectedAllCheckBox;
	/**
	 * True while select-all is on. Every render reads it to tick each row and add it to
	 * merchantNominatedList, or to untick it and remove it.
	 */
	private boolean checkAllList;
	private Button btnDeleteAll;

	private AccountNominationMemberService accountNominationMemberService;
	/**
	 * Holds the search result after the organization filter; refreshModel reloads the grid from
	 * this list.
	 */
	private List<MerchantNominatedUser> merchantNominatedUserList = new ArrayList<MerchantNominatedUser>();
	private SystemParameterService systemParameterService;
	private OrganizationMemberService organizationMemberService;
	private OrganizationUnit organizationUnit;

	private OrganizationUnitService organizationUnitService;
	private Unit unitMerchant;
	private User user;
	/**
	 * Row offset of the current page, set by the paging listener as page index times limit.
	 */
	private int offset;
	private int indexSearch;
	private int count;
	/**
	 * Rows per page, read from the MAX_ROW_PER_PAGE system parameter.
	 */
	private int limit;
	private Textbox txtVA;
	
	// Start PopupDialog for delete
	private List<MerchantNominatedUser> merchantNominatedList = new ArrayList<MerchantNominatedUser>();

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		accountNominationMemberService = (AccountNominationMemberService) SpringUtil.getBean("accountNominationMemberService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");

		user = ContextHelper.getUser();
		unitMerchant = user.getUnit();

		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// parseInt throws NumberFormatException if the parameter value is not a whole number,
		// which aborts composing the page.
		limit = Integer
				.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		modelList = new ListModelList<MerchantNominatedUser>();
		// The result area stays hidden until the first search.
		divSearchResult.setVisible(false);
	}
	
	@Override
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			@Override
			public void render(Row row, Object data, int index) throws Exception {
				renderDataRow(row, (MerchantNominatedUser) data);
			}

			// Builds the columns in this order: checkbox, last update, VA number, mobile number,
			// name, payment mode, delete button.
			private void renderDataRow(Row row, final MerchantNominatedUser data) {
				String modePayment = "E-Fuel App";
				Div actionDiv = new Div();
				final Checkbox chkBox = new Checkbox();
				chkBox.setParent(actionDiv);
				chkBox.setChecked(false);
				// The select-all state is applied again on every render. A refreshModel after
				// select-all is toggled therefore re-renders all rows and brings
				// merchantNominatedList in line. contains and remove depend on
				// MerchantNominatedUser equality.
				if (checkAllList) {
					chkBox.setChecked(true);
					if (!merchantNominatedList.contains(data))
						merchantNominatedList.add(data);
				} else {
					chkBox.setChecked(false);
					if (merchantNominatedList.contains(data))
						merchantNominatedList.remove(data);
				}

				// A single toggle flips this row's membership based on whether the list already
				// holds it, not on the checkbox's checked state.
				chkBox.addEventListener("onCheck", new org.zkoss.zk.ui.event.SerializableEventListener<Event>() {
					private static final long serialVersionUID = 8686595874058670153L;

					@Override
					public void onEvent(Event event) throws Exception {
						String eventName = event.getName();
						if (eventName.equals("onCheck")) {
							// Clearing the flag and the header box stops the next render from
							// ticking every row again.
							selectedAllCheckBox.setChecked(false);
							checkAllList = false;
							if (merchantNominatedList.contains(data))
								merchantNominatedList.remove(data);
							else
								merchantNominatedList.add(data);
							// Enables delete-all while at least one row is ticked.
							setDisableButtonMerchant();
						}
					}

				});

				actionDiv.setParent(row);

				String mobileNumber = null;
				String name = null;
				
				// hh is a 12-hour clock with an AM/PM marker, so 13:05:09 shows as 01:05:09 PM.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

				// A missing update date shows as "-".
				String lastUpdateDate = (data.getLastUpdateDate() != null) ? dateFormat.format(data.getLastUpdateDate()) : "-";
				new Label(lastUpdateDate).setParent(row);
				
				
				new Label(data.getVANumber()).setParent(row);
				// Name and mobile number are fetched here so the delete popup can show them; only a
				// row without a unit is looked up as a member.
				if (data.getUnitId() == null) {
					Member member = organizationMemberService.getOrganizationMemberByLoginId(data.getVANumber()).getMember();
					name = member.getName();
					mobileNumber = member.getMobileNumber();
				} else {
					name = data.getUnitId().getName();
					mobileNumber = data.getUnitId().getMobileNumber();
				}

					// For rows that have a unit, the grid looks up the member again by VA number
					// when unitType is "MEMBER". The popup values name and mobileNumber still come
					// from the unit.
					if (data.getUnitId() == null) {
						new Label(mobileNumber).setParent(row);
						new Label(name).setParent(row);
					} else {
						new Label((data.getUnitType().equals("MEMBER")
								? organizationMemberService.getOrganizationMemberByLoginId(data.getVANumber()).getMember()
										.getMobileNumber()
								: data.getUnitId().getMobileNumber())).setParent(row);
						new Label((data.getUnitType().equals("MEMBER")
								? organizationMemberService.getOrganizationMemberByLoginId(data.getVANumber()).getMember()
										.getName()
								: data.getUnitId().getName())).setParent(row);
					}
				
				// Only organization codes 202302 and 202202 get a payment-mode column. VA numbers
				// whose first nine characters are 473002301 show "E-Fuel Card". Other numbers,
				// including null ones or ones shorter than nine characters, show "E-Fuel App". All
				// other organizations show "MEMBER".
				if (user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")) {
					if (data.getVANumber() != null && data.getVANumber().length() >= 9) {
						String subsPayment = data.getVANumber().substring(0, 9);
						if (subsPayment.equals("473002301"))
							modePayment = "E-Fuel Card";
					}
					new Label(modePayment).setParent(row);
				}else {
					modePayment = "MEMBER";
					new Label("MEMBER").setParent(row);
				}
				
				Div actionDiv1 = new Div();
				Button deleteButton = new Button(CommonFns.getLabel("va.common.delete"));
				deleteButton.setParent(actionDiv1);
				
				// The anonymous listener below can capture only final locals, so the values are
				// copied here.
				final String finalModePayment = modePayment;
				final String finalMobileNumber = mobileNumber;
				final String finalName = name;

				deleteButton.addEventListener("onClick", new org.zkoss.zk.ui.event.SerializableEventListener<Event>() {
					private static final long serialVersionUID = 4354792252688672235L;

					@Override
					public void onEvent(Event event) throws Exception {
						String eventName = event.getName();
						if (eventName.equals("onClose"))
							System.out.println("CLOSE");
						if (eventName.equals("onOK"))
							System.out.println("OK");
						
						// The dialog's composer reads these keys through arg. deleteAll 0 selects
						// the single-delete panel, and merchantId is the id passed to
						// deleteAccount on save.
						if (eventName.equals("onClick")) {
							final Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("vaNumber", data.getVANumber());
							maps.put("name", finalName);
							maps.put("mobileNumber", finalMobileNumber);
							maps.put("type", finalModePayment);
							maps.put("merchantId", data.getMerchantNominatedUserId());
							maps.put("deleteAll", 0);
							// The dialog is a child of this page's window, which it later uses as
							// the target when it reloads this page.
							final Window window = (Window) Executions.createComponents(
									"~./va/merchantmanagement/accountNominationManageAccountDelete.zul",
									winAccountNominationManageAccount, maps);
							window.doPopup();
							window.doModal();
							
							window.setBorder("normal");
							window.setSizable(true);
							window.setWidth("500px");
							
						}
						// Rebuilds the grid from merchantNominatedUserList right after the dialog
						// opens, which re-applies checkAllList to every row.
						refreshModel(offset);

					}
				});
				
				actionDiv1.setParent(row);
				
			}
			
		};
	}
	
	@Override
	protected void search() {
		// The lists are rebuilt from scratch on every search, so results never accumulate across
		// searches, and rows ticked in an earlier result are no longer selected for delete-all.
		modelList.clear();
		merchantNominatedUserList.clear();
		merchantNominatedList.clear();

		// The service filters by the typed VA text and the user's unit.
		List<MerchantNominatedUser> list = accountNominationMemberService
				.getaccountNominationMemberListApproved(txtVA.getValue(), unitMerchant);

		// Makes one organization-unit lookup per row and keeps the row only if that unit's
		// organization ID equals the user's. The organizationUnit field is overwritten on each
		// pass.
		for (MerchantNominatedUser data : list) {
			organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(data.getNominatorUnitId().getUnitId());
			if (organizationUnit.getOrganization().getOrganizationId().equals(user.getOrganization().getOrganizationId()))
	 			merchantNominatedUserList.add(data);
		}

		// The model is filled before it is bound, so the grid renders the full filtered result.
		modelList.addAll(merchantNominatedUserList);
		gridSearchResult.setModel(modelList);

		divSearchResult.setVisible(true);
	}

	
	/**
	 * Turns the zero-based active page into a row offset. For example, page 2 with limit 20 gives
	 * offset 40, and refreshModel then sets indexSearch to 41.
	 */
	public final class OnPagingEventListener implements SerializableEventListener<Event> {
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
	 * Sets indexSearch to the one-based number of the page's first row. Then it reloads the whole
	 * filtered list into the model, so every row is rendered again with the current select-all
	 * state.
	 */
	void refreshModel(int offset) {
		indexSearch = offset + 1;
		modelList.clear();
		modelList.addAll(merchantNominatedUserList);
		gridSearchResult.setModel(modelList);
	}
	
	/**
	 * Hides the results and empties both the result list and the ticked list.
	 */
	public void onClick$btnClose() {
		divSearchResult.setVisible(false);
		merchantNominatedUserList.clear();
		merchantNominatedList.clear();
	}
 
	/**
	 * Does nothing while no row is ticked. Otherwise it logs each ticked ID and opens the delete
	 * dialog with the ticked list, where deleteAll 1 selects the bulk panel.
	 */
	public void onClick$btnDeleteAll() {
	
		if (!merchantNominatedList.isEmpty()) {
			for (MerchantNominatedUser trx : merchantNominatedList)
				logger.info("user ID : " + trx.getMerchantNominatedUserId());
			
			final Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("merchantNominatedList", merchantNominatedList);
			maps.put("deleteAll", 1);
			final Window window = (Window) Executions.createComponents(
					"~./va/merchantmanagement/accountNominationManageAccountDelete.zul",
					winAccountNominationManageAccount, maps);
			window.doPopup();
			window.doModal();
			
			window.setBorder("normal");
			window.setSizable(true);
			window.setWidth("500px");
			
		}
	}
	
	public void onClick$btnSearch() {
		// indexSearch takes the current offset before the result is rebuilt.
		indexSearch = offset + 1;
		search();
	}
	
	/**
	 * Toggles the flag from its own previous value rather than reading the checkbox. It enables
	 * delete-all while the flag is on, then re-renders so every row follows the new state.
	 */
	public void onClick$selectedAllCheckBox() throws InterruptedException {
		if (checkAllList) {
			checkAllList = false;
			btnDeleteAll.setDisabled(true);
		} else {
			checkAllList = true;
			btnDeleteAll.setDisabled(false);
		}
		refreshModel(offset);
	}
	
	/**
	 * Delete-all is enabled only when at least one row is ticked.
	 */
	public void setDisableButtonMerchant() {
		if (merchantNominatedList.isEmpty()) {
			btnDeleteAll.setDisabled(true);
		} else {
			btnDeleteAll.setDisabled(false);
		}
	}
}
