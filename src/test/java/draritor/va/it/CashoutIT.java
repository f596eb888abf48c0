/*
 * Drives the cash-out screens in a browser and checks their effect in the database: the
 * organization cash-out, the unit cash-out request and the unit agent's disbursement. Each test
 * logs in, opens a menu, fills the form through cashout or disburse, and for cash-outs passes the
 * password step through confirm. It then reads the message box and compares balances and rows read
 * before and after. Notes built from the current time tag each run's rows, so queries by
 * description or reason find only those rows. Balances are read before the screen acts, because
 * the asserts compare against those values.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;
import org.openqa.selenium.support.ui.Select;

import draritor.va.core.common.util.CryptoUtil;

/** Organization and unit cash-out, and the disbursement form. */
public class CashoutIT extends UiTestBase {

	/**
	 * Reads the balance summary of organization 1 through its balance row; the organization tests
	 * read it before and after to check the amount taken off.
	 */
	private static final String BALANCE = "SELECT b.balance_summary FROM organization o"
			+ " JOIN organization_balance b ON b.organization_balance_id = o.organization_balance_id WHERE o.organization_id = 1";

	/** Fills the cash-out form (organization or unit) and presses Cash out. */
	private static void cashout(String amount, String note) {
		// The destination bank and account are fixed for every call; only amount and note vary,
		// and later queries match on the note.
		select("lbDstBankName", "Bank Dua");
		type("txtDstAccountNumber", "9876543210");
		type("txtDstAccountName", "Test Payee");
		type("txtAmount", amount);
		type("txtNote", note);
		// Pressing Cash out checks amount and balance first. The password field only appears when
		// those pass, which the refusal test checks by finding no txtPassword.
		click("btnCashout");
	}

	/**
	 * Second step of a cash-out: the password typed here is checked before anything is saved, and
	 * the wrong-password test expects no request row afterwards.
	 */
	private static void confirm(String password) {
		type("txtPassword", password);
		click("btnCash");
	}

	private static void openOrganizationCashout() {
		login("sysadmin", "admin123");
		openMenu("Cash-out");
		// Index 1 is the second entry of the source-bank list; waitZk lets the screen settle after
		// the choice before the form is filled.
		new Select(el("lbFromBankName")).selectByIndex(1);
		waitZk();
	}

	@Test
	public void organizationCashesOut() throws Exception {
		// The millisecond time makes the note unique to this run, so the transaction header can be
		// found by its description.
		String note = "cash-out " + System.currentTimeMillis();
		BigDecimal before = (BigDecimal) query(BALANCE);
		openOrganizationCashout();
		cashout("1000", note);
		confirm("admin123");
		assertEquals("The cash-out was saved", closeMessage());
		// A balance of 5000.00 before gives 4000.00 expected. BigDecimal.equals also compares
		// scale, so the queried value must carry the same scale as the result of subtract.
		assertEquals(before.subtract(new BigDecimal(1000)), query(BALANCE));
		// Type code, amount, source account name and destination account number are joined with
		// spaces, so one string check covers four columns.
		assertEquals("COCASHOUT 1000.00 Draritor Pay Bank Satu 9876543210", query("SELECT transaction_type_code || ' ' || accounted_amount"
				+ " || ' ' || src_account_name || ' ' || dst_account_number FROM transaction_header WHERE description = ?", note));
	}

	@Test
	public void cashoutOverTheBalanceIsRefused() throws Exception {
		String note = "cash-out " + System.currentTimeMillis();
		BigDecimal before = (BigDecimal) query(BALANCE);
		openOrganizationCashout();
		// One more than the balance, cut to an integer, is still over it: 5000.50 gives 5001.
		cashout(before.add(BigDecimal.ONE).toBigInteger().toString(), note);
		assertEquals("Insufficient Balance", closeMessage());
		// No password field means the form stopped before the confirmation step.
		assertNull(zkId("txtPassword"));
		assertEquals(before, query(BALANCE));
		// No header with this note shows that nothing was booked.
		assertNull(query("SELECT 1 FROM transaction_header WHERE description = ?", note));

		// A negative amount is refused with the number message, on the same screen and with the
		// same note.
		cashout("-1000", note);
		assertEquals("Please fill in the amount with a number", closeMessage());
		assertNull(zkId("txtPassword"));
	}

	@Test
	public void aCashoutThatCannotBeSavedSaysSo() throws Exception {
		// Amount and password match the saved case, so the 300-character note is what the save
		// fails on; the balance must stay as it was.
		String note = "x".repeat(300);
		BigDecimal before = (BigDecimal) query(BALANCE);
		openOrganizationCashout();
		cashout("1000", note);
		confirm("admin123");
		assertEquals("The cash-out could not be saved", closeMessage());
		assertEquals(before, query(BALANCE));
		// The same long note then goes through the unit cash-out, which logs in again as the unit
		// user.
		unitCashout("unit123", note);
		assertEquals("The cash-out could not be saved", closeMessage());
	}

	/**
	 * Logs in as the unit user and files a 500 cash-out. The password is a parameter so that the
	 * wrong-password test can reuse this helper.
	 */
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
		// The request keeps its amount encrypted; CryptoUtil.decrypt must give back the typed 500.
		String amount = (String) query("SELECT amount_security FROM cashout_unit_request WHERE reason = ?", note);
		assertEquals("500", CryptoUtil.decrypt(amount));
		assertEquals("PENDING 7000 9876543210 Test Payee", query("SELECT status || ' ' || organization_unit_id || ' '"
				+ " || destination_bank_account || ' ' || destination_cust_name FROM cashout_unit_request WHERE reason = ?", note));
	}

	@Test
	public void unitCashoutOfALoginWithoutUnitAsksForTheBank() {
		// This login has no unit, so pressing Cash out on the empty form stops at the destination
		// bank check.
		login("sysadmin", "admin123");
		openMenu("Unit cash-out");
		click("btnCashout");
		assertEquals("Please select the destination bank", closeMessage());
	}

	@Test
	public void unitCashoutWithWrongPasswordIsRefused() throws Exception {
		String note = "unit cash-out " + System.currentTimeMillis();
		unitCashout("wrong", note);
		assertEquals("The password does not match", closeMessage());
		assertNull(query("SELECT 1 FROM cashout_unit_request WHERE reason = ?", note));
	}

	/**
	 * Balance of unit 8000, whose money the agent's disbursement moves.
	 */
	private static final String AGENT_BALANCE = "SELECT balance_summary FROM organization_unit WHERE organization_unit_id = 8000";
	/**
	 * Balance of organization bank 7000, which the disbursement lowers by the same amount.
	 */
	private static final String MAIN_BANK_BALANCE = "SELECT balance FROM organization_bank WHERE organization_bank_id = 7000";

	private static void openDisbursement() {
		login("unitagent", "agent123");
		openMenu("Disbursement");
	}

	private static void disburse(String amount, String accountName) {
		type("txtAmount", amount);
		type("txtAccountName", accountName);
		type("txtAccountNumber", "1234509876");
		select("lbDstBankName", "Bank Tiga");
		click("btnDisbursement");
	}

	@Test
	public void disbursementMovesTheUnitsMoneyToTheBankAccount() throws Exception {
		BigDecimal before = (BigDecimal) query(AGENT_BALANCE);
		BigDecimal bankBefore = (BigDecimal) query(MAIN_BANK_BALANCE);
		openDisbursement();
		disburse("10000", "Test Payee");
		assertEquals("The cash-out was saved", closeMessage());
		// after is the unit's expected balance. compareTo is used instead of equals so that 90000
		// and 90000.00 count as equal.
		BigDecimal after = before.subtract(new BigDecimal(10000));
		assertEquals(0, after.compareTo((BigDecimal) query(AGENT_BALANCE)));
		assertEquals(0, bankBefore.subtract(new BigDecimal(10000)).compareTo((BigDecimal) query(MAIN_BANK_BALANCE)));
		// Takes the newest FDTRFVABA header from unit 8000 with its line. It checks destination,
		// account, amount, side 1 and the balances before and after; before and after are printed
		// with toString, so their text must match the database's.
		assertEquals("Test Payee 1234509876 7002 MERCHANT 8800180000000001 10000.00 1 " + before + " " + after,
				query("SELECT h.dst_account_name || ' ' || h.dst_account_number || ' ' || h.dst_id || ' ' || l.account_type"
						+ " || ' ' || l.account_number || ' ' || l.trx_amount || ' ' || l.dr_cr || ' ' || l.balance_before_trx"
						+ " || ' ' || l.balance_after_trx FROM transaction_header h JOIN transaction_line l"
						+ " ON l.transaction_header_id = h.transaction_header_id WHERE h.transaction_type_code = 'FDTRFVABA'"
						+ " AND h.src_id = 8000 ORDER BY h.transaction_header_id DESC LIMIT 1"));

		// The screen still holds the balance it opened with; the unit now has 10,000 less.
		disburse(before.toPlainString(), "Test Payee");
		// The full old balance is now 10,000 above the unit's balance, so the disbursement must be
		// refused.
		assertEquals("Insufficient Balance", closeMessage());
		// The refused request leaves the balance at the value after the first disbursement.
		assertEquals(0, after.compareTo((BigDecimal) query(AGENT_BALANCE)));
	}

	@Test
	public void disbursementWithoutAccountNameIsRefused() throws Exception {
		openDisbursement();
		// An empty account name stops the form with its own message.
		disburse("100", "");
		assertEquals("Please fill in the account name", closeMessage());
	}
}
