package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * The unit screens (issue 8): balance and history of the seeded agent, profile and password of the
 * seeded merchant unit user.
 */
public class UnitScreensIT extends UiTestBase {

	private static final String ACCOUNT = "8800180000000001";
	private static final String MERCHANT_HASH = "$2a$10$cjibtG6uacwg977.BCVFjeuOWzOhs6rOdJt8BOCII76xOoIYqAvlq";

	/** Logs in and waits for the main page (login() can return while the login page is still shown). */
	private static void logIn(String loginId, String password) {
		login(loginId, password);
		until(d -> zkId("menu") != null);
	}

	/** Opens a screen from the menu and waits for one of its components (the menu sends its click late). */
	private static void open(String menu, String id) {
		openMenu(menu);
		until(d -> zkId(id) != null && el(id).isDisplayed());
	}

	private static void until(Function<WebDriver, Boolean> condition) {
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(condition::apply);
		waitZk();
	}

	/** Types the start date, then waits until the end date's range (set on the change) starts there. */
	private static void typeFrom(String date) {
		type("dbEffDateFrom", date);
		String[] p = date.split("-");
		until(d -> String.valueOf(js("return zk.$('$dbEffDateTo').getConstraint();")).startsWith("between " + p[2] + p[1] + p[0]));
	}

	/** The text of the message box that opens, once it is closed. */
	private static String message() {
		until(d -> !d.findElements(By.cssSelector(".z-messagebox-window")).isEmpty());
		String message = closeMessage();
		until(d -> d.findElements(By.cssSelector(".z-messagebox-window")).isEmpty());
		return message;
	}

	@Test
	public void agentSeesItsBalanceRowAndAccountNumber() throws Exception {
		logIn("unitagent", "agent123");
		open("Balance", "lbAcctNo");
		assertEquals(ACCOUNT, text("lbAcctNo"));
		BigDecimal balance = (BigDecimal) query("SELECT balance_summary FROM organization_unit WHERE organization_unit_id = 8000");
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | 202302 | ")
				&& rows.get(0).contains(" | " + new DecimalFormat("#,##0.00").format(balance) + " | "));
	}

	@Test
	public void aLoginWithoutUnitGetsTheNotMemberMessage() {
		logIn("sysadmin", "admin123");
		open("Balance", "errCommonError");
		assertTrue(text("errCommonError").startsWith("This screen is for units only"));
		assertFalse(el("pMainForm").isDisplayed());
	}

	@Test
	public void agentSearchesItsHistoryWithPagingAndOverTheLimit() throws Exception {
		logIn("unitagent", "agent123");
		open("Transaction history", "dbEffDateFrom");
		typeFrom("01-03-2024");
		type("dbEffDateTo", "20-03-2024");
		select("lbCOSource", "Draritor Pay");
		click("btnSearch");
		until(d -> rows("gridSearchResult").size() == 10);
		List<String> page1 = rows("gridSearchResult");
		String bill = (String) query("SELECT trans_type_name FROM transaction_type WHERE trans_type_code = 'BILL'");
		String payment = (String) query("SELECT trans_type_name FROM transaction_type WHERE trans_type_code = 'MRCPAY'");
		assertTrue(page1.get(0), page1.get(0).contains(" | " + payment + " | ") && page1.get(0).contains(" | Credit | IDR | 1,090,000.00"));
		assertTrue(page1.get(1), page1.get(1).contains(" | " + bill + " | ") && page1.get(1).contains(" | Debit | "));
		driver.findElement(By.cssSelector("#" + zkId("paging") + " .z-paging-next")).click();
		until(d -> rows("gridSearchResult").size() == 2);

		select("lbTrxType", payment);
		click("btnSearch");
		until(d -> rows("gridSearchResult").size() == 6);
		List<String> payments = rows("gridSearchResult");
		assertTrue(payments.stream().allMatch(r -> r.contains(" | " + payment + " | ") && r.contains(" | Credit | ")));

		// The end date's range lets in from + 31 days, which the search then refuses.
		type("dbEffDateTo", "01-04-2024");
		click("btnSearch");
		assertEquals("The period may span at most 31 days.", message());
	}

	@Test
	public void unitUserSeesItsProfileAndItsQrCode() throws Exception {
		logIn("unitmerchant", "merchant123");
		open("Profile", "lblMerchantCode");
		assertEquals("AGT8000", text("lblMerchantCode"));
		assertEquals("Agent Shop", text("lblMerchantName"));
		assertEquals(ACCOUNT, text("lblAcctNo"));
		assertEquals(query("SELECT balance_summary FROM unit WHERE unit_id = 8000").toString(), text("lblSaldo"));

		click("btnShowQR");
		until(d -> !d.findElements(By.cssSelector(".z-window-modal img")).isEmpty());
		assertEquals(400L, js("return document.querySelector('.z-window-modal img').naturalWidth;"));
		driver.findElement(By.cssSelector(".z-window-modal .z-window-close")).click();
		until(d -> d.findElements(By.cssSelector(".z-window-modal")).isEmpty());

		File dir = new File("target/downloads").getAbsoluteFile();
		File file = new File(dir, "Agent ShopQR.png");
		file.delete();
		((ChromeDriver) driver).executeCdpCommand("Browser.setDownloadBehavior",
				Map.of("behavior", "allow", "downloadPath", dir.getPath()));
		click("btnDownlodQR");
		for (int i = 0; i < 50 && !file.exists(); i++) {
			Thread.sleep(200);
		}
		BufferedImage image = ImageIO.read(file);
		String payload = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(image)))).getText();
		assertEquals("9999999" + ACCOUNT, payload);
	}

	@Test
	public void unitUserChangesItsPassword() throws Exception {
		update("UPDATE users SET password = ? WHERE user_id = 8000", MERCHANT_HASH);
		try {
			logIn("unitmerchant", "merchant123");
			open("Profile", "btnChangePassword");
			click("btnChangePassword");
			until(d -> zkId("txtOldPassword") != null && el("txtOldPassword").isDisplayed());
			type("txtOldPassword", "wrong");
			type("txtNewPassword", "changed8");
			type("txtConfirmPassword", "changed8");
			click("btnSave");
			assertEquals("The old password is wrong.", message());
			type("txtOldPassword", "merchant123");
			click("btnSave");
			assertEquals("Your password has been changed.", message());

			login("unitmerchant", "merchant123");
			until(d -> d.getCurrentUrl().contains("/login.zul?error"));
			logIn("unitmerchant", "changed8");
			assertTrue(driver.getCurrentUrl().endsWith("/index.zul"));
		} finally {
			update("UPDATE users SET password = ? WHERE user_id = 8000", MERCHANT_HASH);
		}
	}
}
