/*
 * Logs in as a system admin and, on three search screens, checks that the picker's "-- Please
 * select --" entry searches every organization while picking one narrows the results. It then
 * registers a new merchant to a picked organization and checks the stored organization in the
 * database. Each search sets the picker, types the name and clicks search through the private
 * helper, waiting for ZK after each step.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;

/** A system admin of no organization searches every organization, or the one picked. */
public class SystemAdminIT extends UiTestBase {

	/** Searches by name with the organization picker on the given label; gives the rows. */
	private static List<String> search(String name, String organization) {
		select("lbCo", organization);
		type("txtMerchantName", name);
		click("btnSearch");
		return rows("gridSearchResult");
	}

	@Test
	public void searchesAllOrganizationsOrThePickedOneAndRegistersAMerchantThere() throws Exception {
		// Each pair is a menu label and a seeded name that, by the asserts, is found only under
		// Draritor Partner.
		String[][] screens = { { "Co-brand", "Partner co-brand" }, { "Billers", "Partner Biller" }, { "Merchants", "Partner Shop" } };
		login("superadmin", "super123");
		for (String[] screen : screens) {
			openMenu(screen[0]);
			List<String> rows = search(screen[1], "-- Please select --");
			// The name is matched between separators, so it must fill a whole middle cell rather
			// than be part of a longer text.
			assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains(" | " + screen[1] + " | "));
			assertEquals(screen[0], List.of(), search(screen[1], "Draritor Pay"));
			assertEquals(screen[0], 1, search(screen[1], "Draritor Partner").size());
		}

		// The time suffix keeps the name unique across runs, so the row xpath below matches only
		// this merchant.
		String name = "Super Shop " + System.currentTimeMillis();
		long id = MerchantIT.newMerchant(name, false);
		click("btnRegister");
		select("lbCo", "Draritor Partner");
		el("lbAvailableMerchant").findElement(By.xpath(".//tr[contains(.,'" + name + "')]")).click();
		click("imgAssignFunction");
		click("btnSave");
		assertEquals("Data is successfully saved", closeMessage());
		// The expected value is a boxed Long, so equality also needs the query to yield a Long.
		assertEquals(3000L, query("SELECT organization_id FROM organization_unit WHERE unit_id = ?", id));
	}
}
