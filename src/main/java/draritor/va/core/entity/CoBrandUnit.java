/*
 * Links one Unit to one CoBrand and holds the unit's balance within that co-brand.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The membership of a unit in a co-brand, with the unit's balance there.
 */
@Entity
public class CoBrandUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long cobrandUnitId;
	/**
	 * No cascade here, so the CoBrand must already be stored.
	 */
	@ManyToOne
	@JoinColumn(name = "cobrand_id")
	private CoBrand cobrand;
	/**
	 * Persist and merge cascade to the Unit, so saving a new CoBrandUnit with a new Unit stores
	 * the Unit too and merging carries Unit edits along; removal does not cascade.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "unit_id")
	private Unit unit;
	/**
	 * Separate from CoBrand.balanceSummary; nothing here adds this into the co-brand total.
	 */
	private BigDecimal balanceSummary;

	public Long getCobrandUnitId() {
		return cobrandUnitId;
	}

	public void setCobrandUnitId(Long cobrandUnitId) {
		this.cobrandUnitId = cobrandUnitId;
	}

	public CoBrand getCobrand() {
		return cobrand;
	}

	public void setCobrand(CoBrand cobrand) {
		this.cobrand = cobrand;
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
}
