/*
 * Exercises the co-brand screen as the system admin: paged search, registration that creates an
 * admin login, and editing. Tests open the screen through openCoBrands. It sets the
 * MAX_ROW_PER_PAGE system parameter just while the menu opens and restores the old value in a
 * finally block, so the screen opens with the chosen page size while later tests see the old
 * value. Results are checked as row strings, by prefix or regular expression with cells split by '
 * | ', and saved values are checked straight in the database.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Co-brand screens: search with paging, register with its admin login, edit. */
public class CoBrandIT extends UiTestBase {

	private static void openCoBrands(int rowsPerPage) throws Exception {
		login("sysadmin", "admin123");
		// Keeps the current value so that the finally block can put it back even when opening the
		// menu fails.
		Object old = query("SELECT system_parameter_value FROM system_parameter WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'");
		// The parameter value is text, hence the int turned into a String.
		update("UPDATE system_parameter SET system_parameter_value = ? WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'", "" + rowsPerPage);
		try {
			openMenu("Co-brand");
		} finally {
			update("UPDATE system_parameter SET system_parameter_value = ? WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'", old);
		}
	}

	private static void searchByName(String name) {
		type("txtMerchantName", name);
		click("btnSearch");
	}

	private static void editRow(String name) throws Exception {
		openCoBrands(10);
		searchByName(name);
		// Clicks the Edit button in the row that holds the name; editRow opens the screen with 10
		// rows per page.
		clickInRow("gridSearchResult", name, "//button[normalize-space()='Edit']");
	}

	@Test
	public void searchPagesThroughTheCoBrands() throws Exception {
		// One row per page, so each seed co-brand sits on its own page and nextPage reaches the
		// next one.
		openCoBrands(1);
		assertTrue(text("lbCo").contains("Draritor Partner"));
		searchByName("Seed co-brand");
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		// The prefix holds the running number, the code and the name, so the seed's order of A
		// then B is checked across pages.
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | CB.SEED.3000 | Seed co-brand A | true | 0"));
		nextPage();
		rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("2 | CB.SEED.3001 | Seed co-brand B"));
		// Filtering by Inactive starts numbering again at 1 and shows co-brand C with false.
		select("lbStatus", "Inactive");
		click("btnSearch");
		rows = rows("gridSearchResult");
		assertTrue(rows.toString(), rows.get(0).startsWith("1 | CB.SEED.3002 | Seed co-brand C | false"));
	}

	@Test
	public void registerCoBrandThenItsAdminLogsIn() throws Exception {
		// The login id also serves as the name suffix and URL suffix, so each run finds its own
		// co-brand.
		String login = "cb" + System.currentTimeMillis();
		openCoBrands(10);
		click("btnRegister");
		type("txtLogin", login);
		type("txtName", "Test co-brand " + login);
		type("txtUrl", "http://localhost/notify/" + login);
		type("dbEffDateFrom", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		click("btnSave");
		String message = closeMessage();
		// The generated password is eight word characters at the end of the message; it is cut out
		// after the last space below.
		assertTrue(message, message.matches("Success Adding Co-Brand, password: \\w{8}"));
		searchByName("Test co-brand " + login);
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("1 \\| CB\\.\\w+\\.\\d+ \\| Test co-brand " + login + " \\| true \\| 0\\.00 \\| .*"));
		// Checks the user row linked to the new co-brand: its type, function group, organization
		// and notify URL.
		assertEquals("CO_ADM 23 1 http://localhost/notify/" + login, query("SELECT u.type || ' ' || u.function_group_id || ' '"
				+ " || c.organization_id || ' ' || c.url_notif FROM users u JOIN co_brand c ON c.cobrand_id = u.co_brand_id"
				+ " WHERE u.login_id = ? AND c.login_id = u.login_id", login));

		// The login id used as password must fail and land on the error page; the password from
		// the message must reach the index page.
		login(login, login);
		assertTrue(driver.getCurrentUrl().contains("/login.zul?error"));
		login(login, message.substring(message.lastIndexOf(' ') + 1));
		assertTrue(driver.getCurrentUrl().endsWith("/index.zul"));
	}

	@Test
	public void editCoBrandUrlAndDates() throws Exception {
		String url = "http://localhost/edited/" + System.currentTimeMillis();
		editRow("Seed co-brand B");
		assertEquals("CB.SEED.3001", text("txtCode"));
		type("txtUrl", url);
		// Dates are typed day first and read back year first: 01-02-2024 becomes 2024-02-01.
		type("dbEffDateFrom", "01-02-2024");
		type("dbEffDateTo", "31-12-2030");
		click("btnSave");
		assertEquals("Success Edit Co-Brand", closeMessage());
		assertEquals(url + " 2024-02-01 2030-12-31", query("SELECT url_notif || ' ' || to_char(effective_date_from, 'YYYY-MM-DD')"
				+ " || ' ' || to_char(effective_date_to, 'YYYY-MM-DD') FROM co_brand WHERE cobrand_id = 3001"));
	}

	@Test
	public void editWithoutStartDateIsRefused() throws Exception {
		// URL and start date are read as one string before editing, so an unchanged string after
		// the refused save shows that neither was stored.
		Object before = query("SELECT url_notif || effective_date_from FROM co_brand WHERE cobrand_id = 3000");
		editRow("Seed co-brand A");
		type("txtUrl", "http://localhost/never-saved");
		type("dbEffDateFrom", "");
		click("btnSave");
		assertEquals("Please select the effective date from", closeMessage());
		assertEquals(before, query("SELECT url_notif || effective_date_from FROM co_brand WHERE cobrand_id = 3000"));
	}
}
