/*
 * One row of the transaction reports, as plain accessors without logic. Amount and balance stay
 * BigDecimal so they can be formatted or summed later, while the date is already text.
 */
package draritor.va.core.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A row of the transaction reports.
 */
public class TransactionHeaderReportModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String refNumber;
	/**
	 * vaDest and vaSource are kept apart from destination and source; nothing here links the two
	 * pairs, so the caller sets each one.
	 */
	private String vaDest;
	private String vaSource;
	private BigDecimal amount;
	/**
	 * Free text; no status codes are defined here.
	 */
	private String status;
	/**
	 * Independent of amount; nothing here computes one from the other.
	 */
	private BigDecimal trxBalance;
	/**
	 * Text, so the caller picks the format, and sorting by this field compares characters.
	 */
	private String trxDate;
	private String trxType;
	private String destination;
	private String source;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRefNumber() {
		return refNumber;
	}

	public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}

	public String getVaDest() {
		return vaDest;
	}

	public void setVaDest(String vaDest) {
		this.vaDest = vaDest;
	}

	public String getVaSource() {
		return vaSource;
	}

	public void setVaSource(String vaSource) {
		this.vaSource = vaSource;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getTrxBalance() {
		return trxBalance;
	}

	public void setTrxBalance(BigDecimal trxBalance) {
		this.trxBalance = trxBalance;
	}

	public String getTrxDate() {
		return trxDate;
	}

	public void setTrxDate(String trxDate) {
		this.trxDate = trxDate;
	}

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
