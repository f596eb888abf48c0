/*
 * Runs the member fund transfer screen in a browser. A CSV of member accounts and amounts is
 * uploaded, checked in the summary and detail grids, submitted with the sender's password and then
 * verified in the database. CSV holds two registered accounts and one unknown one, so most tests
 * see one invalid line. openAsMemberSender logs in as the flagged sender and opens the menu at the
 * start of each test.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Fund transfer to members: CSV upload, detail, submit with the password. */
public class FundTransferMemberIT extends UiTestBase {

	/** Seeded: 4730023013001 is nominated by the unit, 4730021300002 is a member without nomination. */
	static final String CSV = "MemberVA,Amount\n4730023013001,100000\n4730021300002,50000.50\n4730029999999,25000\n";

	static void openAsMemberSender() {
		login("ftmember", "unit123");
		openMenu("Fund transfer to members");
	}

	@Test
	public void uploadShowsSummaryAndDetailAndBackKeepsTheBatch() throws Exception {
		openAsMemberSender();
		upload("btnUpload", "members.csv", CSV);
		// 100000 + 50000.50 gives 150,000.50 over two valid lines; the unknown account counts as
		// one invalid line and its 25000 is not added.
		assertEquals("1 | 2 | 150,000.50 | 1 | Details", rows("gridSearchResult").get(0));
		assertTrue(el("btnSubmit").isDisplayed());

		clickButton("Details");
		assertEquals("2", text("ftxTotalCount"));
		assertEquals("1", text("ftxTotalInvalid"));
		List<String> lines = rows("gridSearchResult");
		assertEquals("1 | 4730023013001 | 081300023001 | Budi Santoso | E-Fuel Card | 100,000.00 | Registered", lines.get(0));
		assertEquals("2 | 4730021300002 | 081300023002 | Sari Wulandari | E-Fuel App | 50,000.50 | Registered", lines.get(1));
		// The invalid account shows dashes for the details looked up from the account, but it
		// keeps its amount.
		assertEquals("3 | 4730029999999 | - | - | - | 25,000.00 | Invalid", lines.get(2));

		click("btnBack");
		assertEquals("1 | 2 | 150,000.50 | 1 | Details", rows("gridSearchResult").get(0));
		assertTrue(el("gridSearchResult").isDisplayed());
		assertTrue(el("btnSubmit").isDisplayed());

		// a new upload after coming back replaces the restored batch
		upload("btnUpload", "members.csv", "MemberVA,Amount\n4730023013001,7000\n");
		// The one-line upload replaces the restored batch, giving 7,000.00 and no invalid line.
		assertEquals("1 | 1 | 7,000.00 | 0 | Details", rows("gridSearchResult").get(0));
	}

	@Test
	public void submitNeedsTheRightPasswordAndSavesAPendingBatch() throws Exception {
		openAsMemberSender();
		upload("btnUpload", "members.csv", CSV);
		click("btnSubmit");
		assertTrue(closeMessage().startsWith("Your uploaded file contains invalid account(s)."));
		// The password step shows the total of the valid lines only.
		assertEquals("150,000.50", text("ftxTotalAmount"));
		long before = (Long) query("select count(*) from fund_transfer_header");

		type("txtPassword", "wrong");
		click("btnSave");
		assertTrue(closeMessage().toLowerCase().contains("password"));
		// A wrong password saves nothing, so the header count is unchanged.
		assertEquals(before, query("select count(*) from fund_transfer_header"));

		type("txtPassword", "unit123");
		click("btnSave");
		String message = closeMessage();
		assertTrue(message, message.startsWith("Request has been submitted"));
		// This is the same parsing as batchOf; the id is 13 characters long and starts with
		// today's date as month, day and two-digit year.
		String batchId = message.substring(message.indexOf("Batch ID: ") + 10).trim();
		assertEquals(13, batchId.length());
		assertTrue(batchId, batchId.startsWith(new SimpleDateFormat("MMddyy").format(new Date())));
		// Only the valid lines are stored, under organization 1.
		assertEquals("PENDING|Member|2|150000.50|1", query("select status || '|' || destination || '|' || total_count || '|'"
				+ " || total_amount || '|' || organization_id from fund_transfer_header where batch_id = ?", batchId));
		// Concatenating '' turns account_number into text for string_agg; both the nominated and
		// the non-nominated member are stored as MEMBER lines.
		assertEquals("4730021300002,4730023013001", query("select string_agg(l.account_number || '', ',' order by l.account_number)"
				+ " from fund_transfer_line l join fund_transfer_header h using (fund_transfer_header_id)"
				+ " where h.batch_id = ? and l.destination_type = 'MEMBER'", batchId));
	}

	@Test
	public void submittedBatchAddsUpItsLines() throws Exception {
		openAsMemberSender();
		upload("btnUpload", "members.csv", "MemberVA,Amount\n4730023013001,100\n4730021300002,8.165\n");
		click("btnSubmit");
		type("txtPassword", "unit123");
		click("btnSave");
		String batchId = FundTransferCorporateIT.batchOf(closeMessage());
		// The 8.165 line has a third decimal, so the total must match the sum of the stored lines.
		assertEquals(query("select sum(l.amount) from fund_transfer_line l join fund_transfer_header h using"
				+ " (fund_transfer_header_id) where h.batch_id = ?", batchId), query("select total_amount"
				+ " from fund_transfer_header where batch_id = ?", batchId));
	}

	@Test
	public void templateDownloadIsTheCsvHeader() throws Exception {
		openAsMemberSender();
		String csv = Files.readString(download("btnDownload", "UploadMemberTemplate.csv").toPath());
		// The template holds only the header row.
		assertEquals("MemberVA,Amount", csv.trim());
	}

	@Test
	public void wrongHeaderIsRefusedWithTheTemplateMessage() throws Exception {
		openAsMemberSender();
		upload("btnUpload", "members.csv", "VA,Amount\n4730023013001,100\n");
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
	}

	@Test
	public void aRejectedUploadDropsTheLoadedBatch() throws Exception {
		openAsMemberSender();
		upload("btnUpload", "members.csv", CSV);
		// A bad header after a valid upload drops the loaded batch, which empties the grid and
		// hides submit.
		upload("btnUpload", "members.csv", "VA,Amount\n4730023013001,100\n");
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
		assertTrue(rows("gridSearchResult").isEmpty());

		upload("btnUpload", "members.csv", CSV);
		// A non-numeric amount gives the generic error and likewise leaves nothing to submit.
		upload("btnUpload", "members.csv", "MemberVA,Amount\n4730023013001,ten\n");
		assertEquals("An error occurred", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
	}

	@Test
	public void unitWithoutTheFlagIsNotAuthorizedAndTheTabCloses() {
		login("ftnoflag", "unit123");
		openMenu("Fund transfer to members");
		assertEquals("Your account is not authorized for this function.", closeMessage());
		// The refused screen's window is closed, so its id is no longer found.
		assertNull(zkId("winFundTransferToMember"));
	}
}
