/*
 * Drives the merchant's account-nomination screens in the browser: the unit's list, adding members
 * by hand or by CSV upload, approving and rejecting requests, and the summary with its exports.
 * Each outcome is checked both on screen and in the merchant_nominated_user table. Tests that
 * change rows first call reset, which deletes the members' own nominations and puts the seed's
 * requests back to PENDING; status then reads back what a step stored. A member's VA is the VA
 * prefix plus a two-digit member suffix. Login, clicks, grid rows and messages go through helpers
 * inherited from UiTestBase.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.JavascriptException;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Account nomination of members: the unit's list, adding by hand and by upload,
 * approval, summary with export; on the seed's rows 12000..12999 (unit 12001, user h12merchant).
 */
public class AccountNominationIT extends UiTestBase {

	/**
	 * Appending a member's two-digit suffix gives its full VA, e.g. "08" gives "8812100000000008",
	 * the form the grids show.
	 */
	private static final String VA = "88121000000000";

	/**
	 * Every test in this class starts its browser work here, as the seed unit's merchant user.
	 */
	private static void loginAndOpen(String menu) {
		login("h12merchant", "merchant123");
		openMenu(menu);
	}

	/** Takes back the nominations the tests made of these members, and the approvals of the seed's. */
	private static void reset(String... members) throws Exception {
		// Deletes only unit 12001's rows with that exact VA, so other members' seed nominations
		// stay; with no members the loop is skipped and only the approvals are reset.
		for (String member : members) {
			update("DELETE FROM merchant_nominated_user WHERE nominator_unit_id = 12001 AND va_number = ?", VA + member);
		}
		// Rows 12004..12007 are the ones the approval tests approve or reject; setting them back
		// to PENDING with no remarks lets those tests find them pending whatever ran before.
		update("UPDATE merchant_nominated_user SET status = 'PENDING', remarks = NULL WHERE merchant_nominated_user_id BETWEEN 12004 AND 12007");
	}

	private static Object status(String member) throws Exception {
		// string_agg joins the statuses of all the member's rows in id order, e.g.
		// "APPROVED,PENDING" for an old approval followed by a new request; with no row it gives
		// NULL.
		return query("SELECT string_agg(status, ',' ORDER BY merchant_nominated_user_id) FROM merchant_nominated_user"
				+ " WHERE nominator_unit_id = 12001 AND va_number = ?",
				VA + member);
	}

	/** Waits for the main page that an approval's message sends the browser back to. */
	private static void reloaded() {
		// Polls for up to 30 seconds until the approval window's id no longer resolves; a
		// JavascriptException during the lookup only makes the wait try again.
		new WebDriverWait(driver, Duration.ofSeconds(30)).ignoring(JavascriptException.class)
				.until(d -> zkId("winAccountNominationMemberApproval") == null);
		// Lets the reloaded page finish its pending ZK work before the test goes on.
		waitZk();
	}

	/**
	 * Types the full VA, clicks Add, then clicks the button in the result row showing that VA; the
	 * test then expects the member in gridAddedResult.
	 */
	private static void addToList(String member) {
		type("txtMerchantVan", VA + member);
		click("btnAdd");
		clickInRow("gridSearchResult", VA + member, "//button");
	}

	@Test
	public void listsTheNominatedMembersOfTheUnit() {
		loginAndOpen("Account nomination");
		List<String> rows = rows("gridSearchResult");
		// Each row is the grid's cells joined by " | ": member 03's request is approved, member
		// 12's is still waiting ("For Approval").
		assertTrue(rows.toString(), rows.contains("12/02/2024 10:00:00 AM | 8812100000000003 | 081312012003 | Twelve Member Three | E-Fuel App | Approved"));
		assertTrue(rows.toString(), rows.contains("06/02/2024 10:00:00 AM | 8812100000000012 | 081312012012 | Twelve Member Twelve | E-Fuel App | For Approval"));
	}

	@Test
	public void listsANominatedVaOfNoMemberWithEmptyMobileAndName() throws Exception {
		// Removes any leftover row 37001 so the insert with that fixed id cannot clash.
		update("DELETE FROM merchant_nominated_user WHERE merchant_nominated_user_id = 37001");
		// The VA belongs to no member, so the list has no mobile or name for it: the two empty
		// cells between " | ".
		update("INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, nominator_unit_id, unit_type, status, created_date)"
				+ " VALUES (37001, '8812199999999998', 12001, 'MEMBER', 'PENDING', now())");
		loginAndOpen("Account nomination");
		List<String> rows = rows("gridSearchResult");
		// The row is deleted before the assertion, so a failing assertion cannot leave it behind.
		update("DELETE FROM merchant_nominated_user WHERE merchant_nominated_user_id = 37001");
		assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.endsWith(" | 8812199999999998 |  |  | E-Fuel App | For Approval")));
	}

	@Test
	public void addsMembersByHandButNotOneAlreadyInThePool() throws Exception {
		// Members 08 and 09 must not be nominated yet for the hand-made additions to be accepted.
		reset("08", "09");
		loginAndOpen("Account nomination");
		click("btnAddMember");
		addToList("08");
		// Member 02 is already nominated in the seed, so it is refused and only 08 and 09 end up
		// in the added grid, hence the size of 2.
		addToList("02");
		assertEquals("Account already in pool.", closeMessage());
		addToList("09");
		assertEquals(2, rows("gridAddedResult").size());
		click("btnSubmit");
		assertEquals("Request has been submitted", closeMessage());
		assertEquals("PENDING", status("08"));
		assertEquals("PENDING", status("09"));
		// Row 0 is expected to be member 09's new request, still waiting.
		assertTrue(rows("gridSearchResult").get(0).endsWith("Twelve Member Nine | E-Fuel App | For Approval"));
	}

	@Test
	public void uploadsACsvOfMembersAndDownloadsItsTemplate() throws Exception {
		// A deleted APPROVED row for member 11 shows that a deleted nomination does not stop the
		// member from being uploaded again.
		reset("10", "11");
		// member 11 was in the pool, and its nomination was deleted
		update("INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, nominator_unit_id, unit_type, status,"
				+ " deleted, created_date) VALUES (nextval('hibernate_sequence'), ?, 12001, 'MEMBER', 'APPROVED', true, now())", VA + "11");
		loginAndOpen("Account nomination");
		click("btnAddMember");
		// The template's header must be exactly the one the upload below uses.
		File template = download("btnAddMemberDownload", "AddMemberTemplate.csv");
		assertEquals("MemberVA,Amount", Files.readAllLines(template.toPath()).get(0));

		// Members 10 and 11 are accepted; the third VA belongs to no member and is marked
		// Unregistered.
		upload("btnAddMemberUpload", "members.csv", "MemberVA,Amount\n" + VA + "10,0\n" + VA + "11,0\n8812199999999999,0\n");
		assertEquals(List.of(VA + "10 | 081312012010 | Twelve Member Ten | E-Fuel App | Ok to submit",
				VA + "11 | 081312012011 | Twelve Member Eleven | E-Fuel App | Ok to submit",
				"8812199999999999 |  |  | E-Fuel App | Unregistered"), rows("gridUploadResult"));
		click("btnSubmit");
		// An upload with an unregistered row first shows the invalid-account notice, then the
		// success message; both are closed in that order.
		assertTrue(closeMessage().startsWith("Your uploaded file contains invalid account(s)."));
		assertEquals("Request has been submitted", closeMessage());
		assertEquals("PENDING", status("10"));
		// Member 11 keeps its deleted APPROVED row and gains a new PENDING one, read in id order.
		assertEquals("APPROVED,PENDING", status("11"));
	}

	@Test
	public void refusesAnUploadWithARepeatedVaAndKeepsItsGridEmpty() throws Exception {
		loginAndOpen("Account nomination");
		click("btnAddMember");
		// A good upload fills the grid first, so the assertion below shows that a refused upload
		// empties it rather than leaving the old rows.
		upload("btnAddMemberUpload", "members.csv", "MemberVA,Amount\n" + VA + "02,0\n");
		assertEquals(1, rows("gridUploadResult").size());
		// The same member twice in one file.
		upload("btnAddMemberUpload", "members.csv", "MemberVA,Amount\n" + VA + "03,0\n" + VA + "03,0\n");
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertEquals(0, rows("gridUploadResult").size());
		// Adding by hand still works after the refusal, and the upload grid stays empty.
		type("txtMerchantVan", VA + "03");
		click("btnAdd");
		assertEquals(1, rows("gridSearchResult").size());
		assertEquals(0, rows("gridUploadResult").size());
	}

	@Test
	public void refusesAnUploadWithAWrongHeaderOrAMemberTwiceAndHidesSubmit() throws Exception {
		loginAndOpen("Account nomination");
		click("btnAddMember");
		// A good upload comes first, so the refusal that follows must also take back what it
		// enabled.
		upload("btnAddMemberUpload", "members.csv", "MemberVA,Amount\n" + VA + "02,0\n");
		// The header reads "Member" instead of "MemberVA".
		upload("btnAddMemberUpload", "members.csv", "Member,Amount\n" + VA + "03,0\n");
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
		// member 2 by its VA and, two rows on, by its mobile number
		upload("btnAddMemberUpload", "members.csv", "MemberVA,Amount\n" + VA + "02,0\n" + VA + "03,0\n081312012002,0\n");
		// A member repeated under its mobile number gets the same message as a wrong header.
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
	}

	@Test
	public void approvesOneRequestAndRejectsAnother() throws Exception {
		// With no members, reset only puts the seed's requests back to PENDING.
		reset();
		loginAndOpen("Nomination approval");
		type("txtVirtualAccountNumber", VA + "04");
		click("btnSearch");
		// Approve on member 04's row opens the approval window, which shows the member's name.
		clickInRow("gridSearchResult", VA + "04", "//button[text()='Approve']");
		assertEquals("Twelve Member Four", text("lblFullName"));
		type("txtPassword", "merchant123");
		click("btnSave");
		assertEquals("Transaction completed.", closeMessage());
		// The approval's message sends the browser back to the main page; the database is read
		// only once that page is back.
		reloaded();
		assertEquals("APPROVED", status("04"));

		openMenu("Nomination approval");
		type("txtVirtualAccountNumber", VA + "05");
		click("btnSearch");
		clickInRow("gridSearchResult", VA + "05", "//button[text()='Reject']");
		type("txtPassword", "merchant123");
		click("btnSave");
		// A rejection needs remarks as well as the password; without them the status stays
		// PENDING.
		assertEquals("Please fill in the password and the remarks.", closeMessage());
		assertEquals("PENDING", status("05"));
		type("txtRemarks", "not our member");
		click("btnSave");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals("REJECTED", status("05"));
		// Row 12005 is member 05's seeded request.
		assertEquals("not our member", query("SELECT remarks FROM merchant_nominated_user WHERE merchant_nominated_user_id = 12005"));
	}

	@Test
	public void approvesTwoTickedRequestsAtOnce() throws Exception {
		reset();
		loginAndOpen("Nomination approval");
		click("btnSearch");
		// Ticks two rows of an unfiltered search.
		clickInRow("gridSearchResult", VA + "06", "//input[@type='checkbox']");
		clickInRow("gridSearchResult", VA + "07", "//input[@type='checkbox']");
		click("btnApprove");
		// lblTotalCount gives how many ticked requests the approval takes.
		assertEquals("2", text("lblTotalCount"));
		type("txtPassword", "merchant123");
		click("btnSave");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals("APPROVED", status("06"));
		assertEquals("APPROVED", status("07"));
		// Member 12's request was not ticked, so it stays pending.
		assertEquals("PENDING", status("12"));
	}

	@Test
	public void bulkApprovalTakesOnlyTheTickedRowsOfTheLastSearch() throws Exception {
		reset();
		loginAndOpen("Nomination approval");
		click("btnSearch");
		// Member 06 is ticked before a new search; the count of 1 below shows that ticks from an
		// earlier search are dropped.
		clickInRow("gridSearchResult", VA + "06", "//input[@type='checkbox']");
		type("txtVirtualAccountNumber", VA + "07");
		click("btnSearch");
		clickInRow("gridSearchResult", VA + "07", "//input[@type='checkbox']");
		click("btnApprove");
		assertEquals("1", text("lblTotalCount"));
		closeModal();
		// The VA field still holds member 07's VA, so select-all can tick only that one row.
		click("btnSearch");
		input("cbSelectAll").click();
		// input returns the bare element, so the ZK round trip after its click is awaited here.
		waitZk();
		click("btnApprove");
		assertEquals("1", text("lblTotalCount"));
	}

	@Test
	public void searchesTheSummaryByVaAndExportsIt() throws Exception {
		loginAndOpen("Nomination summary");
		// The summary shows the unit's own account number.
		assertEquals("8812000000000001", text("lblMerchantAccountNumber"));
		type("txtMemberVirtualAccountNumber", VA + "02");
		click("btnSearch");
		// The summary row's second cell holds the unit's account, not the member's VA.
		assertEquals(List.of("1 | 8812000000000001 | 081312012002 | Twelve Member Two | E-Fuel App | 13/02/2024 10:00:00 AM"),
				rows("gridSearchResult"));
		select("listBoxExport", "CSV");
		// The CSV row carries the unit's account, then the member's VA, mobile, name, channel and
		// time.
		String csv = Files.readString(download("btnExport", "202302 Account Nomination Summary.csv").toPath());
		assertTrue(csv, csv.contains("8812000000000001,8812100000000002,081312012002,Twelve Member Two,E-Fuel App,13/02/2024 10:00:00 AM"));
		select("listBoxExport", "PDF");
		byte[] pdf = Files.readAllBytes(download("btnExport", "202302 Account Nomination Summary.pdf").toPath());
		// Only the first four bytes are checked, the "%PDF" signature every PDF starts with.
		assertEquals("%PDF", new String(pdf, 0, 4));
	}
}
