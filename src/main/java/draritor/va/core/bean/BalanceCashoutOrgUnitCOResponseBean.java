/*
 * Carries the result of a cash-out balance check as a status code plus two before/after balance
 * pairs, all set by the caller through plain accessors. It is Serializable with a fixed
 * serialVersionUID.
 */
package draritor.va.core.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The balances of a cash-out before and after it; status 00 is done, 01 an insufficient balance.
 */
public class BalanceCashoutOrgUnitCOResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	/**
	 * balanceOrgBalBefore/After and balanceOrgUnitBefore/After are two separate pairs. Nothing
	 * here checks that an after value follows from its before value, or that any of them is
	 * non-null.
	 */
	private BigDecimal balanceOrgBalBefore;
	private BigDecimal balanceOrgBalAfter;
	private BigDecimal balanceOrgUnitBefore;
	private BigDecimal balanceOrgUnitAfter;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getBalanceOrgBalBefore() {
		return balanceOrgBalBefore;
	}

	public void setBalanceOrgBalBefore(BigDecimal balanceOrgBalBefore) {
		this.balanceOrgBalBefore = balanceOrgBalBefore;
	}

	public BigDecimal getBalanceOrgBalAfter() {
		return balanceOrgBalAfter;
	}

	public void setBalanceOrgBalAfter(BigDecimal balanceOrgBalAfter) {
		this.balanceOrgBalAfter = balanceOrgBalAfter;
	}

	public BigDecimal getBalanceOrgUnitBefore() {
		return balanceOrgUnitBefore;
	}

	public void setBalanceOrgUnitBefore(BigDecimal balanceOrgUnitBefore) {
		this.balanceOrgUnitBefore = balanceOrgUnitBefore;
	}

	public BigDecimal getBalanceOrgUnitAfter() {
		return balanceOrgUnitAfter;
	}

	public void setBalanceOrgUnitAfter(BigDecimal balanceOrgUnitAfter) {
		this.balanceOrgUnitAfter = balanceOrgUnitAfter;
	}
}
