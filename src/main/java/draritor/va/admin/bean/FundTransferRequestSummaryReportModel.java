/*
 * A plain bean with a getter and setter per field and no logic. Nothing here parses, checks or
 * formats the values, so whatever text a caller stores is what the report shows.
 */
package draritor.va.admin.bean;

/**
 * Holds one row of the fund transfer request summary reports. Every field is held as a String.
 */
public class FundTransferRequestSummaryReportModel {
	private String batchId;
	private String destinationType;
	/**
	 * requestDate and updateDate are text too, so the caller chooses their format.
	 */
	private String requestDate;
	private String updateDate;
	private String status;
	/**
	 * Text, not a number: totals must be computed and formatted before being set, and if sorted as
	 * strings they compare by character, so "9" sorts after "10".
	 */
	private String totalAmount;
	private String totalCount;
	private String remarks;

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
