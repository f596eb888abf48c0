/*
 * Fills a JasperReports report with the given parameters and data source, exports it into an
 * in-memory byte buffer as PDF, CSV or XLS, and hands the bytes to ZK's Filedownload, so it must
 * run inside a ZK request. The format name is matched ignoring case. Any other name fills the
 * report but downloads nothing and reports no error.
 */
package draritor.va.core.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.apache.log4j.Logger;
import org.zkoss.util.media.AMedia;
import org.zkoss.zul.Filedownload;

/**
 * Fills a report with rows and sends it to the browser as a PDF, CSV or EXCEL download named
 * fileName and the format's extension.
 */
public class ReportUtils {

	private static final Logger logger = Logger.getLogger(ReportUtils.class);

	/** Fills a compiled (.jasper) report read from the stream. */
	public void downloadReportDetail(String fileName, InputStream compiledReport, JRDataSource dataSource,
			Map<String, Object> parameters, String format) {
		try {
			// A JRException from filling or export is logged and swallowed here, so the caller
			// cannot tell a failed download from a successful one.
			download(fileName, JasperFillManager.fillReport(compiledReport, parameters, dataSource), format);
		} catch (JRException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/** Fills a report compiled from its JRXML. */
	public void downloadReportDetailJrxml(String fileName, JasperReport report, JRDataSource dataSource,
			Map<String, Object> parameters, String format) throws JRException {
		// Unlike downloadReportDetail, this lets a JRException reach the caller.
		download(fileName, JasperFillManager.fillReport(report, parameters, dataSource), format);
	}

	@SuppressWarnings("deprecation")
	private void download(String fileName, JasperPrint jasperPrint, String format) throws JRException {
		// The whole export is held in memory before the download starts.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if ("PDF".equalsIgnoreCase(format)) {
			JasperExportManager.exportReportToPdfStream(jasperPrint, baos);
			Filedownload.save(new AMedia(fileName + ".pdf", "pdf", "application/pdf", baos.toByteArray()));
		} else if ("CSV".equalsIgnoreCase(format)) {
			JRCsvExporter exporter = new JRCsvExporter();
			exporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
			exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ",");
			exporter.exportReport();
			// The name gets its format's extension, so fileName "ledger" downloads as
			// "ledger.csv".
			Filedownload.save(new AMedia(fileName + ".csv", "csv", "text/csv", baos.toByteArray()));
		} else if ("EXCEL".equalsIgnoreCase(format)) {
			JRXlsExporter exporter = new JRXlsExporter();
			exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
			// Cells holding numbers are written as numeric cells rather than text, and empty
			// spacer rows left by the layout are removed.
			exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
			exporter.exportReport();
			Filedownload.save(new AMedia(fileName + ".xls", "xls", "application/vnd.ms-excel", baos.toByteArray()));
		}
	}
}
