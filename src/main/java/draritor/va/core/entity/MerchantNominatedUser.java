/*
 * A nomination made by one unit (nominatorUnitId) of either a member VA number or another unit,
 * with a status of PENDING, APPROVED or REJECTED and a soft-delete flag. AccountNominatedSummary
 * reads these rows, keeping only APPROVED ones with unitType MEMBER and a null deleted column, and
 * uses lastUpdateDate as the approval date.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A nomination by a unit of a member VA (unitType MEMBER) or of another unit: PENDING, APPROVED or REJECTED; delete null means not deleted.
 */
@Entity
public class MerchantNominatedUser implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long merchantNominatedUserId;
	/**
	 * Filled for member nominations; the summary view joins it to member.login_id to find the
	 * member.
	 */
	@Column(name = "va_number")
	private String VANumber;
	/**
	 * Holds the unit entity despite its name; both unit links join by id column with no cascade,
	 * so both units must already be stored.
	 */
	@ManyToOne
	@JoinColumn(name = "unit_id")
	private Unit unitId;
	@ManyToOne
	@JoinColumn(name = "nominator_unit_id")
	private Unit nominatorUnitId;
	private String unitType;
	private String status;
	/**
	 * Only null counts as not deleted: the summary filters on deleted is null, so a row set to
	 * false drops out of it just as one set to true does.
	 */
	@Column(name = "deleted")
	private Boolean delete;
	private String remarks;
	private Long createdBy;
	/** Whole seconds; the member list reads the time back from its text form (yyyy-MM-dd HH:mm:ss and its fraction). */
	@Column(columnDefinition = "timestamp(0)")
	private Date createdDate;
	private Long lastUpdateBy;
	/**
	 * Any update after approval moves the approval date shown by the summary, since it reads this
	 * column.
	 */
	private Date lastUpdateDate;

	public Long getMerchantNominatedUserId() {
		return merchantNominatedUserId;
	}

	public void setMerchantNominatedUserId(Long merchantNominatedUserId) {
		this.merchantNominatedUserId = merchantNominatedUserId;
	}

	public String getVANumber() {
		return VANumber;
	}

	public void setVANumber(String VANumber) {
		this.VANumber = VANumber;
	}

	public Unit getUnitId() {
		return unitId;
	}

	public void setUnitId(Unit unitId) {
		this.unitId = unitId;
	}

	public Unit getNominatorUnitId() {
		return nominatorUnitId;
	}

	public void setNominatorUnitId(Unit nominatorUnitId) {
		this.nominatorUnitId = nominatorUnitId;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getDelete() {
		return delete;
	}

	public void setDelete(Boolean delete) {
		this.delete = delete;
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
