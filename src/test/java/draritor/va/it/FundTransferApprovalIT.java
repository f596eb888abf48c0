/*
 * Checks the fund transfer approval screen of the user that approves unit 15000's batches. Each
 * test builds its own PENDING batch in the database with batch, which takes account, type and
 * amount in threes. It then finds the batch on the screen, approves or rejects it through a
 * password form, and compares balances, batch status and booked transaction headers and lines with
 * values read before. The @Before step points the URLWOI parameter at the stub server, whose log
 * the member test reads. Queries find a batch's booked headers by a description equal to the batch
 * id.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import draritor.va.core.common.util.CryptoUtil;

/** The unit user approves and rejects its PENDING fund transfer batches (seed: unit 15000). */
public class FundTransferApprovalIT extends UiTestBase {

	/**
	 * Seed member VAs that member batches credit.
	 */
	private static final String MEMBER_A = "8800215000000001", MEMBER_B = "8800215000000002";
	/**
	 * Corporate account that corporate batches credit; the tests see the credit on unit 15001.
	 */
	private static final String CORPORATE = "8800115000000002";
	/** A batch's transaction line to an account, of a side (1 source, 2 destination): the given column. */
	private static final String LINE = "SELECT l.%s FROM transaction_line l JOIN transaction_header h ON h.transaction_header_id ="
			+ " l.transaction_header_id WHERE h.description = ? AND h.dst_account_number = ? AND l.dr_cr = ?";

	@Before
	public void openScreen() throws Exception {
		// Points URLWOI at the stub server; approvesAMemberBatch later reads what reached it from
		// STUB_URL plus log.
		update("UPDATE system_parameter SET system_parameter_value = ? WHERE system_parameter_code = 'URLWOI'", STUB_URL + "woi");
		login("ftapprover", "approve123");
		openMenu("Fund transfer approval");
	}

	/** A new PENDING batch of unit 15000; lines are account, type, amount. Gives its batch id. */
	private static String batch(String destination, Object... lines) throws Exception {
		// One sequence value gives the header id and, through its last seven digits, the batch id:
		// id 1234 gives 0000150001234.
		long id = ((Number) query("SELECT nextval('hibernate_sequence')")).longValue();
		String batchId = String.format("000015%07d", id % 10_000_000);
		BigDecimal total = BigDecimal.ZERO;
		// lines is read in threes, account, type and amount, with the amount at i + 2: lines of
		// 10.00 and 20.00 total 30.00.
		for (int i = 0; i < lines.length; i += 3) {
			total = total.add((BigDecimal) lines[i + 2]);
		}
		// total_count is lines.length / 3, so six values give 2 lines; created_by 15000 makes it a
		// batch of that unit.
		update("INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, total_count,"
				+ " total_amount, status, created_by, created_date) VALUES (?, ?, '1', ?, ?, ?, 'PENDING', 15000, now())",
				id, batchId, destination, lines.length / 3, total);
		for (int i = 0; i < lines.length; i += 3) {
			// Each line gets its own sequence id and a reference R<id>-<i>, where i is the index
			// of the line's first value: 0, 3, 6.
			update("INSERT INTO fund_transfer_line (fund_transfer_line_id, fund_transfer_header_id, reference_id, account_number,"
					+ " full_name, destination_type, amount) VALUES (nextval('hibernate_sequence'), ?, ?, ?, 'Name', ?, ?)",
					id, "R" + id + "-" + i, lines[i], lines[i + 1], lines[i + 2]);
		}
		return batchId;
	}

	private static void search(String batchId) {
		type("txtBatchId", batchId);
		click("btnSearch");
	}

	/** Clicks the button of the batch's row in the result grid. */
	private static void rowButton(String batchId, String label) {
		// Finds the row holding the batch id and clicks its button with the exact label: Approve,
		// Reject or Details.
		clickInRow("gridSearchResult", batchId, "//button[normalize-space()='" + label + "']");
	}

	/** Finds the batch and approves it with the approver's password. */
	static void approve(String batchId, String password) {
		// No message is read here; callers that check the outcome call closeMessage next.
		search(batchId);
		rowButton(batchId, "Approve");
		type("txtPassword", password);
		click("btnSave");
	}

	private static BigDecimal memberBalance(String va) throws Exception {
		// The member's balance is stored encrypted in its organization_member row, found through
		// the member's login id, which is the VA. The decrypted text is parsed into a BigDecimal.
		return new BigDecimal(CryptoUtil.decrypt((String) query("SELECT om.balance_summary_security FROM organization_member om"
				+ " JOIN member m ON m.member_id = om.member_id WHERE m.login_id = ?", va)));
	}

	private static BigDecimal unitBalance(long unitId) throws Exception {
		// unit and organization_unit each hold a balance summary for the same unit id; the tests
		// check both.
		return (BigDecimal) query("SELECT balance_summary FROM unit WHERE unit_id = ?", unitId);
	}

	private static BigDecimal orgUnitBalance(long unitId) throws Exception {
		return (BigDecimal) query("SELECT balance_summary FROM organization_unit WHERE unit_id = ?", unitId);
	}

	/** The balances before and after on the batch's line of a side to an account are these. */
	private static void assertLine(String batchId, String account, int drCr, BigDecimal before, BigDecimal after) throws Exception {
		// compareTo rather than equals, so that scales such as 10 and 10.00 still match.
		assertEquals(0, before.compareTo((BigDecimal) query(String.format(LINE, "balance_before_trx"), batchId, account, drCr)));
		assertEquals(0, after.compareTo((BigDecimal) query(String.format(LINE, "balance_after_trx"), batchId, account, drCr)));
	}

	private static String status(String batchId) throws Exception {
		return (String) query("SELECT status FROM fund_transfer_header WHERE batch_id = ?", batchId);
	}

	private static void assertMoved(BigDecimal delta, BigDecimal before, BigDecimal after) {
		// before plus delta must equal after: before 100.00 with delta -30 needs after 70.
		assertEquals(0, before.add(delta).compareTo(after));
	}

	@Test
	public void listsPendingBatchesAndFiltersByBatchId() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("5.00"));
		// An empty batch id lists the pending batches; the one just made is expected first.
		search("");
		assertTrue(rows("gridSearchResult").get(0).contains(batchId));
		search(batchId);
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		// After number, batch id and destination, the row must show the total 5.00 and the line
		// count 1.
		assertTrue(rows.get(0).matches("1 \\| " + batchId + " \\| Member \\| .* \\| 5.00 \\| 1 \\| .*"));
	}

	@Test
	public void opensTheDetailOfABatchAndComesBack() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"), MEMBER_B, "MEMBER", new BigDecimal("2.00"));
		search(batchId);
		rowButton(batchId, "Details");
		assertEquals(batchId, text("lblBatchId"));
		assertEquals("PENDING", text("lblStatus"));
		// The total shown is the sum 1.00 plus 2.00 put in by batch.
		assertEquals("3.00", text("lblTotalAmount"));
		assertEquals(2, rows("gridSearchResult").size());
		click("btnBack");
		assertTrue(el("txtBatchId").isDisplayed());
	}

	@Test
	public void approvesAMemberBatch() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("10.00"), MEMBER_B, "MEMBER", new BigDecimal("20.00"));
		// Every balance is read before approval. sender is the organization_unit balance of unit
		// 15000, which the ledger lines show on side 1.
		BigDecimal a = memberBalance(MEMBER_A), b = memberBalance(MEMBER_B), unit = unitBalance(15000), sender = orgUnitBalance(15000);
		approve(batchId, "approve123");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals("APPROVED", status(batchId));
		assertMoved(new BigDecimal("10"), a, memberBalance(MEMBER_A));
		assertMoved(new BigDecimal("20"), b, memberBalance(MEMBER_B));
		assertMoved(new BigDecimal("-30"), unit, unitBalance(15000));
		// Each member line books its own header with a source and a destination line: 2 headers
		// and 4 lines.
		assertEquals(2L, query("SELECT count(*) FROM transaction_header WHERE description = ? AND transaction_type_code = 'FDTRFCORVA'", batchId));
		assertEquals(4L, query("SELECT count(*) FROM transaction_line l JOIN transaction_header h"
				+ " ON h.transaction_header_id = l.transaction_header_id WHERE h.description = ?", batchId));
		// member B's transaction: the ledger lines hold the member's and the sender's balance before and after, the
		// member and the unit ids
		assertLine(batchId, MEMBER_B, 2, b, b.add(new BigDecimal("20")));
		// Member A's line is booked first, so the sender is already 10 lower before member B's 20:
		// 100 gives 90 before and 70 after.
		assertLine(batchId, MEMBER_B, 1, sender.subtract(new BigDecimal("10")), sender.subtract(new BigDecimal("30")));
		assertEquals(15001L, query(String.format(LINE, "account_id"), batchId, MEMBER_B, 2));
		assertEquals(15000L, query(String.format(LINE, "account_id"), batchId, MEMBER_B, 1));
		// The transaction number of member B's header must reach the stub as the reference number,
		// together with the expected account.
		String number = (String) query("SELECT transaction_number FROM transaction_header WHERE description = ? AND dst_account_number = ?",
				batchId, MEMBER_B);
		String log = new String(new URL(STUB_URL + "log").openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("\"account\":\"09171500002\"") && log.contains("\"referenceNumber\":\"" + number + "\""));
	}

	@Test
	public void approvesACorporateBatch() throws Exception {
		String batchId = batch("Corporate", CORPORATE, "CORPORATE", new BigDecimal("40.00"));
		BigDecimal corporate = unitBalance(15001), unit = unitBalance(15000);
		BigDecimal corporateOrg = orgUnitBalance(15001), sender = orgUnitBalance(15000);
		approve(batchId, "approve123");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals("APPROVED", status(batchId));
		assertMoved(new BigDecimal("40"), corporate, unitBalance(15001));
		assertMoved(new BigDecimal("-40"), unit, unitBalance(15000));
		// A corporate line books an FDTRFCORCOR header whose destination type is MERCHANT.
		assertEquals("MERCHANT", query("SELECT dst_type FROM transaction_header WHERE description = ?"
				+ " AND transaction_type_code = 'FDTRFCORCOR'", batchId));
		assertLine(batchId, CORPORATE, 2, corporateOrg, corporateOrg.add(new BigDecimal("40")));
		assertLine(batchId, CORPORATE, 1, sender, sender.subtract(new BigDecimal("40")));
		assertEquals(15001L, query(String.format(LINE, "account_id"), batchId, CORPORATE, 2));
		assertEquals(15000L, query(String.format(LINE, "account_id"), batchId, CORPORATE, 1));
		openMenu("Ledger");
		// Searches the ledger from today, so the new 40.00 D row with the batch id must be among
		// the results.
		type("dateBoxFrom", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		click("btnSearch");
		// the newest rows are on the last page when the day holds more than one page
		el("paging").findElement(By.cssSelector(".z-paging-last")).click();
		waitZk();
		List<String> rows = rows("gridSearchResult");
		assertTrue(rows.toString(), rows.stream()
				.anyMatch(row -> row.contains(" | " + batchId + " | 40.00 | D | ")));
	}

	@Test
	public void booksNoTransactionForALineWhoseMemberIsNotFound() throws Exception {
		// The second VA matches no seed member. The approval still completes, and string_agg shows
		// only member A's account booked.
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"), "8800215038000999", "MEMBER", new BigDecimal("2.00"));
		approve(batchId, "approve123");
		assertEquals("Transaction completed.", closeMessage());
		assertEquals(MEMBER_A, query("SELECT string_agg(dst_account_number, ',') FROM transaction_header WHERE description = ?", batchId));
	}

	@Test
	public void movesNothingWhenALineFails() throws Exception {
		// unit 38000 (seed) is in no organization, so its line fails after the first line has moved its money
		String batchId = batch("Corporate", CORPORATE, "CORPORATE", new BigDecimal("3.00"), "8800138000000001", "CORPORATE",
				new BigDecimal("4.00"));
		BigDecimal corporate = unitBalance(15001), unit = unitBalance(15000), sender = orgUnitBalance(15000);
		approve(batchId, "approve123");
		// The whole approval is undone: status stays PENDING, all three balances are unchanged and
		// no header carries the batch id.
		assertEquals("PENDING", status(batchId));
		assertEquals(0, corporate.compareTo(unitBalance(15001)));
		assertEquals(0, unit.compareTo(unitBalance(15000)));
		assertEquals(0, sender.compareTo(orgUnitBalance(15000)));
		assertNull(query("SELECT transaction_header_id FROM transaction_header WHERE description = ?", batchId));
	}

	@Test
	public void actsOnNoBatchApprovedMeanwhile() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"));
		BigDecimal a = memberBalance(MEMBER_A);
		search(batchId);
		rowButton(batchId, "Approve");
		// The batch is approved in the database between opening the form and saving, so the save
		// must book nothing and leave the member's balance unchanged.
		update("UPDATE fund_transfer_header SET status = 'APPROVED' WHERE batch_id = ?", batchId);
		type("txtPassword", "approve123");
		click("btnSave");
		assertEquals(0, a.compareTo(memberBalance(MEMBER_A)));
		assertNull(query("SELECT transaction_header_id FROM transaction_header WHERE description = ?", batchId));
		click("btnCancel");
		String rejected = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"));
		search(rejected);
		rowButton(rejected, "Reject");
		// The same race for a reject: the batch is approved meanwhile, and the reject must not
		// change its status.
		update("UPDATE fund_transfer_header SET status = 'APPROVED' WHERE batch_id = ?", rejected);
		type("txtPassword", "approve123");
		type("txtRemarks", "late");
		click("btnReject");
		assertEquals("APPROVED", status(rejected));
	}

	@Test
	public void refusesAnEmptyPasswordAndATotalOverTheBalance() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"));
		BigDecimal a = memberBalance(MEMBER_A), unit = unitBalance(15000);
		search(batchId);
		rowButton(batchId, "Approve");
		// Saving with no password typed only shows a message; the form is then cancelled.
		click("btnSave");
		assertEquals("Please fill in your password.", closeMessage());
		click("btnCancel");
		// One more than the unit's balance makes the total too large: 500.00 gives 501.00.
		String tooMuch = batch("Member", MEMBER_A, "MEMBER", unit.add(BigDecimal.ONE));
		approve(tooMuch, "approve123");
		assertEquals("The balance is not enough for this fund transfer.", closeMessage());
		// The first batch also stays PENDING, since its form was cancelled.
		assertEquals("PENDING", status(batchId));
		assertEquals("PENDING", status(tooMuch));
		assertEquals(0, a.compareTo(memberBalance(MEMBER_A)));
		assertEquals(0, unit.compareTo(unitBalance(15000)));
		assertNull(query("SELECT transaction_header_id FROM transaction_header WHERE description IN (?, ?)", batchId, tooMuch));
	}

	@Test
	public void rejectsWithARemarkAndNotWithout() throws Exception {
		String batchId = batch("Member", MEMBER_A, "MEMBER", new BigDecimal("1.00"));
		search(batchId);
		rowButton(batchId, "Reject");
		type("txtPassword", "approve123");
		// Reject needs both password and remarks: with the password alone it refuses and the
		// status stays PENDING.
		click("btnReject");
		assertEquals("Please fill in the password and the remarks.", closeMessage());
		assertEquals("PENDING", status(batchId));
		type("txtRemarks", "wrong accounts");
		click("btnReject");
		assertEquals("The fund transfer is rejected.", closeMessage());
		assertEquals("REJECTED", status(batchId));
		// The remark typed on rejection is stored on the batch header.
		assertEquals("wrong accounts", query("SELECT remarks FROM fund_transfer_header WHERE batch_id = ?", batchId));
	}
}
