/*
 * Header of a transfer batch, carrying a unique batch id, the destination kind, the totals, and a
 * status that covers the batch as a whole. FundTransferLine rows point to it through
 * fund_transfer_header_id; the header keeps no list of them, so the lines of a batch are found by
 * querying on that column.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A batch of fund transfers from a unit to members or corporates, approved or rejected as a whole.
 */
@Entity
public class FundTransferHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long fundTransferHeaderId;
	/**
	 * Hibernate adds a unique constraint here when it generates the schema, so a second header
	 * with the same batch id then fails on insert at flush.
	 */
	@Column(unique = true)
	private String batchId;
	/**
	 * Text, unlike the Long organization ids in other entities, so compare it as a string.
	 */
	private String organizationId;
	private String destination;
	/**
	 * Stored, not counted: nothing here recomputes totalCount or totalAmount from the lines, so
	 * two lines of 100.00 and 250.50 give 2 and 350.50 only if the caller sets them.
	 */
	private Integer totalCount;
	private BigDecimal totalAmount;
	private String status;
	private String reference;
	private String remarks;
	/**
	 * Audit fields filled by callers; none is set automatically.
	 */
	private Long createdBy;
	private Date createdDate;
	private Long lastUpdateBy;
	private Date lastUpdateDate;

	public Long getFundTransferHeaderId() {
		return fundTransferHeaderId;
	}

	public void setFundTransferHeaderId(Long fundTransferHeaderId) {
		this.fundTransferHeaderId = fundTransferHeaderId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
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
