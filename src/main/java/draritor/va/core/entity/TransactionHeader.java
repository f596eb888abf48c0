/*
 * Maps one transaction record: its unique number, type code and status, its amounts in entered and
 * accounted form with a rate, and a source and a destination party. Each party is given as an id,
 * a type, an organization number, and an account name and number. The parties are stored as plain
 * values, not mapped relations. Its lines are saved, merged and removed with the header, yet each
 * line holds the join column itself, so a line joins the header only when its own header field is
 * set.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/**
 * A booked transaction between two accounts; its lines are the ledger entries of each side.
 */
@Entity
public class TransactionHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until persist assigns it; lines saved through the cascade take their join column from
	 * this header entity.
	 */
	@Id
	@GeneratedValue
	private Long transactionHeaderId;
	/**
	 * A unique column, so saving a second header with the same number fails with a constraint
	 * error at flush or commit.
	 */
	@Column(unique = true)
	private String transactionNumber;
	/**
	 * Holds a type code as text with no foreign key to the transaction type table, so an unknown
	 * code is accepted here.
	 */
	private String transactionTypeCode;
	private String description;
	private String status;
	private String currency;
	/**
	 * The class does not relate these three amounts. Whoever books the transaction sets each one,
	 * and nothing here computes the accounted amount from the rate.
	 */
	private BigDecimal enteredAmount;
	private BigDecimal accountedAmount;
	private BigDecimal exchangeRate;
	private String paymentMethod;
	/**
	 * The mapping gives these ids no type, so they are read together with the matching type field
	 * to tell what each id refers to.
	 */
	private Long srcId;
	private String srcType;
	private Long srcOrgNumber;
	private String srcAccountName;
	private String srcAccountNumber;
	private Long dstId;
	private String dstType;
	private Long dstOrgNumber;
	private String dstAccountName;
	private String dstAccountNumber;
	/**
	 * Three separate dates, none set automatically, so each stays null until the caller assigns
	 * it.
	 */
	private Date transactionTimeStamp;
	private Date paymentTimeStamp;
	private Date createdDate;
	/**
	 * CascadeType.ALL persists, merges, removes, refreshes and detaches the lines together with
	 * the header. A line dropped from the set is not deleted, since orphan removal is not enabled.
	 */
	@OneToMany(mappedBy = "transactionHeader", cascade = CascadeType.ALL)
	private Set<TransactionLine> transactionLines;

	public Long getTransactionHeaderId() {
		return transactionHeaderId;
	}

	public void setTransactionHeaderId(Long transactionHeaderId) {
		this.transactionHeaderId = transactionHeaderId;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getTransactionTypeCode() {
		return transactionTypeCode;
	}

	public void setTransactionTypeCode(String transactionTypeCode) {
		this.transactionTypeCode = transactionTypeCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getEnteredAmount() {
		return enteredAmount;
	}

	public void setEnteredAmount(BigDecimal enteredAmount) {
		this.enteredAmount = enteredAmount;
	}

	public BigDecimal getAccountedAmount() {
		return accountedAmount;
	}

	public void setAccountedAmount(BigDecimal accountedAmount) {
		this.accountedAmount = accountedAmount;
	}

	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public Long getSrcId() {
		return srcId;
	}

	public void setSrcId(Long srcId) {
		this.srcId = srcId;
	}

	public String getSrcType() {
		return srcType;
	}

	public void setSrcType(String srcType) {
		this.srcType = srcType;
	}

	public Long getSrcOrgNumber() {
		return srcOrgNumber;
	}

	public void setSrcOrgNumber(Long srcOrgNumber) {
		this.srcOrgNumber = srcOrgNumber;
	}

	public String getSrcAccountName() {
		return srcAccountName;
	}

	public void setSrcAccountName(String srcAccountName) {
		this.srcAccountName = srcAccountName;
	}

	public String getSrcAccountNumber() {
		return srcAccountNumber;
	}

	public void setSrcAccountNumber(String srcAccountNumber) {
		this.srcAccountNumber = srcAccountNumber;
	}

	public Long getDstId() {
		return dstId;
	}

	public void setDstId(Long dstId) {
		this.dstId = dstId;
	}

	public String getDstType() {
		return dstType;
	}

	public void setDstType(String dstType) {
		this.dstType = dstType;
	}

	public Long getDstOrgNumber() {
		return dstOrgNumber;
	}

	public void setDstOrgNumber(Long dstOrgNumber) {
		this.dstOrgNumber = dstOrgNumber;
	}

	public String getDstAccountName() {
		return dstAccountName;
	}

	public void setDstAccountName(String dstAccountName) {
		this.dstAccountName = dstAccountName;
	}

	public String getDstAccountNumber() {
		return dstAccountNumber;
	}

	public void setDstAccountNumber(String dstAccountNumber) {
		this.dstAccountNumber = dstAccountNumber;
	}

	public Date getTransactionTimeStamp() {
		return transactionTimeStamp;
	}

	public void setTransactionTimeStamp(Date transactionTimeStamp) {
		this.transactionTimeStamp = transactionTimeStamp;
	}

	public Date getPaymentTimeStamp() {
		return paymentTimeStamp;
	}

	public void setPaymentTimeStamp(Date paymentTimeStamp) {
		this.paymentTimeStamp = paymentTimeStamp;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Set<TransactionLine> getTransactionLines() {
		return transactionLines;
	}

	public void setTransactionLines(Set<TransactionLine> transactionLines) {
		this.transactionLines = transactionLines;
	}
}
