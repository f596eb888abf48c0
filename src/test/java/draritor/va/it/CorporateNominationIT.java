/*
 * Tests corporate management, where units move into and out of a corporate between two lists, and
 * the nominated-accounts screen, where a merchant user deletes accounts with a password and
 * remarks. Both work on the seed's merchant_nominated_user rows. Assigning a unit adds a row with
 * the corporate as nominator, and a deletion sets the deleted column to true. Tests that change
 * these rows reset them first, through resetCorporateB for Corporate Eleven B or an update
 * clearing deleted and remarks on rows 11100..11104, so each starts from the same state whatever
 * ran before.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * Corporate management (the units of a corporate) and the nominated accounts of a merchant unit,
 * on the seed's rows 11000..11999.
 */
public class CorporateNominationIT extends UiTestBase {

	private static void searchCorporate(String name) {
		// Picks the corporate by its shown name before searching.
		select("lbCo", name);
		click("btnSearch");
	}

	/** Picks a unit in one of the dual lists and moves it with the given arrow. */
	private static void move(String list, String unit, String arrow) {
		// The XPath asks for a list item whose whole text equals the unit name, so a longer name
		// that contains it is not picked. waitZk lets the screen settle after the selection before
		// the arrow is clicked.
		el(list).findElement(By.xpath(".//*[contains(@class,'z-listitem')][normalize-space()='" + unit + "']")).click();
		waitZk();
		click(arrow);
	}

	/**
	 * The tests expect null for a row that was never deleted or was reset, and true after a
	 * deletion.
	 */
	private static Object deleted(long id) throws Exception {
		return query("SELECT deleted FROM merchant_nominated_user WHERE merchant_nominated_user_id = ?", id);
	}

	@Test
	public void systemAdminListsTheUnitsOfACorporatePageByPage() {
		login("sysadmin", "admin123");
		openMenu("Corporate management");
		searchCorporate("Corporate Eleven A");
		List<String> rows = rows("gridSearchResult");
		// Ten rows on the first page and two on the second: the twelve seed units of Corporate
		// Eleven A.
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | H11U01 | Eleven Unit 01 | 02/01/2024 09:00:00 AM"));
		nextPage();
		assertEquals(List.of("11 | H11U11 | Eleven Unit 11 | 02/01/2024 09:00:00 AM",
				"12 | H11U12 | Eleven Unit 12 | 02/01/2024 09:00:00 AM"), rows("gridSearchResult"));
		// a part of the corporate's VA is the account of no unit: nothing is found
		select("lbCo", "-- Please select --");
		// Clearing the corporate first makes the search go by the VA number alone.
		type("txtCorporateVa", "881100000000000");
		click("btnSearch");
		assertEquals(0, rows("gridSearchResult").size());
	}

	/** Back to the seed: shops 1 and 2 of Corporate Eleven B, nothing the screen added. */
	private static void resetCorporateB() throws Exception {
		// Rows with ids from 100000 up are removed as added by the screen, then the seed's two
		// rows are put back; ON CONFLICT DO NOTHING keeps the insert from failing when they are
		// still there.
		update("DELETE FROM merchant_nominated_user WHERE nominator_unit_id = 11002 AND merchant_nominated_user_id >= 100000");
		update("INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id,"
				+ " unit_type, status, created_date, last_update_date) VALUES"
				+ " (11020, '8811000000000201', 11030, 11002, 'MERCHANT', 'APPROVED', now(), now()),"
				+ " (11021, '8811000000000202', 11031, 11002, 'MERCHANT', 'APPROVED', now(), now()) ON CONFLICT DO NOTHING");
	}

	@Test
	public void systemAdminMovesUnitsToACorporateAndBack() throws Exception {
		resetCorporateB();
		login("sysadmin", "admin123");
		openMenu("Corporate management");
		click("btnRegister");
		select("lbCo", "Corporate Eleven B");
		// The selected list starts with the seed's two shops, one per line, and the corporate
		// itself is not offered as one of its units.
		assertEquals("Eleven Shop 1\nEleven Shop 2", text("lbSelectedMerchant"));
		assertTrue(text("lbAvailableMerchant").contains("Eleven Shop 3"));
		assertFalse(text("lbAvailableMerchant").contains("Corporate Eleven B"));
		// Three units are added and shop 1 is removed, so four remain: shop 2 plus the three
		// added.
		move("lbAvailableMerchant", "Eleven Shop 3", "imgAssignFunction");
		move("lbAvailableMerchant", "Eleven Shop 4", "imgAssignFunction");
		move("lbAvailableMerchant", "Corner Shop 02", "imgAssignFunction");
		move("lbSelectedMerchant", "Eleven Shop 1", "imgRemoveFunction");
		click("btnSave");
		assertEquals("Data is successfully saved", closeMessage());
		searchCorporate("Corporate Eleven B");
		List<String> rows = rows("gridSearchResult");
		assertEquals(4, rows.size());
		// a unit the seed made and nobody edited shows its last update date
		assertTrue(rows.get(0), rows.get(0).matches(".* \\| Corner Shop 02 \\| \\d\\d/\\d\\d/\\d{4} .*"));
		assertTrue(rows.toString(), rows.get(1).contains("Eleven Shop 2") && rows.get(2).contains("Eleven Shop 3")
				&& rows.get(3).contains("Eleven Shop 4"));
		// Removing shop 1 deletes its row 11020 instead of only marking it.
		assertNull(query("SELECT 1 FROM merchant_nominated_user WHERE merchant_nominated_user_id = 11020"));

		// the corporate's user sees its units among its nominated accounts, and deletes one
		login("h11corporate", "merchant123");
		openMenu("Nominated accounts");
		click("btnSearch");
		rows = rows("gridSearchResult");
		assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.matches(".* \\| Eleven Shop 4 \\| .* \\| Delete")));
		// The button in the Eleven Shop 4 row opens the form asking for password and remarks.
		clickInRow("gridSearchResult", "Eleven Shop 4", "//button");
		type("txtPassword", "merchant123");
		type("txtRemarks", "closed shop");
		click("btnSave");
		assertEquals("Transaction completed.", closeMessage());
	}

	@Test
	public void savingUnitsNeedsACorporateAndReportsAFailure() throws Exception {
		resetCorporateB();
		login("sysadmin", "admin123");
		openMenu("Corporate management");
		click("btnRegister");
		select("lbCo", "Corporate Eleven B");
		// Going back to the placeholder empties the selected list, and saving then asks for a
		// corporate.
		select("lbCo", "-- Please select --");
		assertEquals("", text("lbSelectedMerchant"));
		click("btnSave");
		assertEquals("Please select corporate", closeMessage());
		// another admin took shop 2 off meanwhile
		select("lbCo", "Corporate Eleven B");
		// Row 11021 is deleted behind the screen, so removing shop 2 must fail; the test only asks
		// for a message other than success.
		update("DELETE FROM merchant_nominated_user WHERE merchant_nominated_user_id = 11021");
		move("lbSelectedMerchant", "Eleven Shop 2", "imgRemoveFunction");
		click("btnSave");
		String message = closeMessage();
		assertTrue(message != null && !message.equals("Data is successfully saved"));

		// a user who is no system admin arranges the units of the corporate of their own account
		login("h11corporate", "merchant123");
		openMenu("Corporate management");
		click("btnRegister");
		// Shop 2's row was deleted above, so shop 1 is the only unit left for the corporate user.
		assertEquals("Eleven Shop 1", text("lbSelectedMerchant"));
		assertFalse(text("lbAvailableMerchant").contains("Corporate Eleven B"));
		move("lbAvailableMerchant", "Eleven Shop 3", "imgAssignFunction");
		click("btnSave");
		assertEquals("Data is successfully saved", closeMessage());
		// Assigning shop 3 adds one row for unit 11032 under nominator 11002; count(*) comes back
		// as a long.
		assertEquals(1L, query("SELECT count(*) FROM merchant_nominated_user WHERE nominator_unit_id = 11002 AND unit_id = 11032"));
	}

	@Test
	public void merchantUserDeletesOnlyTheTickedRowsOfTheLastSearch() throws Exception {
		// Clears deletions on rows 11100..11104 so that the five seed accounts are back before the
		// test.
		update("UPDATE merchant_nominated_user SET deleted = NULL, remarks = NULL WHERE merchant_nominated_user_id BETWEEN 11100 AND 11104");
		login("h11merchant", "merchant123");
		openMenu("Nominated accounts");
		click("btnSearch");
		clickInRow("gridSearchResult", "Eleven Member Two", "//input[@type='checkbox']");
		type("txtVA", "8811100000000003");
		click("btnSearch");
		// The tick on Member Two belongs to the first search. After searching by VA, only Member
		// Three's tick counts, so Delete all shows a total of 1.
		clickInRow("gridSearchResult", "Eleven Member Three", "//input[@type='checkbox']");
		click("btnDeleteAll");
		assertEquals("1", text("lbTotal"));
	}

	@Test
	public void merchantUserDeletesNominatedAccountsOneAndTwoAtATime() throws Exception {
		update("UPDATE merchant_nominated_user SET deleted = NULL, remarks = NULL WHERE merchant_nominated_user_id BETWEEN 11100 AND 11104");
		login("h11merchant", "merchant123");
		openMenu("Nominated accounts");
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		// Five rows: the five reset accounts of this merchant.
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("473002301110001 | 081311011001 | Eleven Member One | E-Fuel Card"));
		assertTrue(rows.get(1), rows.get(1).contains("Eleven Member Two | E-Fuel App"));

		clickInRow("gridSearchResult", "Eleven Member One", "//button");
		assertEquals("473002301110001", text("lbVaNumber"));
		type("txtPassword", "merchant123");
		click("btnSave");
		// Saving without remarks is refused and deleted stays null; with remarks it becomes true.
		assertEquals("No Remarks", closeMessage());
		assertNull(deleted(11100));
		type("txtRemarks", "closed account");
		click("btnSave");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals(true, deleted(11100));

		click("btnSearch");
		// The deleted account drops out of the search: 5 minus 1 gives 4.
		assertEquals(4, rows("gridSearchResult").size());
		clickInRow("gridSearchResult", "Eleven Member Two", "//input[@type='checkbox']");
		clickInRow("gridSearchResult", "Eleven Member Three", "//input[@type='checkbox']");
		click("btnDeleteAll");
		// Two ticked rows give a total of 2 in the bulk form, which has its own password and
		// remarks fields.
		assertEquals("2", text("lbTotal"));
		type("txtPassword2", "merchant123");
		type("txtRemarks2", "closed accounts");
		click("btnDeleteAllUser");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals(true, deleted(11101));
		assertEquals(true, deleted(11102));
		// Row 11103 was not ticked and stays undeleted.
		assertNull(deleted(11103));
		click("btnSearch");
		// 4 minus the two deleted leaves 2 rows.
		assertEquals(2, rows("gridSearchResult").size());
	}
}
