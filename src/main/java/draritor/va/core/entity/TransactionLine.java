/*
 * Maps one ledger entry under a transaction header: the account it touches, its debit or credit
 * flag, the amount, and the balance before and after it. The header link is the owning side, so
 * setting it is what ties the line to the header's set when saved. Organization and account are
 * bare ids, not relations.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * One side of a transaction in an account's ledger: drCr 1 is a debit, 2 a credit.
 */
@Entity
public class TransactionLine implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long transactionLineId;
	/**
	 * Must be set before saving for the line to appear under its header. If it is left null, the
	 * line saves with no header, since the join column is nullable by default.
	 */
	@ManyToOne
	@JoinColumn(name = "transaction_header_id")
	private TransactionHeader transactionHeader;
	private Long organization;
	private Long accountId;
	private String accountType;
	private String accountNumber;
	private String unitType;
	/**
	 * An Integer, so it may be null. Nothing here limits it to the two codes in the class comment,
	 * so readers must handle other values and null.
	 */
	private Integer drCr;
	private BigDecimal trxAmount;
	/**
	 * The caller records both balance snapshots. This class never derives balanceAfterTrx from
	 * balanceBeforeTrx and trxAmount, so all three must be set together to stay consistent.
	 */
	private BigDecimal balanceBeforeTrx;
	private BigDecimal balanceAfterTrx;
	private String status;
	private String description;
	private String toCurrency;
	/**
	 * Not filled automatically; it stays null until a caller records a settlement date.
	 */
	private Date settlementDate;

	public Long getTransactionLineId() {
		return transactionLineId;
	}

	public void setTransactionLineId(Long transactionLineId) {
		this.transactionLineId = transactionLineId;
	}

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public void setTransactionHeader(TransactionHeader transactionHeader) {
		this.transactionHeader = transactionHeader;
	}

	public Long getOrganization() {
		return organization;
	}

	public void setOrganization(Long organization) {
		this.organization = organization;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public Integer getDrCr() {
		return drCr;
	}

	public void setDrCr(Integer drCr) {
		this.drCr = drCr;
	}

	public BigDecimal getTrxAmount() {
		return trxAmount;
	}

	public void setTrxAmount(BigDecimal trxAmount) {
		this.trxAmount = trxAmount;
	}

	public BigDecimal getBalanceBeforeTrx() {
		return balanceBeforeTrx;
	}

	public void setBalanceBeforeTrx(BigDecimal balanceBeforeTrx) {
		this.balanceBeforeTrx = balanceBeforeTrx;
	}

	public BigDecimal getBalanceAfterTrx() {
		return balanceAfterTrx;
	}

	public void setBalanceAfterTrx(BigDecimal balanceAfterTrx) {
		this.balanceAfterTrx = balanceAfterTrx;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getToCurrency() {
		return toCurrency;
	}

	public void setToCurrency(String toCurrency) {
		this.toCurrency = toCurrency;
	}

	public Date getSettlementDate() {
		return settlementDate;
	}

	public void setSettlementDate(Date settlementDate) {
		this.settlementDate = settlementDate;
	}
}
