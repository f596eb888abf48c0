/*
 * Per bill product, the cashback and margin that apply to a co-brand or an organization, with
 * valueType choosing the form of the cashback. It holds three many-to-one links, none cascading,
 * so the BillProduct, CoBrand and Organization must be stored before this row.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The cashback and margin of a bill product for a co-brand or an organization; no value type means no cashback.
 */
@Entity
public class CoBrandBillProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long coBrandBillProductId;
	@ManyToOne
	@JoinColumn(name = "billproduct_id")
	private BillProduct billproduct;
	/**
	 * Join columns are nullable by default and no rule here requires either cobrand or
	 * organization to be set.
	 */
	@ManyToOne
	@JoinColumn(name = "cobrand_id")
	private CoBrand cobrand;
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;
	/**
	 * Rate and percentage both sit on every row and this class computes nothing from them, so
	 * reading the right one according to valueType is left to callers.
	 */
	private String valueType;
	private BigDecimal rate;
	private BigDecimal percentage;
	/**
	 * Kept apart from the cashback fields, so a row can carry a margin even when valueType is
	 * null.
	 */
	private BigDecimal margin;

	public Long getCoBrandBillProductId() {
		return coBrandBillProductId;
	}

	public void setCoBrandBillProductId(Long coBrandBillProductId) {
		this.coBrandBillProductId = coBrandBillProductId;
	}

	public BillProduct getBillproduct() {
		return billproduct;
	}

	public void setBillproduct(BillProduct billproduct) {
		this.billproduct = billproduct;
	}

	public CoBrand getCobrand() {
		return cobrand;
	}

	public void setCobrand(CoBrand cobrand) {
		this.cobrand = cobrand;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public BigDecimal getMargin() {
		return margin;
	}

	public void setMargin(BigDecimal margin) {
		this.margin = margin;
	}
}
