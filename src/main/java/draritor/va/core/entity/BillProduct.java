/*
 * A payable bill type identified by a code and a display name, referenced by CoBrandBillProduct
 * rows that set its cashback and margin per co-brand or organization.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A bill product (a kind of bill that can be paid).
 */
@Entity
public class BillProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long billProductId;
	/**
	 * No unique constraint is declared here, so two products may share a code at this level.
	 */
	private String code;
	private String name;

	public Long getBillProductId() {
		return billProductId;
	}

	public void setBillProductId(Long billProductId) {
		this.billProductId = billProductId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
