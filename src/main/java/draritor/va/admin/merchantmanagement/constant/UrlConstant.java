/*
 * Holds the merchant-management page and icon locations as string constants, so screens can
 * navigate by name instead of repeating paths. Each value starts with "~./", ZK's prefix for
 * resources served from the class path.
 */
package draritor.va.admin.merchantmanagement.constant;

/**
 * VA URL Constant
 */
public class UrlConstant {

	/**
	 * Page for adding a merchant API entry.
	 */
	public static final String MERCHANT_API_ADD_SCREEN = "~./va/merchantmanagement/merchantApiAdd.zul";

	/**
	 * Summary list page and its per-request detail page for fund transfer requests.
	 */
	public static final String MERCHANT_FUNDTRANSFER_REQUEST_SUMMARY = "~./va/merchantmanagement/fundTransferRequestSummary.zul";
	public static final String MERCHANT_FUNDTRANSFER_REQUEST_SUMMARY_DETAIL = "~./va/merchantmanagement/fundTransferRequestSummaryDetail.zul";

	/**
	 * Add, edit, search, ledger and view pages for individual merchants share the
	 * merchantmanagement folder.
	 */
	public static final String MERCHANT_ADD_SCREEN = "~./va/merchantmanagement/merchantAdd.zul";

	public static final String MERCHANT_EDIT_SCREEN = "~./va/merchantmanagement/merchantEdit.zul";

	public static final String MERCHANT_SEARCH_SCREEN = "~./va/merchantmanagement/merchantSearch.zul";

	/**
	 * Corporate merchant search and add both use the corporateManagement pages rather than the
	 * merchant ones.
	 */
	public static final String CORPORATE_MERCHANT_SEARCH_SCREEN = "~./va/merchantmanagement/corporateManagement.zul";
	
	public static final String CORPORATE_MERCHANT_ADD_SCREEN = "~./va/merchantmanagement/corporateManagementAdd.zul";
	
	public static final String MERCHANT_VIEW_LEDGER_SCREEN = "~./va/merchantmanagement/merchantViewLedger.zul";

	public static final String MERCHANT_VIEW_SCREEN = "~./va/merchantmanagement/merchantView.zul";

	/**
	 * Master-ledger and merchant-master pages follow the same add, edit, search and view pattern
	 * as the merchant pages above.
	 */
	public static final String BOOK_LEDGER_MERCHANT_SCREEN = "~./va/merchantmanagement/merchantMasterLedger.zul";

	public static final String MERCHANT_MASTER_ADD_SCREEN = "~./va/merchantmanagement/merchantMasterAdd.zul";

	public static final String MERCHANT_MASTER_EDIT_SCREEN = "~./va/merchantmanagement/merchantMasterEdit.zul";

	public static final String MERCHANT_MASTER_SEARCH_SCREEN = "~./va/merchantmanagement/merchantMasterSearch.zul";

	public static final String MERCHANT_MASTER_VIEW_SCREEN = "~./va/merchantmanagement/merchantMasterView.zul";
	
	/**
	 * Member and corporate fund transfer pages sit directly under the va folder, not under
	 * merchantmanagement.
	 */
	public static final String FUND_TRANSFER_MEMBER_DETAIL = "~./va/fundTransferMemberDetail.zul";
	
	public static final String FUND_TRANSFER_MEMBER = "~./va/fundTransferMember.zul";
	
	public static final String FUND_TRANSFER_MEMBER_SUBMIT = "~./va/fundTransferMemberSubmit.zul";
	
	public static final String FUND_TRANSFER_CORPORATE_DETAIL = "~./va/fundTransferCorporateDetail.zul";
	
	public static final String FUND_TRANSFER_CORPORATE = "~./va/fundTransferCorporate.zul";
	
	public static final String FUND_TRANSFER_CORPORATE_SUB_VIEW = "~./va/fundTransferCorporateSubView.zul";
	
	/**
	 * Fund transfer approval flow: a search page, a detail view, and separate approve and reject
	 * pages.
	 */
	public static final String FUND_TRANSFER_APPROVAL_DETAIL_VIEW_SCREEN = "~./va/merchantmanagement/fundTransferApprovalDetailView.zul";
	
	public static final String FUND_TRANSFER_APPROVAL_SEARCH_SCREEN = "~./va/merchantmanagement/fundTransferApprovalSearch.zul";
	
	public static final String FUND_TRANSFER_APPROVAL_APPROVE_SCREEN = "~./va/merchantmanagement/fundTransferApprovalApproveView.zul";
	
	public static final String FUND_TRANSFER_APPROVAL_REJECT_SCREEN = "~./va/merchantmanagement/fundTransferApprovalRejectView.zul";
	
	/**
	 * Account nomination member approval keeps separate single and bulk pages for both approve and
	 * reject, plus a search page.
	 */
	public static final String ACCOUNT_NOMINATION_MEMBER_APPROVAL_APPROVE_SINGLE_SCREEN = "~./va/merchantmanagement/accountNominationMemberApprovalApproveSingleView.zul";
	
	public static final String ACCOUNT_NOMINATION_MEMBER_APPROVAL_APPROVE_BULK_SCREEN = "~./va/merchantmanagement/accountNominationMemberApprovalApproveBulkView.zul";
	
	public static final String ACCOUNT_NOMINATION_MEMBER_APPROVAL_REJECT_SINGLE_SCREEN = "~./va/merchantmanagement/accountNominationMemberApprovalRejectSingleView.zul";
	
	public static final String ACCOUNT_NOMINATION_MEMBER_APPROVAL_REJECT_BULK_SCREEN = "~./va/merchantmanagement/accountNominationMemberApprovalRejectBulkView.zul";
	
	public static final String ACCOUNT_NOMINATION_MEMBER_APPROVAL_SEARCH_SCREEN = "~./va/merchantmanagement/accountNominationMemberApprovalSearch.zul";

    /**
     * Arrow icons for role assignment: the right arrows remove and the left arrows assign, and the
     * double arrows act on all entries.
     */
    public static final String SYS_MANAGE_ROLE_IMAGE_REMOVE_ALL   	 = "~./va/images/right-double-16.png";
    public static final String SYS_MANAGE_ROLE_IMAGE_REMOVE         = "~./va/images/right-16.png";
    public static final String SYS_MANAGE_ROLE_IMAGE_ASSIGN         = "~./va/images/left-16.png";
    public static final String SYS_MANAGE_ROLE_IMAGE_ASSIGN_ALL     = "~./va/images/left-double-16.png";
    
    /**
     * Pages for adding nomination members, listing them, and managing or deleting nominated
     * accounts.
     */
    public static final String MERCHANT_ACCOUNT_NOMINATION_MEMBER_ADD = "~./va/merchantmanagement/accountNominationMemberAdd.zul";
    public static final String MERCHANT_ACCOUNT_NOMINATION_MEMBER= "~./va/merchantmanagement/accountNominationMember.zul";
    public static final String MERCHANT_ACCOUNT_NOMINATION_MANAGE_ACCOUNT_DELETE_SCREEN = "~./va/merchantmanagement/accountNominationManageAccountDelete.zul";
    public static final String MERCHANT_ACCOUNT_NOMINATION_MANAGE_ACCOUNT_SCREEN = "~./va/merchantmanagement/accountNominationManageAccount.zul";
}
