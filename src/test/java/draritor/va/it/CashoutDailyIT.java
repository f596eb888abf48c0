/*
 * Tests the system admin's daily cash-out: listing cashout_record_daily rows by account type and
 * date range, opening a day's cash-out form, inquiring the destination account at the gateway at
 * STUB_URL, and confirming with the password. Before each test URL_CASHOUT is pointed at STUB_URL,
 * and gatewayLog reads back the transfers sent there. Helpers insert records straight into the
 * database: newRecord first marks every record of its day as cashed out, so the form holds only
 * the records a test adds, and newUnit makes a biller with a chosen balance. Tests compare
 * balances, flags, transaction lines and the gateway log before and after.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

/** Daily cash-out of billers and merchants: list, form, gateway inquiry, confirmation. */
public class CashoutDailyIT extends UiTestBase {

	/**
	 * Balance of organization unit 6001, the unit the tests' records are booked against when they
	 * pass 6001.
	 */
	private static final String BALANCE_OF_FIF = "SELECT balance_summary FROM organization_unit WHERE organization_unit_id = 6001";
	/**
	 * Organization 1's balance through its organization_balance row; the booking test expects it
	 * to grow by 5,000.
	 */
	private static final String BALANCE_OF_ORG = "SELECT b.balance_summary FROM organization o"
			+ " JOIN organization_balance b ON b.organization_balance_id = o.organization_balance_id WHERE o.organization_id = 1";

	@Before
	public void openDailyCashout() throws Exception {
		// Set before login, so the form's inquiries and transfers go to STUB_URL.
		update("UPDATE system_parameter SET system_parameter_value = ? WHERE system_parameter_code = 'URL_CASHOUT'",
				STUB_URL + "cashout");
		login("sysadmin", "admin123");
		openMenu("Daily cash-out");
	}

	private static void search(String type, String from, String to) {
		// lbCo selects the account type; both dates are typed as dd-MM-yyyy.
		select("lbCo", type);
		type("dbEffDateFrom", from);
		type("dbEffDateTo", to);
		click("btnSearch");
	}

	/** A fresh record of the day, the only one not yet cashed out; gives its id. */
	private static long newRecord(String name, long unitId, String date, int amount, int trx) throws Exception {
		// Marks every record of that date as cashed out, so the one added next is the day's only
		// pending record; the CAST takes the date as a yyyy-MM-dd string.
		update("UPDATE cashout_record_daily SET cashout_flag = true WHERE date = CAST(? AS date)", date);
		return addRecord(name, unitId, date, amount, trx);
	}

	/** One more record of the day, not yet cashed out; gives its id. */
	private static long addRecord(String name, long unitId, String date, int amount, int trx) throws Exception {
		long id = ((Number) query("SELECT nextval('hibernate_sequence')")).longValue();
		// Account type BILLER and biller type TEST are fixed; the form grid shows them as "BILLER
		// | TEST".
		update("INSERT INTO cashout_record_daily (cashout_record_daily_id, organization_id, unit_id, name, account_type,"
				+ " biller_type, date, amount, number_of_transaction, cashout_flag)"
				+ " VALUES (?, 1, ?, ?, 'BILLER', 'TEST', CAST(? AS date), ?, ?, false)", id, unitId, name, date, amount, trx);
		return id;
	}

	/** Inquires the account at the gateway from the open form; gives the message shown. */
	private static String inquire(String accountNumber) {
		select("lbBankName", "Bank BCA");
		type("txtAccountNumber", accountNumber);
		type("txtAccountName", "Budi");
		type("txtNote", "daily ");
		click("btnInquiry");
		return closeMessage();
	}

	/** Opens the form of FIF's record of 02-02-2020. */
	private static void openFifForm() {
		search("BILLER", "02-02-2020", "02-02-2020");
		// findElement takes the first Cashout button of the grid.
		driver.findElement(By.xpath("//*[@id='" + zkId("gridSearchResult") + "']//button[normalize-space(.)='Cashout']")).click();
		waitZk();
	}

	@Test
	public void listsTheDailyRecordsOfADateRange() {
		click("btnSearch");
		// A search without an account type is refused.
		assertEquals("Please select the account type", closeMessage());
		search("BILLER", "01-03-2024", "02-03-2024");
		assertEquals(Arrays.asList("1 | 01-03-2024 | FIF | 4 | 200000.00 | Cashout", "2 | 01-03-2024 | PLN | 2 | 200000.00 | Cashout",
				"3 | 02-03-2024 | FIF | 1 | 75000.00 | Cashout", "4 | 02-03-2024 | PLN | 4 | 120000.00 | Cashout"),
				rows("gridSearchResult"));
		search("MERCHANT", "01-03-2024", "01-03-2024");
		assertEquals(Arrays.asList("1 | 01-03-2024 | TOKO MAJU | 5 | 300000.00 | Cashout"), rows("gridSearchResult"));
	}

	@Test
	public void pagesThroughTheDailyRecords() throws Exception {
		int pageSize = Integer.parseInt((String) query("SELECT system_parameter_value FROM system_parameter"
				+ " WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'"));
		// One record per day, worth 1,000 times the day, for pageSize + 1 days, so exactly one row
		// spills onto page two; e.g. page size 10 puts day 11, 11000.00, there.
		for (int day = 1; day <= pageSize + 1; day++) {
			newRecord("PLN", 6002, String.format("2010-01-%02d", day), 1000 * day, 1);
		}
		search("BILLER", "01-01-2010", String.format("%02d-01-2010", pageSize + 1));
		assertEquals(pageSize, rows("gridSearchResult").size());
		nextPage();
		assertEquals(Arrays.asList((pageSize + 1) + String.format(" | %02d-01-2010 | PLN | 1 | %d.00 | Cashout",
				pageSize + 1, 1000 * (pageSize + 1))), rows("gridSearchResult"));
	}

	@Test
	public void inquiresTheDestinationAccountAtTheGatewayAndChecksEachRecord() throws Exception {
		// Two pending records of one day, 5,000 and 50,000; the form lists both.
		newRecord("FIF", 6001, "2020-02-02", 5000, 1);
		addRecord("FIF", 6001, "2020-02-02", 50000, 2);
		openFifForm();
		assertEquals(Arrays.asList("02-02-2020 | FIF | BILLER | TEST | 1 | 5,000.00", "02-02-2020 | FIF | BILLER | TEST | 2 | 50,000.00"),
				rows("gridSearchResult"));
		// Cashout stays disabled until an inquiry finds the account.
		assertFalse(el("btnCashout").isEnabled());
		assertEquals("Account not found", inquire("9999999999"));
		assertFalse(el("btnCashout").isEnabled());
		assertTrue(inquire("1234567890").contains("Name : BUDI SANTOSO"));
		assertTrue(el("btnCashout").isEnabled());
		click("btnCashout");
		// The 5,000 record is under the 10,000 minimum, so the cash-out stops before the password
		// step.
		assertEquals("The amount must be at least 10,000.00", closeMessage());
		assertNull("no confirmation for a record under the minimum", zkId("txtPassword"));
	}

	@Test
	public void confirmingWithThePasswordBooksTheCashout() throws Exception {
		long id = newRecord("FIF", 6001, "2020-02-02", 50000, 2);
		// The balance is raised by 55,000, the record's 50,000 plus the 5,000 the test expects to
		// be taken with it.
		update("UPDATE organization_unit SET balance_summary = balance_summary + 55000 WHERE organization_unit_id = 6001");
		BigDecimal unitBefore = (BigDecimal) query(BALANCE_OF_FIF);
		BigDecimal orgBefore = (BigDecimal) query(BALANCE_OF_ORG);
		// The log size before, so exactly one new transfer can be counted afterwards.
		int transfers = gatewayLog().size();
		openFifForm();
		inquire("1234567890");
		click("btnCashout");
		type("txtPassword", "wrong");
		click("btnCash");
		// A wrong password leaves the balance and the flag untouched.
		assertEquals("The password does not match", closeMessage());
		assertEquals(unitBefore, query(BALANCE_OF_FIF));
		assertEquals(false, query("SELECT cashout_flag FROM cashout_record_daily WHERE cashout_record_daily_id = ?", id));

		type("txtPassword", "admin123");
		click("btnCash");
		assertEquals("The cash-out was saved", closeMessage());
		assertEquals(true, query("SELECT cashout_flag FROM cashout_record_daily WHERE cashout_record_daily_id = ?", id));
		// compareTo is used because BigDecimal.equals also compares scale, so 55000 and 55000.00
		// would differ.
		assertEquals(0, unitBefore.subtract(new BigDecimal(55000)).compareTo((BigDecimal) query(BALANCE_OF_FIF)));
		assertEquals(0, orgBefore.add(new BigDecimal(5000)).compareTo((BigDecimal) query(BALANCE_OF_ORG)));
		// The newest booking of unit 6001 to the inquired account.
		long header = ((Number) query("SELECT max(transaction_header_id) FROM transaction_header WHERE src_id = 6001"
				+ " AND transaction_type_code = 'FDTRFVABA' AND dst_account_number = '1234567890'")).longValue();
		// Three lines are expected: 50,000 and 5,000 on the biller with one dr_cr value, and 5,000
		// on CO with the other.
		assertEquals("BILLER 5000.00 1,BILLER 50000.00 1,CO 5000.00 2", query("SELECT string_agg(account_type || ' '"
				+ " || trx_amount || ' ' || dr_cr, ',' ORDER BY account_type, trx_amount) FROM transaction_line"
				+ " WHERE transaction_header_id = ?", header));
		assertEquals("the fee line follows on from the amount line", query("SELECT balance_after_trx FROM transaction_line"
				+ " WHERE transaction_header_id = ? AND trx_amount = 50000", header), query("SELECT balance_before_trx"
				+ " FROM transaction_line WHERE transaction_header_id = ? AND account_type = 'BILLER' AND trx_amount = 5000", header));
		List<String> log = gatewayLog();
		assertEquals(transfers + 1, log.size());
		String transfer = log.get(log.size() - 1);
		// The transfer carries the destination account and the amount written as "50000.0".
		assertTrue(transfer, transfer.contains("\"destination_account\":\"1234567890\"") && transfer.contains("\"amount\":\"50000.0\""));
	}

	/** A biller unit of organization 1 (its organization unit has the same id) with the given balance; gives its id. */
	private static long newUnit(int balance) throws Exception {
		// One sequence value serves as both unit id and organization unit id.
		long id = ((Number) query("SELECT nextval('hibernate_sequence')")).longValue();
		update("INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, using_loyalty, loyalty_whitelable)"
				+ " VALUES (?, ?, ?, 'ACT', ?, 'BILLER', false, false)", id, "T." + id, "T" + id, "9" + id);
		update("INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary)"
				+ " VALUES (?, 1, ?, ?)", id, id, balance);
		return id;
	}

	/** Opens the form of the only row of the day (dd-MM-yyyy); fills it in for the gateway's account of Bank BCA. */
	private static void openForm(String day) {
		search("BILLER", day, day);
		driver.findElement(By.xpath("//*[@id='" + zkId("gridSearchResult") + "']//button[normalize-space(.)='Cashout']")).click();
		waitZk();
		select("lbBankName", "Bank BCA");
		type("txtAccountNumber", "1234567890");
		type("txtAccountName", "Budi");
		type("txtNote", "daily ");
	}

	private static Object flag(long id) throws Exception {
		return query("SELECT cashout_flag FROM cashout_record_daily WHERE cashout_record_daily_id = ?", id);
	}

	@Test
	public void checksTheBalanceAgainstTheTotalOfTheRecords() throws Exception {
		// A balance of 60,000 against two records of 35,000, 70,000 in all, so the cash-out is
		// refused before the password step.
		long unit = newUnit(60000);
		newRecord("T" + unit, unit, "2020-03-01", 35000, 1);
		addRecord("T" + unit, unit, "2020-03-01", 35000, 1);
		openForm("01-03-2020");
		click("btnCashout");
		assertEquals("The balance is not enough", closeMessage());
		assertNull(zkId("txtPassword"));
		click("btnCancel");
		// Two records of 28,000 make 56,000, within 60,000, but with 2,500 for each record the
		// total is 61,000, so this is refused too.
		newRecord("FIF", unit, "2020-03-02", 28000, 1);
		addRecord("FIF", unit, "2020-03-02", 28000, 1);
		openForm("02-03-2020");
		// The inquiry's message is closed without checking; the inquiry is needed only to enable
		// Cashout.
		click("btnInquiry");
		closeMessage();
		click("btnCashout");
		assertEquals("28,000.00 and 2,500.00 twice", "The balance is not enough", closeMessage());
		assertNull(zkId("txtPassword"));
	}

	/** Confirms the open form's cash-out after the unit's balance dropped to 10,000 meanwhile; gives the message shown. */
	private static String cashOutAfterTheBalanceDrops(long unit) throws Exception {
		// The balance drops after the form passed its check but before confirming, so only the
		// check made at confirmation can refuse it.
		click("btnCashout");
		update("UPDATE organization_unit SET balance_summary = 10000 WHERE organization_unit_id = ?", unit);
		type("txtPassword", "admin123");
		click("btnCash");
		return closeMessage();
	}

	@Test
	public void aRecordTheBalanceNoLongerCoversIsNeitherSentNorBooked() throws Exception {
		long unit = newUnit(100000);
		// One record on each of two days, so each form holds one record of 50,000.
		long fif = newRecord("FIF", unit, "2020-03-03", 50000, 2);
		long other = newRecord("T" + unit, unit, "2020-03-04", 50000, 1);
		int transfers = gatewayLog().size();
		openForm("03-03-2020");
		click("btnInquiry");
		closeMessage();
		assertEquals("[ Cashout Reference ID" + fif + "] insufficient balance", cashOutAfterTheBalanceDrops(unit));
		// The refused record was not sent to the gateway.
		assertEquals("nothing sent to the gateway", transfers, gatewayLog().size());
		// The balance is restored so the second form passes its opening check before dropping
		// again.
		update("UPDATE organization_unit SET balance_summary = 100000 WHERE organization_unit_id = ?", unit);
		click("btnCancel");
		openForm("04-03-2020");
		assertEquals("[ Cashout Reference ID" + other + "] insufficient balance", cashOutAfterTheBalanceDrops(unit));
		assertEquals(false, flag(fif));
		assertEquals(false, flag(other));
		// No transaction header exists for the unit: nothing was booked.
		assertEquals(0L, query("SELECT count(*) FROM transaction_header WHERE src_id = ?", unit));
	}

	@Test
	public void eachRecordOfAClickIsSentUnderItsOwnOrderIdAndAnUnpaidOneIsAnError() throws Exception {
		// Three records of one day, the middle one of 10,000,000, under a balance that covers them
		// all.
		long unit = newUnit(20000000);
		long first = newRecord("FIF", unit, "2020-03-05", 20000, 1);
		long big = addRecord("FIF", unit, "2020-03-05", 10000000, 1);
		long last = addRecord("FIF", unit, "2020-03-05", 30000, 1);
		int transfers = gatewayLog().size();
		openForm("05-03-2020");
		click("btnInquiry");
		closeMessage();
		click("btnCashout");
		// The first record is flagged cashed out between Cashout and confirmation; the click ends
		// in "Error", yet the other two are flagged and two transfers are logged.
		update("UPDATE cashout_record_daily SET cashout_flag = true WHERE cashout_record_daily_id = ?", first);
		type("txtPassword", "admin123");
		click("btnCash");
		assertEquals("the first record was cashed out meanwhile", "Error", closeMessage());
		assertEquals(true, flag(big));
		assertEquals(true, flag(last));
		List<String> log = gatewayLog();
		assertEquals(transfers + 2, log.size());
		assertTrue(log.get(transfers), log.get(transfers).contains("\"amount\":\"10000000\""));
		// The regex pulls the order_id of the first new transfer; the next transfer must carry a
		// different one.
		String orderId = log.get(transfers).replaceAll(".*\"order_id\":\"(\\w+)\".*", "$1");
		assertFalse(orderId, log.get(transfers + 1).contains("\"order_id\":\"" + orderId + "\""));
	}

	/** The transfers the gateway stand-in recorded. */
	private static List<String> gatewayLog() throws Exception {
		// Fetches the log from STUB_URL + "log", one entry per line.
		String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(STUB_URL + "log")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// Keeps only transfer entries, dropping inquiries and any other kind.
		return Arrays.stream(body.split("\n")).filter(line -> line.contains("\"kind\":\"transfer\"")).collect(Collectors.toList());
	}
}
