/*
 * Builds JasperReports data sources that turn member, fee-line and monthly-member data into report
 * rows. The constructor loads a map from transaction type codes to names, which
 * getDataSourceLines2 uses to label each row. Most methods copy input fields into
 * TransactionHeaderReportModel rows and wrap the list in a JRBeanCollectionDataSource. The status
 * methods turn three-letter status codes into display labels.
 */
package draritor.va.admin.report;

import draritor.va.core.bean.ReportMonthlyMemberBean;
import draritor.va.core.bean.TransactionHeaderReportModel;
import draritor.va.core.bean.TransactionLineFee;
import draritor.va.core.entity.KycRequest;
import draritor.va.core.entity.Member;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.TransactionType;
import draritor.va.core.service.TransactionTypeService;
import draritor.va.core.service.exception.BusinessException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.zkoss.zkplus.spring.SpringUtil;

public class JasperDatasourceService {
	/**
	 * The field initializer runs before the constructor body, so the Spring bean is already looked
	 * up by the name "transactionTypeService" when the map is filled.
	 */
	private TransactionTypeService transactionTypeService = (TransactionTypeService) SpringUtil.getBean("transactionTypeService");
	/**
	 * Filled once per instance, mapping each type code to its name; a code that is not in the map
	 * gives null.
	 */
	private Map<String, String> trxTypes = new HashMap<String, String>();
	
	public JasperDatasourceService(){
		try {
			for (TransactionType tType : transactionTypeService.getAllTransactionType()){
				trxTypes.put(tType.getTransTypeCode(), tType.getTransTypeName());	
			}
		} catch (BusinessException e) {
			// If loading fails, the message is printed and the map stays empty, so every row's
			// type name becomes null.
			System.out.println(e.getMessage());
		}
	}
	
	public JRDataSource getDataSources(List<TransactionHeader> tHeaders){
		List<TransactionHeaderReportModel> dtos = new ArrayList<TransactionHeaderReportModel>();
			return new JRBeanCollectionDataSource(dtos);
	}
	
	/**
	 * Builds a single row from the member, with name, email and account number placed in the
	 * description, refNumber and vaDest fields that the report reads. The KycRequest is only
	 * printed.
	 */
	public JRDataSource getDataSourceLines(Member memberData,KycRequest data){
		TransactionHeaderReportModel model = new TransactionHeaderReportModel();
		List<TransactionHeaderReportModel> dtos = new ArrayList<TransactionHeaderReportModel>();
		model.setDescription(memberData.getName());
		model.setRefNumber(memberData.getEmail());
		model.setVaDest(memberData.getAccountNumber());
		System.out.println("----------------------------------");
		System.out.println(data.getFileIdCard());
			dtos.add(model);
		return new JRBeanCollectionDataSource(dtos);
	}
	
	/**
	 * Makes one row per fee line, in input order; an empty list gives a source with no rows.
	 */
	public JRDataSource getDataSourceLines2(List<TransactionLineFee> resource){
		List<TransactionHeaderReportModel> dtos = new ArrayList<TransactionHeaderReportModel>();
		for(TransactionLineFee data : resource){	
			TransactionHeaderReportModel model = new TransactionHeaderReportModel();
			model.setAmount(data.getFeeAmount());
			model.setDescription(data.getDescription());
			model.setRefNumber(data.getTransactionNumber());
			model.setVaDest(data.getDstAccountNumber());
			model.setVaSource(data.getSrcAccountNumber());
			// Sets the status label; a null status on the fee line throws NullPointerException
			// inside setStatusTrx2.
			setStatusTrx2(data,model);
			model.setTrxBalance(data.getBalanceAfterTrx());
			// Keeps only the date part, so a timestamp on the fifth of March renders as "05/03/"
			// followed by the four-digit year.
			model.setTrxDate(new SimpleDateFormat("dd/MM/yyyy").format(data.getTransactionTimeStamp()));
			
			model.setTrxType(trxTypes.get(data.getTransactionTypeCode()));
			// Destination comes from getAccountNumber, while vaDest above comes from
			// getDstAccountNumber; source and vaSource both hold the source account.
			model.setDestination(data.getAccountNumber());
			model.setSource(data.getSrcAccountNumber());
			
			dtos.add(model);
		}
		return new JRBeanCollectionDataSource(dtos);
	}
	public JRDataSource getDataSourceLinesMonthlyMember(List<ReportMonthlyMemberBean> resource){
		// Passes the beans through unchanged, so the report fields bind straight to
		// ReportMonthlyMemberBean getters.
		return new JRBeanCollectionDataSource(resource);
	}
	
  // Maps the header's status code to a display label
  private void setStatusTrx(TransactionLine data, TransactionHeaderReportModel model){
	   // Compares the header's status, so a null header status throws. An unknown code falls back
	   // to the line's own status rather than the header's: "RFN" gives "Refund", but an unknown
	   // code such as "XYZ" shows the line's status.
	   if(data.getTransactionHeader().getStatus().equals("APP"))
		   model.setStatus("Approved");
	   else if(data.getTransactionHeader().getStatus().equals("PND"))
		   model.setStatus("Pending");
	   else if(data.getTransactionHeader().getStatus().equals("SUB"))
		   model.setStatus("Submited");
	   else if(data.getTransactionHeader().getStatus().equals("REJ"))
		   model.setStatus("Rejected");
	   else if(data.getTransactionHeader().getStatus().equals("CAN"))
		   model.setStatus("Cancelled");
	   else if(data.getTransactionHeader().getStatus().equals("EXP"))
		   model.setStatus("Expired");
	   else if(data.getTransactionHeader().getStatus().equals("RFN"))
		   model.setStatus("Refund");
	   else
		   model.setStatus(data.getStatus());
   }
   
   // Maps the fee line's status code to a display label
   private void setStatusTrx2(TransactionLineFee data, TransactionHeaderReportModel model){
	   // Same mapping applied to the fee line's own status; an unknown code such as "XYZ" is shown
	   // unchanged.
	   if(data.getStatus().equals("APP"))
		   model.setStatus("Approved");
	   else if(data.getStatus().equals("PND"))
		   model.setStatus("Pending");
	   else if(data.getStatus().equals("SUB"))
		   model.setStatus("Submited");
	   else if(data.getStatus().equals("REJ"))
		   model.setStatus("Rejected");
	   else if(data.getStatus().equals("CAN"))
		   model.setStatus("Cancelled");
	   else if(data.getStatus().equals("EXP"))
		   model.setStatus("Expired");
	   else if(data.getStatus().equals("RFN"))
		   model.setStatus("Refund");
	   else
		   model.setStatus(data.getStatus());
   }
}
