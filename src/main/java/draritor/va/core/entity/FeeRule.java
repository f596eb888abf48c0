/*
 * A fee definition named by code, carrying both a fixed rate and a percentage, with valueType
 * telling them apart; no fee is computed in this class.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A fee: a fixed rate or a percentage.
 */
@Entity
public class FeeRule implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long feeRuleId;
	/**
	 * No unique constraint is declared, so a search by code can match more than one row at this
	 * level.
	 */
	private String feeRuleCode;
	private String valueType;
	/**
	 * Both amounts stay on every row; which one applies is read from valueType by callers.
	 */
	private BigDecimal percentage;
	private BigDecimal rate;

	public Long getFeeRuleId() {
		return feeRuleId;
	}

	public void setFeeRuleId(Long feeRuleId) {
		this.feeRuleId = feeRuleId;
	}

	public String getFeeRuleCode() {
		return feeRuleCode;
	}

	public void setFeeRuleCode(String feeRuleCode) {
		this.feeRuleCode = feeRuleCode;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}
}
