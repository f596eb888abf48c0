/*
 * Joins one unit to one organization and records the unit's balance in that organization, plus who
 * created the row and when. Saving or merging this row also saves or merges its unit, because that
 * relation cascades persist and merge. The organization link does not cascade and must point to a
 * saved organization.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The membership of a unit in an organization, with the unit's balance there.
 */
@Entity
public class OrganizationUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationUnitId;
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;
	/**
	 * Removal is not cascaded, so deleting this row leaves the unit in place. The unit's own list
	 * of these rows is mapped back through this field.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "unit_id")
	private Unit unit;
	private BigDecimal balanceSummary;
	private Long createdBy;
	/**
	 * These dates are plain fields with no automatic timestamp, so the caller must fill them.
	 */
	private Date createdDate;
	private Date lastUpdateDate;

	public Long getOrganizationUnitId() {
		return organizationUnitId;
	}

	public void setOrganizationUnitId(Long organizationUnitId) {
		this.organizationUnitId = organizationUnitId;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public BigDecimal getBalanceSummary() {
		return balanceSummary;
	}

	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummary = balanceSummary;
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

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
