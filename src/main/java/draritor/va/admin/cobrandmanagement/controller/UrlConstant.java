/*
 * Paths of the ZUL pages that the composers in this package pass to navigateTo; the "~./" prefix
 * is ZK's notation for pages loaded from the class path rather than the web application folder.
 */
package draritor.va.admin.cobrandmanagement.controller;

public class UrlConstant {
	
	public static final String COBRAND_ADD_SCREEN = "~./va/cobrandmanagement/cobrandAdd.zul";
	public static final String COBRAND_EDIT_SCREEN = "~./va/cobrandmanagement/cobrandEdit.zul";
	public static final String COBRAND_SEARCH_SCREEN = "~./va/cobrandmanagement/cobrandSearch.zul";
	
	public static final String BILLSPRODUCT_SEARCH_SCREEN = "~./va/cobrandmanagement/cobrandProduct.zul";
	public static final String BILLSPRODUCT_ADD_SCREEN = "~./va/cobrandmanagement/cobrandProductAdd.zul";
	
	public static final String CASHOUT_DAILY_FORM = "~./va//storeCashoutDailyForm.zul";
}
