/*
 * Drives the corporate fund transfer screens in a browser and compares what the grids show with
 * what is stored in fund_transfer_header and fund_transfer_line. Each test logs in, opens a menu
 * and then goes through upload, detail, back and submit, or makes a single transfer to an account
 * found by search. batchOf pulls the batch id out of the closing message, and the member tests use
 * it too. Direct queries after each save prove the stored values, and a row count taken beforehand
 * shows that a refused save inserts nothing.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Fund transfer to corporates: CSV upload and detail, single transfer to a nominated corporate. */
public class FundTransferCorporateIT extends UiTestBase {

	/**
	 * Fails unless the message is the submitted one, then returns whatever follows the
	 * 10-character marker "Batch ID: ", trimmed; for "Request has been submitted. Batch ID: X1 "
	 * it returns "X1".
	 */
	static String batchOf(String message) {
		assertTrue(message, message.startsWith("Request has been submitted"));
		return message.substring(message.indexOf("Batch ID: ") + 10).trim();
	}

	@Test
	public void uploadShowsSummaryAndDetailAndSubmitSavesAPendingBatch() throws Exception {
		login("ftcorporate", "unit123");
		openMenu("Fund transfer to corporates");
		upload("btnUpload", "corporates.csv", "AccountNumber,Amount\n8800214000001,1000\n8800299999999,300\n");
		// There is one valid line worth 1,000.00 and one unknown account; the summary counts the
		// two apart and leaves the 300 of the invalid line out of the total.
		assertEquals("1 | 1 | 1,000.00 | 1 | Detail", rows("gridSearchResult").get(0));

		clickButton("Detail");
		assertEquals("1", text("ftxTotalInvalid"));
		// Only the registered account appears in the detail grid, while the invalid count is shown
		// on its own.
		assertEquals("[1 | 8800214000001 | 1,000.00 | PT Alpha Corporate | Registered]", rows("gridSearchResult").toString());
		click("btnBack");
		assertEquals("1 | 1 | 1,000.00 | 1 | Detail", rows("gridSearchResult").get(0));

		// a new upload after coming back replaces the restored batch
		upload("btnUpload", "corporates.csv",
				"AccountNumber,Amount\n8800214000001,1000\n8800214000002,2500.25\n8800299999999,300\n");
		// There are now two valid lines, 1000 + 2500.25 = 3,500.25, and still one invalid account.
		assertEquals("1 | 2 | 3,500.25 | 1 | Detail", rows("gridSearchResult").get(0));
		click("btnSubmit");
		// Submitting with an invalid account shows a warning first, and the batch id comes in the
		// next message, so two messages are closed in turn.
		assertTrue(closeMessage().startsWith("Your uploaded file contains invalid account(s)."));
		String batchId = batchOf(closeMessage());
		// The stored header keeps only the valid lines, with a count of 2 and a total of 3500.25.
		assertEquals("PENDING|Corporate|2|3500.25", query("select status || '|' || destination || '|' || total_count || '|'"
				+ " || total_amount from fund_transfer_header where batch_id = ?", batchId));
		assertEquals("8800214000001 PT Alpha Corporate,8800214000002 PT Beta Corporate", query("select string_agg("
				+ "l.account_number || ' ' || l.full_name, ',' order by l.account_number) from fund_transfer_line l"
				+ " join fund_transfer_header h using (fund_transfer_header_id) where h.batch_id = ?", batchId));
	}

	@Test
	public void submittedBatchAddsUpItsLinesAndCarriesTodaysDate() throws Exception {
		login("ftcorporate", "unit123");
		openMenu("Fund transfer to corporates");
		upload("btnUpload", "corporates.csv", "AccountNumber,Amount\n8800214000001,100\n8800214000002,8.165\n");
		click("btnSubmit");
		String batchId = batchOf(closeMessage());
		// Batch ids begin with today's date as month, day and two-digit year.
		assertTrue(batchId, batchId.startsWith(new SimpleDateFormat("MMddyy").format(new Date())));
		// The 8.165 line has a third decimal, so the header total must match the sum of the stored
		// line amounts however they are kept.
		assertEquals(query("select sum(l.amount) from fund_transfer_line l join fund_transfer_header h using"
				+ " (fund_transfer_header_id) where h.batch_id = ?", batchId), query("select total_amount"
				+ " from fund_transfer_header where batch_id = ?", batchId));
	}

	@Test
	public void aRejectedUploadDropsTheLoadedBatch() throws Exception {
		login("ftcorporate", "unit123");
		openMenu("Fund transfer to corporates");
		upload("btnUpload", "corporates.csv", "AccountNumber,Amount\n8800214000001,1000\n");
		// A wrong header after a good upload must clear the loaded batch, leaving an empty grid
		// and no submit button.
		upload("btnUpload", "corporates.csv", "Account,Amount\n8800214000001,1000\n");
		assertEquals("Please use correct template or remove duplicate records.", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
		assertTrue(rows("gridSearchResult").isEmpty());

		upload("btnUpload", "corporates.csv", "AccountNumber,Amount\n8800214000001,1000\n");
		upload("btnUpload", "corporates.csv", "AccountNumber,Amount\n8800214000001,ten\n");
		assertEquals("An error occurred", closeMessage());
		assertFalse(el("btnSubmit").isDisplayed());
	}

	@Test
	public void singleTransferNeedsAnAmountAndSavesAPendingRequest() throws Exception {
		login("ftcorporate", "unit123");
		openMenu("Transfer to one corporate");
		type("txtVA", "14000002");
		click("btnSearch");
		assertEquals("[8800214000002 | PT Beta Corporate | CORPORATE | Transfer]", rows("gridSearchResult").toString());
		clickButton("Transfer");
		assertEquals("PT Beta Corporate", text("lblName"));
		// A reference unique to this run lets the header be found by reference alone.
		String reference = "R" + System.currentTimeMillis();
		// The header count taken now proves below that a save refused for the missing amount
		// inserts no row.
		long before = (Long) query("select count(*) from fund_transfer_header");

		type("txtReference", reference);
		type("txtPassword", "unit123");
		click("btnSave");
		assertTrue(closeMessage().toLowerCase().contains("amount"));
		assertEquals(before, query("select count(*) from fund_transfer_header"));
		// An amount made of only a decimal point is refused with the message asking for both
		// amount and password.
		type("txtAmount", ".");
		assertEquals("Please fill in the amount and your password.", closeMessage());

		type("txtAmount", "750.50");
		type("txtPassword", "unit123");
		click("btnSave");
		String batchId = batchOf(closeMessage());
		assertTrue(batchId, batchId.startsWith(new SimpleDateFormat("MMddyy").format(new Date())));
		// One transfer becomes a pending header of one line for 750.50, stored under the batch id
		// that was shown.
		assertEquals("PENDING|Corporate|1|750.50|" + batchId, query("select status || '|' || destination || '|' || total_count"
				+ " || '|' || total_amount || '|' || batch_id from fund_transfer_header where reference = ?", reference));
		assertEquals("8800214000002|Corporate", query("select l.account_number || '|' || l.destination_type from fund_transfer_line l"
				+ " join fund_transfer_header h using (fund_transfer_header_id) where h.reference = ?", reference));

		// the sender approves its own request
		openMenu("Fund transfer approval");
		FundTransferApprovalIT.approve(batchId, "unit123");
		assertEquals("Transaction completed.", closeMessage());
	}

	@Test
	public void unitWithoutTheCorporateFlagIsRefused() {
		login("ftmember", "unit123");
		openMenu("Transfer to one corporate");
		assertEquals("Your account is not authorized for this function.", closeMessage());
		// The refused screen has no account search field, so zkId finds nothing.
		assertNull(zkId("txtVA"));
	}
}
