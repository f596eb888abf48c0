/*
 * Runs the delete-confirmation dialog opened by the manage-account page. doAfterCompose reads the
 * deleteAll argument: 1 shows the bulk panel with the number of rows passed in, and any other
 * value shows the single panel with the row's details. Each panel's confirm button needs a
 * verified password and a non-blank remark. It then calls deleteAccount for each ID, shows a
 * success box, closes the dialog and reloads the manage-account page into its window. The
 * inherited search hooks do nothing here.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.User;
import draritor.va.core.service.AccountNominationMemberService;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.BalanceCorrectionService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AccountNominationManageAccountDeleteComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 5616834266912105817L;
	
	
	private static final Logger logger = Logger.getLogger(AccountNominationManageAccountDeleteComposer.class);

	private OrganizationMemberService orgMemberService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private User user;
	private Organization coUser;
	private OrganizationMember orgMember;
	private Label lbVaMobileNumber;
	private Label lbVaNumber;
	private Label lbVaName;
	private Label lbType;
	private Label lbTotal;
	private Textbox txtPassword;
	private Textbox txtRemarks;
	private Textbox txtPassword2;
	private Textbox txtRemarks2;
	/**
	 * The ticked rows passed in by the bulk path; btnDeleteAllUser deletes each one.
	 */
	private List<MerchantNominatedUser> merchantNominatedList = new ArrayList<MerchantNominatedUser>();
	private String type;
	private String mobileNumber;
	private String name;
	private String va;
	
	private Panel deleteSinglePanel;
	private Panel deleteAllPanel;
	
	/**
	 * Passed to navigateTo as the place where the manage-account page is reloaded after a delete.
	 */
	private Window winAccountNominationManageAccount;
	private OrganizationMemberService organizationMemberService;
	private AccountNominationMemberService accountNominationMemberService;
	private UserPasswordGenerator userPasswordGenerator;
	private TransactionHeaderService transactionHeaderService;
	private OrganizationBankService organizationBankService;
	private ActivityService activityService;
	private BalanceCorrectionService balanceCorrectionService;
	
	
	/**
	 * The dialog window itself; the confirm and cancel handlers detach it.
	 */
	private Window winAccountNominationManageAccountDelete;
	private List<MerchantNominatedUser> merchantNominatedUserList;
	private BigDecimal result;
	private BigDecimal correction;
	private String desc;
	
	private Long merchantId;
	
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		accountNominationMemberService = (AccountNominationMemberService) SpringUtil.getBean("accountNominationMemberService");
		organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		transactionHeaderService = (TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		balanceCorrectionService = (BalanceCorrectionService) SpringUtil.getBean("balanceCorrectionService");
		
		// Both panels start hidden, so only the one chosen below is shown.
		deleteSinglePanel.setVisible(false);
		deleteAllPanel.setVisible(false);
		
		try {
			user = ContextHelper.getUser();
			
			// If the deleteAll key is absent, panelStatus is null and the next check throws. The
			// catch below turns that into an error box and closes the dialog.
			Integer panelStatus = (Integer) arg.get("deleteAll");
			System.out.println("PANEL" + panelStatus);

			// equals(1) boxes 1 as an Integer and compares by value, so only the bulk path's
			// argument selects the bulk panel.
			if(panelStatus.equals(1)) {
				// Unchecked cast of the list passed by the caller; its size is shown as the total.
				merchantNominatedList = (List<MerchantNominatedUser>) arg.get("merchantNominatedList");
				Integer total = merchantNominatedList.size();
				
				deleteAllPanel.setVisible(true);
				lbTotal.setValue(total.toString());
			}else {
				deleteSinglePanel.setVisible(true);
				
				lbVaNumber.setValue((String) arg.get("vaNumber"));
				lbVaMobileNumber.setValue((String) arg.get("mobileNumber"));
				lbVaName.setValue((String) arg.get("name"));
				lbType.setValue((String) arg.get("type"));

			}
		} catch (Exception e) {
			// Any failure while setting up the panels shows its message and closes the dialog.
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
			winAccountNominationManageAccountDelete.detach();
		}
	}
	
	@Override
	protected SerializableRowRenderer createGridRowRenderer() {
		return null;
	}

	@Override
	protected void search() {
	}

	public void onClick$btnDeleteAllUser() throws InterruptedException {
		try {
			String pass = txtPassword2.getValue();
			// A blank password and a password that fails verification get the same error message.
			if (!ValidatorUtil.isBlank(pass) && userPasswordGenerator.verify(user, pass)) {
					if(ValidatorUtil.isBlank(txtRemarks2.getValue()))
						Messagebox.show("No Remarks", CommonFns.getLabel("va.common.error"), Messagebox.OK,
								Messagebox.EXCLAMATION);
					else {
						try {
							// Deletes in list order with the same remark. The first exception
							// stops the loop, shows its message and leaves the dialog open.
							for (MerchantNominatedUser list : merchantNominatedList) {
								accountNominationMemberService.deleteAccount(list.getMerchantNominatedUserId(), txtRemarks2.getValue());
							}
							Messagebox.show("Transaction completed.", CommonFns.getLabel("va.common.success"), Messagebox.OK,
									Messagebox.INFORMATION);
							
							// The dialog is detached and its field cleared before the list page is
							// reloaded into the parent window.
							winAccountNominationManageAccountDelete.detach();
							winAccountNominationManageAccountDelete = null;
							
							navigateTo("~./va/merchantmanagement/accountNominationManageAccount.zul", null, winAccountNominationManageAccount);
						} catch (Exception e) {
							Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
									Messagebox.EXCLAMATION);
							logger.error(e.getMessage(), e);
						}
					}
			} else {
				// The password error is logged only at info level, without the user.
				Messagebox.show(
						CommonFns
								.getLabel("va.admin.systemsettingmanagement.correction.balance.label.fill.password.invalid"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				logger.info("label fill password invalid");
			}
		} catch (Exception e) {
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
			logger.error(e.getMessage(), e);
		}
	}
	
	public void onClick$btnSave() throws InterruptedException {
		try {
			String pass = txtPassword.getValue();
			// Uses the same password and remark checks as the bulk path, but reads its own pair of
			// fields.
			if (!ValidatorUtil.isBlank(pass) && userPasswordGenerator.verify(user, pass)) {
					if(ValidatorUtil.isBlank(txtRemarks.getValue()))
						Messagebox.show("No Remarks", CommonFns.getLabel("va.common.error"), Messagebox.OK,
								Messagebox.EXCLAMATION);
					else {
						try {
							// The ID comes from the merchantId argument. A value that is not a
							// Long throws a ClassCastException, which the inner catch reports.
							accountNominationMemberService.deleteAccount((Long) arg.get("merchantId"), txtRemarks.getValue());
							Messagebox.show("Transaction completed.", CommonFns.getLabel("va.common.success"), Messagebox.OK,
									Messagebox.INFORMATION);
							
							// As in the bulk path, the dialog closes before the manage-account
							// page is reloaded.
							winAccountNominationManageAccountDelete.detach();
							winAccountNominationManageAccountDelete = null;
							
							navigateTo("~./va/merchantmanagement/accountNominationManageAccount.zul", null, winAccountNominationManageAccount);
						} catch (Exception e) {
							Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
									Messagebox.EXCLAMATION);
							logger.error(e.getMessage(), e);
						}
					}
			} else {
				Messagebox.show(
						CommonFns
								.getLabel("va.admin.systemsettingmanagement.correction.balance.label.fill.password.invalid"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				logger.info("label fill password invalid");
			}
		} catch (Exception e) {
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Closes the single-delete panel's dialog without deleting anything.
	 */
	public void onClick$btnCancel() {
		winAccountNominationManageAccountDelete.detach();
	}
	
	/**
	 * The bulk panel's cancel button, which also just closes the dialog.
	 */
	public void onClick$btnCancel2() {
		winAccountNominationManageAccountDelete.detach();
	}
}
