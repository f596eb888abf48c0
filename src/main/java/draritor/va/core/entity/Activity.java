/*
 * One audit-trail record per action, with who acted (loginId), the module and action, an outcome
 * status and free text; the class only holds values, and callers fill every field, createdDate
 * included.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * An entry of the audit trail: who did what, in which module.
 */
@Entity
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on persist with JPA's default AUTO strategy, so leave it null on new records.
	 */
	@Id
	@GeneratedValue
	private Long activityId;
	private String loginId;
	private String reference;
	private String module;
	private String description;
	private String action;
	private String status;
	/**
	 * Free-form extra detail; nothing here limits or parses its content.
	 */
	private String extra;
	private Date createdDate;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
