/*
 * Maps a transaction kind as a unique code with a display name.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A kind of transaction (BILL, MRCPAY, ...).
 */
@Entity
public class TransactionType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the persistence provider assigns it on persist.
	 */
	@Id
	@GeneratedValue
	private Long transactionTypeId;
	/**
	 * Unique, so one code maps to at most one row. The header stores such a code only as text and
	 * is not joined to this table.
	 */
	@Column(unique = true)
	private String transTypeCode;
	private String transTypeName;

	public Long getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(Long transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}

	public String getTransTypeCode() {
		return transTypeCode;
	}

	public void setTransTypeCode(String transTypeCode) {
		this.transTypeCode = transTypeCode;
	}

	public String getTransTypeName() {
		return transTypeName;
	}

	public void setTransTypeName(String transTypeName) {
		this.transTypeName = transTypeName;
	}
}
