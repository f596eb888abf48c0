package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;
import org.openqa.selenium.support.ui.Select;

import draritor.va.core.common.util.CryptoUtil;

/** Organization and unit cash-out, and the disbursement form (issue 7). */
public class CashoutIT extends UiTestBase {

	private static final String BALANCE = "SELECT b.balance_summary FROM organization o"
			+ " JOIN organization_balance b ON b.organization_balance_id = o.organization_balance_id WHERE o.organization_id = 1";

	/** Fills the cash-out form (organization or unit) and presses Cash out. */
	private static void cashout(String amount, String note) {
		select("lbDstBankName", "Bank Dua");
		type("txtDstAccountNumber", "9876543210");
		type("txtDstAccountName", "Test Payee");
		type("txtAmount", amount);
		type("txtNote", note);
		click("btnCashout");
	}

	private static void confirm(String password) {
		type("txtPassword", password);
		click("btnCash");
	}

	private static void openOrganizationCashout() {
		login("sysadmin", "admin123");
		openMenu("Cash-out");
		new Select(el("lbFromBankName")).selectByIndex(1);
		waitZk();
	}

	@Test
	public void organizationCashesOut() throws Exception {
		String note = "cash-out " + System.currentTimeMillis();
		BigDecimal before = (BigDecimal) query(BALANCE);
		openOrganizationCashout();
		cashout("1000", note);
		confirm("admin123");
		assertEquals("The cash-out was saved", closeMessage());
		assertEquals(before.subtract(new BigDecimal(1000)), query(BALANCE));
		assertEquals("COCASHOUT 1000.00 Draritor Pay Bank Satu 9876543210", query("SELECT transaction_type_code || ' ' || accounted_amount"
				+ " || ' ' || src_account_name || ' ' || dst_account_number FROM transaction_header WHERE description = ?", note));
	}

	@Test
	public void cashoutOverTheBalanceIsRefused() throws Exception {
		String note = "cash-out " + System.currentTimeMillis();
		BigDecimal before = (BigDecimal) query(BALANCE);
		openOrganizationCashout();
		cashout(before.add(BigDecimal.ONE).toBigInteger().toString(), note);
		assertEquals("Insufficient Balance", closeMessage());
		assertNull(zkId("txtPassword"));
		assertEquals(before, query(BALANCE));
		assertNull(query("SELECT 1 FROM transaction_header WHERE description = ?", note));
	}

	private static void unitCashout(String password, String note) {
		login("unituser", "unit123");
		openMenu("Unit cash-out");
		cashout("500", note);
		confirm(password);
	}

	@Test
	public void unitFilesACashoutRequest() throws Exception {
		String note = "unit cash-out " + System.currentTimeMillis();
		unitCashout("unit123", note);
		assertEquals("The cash-out was saved", closeMessage());
		String amount = (String) query("SELECT amount_security FROM cashout_unit_request WHERE reason = ?", note);
		assertEquals("500", CryptoUtil.decrypt(amount));
		assertEquals("PENDING 7000 9876543210 Test Payee", query("SELECT status || ' ' || organization_unit_id || ' '"
				+ " || destination_bank_account || ' ' || destination_cust_name FROM cashout_unit_request WHERE reason = ?", note));
	}

	@Test
	public void unitCashoutWithWrongPasswordIsRefused() throws Exception {
		String note = "unit cash-out " + System.currentTimeMillis();
		unitCashout("wrong", note);
		assertEquals("The password does not match", closeMessage());
		assertNull(query("SELECT 1 FROM cashout_unit_request WHERE reason = ?", note));
	}

	private static void disburse(String accountName) {
		login("sysadmin", "admin123");
		openMenu("Disbursement");
		type("txtAmount", "100");
		type("txtAccountName", accountName);
		type("txtAccountNumber", "1234509876");
		select("lbDstBankName", "Bank Tiga");
		click("btnDisbursement");
	}

	@Test
	public void disbursementFormValidates() throws Exception {
		disburse("Test Payee");
		assertEquals("The cash-out was saved", closeMessage());
	}

	@Test
	public void disbursementWithoutAccountNameIsRefused() throws Exception {
		disburse("");
		assertEquals("Please fill in the account name", closeMessage());
	}
}
