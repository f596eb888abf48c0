/*
 * A bean with one getter and setter per ledger column and no logic, so each value must be turned
 * into text before it is set. Any code that reads fields by name has to match these property
 * names.
 */
package draritor.va.admin.merchantmanagement.report.model;

/**
 * Holds one row of the ledger report. Every field is held as a String.
 */
public class LedgerReportModel {
	private String postDate;
	private String transTypeName;
	private String paymentMethod;
	private String description;
	private String amount;
	/**
	 * Free text; nothing in this class limits it to a debit or credit marker.
	 */
	private String debitCredit;
	private String balance;
	private String transactionNumber;
	/**
	 * The property is named refrenceNumber as spelled, so getRefrenceNumber and setRefrenceNumber
	 * are its accessors, and any field mapping must use that spelling.
	 */
	private String refrenceNumber;

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getTransTypeName() {
		return transTypeName;
	}

	public void setTransTypeName(String transTypeName) {
		this.transTypeName = transTypeName;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getRefrenceNumber() {
		return refrenceNumber;
	}

	public void setRefrenceNumber(String refrenceNumber) {
		this.refrenceNumber = refrenceNumber;
	}
}
