/*
 * One fee line with its fee amount, the balance after the transaction, the accounts, status and
 * type code, all as plain accessors set by the caller. Nothing here computes or checks any value.
 */
package draritor.va.core.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A fee line of a transaction, as the fee report lists it.
 */
public class TransactionLineFee implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the fee; this class keeps no transaction amount beside it.
	 */
	private BigDecimal feeAmount;
	private String description;
	private String transactionNumber;
	private String dstAccountNumber;
	private String srcAccountNumber;
	private String status;
	/**
	 * Stored as given; nothing here derives it from feeAmount or from another line.
	 */
	private BigDecimal balanceAfterTrx;
	/**
	 * Date is mutable and the same object is stored, so changing that Date later changes this line
	 * too.
	 */
	private Date transactionTimeStamp;
	/**
	 * A code held as text; no codes are defined in this class.
	 */
	private String transactionTypeCode;
	/**
	 * Separate from srcAccountNumber and dstAccountNumber; nothing here ties it to either of them.
	 */
	private String accountNumber;

	public BigDecimal getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(BigDecimal feeAmount) {
		this.feeAmount = feeAmount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getBalanceAfterTrx() {
		return balanceAfterTrx;
	}

	public void setBalanceAfterTrx(BigDecimal balanceAfterTrx) {
		this.balanceAfterTrx = balanceAfterTrx;
	}

	public Date getTransactionTimeStamp() {
		return transactionTimeStamp;
	}

	public void setTransactionTimeStamp(Date transactionTimeStamp) {
		this.transactionTimeStamp = transactionTimeStamp;
	}

	public String getTransactionTypeCode() {
		return transactionTypeCode;
	}

	public void setTransactionTypeCode(String transactionTypeCode) {
		this.transactionTypeCode = transactionTypeCode;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
}
