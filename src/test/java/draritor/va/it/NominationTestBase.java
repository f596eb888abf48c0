package draritor.va.it;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Helpers of the corporate and nomination tests. ZK queues a request for a moment before it sends
 * it, and waitZk alone can look in between: these actions also wait until no request waits to be sent
 * (deferred ones go with the next).
 */
public abstract class NominationTestBase extends UiTestBase {

	static void settle() {
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> Boolean.TRUE.equals(js("if (!window.zAu) return false;"
				+ " for (var id in zk.Desktop.all) if (zAu.getAuRequests(zk.Desktop.all[id]).some(function (r) {"
				+ " return !r.opts || !r.opts.defer; })) return false;"
				+ " return true;")));
		waitZk();
	}

	protected static void click(String id) {
		UiTestBase.click(id);
		settle();
	}

	protected static void select(String id, String label) {
		UiTestBase.select(id, label);
		settle();
	}

	protected static void type(String id, String text) {
		UiTestBase.type(id, text);
		settle();
	}

	protected static String closeMessage() {
		String message = UiTestBase.closeMessage();
		settle();
		return message;
	}

	/** Opens a screen from the menu and waits for its window. */
	static void open(String menu, String window) {
		openMenu(menu);
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> zkId(window) != null);
		settle();
	}

	/** Clicks the element at xpath inside the row of the grid that contains the text. */
	static void clickInRow(String grid, String text, String xpath) {
		el(grid).findElement(By.xpath(".//tr[contains(@class,'z-row')][contains(.,'" + text + "')]" + xpath)).click();
		settle();
	}

	/** Clicks the component and returns the file it makes the browser download (target/downloads). */
	static File downloadFile(String id, String fileName) throws Exception {
		File dir = new File("target/downloads").getAbsoluteFile();
		File file = new File(dir, fileName);
		dir.mkdirs();
		file.delete();
		((ChromeDriver) driver).executeCdpCommand("Browser.setDownloadBehavior",
				Map.of("behavior", "allow", "downloadPath", dir.getPath()));
		click(id);
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		return file;
	}
}
