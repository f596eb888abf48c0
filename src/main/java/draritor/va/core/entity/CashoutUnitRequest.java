/*
 * A unit's request to cash out to a bank account, holding the amount only as encrypted text and
 * exposing it as a number through getAmount. It links to a destination Bank and an
 * OrganizationUnit as entities, while also keeping a bank code and an organization as plain
 * numbers that nothing here ties to those links. Status, step and reason record where the request
 * stands.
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
 * A unit's request to cash out its balance to a bank account; the amount is kept only encrypted.
 */
@Entity
public class CashoutUnitRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long cashoutUnitRequestId;
	private String trxNumber;
	/**
	 * Encrypted text of the amount; there is no setAmount, so callers encrypt the value before
	 * passing it to setAmountSecurity.
	 */
	private String amountSecurity;
	private String currency;
	/**
	 * No cascade, so the Bank must already be persistent or Hibernate refuses to flush a request
	 * pointing at a transient one; a ManyToOne loads eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "dst_bank_id")
	private Bank dstBank;
	/**
	 * Kept apart from dstBank; changing one does not change the other.
	 */
	private Long dstBankCode;
	private String destinationBankAccount;
	private String destinationCustName;
	/**
	 * A raw number, separate from the organizationUnit link below.
	 */
	private Long organization;
	@ManyToOne
	@JoinColumn(name = "organization_unit_id")
	private OrganizationUnit organizationUnit;
	private String sourceLoginId;
	private String status;
	private String step;
	private String reason;
	private Long createdBy;
	private Date createdDate;

	/**
	 * Decrypts amountSecurity through CryptoUtil on every call and parses the result, so a null
	 * field gives null, and text that does not decrypt to a number makes the BigDecimal
	 * constructor throw NumberFormatException. Hibernate maps the annotated fields, not getters,
	 * so this derived value never becomes a column.
	 */
	public BigDecimal getAmount() {
		return amountSecurity == null ? null : new BigDecimal(draritor.va.core.common.util.CryptoUtil.decrypt(amountSecurity));
	}

	public Long getCashoutUnitRequestId() {
		return cashoutUnitRequestId;
	}

	public void setCashoutUnitRequestId(Long cashoutUnitRequestId) {
		this.cashoutUnitRequestId = cashoutUnitRequestId;
	}

	public String getTrxNumber() {
		return trxNumber;
	}

	public void setTrxNumber(String trxNumber) {
		this.trxNumber = trxNumber;
	}

	public String getAmountSecurity() {
		return amountSecurity;
	}

	public void setAmountSecurity(String amountSecurity) {
		this.amountSecurity = amountSecurity;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Bank getDstBank() {
		return dstBank;
	}

	public void setDstBank(Bank dstBank) {
		this.dstBank = dstBank;
	}

	public Long getDstBankCode() {
		return dstBankCode;
	}

	public void setDstBankCode(Long dstBankCode) {
		this.dstBankCode = dstBankCode;
	}

	public String getDestinationBankAccount() {
		return destinationBankAccount;
	}

	public void setDestinationBankAccount(String destinationBankAccount) {
		this.destinationBankAccount = destinationBankAccount;
	}

	public String getDestinationCustName() {
		return destinationCustName;
	}

	public void setDestinationCustName(String destinationCustName) {
		this.destinationCustName = destinationCustName;
	}

	public Long getOrganization() {
		return organization;
	}

	public void setOrganization(Long organization) {
		this.organization = organization;
	}

	public OrganizationUnit getOrganizationUnit() {
		return organizationUnit;
	}

	public void setOrganizationUnit(OrganizationUnit organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	public String getSourceLoginId() {
		return sourceLoginId;
	}

	public void setSourceLoginId(String sourceLoginId) {
		this.sourceLoginId = sourceLoginId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
