/*
 * Maps a code-to-value setting row. The code column is unique, so each code names at most one
 * value, and a second insert with the same code fails at the database.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class SystemParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long systemParameterId;
	@Column(unique = true)
	private String systemParameterCode;
	/**
	 * Kept as text whatever it holds, so readers must convert it to the type they need.
	 */
	private String systemParameterValue;

	public Long getSystemParameterId() {
		return systemParameterId;
	}

	public void setSystemParameterId(Long systemParameterId) {
		this.systemParameterId = systemParameterId;
	}

	public String getSystemParameterCode() {
		return systemParameterCode;
	}

	public void setSystemParameterCode(String systemParameterCode) {
		this.systemParameterCode = systemParameterCode;
	}

	public String getSystemParameterValue() {
		return systemParameterValue;
	}

	public void setSystemParameterValue(String systemParameterValue) {
		this.systemParameterValue = systemParameterValue;
	}
}
