/*
 * Checks the report screens of one seeded unit: request search, request lines and the transfer
 * summary, each filtered by a date range and exported. open fills in the date range and searches.
 * export picks a format and turns the downloaded PDF, XLS or CSV into plain text, and assertHolds
 * checks that chosen grid cells appear in that text. A login is needed before each test because
 * every helper acts on the logged-in screen.
 */
package draritor.va.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Unit 16000 (seed) lists and exports its fund transfer requests, their lines and its transfers. */
public class FundTransferSummaryIT extends UiTestBase {

	@Before
	public void logIn() {
		login("ftreport", "report123");
	}

	private static void open(String menu, String from, String to) {
		openMenu(menu);
		type("dateBoxFrom", from);
		type("dateBoxTo", to);
		click("btnSearch");
	}

	/** Exports in the format and gives the text of the file downloaded, named name and the format's extension. */
	private static String export(String format, String name) throws Exception {
		select("listBoxExport", format);
		// EXCEL downloads as .xls, and the other formats use their lower-cased name, so PDF gives
		// .pdf and CSV gives .csv.
		File file = download("btnExport", name + (format.equals("EXCEL") ? ".xls" : "." + format.toLowerCase()));
		switch (format) {
		case "PDF":
			PdfReader reader = new PdfReader(file.getPath());
			StringBuilder text = new StringBuilder();
			// PdfReader pages start at 1, so the loop runs up to and including the page count and
			// joins the text of every page.
			for (int page = 1; page <= reader.getNumberOfPages(); page++) {
				text.append(new PdfTextExtractor(reader).getTextFromPage(page));
			}
			return text.toString();
		case "EXCEL":
			// HSSFWorkbook reads the binary .xls format, and the extractor flattens the workbook
			// into one string.
			try (HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(file.toPath()))) {
				return new ExcelExtractor(workbook).getText();
			}
		default:
			return Files.readString(file.toPath());
		}
	}

	private static void assertHolds(String file, List<String> rows, int cell) {
		for (String row : rows) {
			// split takes a regex, so the pipe is escaped; in the summary row with batch
			// 0000160000011, cell 4 is 8800116000000001 and cell 9 is FDTRFCORVA_1616021.
			String value = row.split(" \\| ")[cell];
			assertTrue(value + " not in " + file, file.contains(value));
		}
	}

	@Test
	public void searchesRequestsByDateRangePageByPage() {
		open("Fund transfer requests", "01-02-2026", "28-02-2026");
		List<String> rows = rows("gridSearchResult");
		// Twelve requests fall in February; the first page holds 10 of them, newest first.
		assertEquals(10, rows.size());
		assertEquals("1 | 0000160000012 | Corporate | 23/02/2026 09:00:00 AM | 23/02/2026 10:00:00 AM | REJECTED | 1250.00 | 2 | Details",
				rows.get(0));
		nextPage();
		// The second page carries the numbering on to 11 and 12.
		assertEquals(List.of("11 | 0000160000002 | Corporate | 03/02/2026 09:00:00 AM | 03/02/2026 10:00:00 AM | APPROVED | 250.00 | 2 | Details",
				"12 | 0000160000001 | Member | 01/02/2026 09:00:00 AM | - | PENDING | 150.00 | 2 | Details"), rows("gridSearchResult"));
		// a new search numbers its rows from 1 again
		type("dateBoxTo", "05-02-2026");
		click("btnSearch");
		rows = rows("gridSearchResult");
		// Ending the range on the fifth leaves three requests, numbered from 1 again.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).startsWith("1 | 0000160000003 | Member |"));
	}

	@Test
	public void opensTheLinesOfARequestAndComesBack() {
		open("Fund transfer requests", "01-02-2026", "28-02-2026");
		// Clicks the button in the row holding this batch id to open its lines.
		clickInRow("gridSearchResult", "0000160000011", "//button");
		assertEquals("0000160000011", text("stxBatchId"));
		assertEquals("APPROVED", text("stxStatus"));
		assertEquals("Member Name", text("lblName"));
		assertEquals(List.of("1 | 8800216000000002 | 1100.00 | Carla Reyes | 09171600000",
				"2 | 8800216000000003 | 50.00 | Dan Lim | 09171600001"), rows("gridSearchResult"));
		click("btnBack");
		assertTrue(el("dateBoxFrom").isDisplayed());
	}

	@Test
	public void exportsTheRequestsAndTheLinesOfOne() throws Exception {
		open("Fund transfer requests", "01-02-2026", "28-02-2026");
		String csv = export("CSV", "202302 Fund Transfer Request Summary");
		// %02d pads the batch number, building 0000160000001 up to 0000160000012.
		for (int batch = 1; batch <= 12; batch++) {
			assertTrue(csv, csv.contains(String.format("00001600000%02d", batch)));
		}
		assertTrue(csv, csv.contains("Wrong amounts"));
		clickInRow("gridSearchResult", "0000160000011", "//button");
		csv = export("CSV", "BatchId0000160000011");
		assertTrue(csv, csv.contains("REF16-20,1100.00,Carla Reyes") && csv.contains("REF16-21,50.00,Dan Lim"));
	}

	@Test
	public void exportsARequestWithoutTotals() throws Exception {
		// batch 0000380000001 (seed) has no total amount nor count
		open("Fund transfer requests", "01-03-2026", "31-03-2026");
		String csv = export("CSV", "202302 Fund Transfer Request Summary");
		// A request without totals exports dashes for its missing amount and count.
		assertTrue(csv, csv.contains("0000380000001,Member,10/03/2026 09:00:00 AM,-,REJECTED,-,-"));
	}

	@Test
	public void searchesTheTransferSummaryAndExportsItAsPdfCsvAndExcel() throws Exception {
		open("Fund transfer summary", "01-02-2026", "28-02-2026");
		List<String> rows = rows("gridSearchResult");
		assertTrue(rows.contains("1 | 21/02/2026 10:00:00 AM | FDTRFCORVA | VA | 8800116000000001 | 8800216000000003 | 0000160000011"
				+ " | 50.00 | Approved | FDTRFCORVA_1616021"));
		assertEquals(8, rows.size());
		for (String format : List.of("PDF", "CSV", "EXCEL")) {
			String file = export(format, "202302 Fund Transfer Summary");
			// Cells 9, 6, 4 and 5 of every grid row must appear in each export.
			assertHolds(file, rows, 9);
			assertHolds(file, rows, 6);
			assertHolds(file, rows, 4);
			assertHolds(file, rows, 5);
			assertTrue(file, file.contains("Method") && file.contains("Source account") && file.contains("Destination account"));
			// Each export carries the searched period written out in full.
			assertTrue(file, file.contains("01 February 2026 - 28 February 2026"));
		}
	}

	@Test
	public void refusesAToDateBeforeTheFromDate() {
		openMenu("Fund transfer summary");
		type("dateBoxFrom", "10-02-2026");
		type("dateBoxTo", "05-02-2026");
		// The error box fades in.
		assertTrue(new WebDriverWait(driver, Duration.ofSeconds(10))
				.until(d -> d.findElement(By.cssSelector(".z-errorbox")).isDisplayed()));
	}
}
