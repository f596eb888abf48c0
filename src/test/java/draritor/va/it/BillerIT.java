/*
 * Checks the system admin's biller screens: search with paging, adding a biller with its login,
 * editing, viewing, and deleting one with zero balance. Each test starts logged in on the biller
 * list through the @Before method. newBiller writes a biller straight into the unit,
 * organization_unit and users tables under one sequence id, so edit and delete tests work on a
 * fresh row with a unique name. Results are checked both in the grid and in the database.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Billers: search and paging, add, edit, view and delete, as the system admin. */
public class BillerIT extends UiTestBase {

	/**
	 * JUnit runs this before each test.
	 */
	@Before
	public void openBillers() {
		login("sysadmin", "admin123");
		openMenu("Billers");
	}

	private static void search(String name) {
		type("txtMerchantName", name);
		click("btnSearch");
	}

	/** A biller of organization 1 with its login, as the add screen makes it; gives its login id. */
	private static String newBiller(String name, int balance) throws Exception {
		// One sequence value is the id of all three rows, and the login, code and account derive
		// from it, e.g. 5001 gives b5001, T.5001 and 95001.
		long id = ((Number) query("SELECT nextval('hibernate_sequence')")).longValue();
		String login = "b" + id;
		update("INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from,"
				+ " using_loyalty, loyalty_whitelable) VALUES (?, ?, ?, 'ACT', ?, ?, 'BILLER', '2024-01-01', false, false)",
				id, "T." + id, name, login, "9" + id);
		update("INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary)"
				+ " VALUES (?, 1, ?, ?)", id, id, balance);
		// The user's name is set to the login; editsABiller checks it stays so after the login
		// changes.
		update("INSERT INTO users (user_id, login_id, name, type, status, organization_id, organization_unit_id)"
				+ " VALUES (?, ?, ?, 'CO_ADM', 'ACT', 1, ?)", id, login, login, id);
		return login;
	}

	@Test
	public void searchPagesThroughBillers() throws Exception {
		// The parameter is stored as text, hence the parse.
		int pageSize = Integer.parseInt((String) query("SELECT system_parameter_value FROM system_parameter"
				+ " WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'"));
		search("Sample Biller");
		List<String> page1 = rows("gridSearchResult");
		// The seed has 12 billers matching "Sample Biller", so page two holds 12 - pageSize rows,
		// e.g. 2 for a page size of 10; this needs a page size under 12.
		assertEquals(pageSize, page1.size());
		assertTrue(page1.get(0), page1.get(0).startsWith("1 | BLR.001 | Sample Biller 01 | Active | 100000"));
		// Sample Biller 01 has a balance, so its row offers no Delete.
		assertFalse("no delete with a balance", page1.get(0).contains("Delete"));
		nextPage();
		List<String> page2 = rows("gridSearchResult");
		assertEquals(12 - pageSize, page2.size());
		// Numbering goes on across pages; "BLR.0" plus the number fits two-digit numbers, e.g.
		// page size 10 gives "11 | BLR.011 | Sample Biller 11".
		assertTrue(page2.get(0), page2.get(0).startsWith((pageSize + 1) + " | BLR.0" + (pageSize + 1) + " | Sample Biller " + (pageSize + 1)));
	}

	@Test
	public void addsABillerWithItsLogin() throws Exception {
		// The clock makes the login unique between runs.
		String login = "nb" + System.currentTimeMillis();
		click("btnRegister");
		type("txtUsername", login);
		type("txtPassword", "secret12");
		select("lbStatus", "Active");
		// Today's date in the form's dd-MM-yyyy format.
		type("dbEffDateFrom", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		click("btnSave");
		assertEquals("Please fill in the name", closeMessage());
		// The refused save must not have created the user.
		assertNull(query("SELECT user_id FROM users WHERE login_id = ?", login));

		type("txtMerchantName", "New Biller " + login);
		click("btnSave");
		assertEquals("The biller is saved", closeMessage());
		// Joins user, organization unit and unit to check the new login is both a CO_ADM user and
		// the biller unit's login_id.
		assertEquals("New Biller " + login, query("SELECT un.name FROM users u JOIN organization_unit ou"
				+ " ON ou.organization_unit_id = u.organization_unit_id JOIN unit un ON un.unit_id = ou.unit_id"
				+ " WHERE u.login_id = ? AND u.type = 'CO_ADM' AND un.unit_type = 'BILLER' AND un.login_id = ?", login, login));
		search("New Biller " + login);
		assertEquals(1, rows("gridSearchResult").size());
		assertNotNull("a new unit has a last update date", query("SELECT last_update_date FROM unit WHERE login_id = ?", login));
		// The activity row is found by its reference, "Code : " followed by the new unit's code.
		assertEquals("the acting admin is recorded", "sysadmin", query("SELECT a.login_id FROM activity a JOIN unit u"
				+ " ON a.reference = 'Code : ' || u.code WHERE u.login_id = ?", login));

		// The new login works with the password typed in the form and lands on index.zul.
		login(login, "secret12");
		assertTrue(driver.getCurrentUrl().endsWith("/index.zul"));
	}

	@Test
	public void editsABiller() throws Exception {
		// nanoTime keeps the name unique, so the search finds only this biller.
		String login = newBiller("Edit Biller " + System.nanoTime(), 5000);
		String name = (String) query("SELECT name FROM unit WHERE login_id = ?", login);
		search(name);
		clickInRow("gridSearchResult", name, "//button[normalize-space(.)='Edit']");
		type("txtMerchantName", name + " X");
		// The login is renamed as well, so the checks below look it up as login + "x".
		type("txtUsername", login + "x");
		select("lbStatus", "Inactive");
		click("btnSave");
		assertEquals("The biller is saved", closeMessage());
		assertEquals(name + " X", query("SELECT name FROM unit WHERE login_id = ?", login + "x"));
		assertEquals("INA", query("SELECT status FROM unit WHERE login_id = ?", login + "x"));
		// The user's name keeps the old login even though the login changed.
		assertEquals(login, query("SELECT name FROM users WHERE login_id = ?", login + "x"));
	}

	@Test
	public void viewsABiller() {
		search("Sample Biller 03");
		clickInRow("gridSearchResult", "Sample Biller 03", "//button[normalize-space(.)='View']");
		assertEquals("Sample Biller 03", text("lblMerchantName"));
		assertEquals("8800200000005003", text("lblMerchantVA"));
		// The balance is shown with thousands separators and two decimals.
		assertEquals("100,000.00", text("lblBalanceSystem"));
		assertEquals("Active", text("lblStatus"));
		assertEquals("01-01-2024", text("lblEffDateFrom"));
		click("btnBack");
		assertTrue(el("btnSearch").isDisplayed());
	}

	@Test
	public void deletesABillerWithZeroBalance() throws Exception {
		// A zero balance is what makes the Delete button appear.
		String login = newBiller("Delete Biller " + System.nanoTime(), 0);
		String name = (String) query("SELECT name FROM unit WHERE login_id = ?", login);
		search(name);
		clickInRow("gridSearchResult", name, "//button[normalize-space(.)='Delete']");
		// The confirmation is closed through closeMessage and the deletion goes ahead, as the next
		// message shows.
		assertEquals("Delete this biller?", closeMessage());
		assertEquals("The biller is deleted", closeMessage());
		// Both the user and the organization unit row are gone, and the grid shows nothing for the
		// name.
		assertNull(query("SELECT user_id FROM users WHERE login_id = ?", login));
		assertNull(query("SELECT ou.organization_unit_id FROM organization_unit ou JOIN unit u ON u.unit_id = ou.unit_id"
				+ " WHERE u.login_id = ?", login));
		assertEquals(0, rows("gridSearchResult").size());
	}
}
