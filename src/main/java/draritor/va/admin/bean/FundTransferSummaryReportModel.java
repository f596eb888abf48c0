/*
 * Carries one row of a fund transfer summary report: when the transaction happened, its type code
 * and payment method, the source and destination accounts, a description, the amount, the status,
 * the number and a name. Every value, including the timestamp and the amount, is stored as a
 * String, so no parsing, rounding or formatting happens here and the caller decides the text
 * shown. Each getter returns what its setter last stored, and null before any set.
 */
package draritor.va.admin.bean;

public class FundTransferSummaryReportModel {
	private String transactionTimeStamp;
	private String transactionTypeCode;
	private String paymentMethod;
	private String dstAccountNumber;
	private String srcAccountNumber;
	private String description;
	/**
	 * Held as text, so if a caller orders rows by this value they compare as strings, not as
	 * numbers.
	 */
	private String accountedAmount;
	private String status;
	private String transactionNumber;
	private String name;
	
	public String getTransactionTimeStamp() {
		return transactionTimeStamp;
	}
	public void setTransactionTimeStamp(String transactionTimeStamp) {
		this.transactionTimeStamp = transactionTimeStamp;
	}
	public String getTransactionTypeCode() {
		return transactionTypeCode;
	}
	public void setTransactionTypeCode(String transactionTypeCode) {
		this.transactionTypeCode = transactionTypeCode;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getDstAccountNumber() {
		return dstAccountNumber;
	}
	public void setDstAccountNumber(String dstAccountNumber) {
		this.dstAccountNumber = dstAccountNumber;
	}
	public String getSrcAccountNumber() {
		return srcAccountNumber;
	}
	public void setSrcAccountNumber(String srcAccountNumber) {
		this.srcAccountNumber = srcAccountNumber;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAccountedAmount() {
		return accountedAmount;
	}
	public void setAccountedAmount(String accountedAmount) {
		this.accountedAmount = accountedAmount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTransactionNumber() {
		return transactionNumber;
	}
	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
