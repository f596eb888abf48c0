/*
 * Exercises the merchant screens in a browser against seeded merchants and against merchants
 * inserted by each test. newMerchant writes a unit straight into the database, optionally linked
 * to organization 1, so a test can search, assign or edit it under a name made unique with the
 * current time. searchByName opens the menu and searches, and modalImages counts the pictures in
 * an open modal and closes it. Results are checked both in the grids and with direct queries on
 * unit and organization_unit.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/** Merchants: search, assign, edit, view with QR code and pictures, ledger with export. */
public class MerchantIT extends UiTestBase {

	/** A new merchant unit of organization 1 with a unique name; returns its id. */
	static long newMerchant(String name, boolean assigned) throws Exception {
		// The next value of hibernate_sequence serves as the unit id and is reused in the code,
		// the account number and the organization link id.
		long id = ((Number) query("select nextval('hibernate_sequence')")).longValue();
		// The login id is the name without spaces in lower case, so "Edit 17" gives "edit17"; the
		// account number is "77" followed by the id.
		update("insert into unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from,"
				+ " using_loyalty, loyalty_whitelable) values (?, ?, ?, 'ACT', ?, ?, 'MERCHANT', '2024-01-01', false, false)",
				id, "M.T." + id, name, name.replace(" ", "").toLowerCase(), "77" + id);
		// Only an assigned unit gets an organization_unit row, linked to organization 1 with a
		// zero balance.
		if (assigned) {
			update("insert into organization_unit (organization_unit_id, organization_id, unit_id, balance_summary)"
					+ " values (?, 1, ?, 0)", id, id);
		}
		return id;
	}

	private static void searchByName(String name) {
		openMenu("Merchants");
		type("txtMerchantName", name);
		click("btnSearch");
	}

	/** The number of images in the open modal window, which is then closed. */
	private static int modalImages() {
		WebElement modal = driver.findElement(By.cssSelector(".z-window-modal"));
		int images = modal.findElements(By.tagName("img")).size();
		// The modal is closed before returning so that the next button on the page can be clicked.
		closeModal();
		return images;
	}

	@Test
	public void searchesMerchantsWithPagingAsAdminAndAsCoBrandAdmin() {
		login("sysadmin", "admin123");
		searchByName("Corner Shop");
		List<String> rows = rows("gridSearchResult");
		// There are twelve seeded Corner Shops: 10 on the first page, then 2 numbered from 11.
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | M.Mon.8800900000009001 | Corner Shop 01 | Active | 150000"));
		nextPage();
		assertEquals(2, rows("gridSearchResult").size());
		assertTrue(rows("gridSearchResult").get(0).startsWith("11 | "));

		// The co-brand admin sees the same twelve merchants over two pages.
		login("merchcobrand", "cobrand123");
		searchByName("Corner Shop");
		assertEquals(10, rows("gridSearchResult").size());
		nextPage();
		assertEquals(2, rows("gridSearchResult").size());
		// a co-brand row opens the merchant's view, whose ledger works from there
		clickInRow("gridSearchResult", "Corner Shop 12", "//button[normalize-space(text())='View']");
		assertEquals("8800900000009012", text("lblMerchantVA"));
		click("btnViewLadger");
		assertTrue(el("dateBoxFrom").isDisplayed());
	}

	@Test
	public void assignsTwoUnitsToTheOrganization() throws Exception {
		String name = "Assign " + System.currentTimeMillis();
		long a = newMerchant(name + " A", false);
		long b = newMerchant(name + " B", false);
		login("sysadmin", "admin123");
		openMenu("Merchants");
		click("btnRegister");
		select("lbCo", "Draritor Pay");
		for (String unit : new String[] { name + " A", name + " B" }) {
			// Clicking each row adds it to the selection before both are moved across.
			el("lbAvailableMerchant").findElement(By.xpath(".//tr[contains(.,'" + unit + "')]")).click();
		}
		click("imgAssignFunction");
		assertTrue(text("lbSelectedMerchant").contains(name + " B"));
		click("btnSave");
		assertEquals("Data is successfully saved", closeMessage());
		assertEquals(2L, query("select count(*) from organization_unit where organization_id = 1 and unit_id in (?, ?)", a, b));
	}

	@Test
	public void assignsNothingWithoutAnOrganization() throws Exception {
		String name = "No organization " + System.currentTimeMillis();
		newMerchant(name, false);
		login("sysadmin", "admin123");
		openMenu("Merchants");
		click("btnRegister");
		// Saving with no organization chosen fails with an error message.
		click("btnSave");
		assertEquals("data failed to save, an error occurred", closeMessage());
		select("lbCo", "Draritor Pay");
		// Choosing the organization lists the unassigned unit as available.
		assertTrue(text("lbAvailableMerchant").contains(name));
		// back on the placeholder, no units are left to move for no organization
		select("lbCo", "-- Please select --");
		assertFalse(text("lbAvailableMerchant").contains(name));
	}

	@Test
	public void pagesASearchByEndDateWithTheBoundOfItsFirstPage() throws Exception {
		String name = "End " + System.currentTimeMillis();
		for (int i = 1; i <= 12; i++) {
			// the twelfth ends at noon of the day searched, after the start of that day
			update("update unit set effective_date_to = cast(? as timestamp) where unit_id = ?",
					i < 12 ? "2031-05-05" : "2031-05-05 12:00", newMerchant(name + String.format(" %02d", i), true));
		}
		login("sysadmin", "admin123");
		searchByName(name);
		type("dbEffDateTo", "05-05-2031");
		click("btnSearch");
		// Eleven units end at the start of the searched day and match, and 10 of them fill the
		// first page.
		assertEquals(10, rows("gridSearchResult").size());
		nextPage();
		List<String> rows = rows("gridSearchResult");
		// The second page uses the same end-date bound, so it shows only the eleventh unit and not
		// the twelfth.
		assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains(name + " 11"));
	}

	@Test
	public void editsAMerchantAndRefusesALoginIdThatIsTaken() throws Exception {
		String name = "Edit " + System.currentTimeMillis();
		long id = newMerchant(name, true);
		login("sysadmin", "admin123");
		searchByName(name);
		clickInRow("gridSearchResult", name, "//button[normalize-space(text())='View']");
		click("btnEdit");
		type("txtMerchantName", name + " changed");
		// This login id belongs to a seeded merchant, so the save is refused and the name stays
		// unchanged in the database.
		type("txtUsername", "cornershop02");
		click("btnSave");
		assertEquals("The login id is already registered", closeMessage());
		assertEquals(name, query("select name from unit where unit_id = ?", id));

		// Putting back the unit's own login id, derived as in newMerchant, lets the save succeed.
		type("txtUsername", name.replace(" ", "").toLowerCase());
		MerchantMasterIT.loyaltyOnAndOff();
		click("btnSave");
		assertEquals("Merchant saved", closeMessage());
		assertEquals(name + " changed", query("select name from unit where unit_id = ?", id));
		assertTrue(el("winMerchantSearch").isDisplayed());
	}

	@Test
	public void viewsAMerchantWithItsQrCodeAndPictures() throws Exception {
		login("sysadmin", "admin123");
		searchByName("Corner Shop 01");
		clickInRow("gridSearchResult", "Corner Shop 01", "//button[normalize-space(text())='View']");
		assertEquals("8800900000009001", text("lblMerchantVA"));
		assertEquals("STATIC", text("lblQrType"));
		// The QR code, the picture and the logo each open a modal with exactly one image.
		click("btnShowQR");
		assertEquals(1, modalImages());
		click("btnView");
		assertEquals(1, modalImages());
		click("btnViewLogo");
		assertEquals(1, modalImages());
		File qr = download("btnDownloadQR", "Corner Shop 01QR.png");
		byte[] png = Files.readAllBytes(qr.toPath());
		// Bytes 1 to 3 of a PNG signature spell PNG, so this checks that the download is a real
		// PNG image.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		click("btnEdit");
		// The edit form keeps the STATIC QR type preselected.
		assertEquals("STATIC", new Select(el("qrType")).getFirstSelectedOption().getText());
	}

	@Test
	public void showsTheLedgerForADateRangeAndExportsIt() throws Exception {
		login("sysadmin", "admin123");
		searchByName("Corner Shop 01");
		clickInRow("gridSearchResult", "Corner Shop 01", "//button[normalize-space(text())='View']");
		click("btnViewLadger");
		type("dateBoxFrom", "01-03-2024");
		type("dateBoxTo", "05-03-2024");
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		// Three ledger entries fall between the first and fifth of March, and the third is a
		// refund.
		assertEquals(3, rows.size());
		assertEquals("1 | 01-03-2024 10:00:00 | Merchant payment | TRX900000009001 | Payment from member | 100,000.00 | C | 100,000.00",
				rows.get(0));
		assertTrue(rows.get(2), rows.get(2).contains("| MREFUND | TRX900000009003 |"));
		assertEquals("01 March 2024 - 05 March 2024", text("lblPeriod"));
		select("listBoxExport", "CSV");
		// The export is named after the merchant and carries the period line.
		String csv = new String(Files.readAllBytes(download("btnExport", "Corner Shop 01-book-ledger.csv").toPath()), "UTF-8");
		assertTrue(csv, csv.contains("TRX900000009003") && csv.contains("Period: 01 March 2024 - 05 March 2024"));
	}

	@Test
	public void pagesTheLedgerOfTheRangeSearched() {
		login("sysadmin", "admin123");
		searchByName("Fuel Station 01");
		clickInRow("gridSearchResult", "Fuel Station 01", "//button[normalize-space(text())='View']");
		click("btnViewLadger");
		type("dateBoxFrom", "01-04-2024");
		type("dateBoxTo", "12-04-2024");
		click("btnSearch");
		// a date changed without searching again leaves the pages of the search
		type("dateBoxFrom", "12-04-2024");
		nextPage();
		List<String> rows = rows("gridSearchResult");
		// The second page still follows the first search: it has two rows from number 11 and shows
		// the searched period, not the changed start date.
		assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).startsWith("11 | 11-04-2024"));
		assertEquals("01 April 2024 - 12 April 2024", text("lblPeriod"));
	}
}
