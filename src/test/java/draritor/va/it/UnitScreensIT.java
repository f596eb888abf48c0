/*
 * Checks the unit screens against seeded data and the database: each test logs in as a seeded
 * user, opens a menu screen and compares what it shows with query results or fixed values. Tests
 * that change rows (a balance, a password) undo the change in a finally block, so later tests and
 * runs see the seed again. Grid rows come back as cell texts joined by " | ", so the checks look
 * for a value between separators.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * The unit screens: balance and history of the seeded agent, profile and password of the
 * seeded merchant unit user.
 */
public class UnitScreensIT extends UiTestBase {

	/**
	 * Account number of the seeded agent, shown on the balance and profile screens and found at
	 * the end of the QR payload.
	 */
	private static final String ACCOUNT = "8800180000000001";
	/**
	 * Stored password hash written to the merchant user before and after the password test, so the
	 * test starts from and leaves the same value.
	 */
	private static final String MERCHANT_HASH = "$2a$10$cjibtG6uacwg977.BCVFjeuOWzOhs6rOdJt8BOCII76xOoIYqAvlq";

	@Test
	public void agentSeesItsBalanceRowAndAccountNumber() throws Exception {
		login("unitagent", "agent123");
		openMenu("Balance");
		assertEquals(ACCOUNT, text("lbAcctNo"));
		// Read from the database rather than fixed, so the expected row follows whatever balance
		// the seed holds.
		BigDecimal balance = (BigDecimal) query("SELECT balance_summary FROM organization_unit WHERE organization_unit_id = 8000");
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		// The amount is formatted with grouping and two decimals as the grid shows it, e.g.
		// 1090000 becomes 1,090,000.00.
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | 202302 | ")
				&& rows.get(0).contains(" | " + new DecimalFormat("#,##0.00").format(balance) + " | "));
		// Raising the balance by one in the database shows that the button rereads it instead of
		// reusing the loaded row.
		update("UPDATE organization_unit SET balance_summary = balance_summary + 1 WHERE organization_unit_id = 8000");
		try {
			click("btnGetBalance");
			String row = rows("gridSearchResult").get(0);
			assertTrue(row, row.contains(" | " + new DecimalFormat("#,##0.00").format(balance.add(BigDecimal.ONE)) + " | "));
		} finally {
			update("UPDATE organization_unit SET balance_summary = balance_summary - 1 WHERE organization_unit_id = 8000");
		}
	}

	@Test
	public void aLoginWithoutUnitGetsTheNotMemberMessage() {
		login("sysadmin", "admin123");
		openMenu("Balance");
		assertTrue(text("errCommonError").startsWith("This screen is for units only"));
		// A login without a unit gets the error text while the main form stays hidden.
		assertFalse(el("pMainForm").isDisplayed());
	}

	@Test
	public void agentSearchesItsHistoryWithPagingAndOverTheLimit() throws Exception {
		login("unitagent", "agent123");
		openMenu("Transaction history");
		type("dbEffDateFrom", "01-03-2024");
		type("dbEffDateTo", "20-03-2024");
		select("lbCOSource", "Draritor Pay");
		click("btnSearch");
		// A page holds ten rows; after paging, the next page shows the remaining two.
		assertEquals(10, rows("gridSearchResult").size());
		List<String> page1 = rows("gridSearchResult");
		// Type names are read by code from the database, so the asserts do not depend on their
		// display text.
		String bill = (String) query("SELECT trans_type_name FROM transaction_type WHERE trans_type_code = 'BILL'");
		String payment = (String) query("SELECT trans_type_name FROM transaction_type WHERE trans_type_code = 'MRCPAY'");
		assertTrue(page1.get(0), page1.get(0).contains(" | " + payment + " | ") && page1.get(0).contains(" | Credit | IDR | 1,090,000.00"));
		assertTrue(page1.get(1), page1.get(1).contains(" | " + bill + " | ") && page1.get(1).contains(" | Debit | "));
		nextPage();
		assertEquals(2, rows("gridSearchResult").size());

		// The date range and source stay as set; only the type filter is added, leaving six credit
		// rows.
		select("lbTrxType", payment);
		click("btnSearch");
		assertEquals(6, rows("gridSearchResult").size());
		List<String> payments = rows("gridSearchResult");
		assertTrue(payments.stream().allMatch(r -> r.contains(" | " + payment + " | ") && r.contains(" | Credit | ")));

		// The end date's range lets in from + 31 days, which the search then refuses.
		type("dbEffDateTo", "01-04-2024");
		click("btnSearch");
		// The refusal comes as a message box, whose text closeMessage returns after closing it.
		assertEquals("The period may span at most 31 days.", closeMessage());
	}

	@Test
	public void unitUserSeesItsProfileAndItsQrCode() throws Exception {
		login("unitmerchant", "merchant123");
		openMenu("Profile");
		assertEquals("AGT8000", text("lblMerchantCode"));
		assertEquals("Agent Shop", text("lblMerchantName"));
		assertEquals(ACCOUNT, text("lblAcctNo"));
		// The label shows the balance as the value's plain toString, without the grouping used in
		// the balance grid.
		assertEquals(query("SELECT balance_summary FROM unit WHERE unit_id = 8000").toString(), text("lblSaldo"));

		click("btnShowQR");
		// the image loads after the window opens
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> Boolean.TRUE.equals(js(
				"return document.querySelector('.z-window-modal img').complete;")));
		// naturalWidth is the loaded image's own pixel width; WebDriver returns whole JavaScript
		// numbers as Long, hence 400L.
		assertEquals(400L, js("return document.querySelector('.z-window-modal img').naturalWidth;"));
		closeModal();

		// The download is named after the merchant name followed by QR.png, and zxing decodes the
		// saved PNG back to its text.
		BufferedImage image = ImageIO.read(download("btnDownlodQR", "Agent ShopQR.png"));
		String payload = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(image)))).getText();
		assertEquals("9999999" + ACCOUNT, payload);

		// the content type the download is served with, read by fetching it instead of saving it
		js("zAu.cmd0.download = function (url) { fetch(url).then(function (r) { window.qrType = r.headers.get('content-type'); }); };");
		// With ZK's download command replaced, this click fetches the URL and stores its content
		// type in window.qrType instead of saving a file.
		click("btnDownlodQR");
		// until returns the first non-null result, so this waits for the fetch to set the type.
		String type = (String) new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> js("return window.qrType;"));
		assertTrue(type, type.startsWith("image/png"));
	}

	@Test
	public void coBrandAdminSeesItsCoBrandsProfile() {
		login("cobrandadmin", "cobrand123");
		openMenu("Profile");
		assertEquals("CB.SEED.4000", text("lblMerchantCode"));
		assertEquals("Seed co-brand Pay", text("lblMerchantName"));
	}

	@Test
	public void unitUserChangesItsPassword() throws Exception {
		// The hash is set first, so a run that failed earlier cannot leave a changed password
		// behind.
		update("UPDATE users SET password = ? WHERE user_id = 8000", MERCHANT_HASH);
		try {
			login("unitmerchant", "merchant123");
			openMenu("Profile");
			click("btnChangePassword");
			type("txtOldPassword", "wrong");
			type("txtNewPassword", "changed8");
			type("txtConfirmPassword", "changed8");
			click("btnSave");
			// A wrong old password is refused; the new and confirm fields keep their text and are
			// reused with the right old password.
			assertEquals("The old password is wrong.", closeMessage());
			type("txtOldPassword", "merchant123");
			click("btnSave");
			assertEquals("Your password has been changed.", closeMessage());

			// After the change the old password lands on login.zul with an error, while the new
			// one reaches index.zul.
			login("unitmerchant", "merchant123");
			assertTrue(driver.getCurrentUrl().contains("/login.zul?error"));
			login("unitmerchant", "changed8");
			assertTrue(driver.getCurrentUrl().endsWith("/index.zul"));
		} finally {
			// Restores the hash so that other tests logging in as this user find the seeded
			// password.
			update("UPDATE users SET password = ? WHERE user_id = 8000", MERCHANT_HASH);
		}
	}
}
