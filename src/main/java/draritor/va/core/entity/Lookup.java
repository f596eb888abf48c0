/*
 * A code-to-text entry, where lookupGroupCode picks the group, lookupCode the entry within it and
 * lookupValue the text shown for it.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A code and its text within a group of codes (STATUS, VALUE_TYPE, ...).
 */
@Entity
public class Lookup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long lookupId;
	/**
	 * No unique constraint on group and code is declared, so duplicates are not refused at this
	 * level and a search by the pair can return more than one row.
	 */
	private String lookupGroupCode;
	private String lookupCode;
	private String lookupValue;

	public Long getLookupId() {
		return lookupId;
	}

	public void setLookupId(Long lookupId) {
		this.lookupId = lookupId;
	}

	public String getLookupGroupCode() {
		return lookupGroupCode;
	}

	public void setLookupGroupCode(String lookupGroupCode) {
		this.lookupGroupCode = lookupGroupCode;
	}

	public String getLookupCode() {
		return lookupCode;
	}

	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}

	public String getLookupValue() {
		return lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}
}
