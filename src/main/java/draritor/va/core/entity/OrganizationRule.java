/*
 * Stores one limit record made of an organization id, a transaction type code, a rule code, and a
 * minimum and a maximum amount. The organization is a bare id rather than a mapped relation, so
 * this mapping creates no foreign key or join.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A limit an organization sets on a kind of transaction (e.g. MIN_AMOUNT of FDTRFVABA).
 */
@Entity
public class OrganizationRule implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationRuleId;
	private Long organizationId;
	private String trxType;
	private String ruleCode;
	/**
	 * Both bounds are nullable decimals. Nothing here checks that the minimum does not exceed the
	 * maximum, so callers must compare them themselves.
	 */
	private BigDecimal minimum;
	private BigDecimal maximum;

	public Long getOrganizationRuleId() {
		return organizationRuleId;
	}

	public void setOrganizationRuleId(Long organizationRuleId) {
		this.organizationRuleId = organizationRuleId;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	public String getRuleCode() {
		return ruleCode;
	}

	public void setRuleCode(String ruleCode) {
		this.ruleCode = ruleCode;
	}

	public BigDecimal getMinimum() {
		return minimum;
	}

	public void setMinimum(BigDecimal minimum) {
		this.minimum = minimum;
	}

	public BigDecimal getMaximum() {
		return maximum;
	}

	public void setMaximum(BigDecimal maximum) {
		this.maximum = maximum;
	}
}
