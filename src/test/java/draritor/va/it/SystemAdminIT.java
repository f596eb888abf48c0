package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;

/** Issue 20: a system admin of no organization searches every organization, or the one picked. */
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
		String[][] screens = { { "Co-brand", "Partner co-brand" }, { "Billers", "Partner Biller" }, { "Merchants", "Partner Shop" } };
		login("superadmin", "super123");
		for (String[] screen : screens) {
			openMenu(screen[0]);
			List<String> rows = search(screen[1], "-- Please select --");
			assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains(" | " + screen[1] + " | "));
			assertEquals(screen[0], List.of(), search(screen[1], "Draritor Pay"));
			assertEquals(screen[0], 1, search(screen[1], "Draritor Partner").size());
		}

		long id = ((Number) query("SELECT nextval('hibernate_sequence')")).longValue();
		update("INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from,"
				+ " using_loyalty, loyalty_whitelable) VALUES (?, ?, ?, 'ACT', ?, ?, 'MERCHANT', '2024-01-01', false, false)",
				id, "M.S." + id, "Super Shop " + id, "supershop" + id, "78" + id);
		click("btnRegister");
		select("lbCo", "Draritor Partner");
		el("lbAvailableMerchant").findElement(By.xpath(".//tr[contains(.,'Super Shop " + id + "')]")).click();
		click("imgAssignFunction");
		click("btnSave");
		assertEquals("Data is successfully saved", closeMessage());
		assertEquals(3000L, query("SELECT organization_id FROM organization_unit WHERE unit_id = ?", id));
	}
}
