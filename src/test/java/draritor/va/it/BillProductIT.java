/*
 * Exercises the co-brand admin's bill-product screens: listing and filtering products, adding them
 * with or without cashback, editing, refusing a save with no product, and the co-brand e-statement
 * with its paging. Each saved row is found by a margin made from the clock, and PRODUCT reads it
 * back as value type, percentage, rate and product id, with "-" for each null. openProducts logs
 * in and opens the menu; edit and save split an edit so that a test can change more fields between
 * them. One test lowers the MAX_ROW_PER_PAGE system parameter and restores it in a finally block.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

/** Bill products and e-statement of the seeded co-brand admin. */
public class BillProductIT extends UiTestBase {

	/**
	 * Finds co-brand 4000's row by margin and renders it as "type percentage rate productId", e.g.
	 * "PERCENTAGE 2.50 - 4002" for a 2.5 percent product with no rate; the ?::numeric cast lets
	 * the margin be passed as a string.
	 */
	private static final String PRODUCT = "SELECT coalesce(value_type, '-') || ' ' || coalesce(percentage::text, '-') || ' '"
			+ " || coalesce(rate::text, '-') || ' ' || billproduct_id FROM co_brand_bill_product WHERE cobrand_id = 4000 AND margin = ?::numeric";

	private static void openProducts() {
		login("cobrandadmin", "cobrand123");
		openMenu("Bill products");
	}

	/**
	 * A null valueType leaves value type and default value untouched, as for a product without
	 * cashback.
	 */
	private static void add(String product, String cashback, String valueType, String value, String margin) {
		click("btnRegister");
		select("lbBillProduct", product);
		select("lbUseCashback", cashback);
		if (valueType != null) {
			select("lbValueType", valueType);
			type("txDefaultValue", value);
		}
		type("txMarginValue", margin);
		click("btnSave");
	}

	@Test
	public void listsTheProductsOfTheCoBrand() throws Exception {
		openProducts();
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		assertTrue(rows.toString(), rows.size() >= 2);
		// Only the first two seeded rows are pinned: product 1 with cashback YES and product 2
		// with NO; the middle cells are not checked.
		assertTrue(rows.get(0), rows.get(0).startsWith("1 | PLN | ") && rows.get(0).endsWith(" | YES | Edit"));
		assertTrue(rows.get(1), rows.get(1).startsWith("2 | PDAM | ") && rows.get(1).endsWith(" | NO | Edit"));
		type("txtCode", "PLN");
		click("btnSearch");
		assertEquals(List.of("PLN"), codes());
		// Typing an empty string clears the code filter, so the next search filters by name alone.
		type("txtCode", "");
		type("txtName", "Electricity");
		click("btnSearch");
		assertEquals(List.of("PLN"), codes());
	}

	@Test
	public void addsProductsWithAndWithoutCashback() throws Exception {
		// The clock modulo 10,000,000 gives a margin that seldom repeats between runs, e.g.
		// 1700000001234 gives 1234; the second product uses margin + 1 so each query finds one
		// row.
		long margin = System.currentTimeMillis() % 10000000;
		openProducts();
		add("Telephone", "YES", "Percentage", "2.5", "" + margin);
		assertEquals("Success Adding Co-Brand", closeMessage());
		assertEquals("PERCENTAGE 2.50 - 4002", query(PRODUCT, "" + margin));
		add("Water", "NO", null, null, "" + (margin + 1));
		assertEquals("Success Adding Co-Brand", closeMessage());
		// Without cashback neither a value type nor an amount is stored.
		assertEquals("- - - 4001", query(PRODUCT, "" + (margin + 1)));
	}

	/** The product codes of the listed rows. */
	private static List<String> codes() {
		List<String> codes = new ArrayList<>();
		for (String row : rows("gridSearchResult")) {
			// The split takes a regex, so the pipe is escaped; index 1 is the code, after the row
			// number.
			codes.add(row.split(" \\| ")[1]);
		}
		return codes;
	}

	/** Opens the product of the given row, checks its cashback choice and value type, and sets its margin. */
	private static void edit(int row, String cashback, String valueType, String margin) {
		openProducts();
		click("btnSearch");
		// row counts the Edit buttons in grid order, 0 being the first row.
		el("gridSearchResult").findElements(By.xpath(".//button[normalize-space()='Edit']")).get(row).click();
		waitZk();
		assertEquals(cashback, new Select(el("lbUseCashback")).getFirstSelectedOption().getText());
		// The option's textContent is read and trimmed, since getText returns only rendered text.
		assertEquals(valueType, new Select(el("lbValueType")).getFirstSelectedOption().getAttribute("textContent").trim());
		type("txMarginValue", margin);
	}

	private static void save() {
		click("btnSave");
		// Saving an edit reports the same message as adding.
		assertEquals("Success Adding Co-Brand", closeMessage());
	}

	@Test
	public void editsTheMarginOfAProduct() throws Exception {
		String margin = "" + System.currentTimeMillis() % 10000000;
		// The first product holds cashback with a fixed rate; changing only the margin keeps
		// FIXED_RATE 2500.00 on product 4000.
		edit(0, "YES", "Fixed rate", margin);
		save();
		assertEquals("FIXED_RATE - 2500.00 4000", query(PRODUCT, margin));
	}

	@Test
	public void editsTheProductAndCashbackOfAProductWithoutValueType() throws Exception {
		String margin = "" + System.currentTimeMillis() % 10000000;
		// The second product has no value type, so its selector shows the placeholder; product,
		// cashback and value type are all changed here.
		edit(1, "NO", "-- Please select --", margin);
		select("lbBillProduct", "Health insurance");
		select("lbUseCashback", "YES");
		select("lbValueType", "Percentage");
		type("txDefaultValue", "2");
		save();
		assertEquals("PERCENTAGE 2.00 - 4003", query(PRODUCT, margin));
		// The row now has cashback and Percentage; turning cashback off clears value type and
		// percentage again.
		edit(1, "YES", "Percentage", margin);
		select("lbBillProduct", "Water");
		select("lbUseCashback", "NO");
		save();
		assertEquals("- - - 4001", query(PRODUCT, margin));
	}

	@Test
	public void savingWithoutProductIsRefused() throws Exception {
		// Counting before and after shows that the refused save added no row.
		Object before = query("SELECT count(*) FROM co_brand_bill_product");
		openProducts();
		click("btnRegister");
		click("btnSave");
		assertEquals("Please Select Product", closeMessage());
		assertEquals(before, query("SELECT count(*) FROM co_brand_bill_product"));
	}

	@Test
	public void eStatementNumbersOneRowPerTransactionOfTheCoBrand() throws Exception {
		// Transaction lines of the co-brand's account in organization 1; the first page is
		// expected to show at most 10 of them.
		long lines = (Long) query("SELECT count(*) FROM transaction_line WHERE account_number = '0101400000000' AND organization = 1");
		login("cobrandadmin", "cobrand123");
		openMenu("Co-brand e-statement");
		List<String> expected = new ArrayList<>();
		// Expected row numbers are 1..min(lines, 10), e.g. 14 lines give "1" to "10".
		for (int i = 1; i <= Math.min(lines, 10); i++) {
			expected.add("" + i);
		}
		assertEquals(expected, rows("gridSearchResult"));
		// The range is expected to hold two transactions, numbered 1 and 2, with "/ 2" in the
		// paging text.
		type("dbFrom", "02-03-2024");
		type("dbTo", "03-03-2024");
		click("btnSearch");
		assertEquals(List.of("1", "2"), rows("gridSearchResult"));
		assertTrue(text("paging"), text("paging").contains("/ 2"));
	}

	@Test
	public void eStatementSearchFromALaterPageShowsTheFirstRows() throws Exception {
		login("cobrandadmin", "cobrand123");
		Object old = query("SELECT system_parameter_value FROM system_parameter WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'");
		// The page size is 1 only while the menu opens, and finally restores it even if opening
		// fails; the assertions below expect the opened page to keep one row per page.
		update("UPDATE system_parameter SET system_parameter_value = '1' WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'");
		try {
			openMenu("Co-brand e-statement");
		} finally {
			update("UPDATE system_parameter SET system_parameter_value = ? WHERE system_parameter_code = 'MAX_ROW_PER_PAGE'", old);
		}
		// Page two shows row number 2; a new search must go back to the first page and show row 1.
		nextPage();
		assertEquals(List.of("2"), rows("gridSearchResult"));
		type("dbFrom", "02-03-2024");
		type("dbTo", "03-03-2024");
		click("btnSearch");
		assertEquals(List.of("1"), rows("gridSearchResult"));
		assertTrue(text("paging"), text("paging").contains("/ 2"));
	}
}
