/*
 * Exercises the merchant master screens in a browser, along with the ledger that a merchant unit
 * user sees for itself. Tests add, edit and view master records and check the stored unit row with
 * direct queries. loyaltyOnAndOff flips the loyalty choices in a set order and is also used by the
 * merchant edit test. The ledger test checks paging, export and an open-ended date range from one
 * search to the next.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** Merchant masters: search, add, edit, view with QR code; a unit user's own ledger with export. */
public class MerchantMasterIT extends UiTestBase {

	private static void searchByName(String name) {
		openMenu("Merchant masters");
		type("txtMerchantName", name);
		click("btnSearch");
	}

	/** Loyalty YES with whitelabel YES, NO, then YES again, which shows the whitelabel rows again; then NO. */
	static void loyaltyOnAndOff() {
		select("lbUseLoyalty", "YES");
		select("lbLoyaltyWhitelable", "YES");
		select("lbUseLoyalty", "NO");
		select("lbUseLoyalty", "YES");
		// Turning loyalty back on must show the loyalty code field again after NO hid it.
		assertTrue(el("txtLoyaltyMerchantCode").isDisplayed());
		select("lbUseLoyalty", "NO");
	}

	@Test
	public void searchesMerchantMastersWithPaging() {
		login("sysadmin", "admin123");
		searchByName("Master Shop");
		List<String> rows = rows("gridSearchResult");
		// There are eleven seeded masters: 10 on the first page, and the eleventh alone on the
		// second page with type CORPORATE.
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | M.Tue.8800202302010001 | Master Shop 01 | MERCHANT | Active | 01-01-2024 |"));
		nextPage();
		rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("11 | M.Tue.8800202302010011 | Master Shop 11 | CORPORATE |"));
	}

	@Test
	public void addsAMerchantMasterButNotWithoutAMobileNumber() throws Exception {
		String name = "MM Add " + System.currentTimeMillis();
		login("sysadmin", "admin123");
		openMenu("Merchant masters");
		click("btnRegister");
		type("txtMerchantName", name);
		type("txtEmail", "add@example.com");
		select("lbStatus", "Active");
		loyaltyOnAndOff();
		// The start date is today, written day-month-year as the date box expects.
		type("dbEffDateFrom", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		click("btnSave");
		// Without a mobile number the save is refused, and no unit with this name exists.
		assertEquals("Please fill the mobile number", closeMessage());
		assertEquals(0L, query("select count(*) from unit where name = ?", name));

		type("txtMobileNumber", "0812345678");
		click("btnSave");
		assertEquals("Merchant saved", closeMessage());
		// The new master is stored as a MERCHANT unit with the mobile number that was typed.
		assertEquals("MERCHANT 0812345678", query("select unit_type || ' ' || mobile_number from unit where name = ?", name));
	}

	@Test
	public void editsAMerchantMasterKeepingItsQrType() throws Exception {
		String name = "MM Edit " + System.currentTimeMillis();
		long id = ((Number) query("select nextval('hibernate_sequence')")).longValue();
		// The unit is inserted with loyalty on, its codes and colour filled in, and a STATIC QR
		// type, so the edit can be checked to keep the QR type.
		update("insert into unit (unit_id, code, name, status, login_id, account_number, unit_type, email, mobile_number,"
				+ " effective_date_from, fund_transfer_corporate, fund_transfer_member, using_loyalty, loyalty_whitelable,"
				+ " loyalty_merchant_id, loyalty_merchant_code, color_code, qr_type) values (?, ?, ?, 'ACT', ?, ?, 'MERCHANT',"
				+ " 'old@example.com', '0811', '2024-01-01', false, false, true, true, 'LM', 'LC', '#000000', 'STATIC')",
				id, "M.T." + id, name, "mmedit" + id, "77" + id);
		login("sysadmin", "admin123");
		searchByName(name);
		clickInRow("gridSearchResult", name, "//button[normalize-space(text())='Edit']");
		type("txtEmail", "new@example.com");
		click("btnSave");
		assertEquals("Merchant saved", closeMessage());
		// Changing only the email leaves qr_type STATIC in the database.
		assertEquals("new@example.com STATIC", query("select email || ' ' || qr_type from unit where unit_id = ?", id));

		// With the loyalty fields cleared, an edit that turns loyalty on and off again must still
		// save.
		update("update unit set using_loyalty = false, loyalty_whitelable = false, loyalty_merchant_id = null,"
				+ " loyalty_merchant_code = null, color_code = null where unit_id = ?", id);
		searchByName(name);
		clickInRow("gridSearchResult", name, "//button[normalize-space(text())='Edit']");
		loyaltyOnAndOff();
		click("btnSave");
		assertEquals("Merchant saved", closeMessage());
	}

	@Test
	public void viewsAMerchantMasterWithItsQrCode() throws Exception {
		login("sysadmin", "admin123");
		searchByName("Master Shop 02");
		clickInRow("gridSearchResult", "Master Shop 02", "//button[normalize-space(text())='View']");
		assertEquals("8800202302010002", text("lblMerchantVA"));
		// The transfer flags of this seeded master show YES for corporates and NO for members.
		assertEquals("YES", text("lbFTtoCorp"));
		assertEquals("NO", text("lbFTtoMember"));
		click("btnShowQR");
		WebElement modal = driver.findElement(By.cssSelector(".z-window-modal"));
		assertEquals(1, modal.findElements(By.tagName("img")).size());
		closeModal();
		// Bytes 1 to 3 of the downloaded file must spell PNG, as in every PNG signature.
		byte[] png = Files.readAllBytes(download("btnDownlodQR", "Master Shop 02QR.png").toPath());
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	@Test
	public void showsTheUnitUsersLedgerForADateRangeAndExportsIt() throws Exception {
		// A merchant unit user opens its own ledger, with no merchant search first.
		login("fuelmerchant", "merchant123");
		openMenu("Ledger");
		type("dateBoxFrom", "01-04-2024");
		type("dateBoxTo", "12-04-2024");
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		assertEquals(10, rows.size());
		// The first entry is a card payment, and the second row comes from the app.
		assertEquals("1 | 01-04-2024 09:00:00 | Fuel payment | E-Fuel Card | TRX1000000010001 | 010001 | Draritor Pay"
				+ " | Fuel payment 01 | 10,000.00 | C | 10,000.00", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).contains("| E-Fuel App |"));
		// a date changed without searching again leaves the pages of the search
		type("dateBoxFrom", "12-04-2024");
		nextPage();
		// The second page has 2 rows, so 12 entries fall in the searched range.
		assertEquals(2, rows("gridSearchResult").size());
		type("dateBoxFrom", "01-04-2024");
		select("listBoxExport", "CSV");
		// The export covers the searched period, including its last entry.
		String csv = new String(Files.readAllBytes(download("btnExport", "Fuel Station 01-book-ledger.csv").toPath()), "UTF-8");
		assertTrue(csv, csv.contains("Period: 01 April 2024 - 12 April 2024") && csv.contains("E-Fuel Card")
				&& csv.contains("TRX1000000010012"));

		// with no end date, from the start date on
		type("dateBoxFrom", "02-04-2024");
		type("dateBoxTo", "");
		click("btnSearch");
		// The first row now begins on the second of April.
		String first = rows("gridSearchResult").get(0);
		assertTrue(first, first.startsWith("1 | 02-04-2024 09:00:00 |"));
		csv = new String(Files.readAllBytes(download("btnExport", "Fuel Station 01-book-ledger.csv").toPath()), "UTF-8");
		// The export follows the new search: it keeps the last entry and drops the one from the
		// first of April.
		assertTrue(csv, csv.contains("TRX1000000010012") && !csv.contains("TRX1000000010001"));
	}
}
