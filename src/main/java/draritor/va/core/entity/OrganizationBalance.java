/*
 * Holds one organization's balance amount as a decimal; the organization row points here through
 * its balance column, and this class keeps no link back.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * The balance of an organization's own virtual account.
 */
@Entity
public class OrganizationBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationBalanceId;
	/**
	 * Stored as given, with no scale, rounding or sign rule applied here.
	 */
	private BigDecimal balanceSummary;

	public Long getOrganizationBalanceId() {
		return organizationBalanceId;
	}

	public void setOrganizationBalanceId(Long organizationBalanceId) {
		this.organizationBalanceId = organizationBalanceId;
	}

	public BigDecimal getBalanceSummary() {
		return balanceSummary;
	}

	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummary = balanceSummary;
	}
}
