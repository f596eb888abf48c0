/*
 * Checks logging in and out through the browser. A good login reaches the main page with its menu,
 * logout returns to the login page, and a wrong password stays on the login page with an error.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;

public class LoginIT extends UiTestBase {

	@Test
	public void systemAdminLogsInSeesTheMenuAndLogsOut() {
		login("sysadmin", "admin123");
		assertTrue(driver.getCurrentUrl().endsWith("/index.zul"));
		assertTrue(el("menu").isDisplayed());
		assertTrue(el("tb").isDisplayed());
		click("logout");
		assertTrue(driver.getCurrentUrl().contains("/login.zul"));
		// Opening the main page directly after logout sends the browser back to login.
		driver.get(URL + "index.zul");
		assertTrue(driver.getCurrentUrl().contains("/login.zul"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("sysadmin", "wrong");
		assertTrue(driver.getCurrentUrl().contains("/login.zul?error"));
		assertEquals("Wrong login id or password", text("lblError"));
		assertFalse(driver.findElements(By.id("username")).isEmpty());
	}
}
