package draritor.va.it;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Drives the running program in headless Chromium (Debian's chromium and chromium-driver).
 * ZK components are found by their id with jq('$id').
 */
public abstract class UiTestBase {

	protected static final String URL = System.getProperty("app.url", "http://localhost:8080/");
	protected static final String STUB_URL = System.getProperty("stub.url", "http://localhost:8090/");
	protected static final String JDBC_URL = System.getProperty("jdbc.url", "jdbc:postgresql://localhost:5432/va");
	protected static WebDriver driver;

	@BeforeClass
	public static void startBrowser() {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-quic", "--no-first-run", "--disable-background-networking", "--disable-component-update",
				"--disable-sync", "--window-size=1400,1000");
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
		driver = new ChromeDriver(service, options);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	protected static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/**
	 * Waits until the page is loaded and ZK has no event queued to send (ZK sends them from a timer;
	 * deferred ones wait for the next request), no request in flight and no response being processed.
	 */
	protected static void waitZk() {
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> Boolean.TRUE.equals(js(
				"return document.readyState == 'complete' && !!window.zAu && !zAu.processing()"
						+ " && Object.values(zk.Desktop.all).every(function (dt) { return dt._aureqs.every(function (r) { return (r.opts || {}).defer; }); })"
						+ " && !document.querySelector('.z-apply-loading, .z-loading')")));
	}

	protected static void login(String loginId, String password) {
		driver.get(URL + "logout");
		driver.manage().deleteAllCookies();
		driver.get(URL + "login.zul");
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> !d.findElements(By.id("username")).isEmpty());
		driver.findElement(By.id("username")).sendKeys(loginId);
		driver.findElement(By.id("password")).sendKeys(password);
		driver.findElement(By.id("btnLogin")).click();
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> !d.getCurrentUrl().endsWith("/login.zul"));
		waitZk();
	}

	/** Opens a screen through its entry in the main page's menu. */
	protected static void openMenu(String label) {
		driver.findElement(By.xpath("//*[@id=\"" + zkId("menu") + "\"]//*[normalize-space(text())='" + label + "']")).click();
		waitZk();
	}

	/** The DOM id of the (last) ZK component with the given id. */
	protected static String zkId(String id) {
		return (String) js("var w = jq('$" + id + "'); return w.length ? w[w.length - 1].id : null;");
	}

	protected static WebElement el(String id) {
		String domId = zkId(id);
		if (domId == null) {
			throw new AssertionError("no component " + id);
		}
		return driver.findElement(By.id(domId));
	}

	/** The input element of a textbox, datebox, intbox... */
	protected static WebElement input(String id) {
		WebElement element = el(id);
		return element.getTagName().equals("input") || element.getTagName().equals("textarea") ? element
				: element.findElement(By.tagName("input"));
	}

	protected static void type(String id, String text) {
		WebElement input = input(id);
		input.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE);
		input.sendKeys(text, Keys.TAB);
		waitZk();
	}

	protected static void click(String id) {
		el(id).click();
		waitZk();
	}

	/** Chooses the item with the given label in a listbox (select mold) or combobox. */
	protected static void select(String id, String label) {
		WebElement element = el(id);
		if (element.getTagName().equals("select")) {
			new org.openqa.selenium.support.ui.Select(element).selectByVisibleText(label);
		} else {
			element.findElement(By.xpath(".//*[normalize-space(text())='" + label + "']")).click();
		}
		waitZk();
	}

	protected static String text(String id) {
		return el(id).getText();
	}

	/** The text of the open message box, closed with its first button; null when none is open. */
	protected static String closeMessage() {
		List<WebElement> boxes = driver.findElements(By.cssSelector(".z-messagebox-window"));
		if (boxes.isEmpty()) {
			return null;
		}
		WebElement box = boxes.get(boxes.size() - 1);
		String message = box.findElement(By.cssSelector(".z-messagebox")).getText();
		box.findElement(By.cssSelector(".z-messagebox-button")).click();
		waitZk();
		return message;
	}

	/** The visible rows of a grid, each as the text of its cells joined by " | ". */
	@SuppressWarnings("unchecked")
	protected static List<String> rows(String gridId) {
		return (List<String>) js("var out = []; jq('#" + zkId(gridId) + " .z-row').each(function () {"
				+ " out.push(jq(this).children('td').map(function () { return jq(this).text().trim(); }).get().join(' | ')); });"
				+ " return out;");
	}

	protected static void screenshot(String name) throws Exception {
		File file = ((ChromeDriver) driver).getScreenshotAs(OutputType.FILE);
		File target = new File("target/screenshots/" + name + ".png");
		target.getParentFile().mkdirs();
		Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	protected static Connection db() throws Exception {
		return DriverManager.getConnection(JDBC_URL, "va", "va");
	}

	/** The first column of the first row of a query, or null. */
	protected static Object query(String sql, Object... params) throws Exception {
		try (Connection connection = db(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			try (ResultSet result = statement.executeQuery()) {
				return result.next() ? result.getObject(1) : null;
			}
		}
	}

	protected static void update(String sql, Object... params) throws Exception {
		try (Connection connection = db(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
		}
	}

	/** Clicks the component with the given id and returns the file it downloads, saved in target/downloads. */
	protected static File download(String id, String fileName) throws Exception {
		File dir = new File("target/downloads").getAbsoluteFile();
		dir.mkdirs();
		File file = new File(dir, fileName);
		file.delete();
		((ChromeDriver) driver).executeCdpCommand("Browser.setDownloadBehavior",
				Map.of("behavior", "allow", "downloadPath", dir.getPath()));
		click(id);
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		if (!file.exists()) {
			throw new AssertionError("no download " + fileName);
		}
		return file;
	}

	/** Clicks the element at xpath (e.g. "//button") in the row of the grid that contains the text. */
	protected static void clickInRow(String grid, String text, String xpath) {
		el(grid).findElement(By.xpath(".//tr[contains(@class,'z-row')][contains(.,'" + text + "')]" + xpath)).click();
		waitZk();
	}

	/** Clicks the (first) button with the given label. */
	protected static void clickButton(String label) {
		driver.findElement(By.xpath("//button[normalize-space(.)='" + label + "']")).click();
		waitZk();
	}

	/** Goes to the next page of the component "paging". */
	protected static void nextPage() {
		el("paging").findElement(By.cssSelector(".z-paging-next")).click();
		waitZk();
	}

	/** Closes the open modal window. */
	protected static void closeModal() {
		driver.findElement(By.cssSelector(".z-window-modal .z-window-close")).click();
		waitZk();
	}

	/** Uploads a file of the given name and content through the upload button; waits until it is sent and its event answered. */
	protected static void upload(String buttonId, String fileName, String content) throws Exception {
		File file = new File("target/uploads", fileName).getAbsoluteFile();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		WebElement button = el(buttonId);
		button.findElement(By.xpath("following-sibling::span//input[@type='file']")).sendKeys(file.getPath());
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> Boolean.TRUE.equals(js(
				"return jq.isEmptyObject(zk.Widget.$(arguments[0])._uplder.uploaders);", button)));
		waitZk();
	}
}
