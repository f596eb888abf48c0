/*
 * Builds JasperReports prints from classpath templates and sends them to the browser as ZK
 * downloads in PDF, CSV or Excel form. Each prepare method opens a template resource and fills it,
 * using the caller's map as report parameters. The data source is either one empty record or rows
 * from JasperDatasourceService. The prepare method returns the JasperPrint, or null if filling
 * throws JRException. Each download method calls its matching prepare method, picks an exporter
 * from the format string, buffers the output in memory, wraps it in an AMedia and hands it to
 * Filedownload.save. The class keeps no state between calls apart from the static logger, and
 * exceptions raised inside the try blocks are printed rather than rethrown.
 */
package draritor.va.admin.report;

import draritor.va.core.bean.ReportMonthlyMemberBean;
import draritor.va.core.bean.TransactionLineFee;
import draritor.va.core.entity.KycRequest;
import draritor.va.core.entity.Member;
import draritor.va.core.entity.TransactionHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.apache.log4j.Logger;
import org.zkoss.util.media.AMedia;
import org.zkoss.zul.Filedownload;

/**
 * Holds no instance fields; each call creates its own streams, data source and exporter.
 */
public class TransactionReportUtils {
	
	/**
	 * Classpath path of the transaction summary layout used by the four-argument
	 * downloadReportLines. Class.getResourceAsStream resolves it, and the leading slash makes it
	 * absolute from the classpath root rather than relative to this package.
	 */
	public static final String TRX_TEMPLATE = "/reportmember/transaction_summary.jasper";
	/**
	 * Fee summary layout, the only template that prepareExportDataLines2 loads.
	 */
	public static final String TRX_TEMPLATE_FEE = "/reportmember/co_fee_summary.jasper";
	/**
	 * Top-up layout; callers can pass it as the template argument of the methods that take one.
	 */
	public static final String TRX_TEMPLATE_TOPUP = "/reportmember/transaction_summary_topup.jasper";
	private static final Logger logger = Logger.getLogger(TransactionReportUtils.class);

	public TransactionReportUtils() {
		
	}

	/**
	 * Loads the template at the given classpath path and compiles it as a report design. It then
	 * fills it with searchCriteria as parameters over a JREmptyDataSource of one record, so the
	 * detail band prints exactly once and every value shown must come from the parameter map.
	 * Returns null when compiling or filling throws JRException; the stack trace is printed, not
	 * rethrown.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public JasperPrint prepareExportDataEmptyDataSource(List<TransactionHeader> records,
			Map<String, Object> searchCriteria, String template) {
		InputStream reportStream = null;
		JasperDatasourceService dataSource = new JasperDatasourceService();
		JasperPrint fillReport = null;
		try {
			// getResourceAsStream returns null when no resource exists at this path; the null
			// check in finally then skips the close.
			reportStream = getClass().getResourceAsStream(template);
			JasperReport jr = JasperCompileManager.compileReport(reportStream);
			fillReport = JasperFillManager.fillReport(jr, searchCriteria, new JREmptyDataSource(1));
		} catch (JRException e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, so the template stream is closed either way.
			if (reportStream != null)
				try {
					reportStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return fillReport;
	}
	
	/**
	 * Renders the single-record template report and offers it as a download. format is matched
	 * case-insensitively, so "PDF" and "pdf" both take the PDF branch; only "pdf", "csv" and
	 * "excel" build media. A null format throws inside the try and is printed by the catch below.
	 * Only the CSV file takes its name from _filename; PDF and Excel are always named report.pdf
	 * and report.xls.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public void downloadReportEmptyDataSource(List<TransactionHeader> records,
			Map<String, Object> searchCriteria, String format, String template, String _filename) {
		
		// Only one of baos or bis is used, depending on the branch: PDF and Excel write to baos,
		// and CSV wraps its text in bis. Both start null so finally closes only the one that was
		// created.
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream  bis = null;
		AMedia anAMedia= null;
		try {
			
			// Passes null for the record list, since the prepare method builds its data from
			// searchCriteria alone.
			JasperPrint jasperPrint = prepareExportDataEmptyDataSource(null, searchCriteria, template);
			if (format.equalsIgnoreCase("pdf")) {
				baos = new ByteArrayOutputStream();
				// Writes the whole PDF into the in-memory buffer; its bytes are then copied into
				// the AMedia.
				JasperExportManager.exportReportToPdfStream(jasperPrint, baos);
				anAMedia = new AMedia("report.pdf", "pdf", "application/pdf", baos.toByteArray() );
				logger.debug("Download PDF report");
			} else if (format.equalsIgnoreCase("csv")) {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
				// CSV output goes into a StringBuffer instead of a stream, so the whole export is
				// held in memory as text before it becomes bytes.
				StringBuffer buffer = new StringBuffer();
				exporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, buffer);
		        // Comma separator here, while the other CSV exports in this class use a semicolon.
		        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ",");
		      
		        exporter.setParameter(JRCsvExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE); // disable page (table) margins

		        exporter.exportReport();
				// getBytes() without a charset encodes with the JVM default charset, so how
				// non-ASCII text appears in the CSV depends on the server's settings.
				bis = new ByteArrayInputStream(buffer.toString().getBytes());
				anAMedia = new AMedia(_filename+".csv", "csv", "text/csv", bis);
				logger.debug("Download CSV report");
			} else if (format.equalsIgnoreCase("excel")) {
				baos = new ByteArrayOutputStream();
				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //enable cell types
		        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE); //disable striped background and background color
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE); // disable empty row
		        
				exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
				exporter.exportReport();
				// Fixed name, not derived from _filename.
				anAMedia = new AMedia("report.xls", "xls", "application/vnd.ms-excel", baos.toByteArray());
				logger.debug("Download Excel report");
			}
			// send the report to the client as a download
			Filedownload.save(anAMedia);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream or ByteArrayInputStream has no effect on its
			// contents, so these closes do not disturb media already built from them.
			try {
				if (baos != null) 
					baos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the template stream straight to JasperFillManager.fillReport, which reads it as an
	 * already compiled report, with no compile step unlike prepareExportDataEmptyDataSource. Rows
	 * come from JasperDatasourceService.getDataSourceLines for the member and KYC request, and
	 * parameters come from searchCriteria. Returns null on JRException.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public JasperPrint prepareExportDataLines(Map<String, Object> searchCriteria,
			Member member, String template, KycRequest data) {
		InputStream reportStream = null;
		JasperDatasourceService dataSource = new JasperDatasourceService();
		JasperPrint jasperPrint = null;
		try {
			reportStream = getClass().getResourceAsStream(template);
			jasperPrint = JasperFillManager.fillReport(reportStream, searchCriteria, dataSource.getDataSourceLines(member, data));
		} catch (JRException e) {
			e.printStackTrace();
		} finally {
			if (reportStream != null)
				try {
					reportStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return jasperPrint;
	}
	
	/**
	 * Fee variant of the fill step: the template is fixed to TRX_TEMPLATE_FEE and rows come from
	 * getDataSourceLines2 over records. Returns null on JRException.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public JasperPrint prepareExportDataLines2(List<TransactionLineFee> records,
			Map<String, Object> searchCriteria) {
		InputStream reportStream = null;
		JasperDatasourceService dataSource = new JasperDatasourceService();
		JasperPrint jasperPrint = null;
		try {
			reportStream = getClass().getResourceAsStream(TRX_TEMPLATE_FEE);
			jasperPrint = JasperFillManager.fillReport(reportStream, searchCriteria, dataSource.getDataSourceLines2(records));
		} catch (JRException e) {
			e.printStackTrace();
		} finally {
			if (reportStream != null)
				try {
					reportStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return jasperPrint;
	}
	
	/**
	 * Exports the fixed TRX_TEMPLATE summary for a member and KYC request as transaction.pdf,
	 * transaction.csv or transaction.xls. Any other format leaves the media null.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public void downloadReportLines(Map<String, Object> searchCriteria, String format, Member member, KycRequest data) {
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bis = null;
		AMedia anAMedia= null;
		try {
			JasperPrint jasperPrint = prepareExportDataLines(searchCriteria, member, TRX_TEMPLATE, data);
			
			if (format.equalsIgnoreCase("pdf")) {
				baos = new ByteArrayOutputStream();
				JRPdfExporter exporter = new JRPdfExporter();
				exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
				// OUTPUT_STREAM is declared on JRExporterParameter and only reached through the
				// CSV parameter class here. It is the same key the PDF exporter reads for its
				// target stream.
				exporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, baos);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.pdf", "pdf", "application/pdf", baos.toByteArray() );
				logger.debug("Download PDF report");
			} else if (format.equalsIgnoreCase("csv")) {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
				StringBuffer buffer = new StringBuffer();
				exporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, buffer);
		        // Fields are separated by semicolons, so consumers of this file must split on ';'
		        // rather than ','.
		        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ";");
		      
		        exporter.setParameter(JRCsvExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE); // disable page (table) margins

		        exporter.exportReport();
				bis = new ByteArrayInputStream(buffer.toString().getBytes());
				anAMedia = new AMedia("transaction.csv", "csv", "text/csv", bis);
				logger.debug("Download CSV report");
			} else if (format.equalsIgnoreCase("excel")) {
				baos = new ByteArrayOutputStream();
				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //enable cell types
		        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE); //disable striped background and background color
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE); // disable empty row
		        
				exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
				// False keeps every page of the print on one worksheet instead of starting a new
				// sheet per page.
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.xls", "xls", "application/vnd.ms-excel", baos.toByteArray());
				logger.debug("Download Excel report");
			}
			// send the report to the client as a download
			Filedownload.save(anAMedia);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) 
					baos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overload that takes the template path and names the file after the member. For example,
	 * login id "u1" gives "KYC Request - u1.pdf" or "KYC Request - u1.xls". Only PDF and Excel are
	 * handled, so "csv" leaves the media null. member is dereferenced before the try block, so a
	 * null member throws NullPointerException to the caller instead of being printed.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public void downloadReportLines(Map<String, Object> headerCriteria, String format, Member member, String template, KycRequest data) {
		
		String fileName = "KYC Request - " + member.getLoginId();
		
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bis = null;
		InputStream is = null;
		AMedia anAMedia= null;
		try {
			JasperPrint jasperPrint = prepareExportDataLines(headerCriteria, member, template, data);
			
			if (format.equalsIgnoreCase("pdf")) {
				System.out.println("--lancar 2--");
				baos = new ByteArrayOutputStream();
				JRPdfExporter exporter = new JRPdfExporter();
				exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, baos);
				exporter.setParameter(JRPdfExporterParameter.INPUT_STREAM, bis);
				exporter.exportReport();
				System.out.println("--lancar 3--");
				anAMedia = new AMedia(fileName + ".pdf", "pdf", "application/pdf", baos.toByteArray() );
				logger.debug("Download PDF report");
			} else if (format.equalsIgnoreCase("excel")) {
				baos = new ByteArrayOutputStream();
				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //enable cell types
		        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE); //disable striped background and background color
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE); // disable empty row
		        // Also strips empty columns, a setting that only this Excel export applies.
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
		        
				exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.exportReport();
				anAMedia = new AMedia(fileName + ".xls", "xls", "application/vnd.ms-excel", baos.toByteArray());
				logger.debug("Download Excel report");
			} 
			// send the report to the client as a download
			Filedownload.save(anAMedia);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) 
					baos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Exports a fee summary built from the given TransactionLineFee records, always with
	 * TRX_TEMPLATE_FEE. It uses the same three formats, semicolon CSV and transaction.* file names
	 * as the four-argument downloadReportLines.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public void downloadReportLinesFee(List<TransactionLineFee> records, Map<String, Object> searchCriteria, String format) {
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bis = null;
		AMedia anAMedia= null;
		try {
			JasperPrint jasperPrint = prepareExportDataLines2(records, searchCriteria);
			if (format.equalsIgnoreCase("pdf")) {
				baos = new ByteArrayOutputStream();
				JRPdfExporter exporter = new JRPdfExporter();
				exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, baos);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.pdf", "pdf", "application/pdf", baos.toByteArray() );
				logger.debug("Download PDF report");
			} else if (format.equalsIgnoreCase("csv")) {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
				StringBuffer buffer = new StringBuffer();
				exporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, buffer);
		        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ";");
		      
		        exporter.setParameter(JRCsvExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE); // disable page (table) margins

		        exporter.exportReport();
				bis = new ByteArrayInputStream(buffer.toString().getBytes());
				anAMedia = new AMedia("transaction.csv", "csv", "text/csv", bis);
				logger.debug("Download CSV report");
			} else if (format.equalsIgnoreCase("excel")) {
				baos = new ByteArrayOutputStream();
				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //enable cell types
		        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE); //disable striped background and background color
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE); // disable empty row
		        
				exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.xls", "xls", "application/vnd.ms-excel", baos.toByteArray());
				logger.debug("Download Excel report");
			}
			// send the report to the client as a download
			Filedownload.save(anAMedia);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) 
					baos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Monthly member export: fills the caller's template with the given ReportMonthlyMemberBean
	 * rows via prepareExportDataLinesMonthlyMember. It then exports with the same settings and
	 * transaction.* file names as the fee export.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public void downloadReportLinesMonthlyMember(List<ReportMonthlyMemberBean> records, Map<String, Object> searchCriteria
			, String format, String template) {
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream  bis = null;
		AMedia anAMedia= null;
		try {
			JasperPrint jasperPrint = prepareExportDataLinesMonthlyMember(records, searchCriteria, template);
			if (format.equalsIgnoreCase("pdf")) {
				baos = new ByteArrayOutputStream();
				JRPdfExporter exporter = new JRPdfExporter();
				exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRCsvExporterParameter.OUTPUT_STREAM, baos);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.pdf", "pdf", "application/pdf", baos.toByteArray() );
				logger.debug("Download PDF report");
			} else if (format.equalsIgnoreCase("csv")) {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRCsvExporterParameter.JASPER_PRINT, jasperPrint);
				StringBuffer buffer = new StringBuffer();
				exporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, buffer);
		        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ";");
		      
		        exporter.setParameter(JRCsvExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE); // disable page (table) margins

		        exporter.exportReport();
				bis = new ByteArrayInputStream(buffer.toString().getBytes());
				anAMedia = new AMedia("transaction.csv", "csv", "text/csv", bis);
				logger.debug("Download CSV report");
			} else if (format.equalsIgnoreCase("excel")) {
				baos = new ByteArrayOutputStream();
				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //enable cell types
		        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE); //disable striped background and background color
		        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE); // disable empty row
		        
				exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, baos);
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.exportReport();
				anAMedia = new AMedia("transaction.xls", "xls", "application/vnd.ms-excel", baos.toByteArray());
				logger.debug("Download Excel report");
			}
			// send the report to the client as a download
			Filedownload.save(anAMedia);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) 
					baos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the caller-supplied compiled template with rows from getDataSourceLinesMonthlyMember
	 * over records, taking parameters from searchCriteria. Returns null on JRException, and the
	 * template stream is closed in finally either way.
	 */
	@SuppressWarnings("CallToThreadDumpStack")
	public JasperPrint prepareExportDataLinesMonthlyMember(List<ReportMonthlyMemberBean> records, Map<String, Object> searchCriteria, String template) {
		InputStream reportStream = null;
		JasperDatasourceService dataSource = new JasperDatasourceService();
		JasperPrint jasperPrint = null;
		try {
			reportStream = getClass().getResourceAsStream(template);
			jasperPrint = JasperFillManager.fillReport(reportStream, searchCriteria, dataSource.getDataSourceLinesMonthlyMember(records));
		} catch (JRException e) {
			e.printStackTrace();
		} finally {
			if (reportStream != null)
				try {
					reportStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return jasperPrint;
	}
	
}
