/*
 * Collects the ZUL page paths for the biller management screens and the daily cashout screens, so
 * composers navigate by constant rather than by literal path. The "~./" prefix makes ZK load each
 * page from the class path rather than from the web root.
 */
package draritor.va.admin.billermanagement.constant;

public class UrlConstant {
	//BILLER MANAGEMENT
	public static final String BILLER_ADD_SCREEN = "~./va/billermanagement/billerAdd.zul";
	public static final String BILLER_SEARCH_SCREEN = "~./va/billermanagement/billerSearch.zul";
	public static final String BILLER_EDIT_SCREEN = "~./va/billermanagement/billerEdit.zul";
	public static final String BILLER_VIEW_SCREEN = "~./va/billermanagement/billerView.zul";
	public static final String BILLER_API_EDIT_SCREEN = "~./va/billermanagement/billerApiEdit.zul";
	public static final String BILLER_API_ADD_SCREEN = "~./va/billermanagement/billerApiAdd.zul";
	public static final String DEPOSIT = "~./va/billermanagement/billerDeposit.zul";
	//CASHOUT
	public static final String CASHOUT_DAILY_FORM = "~./va/billermanagement/cashoutDailyBillerMerchantForm.zul";
	public static final String CASHOUT_DAILY = "~./va/billermanagement/cashoutDailyBillerMerchant.zul";
	/**
	 * Sits directly under va, outside the billermanagement folder that the other paths use.
	 */
	public static final String CONFIRM_PASSWORD_DAILY = "~./va/cashoutConfirmPasswordDaily.zul";
}
