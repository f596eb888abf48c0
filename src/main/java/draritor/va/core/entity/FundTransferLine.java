/*
 * One transfer in a batch: the receiving account, the holder's name and mobile number, a member
 * and destination type, and the amount, tied to its FundTransferHeader. The line is the owning
 * side of that link and the header has no back reference, so the join column is written only from
 * the line.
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
 * One transfer of a batch: an account (member VA or corporate account) and its amount.
 */
@Entity
public class FundTransferLine implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long fundTransferLineId;
	/**
	 * Holds the header entity despite the Id in its name, joined on fund_transfer_header_id; with
	 * no cascade, the header must be persisted before the line is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "fund_transfer_header_id")
	private FundTransferHeader fundTransferHeaderId;
	/**
	 * Per-line reference text, separate from the header's batchId and reference.
	 */
	private String referenceId;
	/**
	 * Either a member VA or a corporate account; no format check happens here.
	 */
	private String accountNumber;
	/**
	 * Name and mobile number are columns of the line itself, so later edits to a Member do not
	 * change lines already written.
	 */
	private String fullName;
	private String mobileNumber;
	private String memberType;
	private String destinationType;
	/**
	 * Each line's own amount; summing lines into the header's totalAmount is left to callers.
	 */
	private BigDecimal amount;
	private Long createdBy;
	private Date createdDate;
	private Long lastUpdateBy;
	private Date lastUpdateDate;

	public Long getFundTransferLineId() {
		return fundTransferLineId;
	}

	public void setFundTransferLineId(Long fundTransferLineId) {
		this.fundTransferLineId = fundTransferLineId;
	}

	public FundTransferHeader getFundTransferHeaderId() {
		return fundTransferHeaderId;
	}

	public void setFundTransferHeaderId(FundTransferHeader fundTransferHeaderId) {
		this.fundTransferHeaderId = fundTransferHeaderId;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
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

	public Long getLastUpdateBy() {
		return lastUpdateBy;
	}

	public void setLastUpdateBy(Long lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
