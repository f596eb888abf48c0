/*
 * JPA entity for one function group row, holding an id, a code and a name, each with a plain
 * getter and setter.
 */
package draritor.va.core.entity.role;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The role of a login (e.g. 11 unit, 23 co-brand admin).
 */
@Entity
public class FunctionGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Long functionGroupId;
	private String functionGroupCode;
	private String name;

	public Long getFunctionGroupId() {
		return functionGroupId;
	}

	public void setFunctionGroupId(Long functionGroupId) {
		this.functionGroupId = functionGroupId;
	}

	public String getFunctionGroupCode() {
		return functionGroupCode;
	}

	public void setFunctionGroupCode(String functionGroupCode) {
		this.functionGroupCode = functionGroupCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
