/*
 * Keeps a user id, a password and a merchant id for one organization as plain strings. The
 * organization row points here through its credential column, and this class has no link back.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * The organization's store credentials at the payment gateway.
 */
@Entity
public class OrganizationCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationCredentialId;
	private String scpUid;
	/**
	 * Stored and returned exactly as set; no hashing or encryption happens in this class.
	 */
	private String scpPwd;
	private String scpMid;

	public Long getOrganizationCredentialId() {
		return organizationCredentialId;
	}

	public void setOrganizationCredentialId(Long organizationCredentialId) {
		this.organizationCredentialId = organizationCredentialId;
	}

	public String getScpUid() {
		return scpUid;
	}

	public void setScpUid(String scpUid) {
		this.scpUid = scpUid;
	}

	public String getScpPwd() {
		return scpPwd;
	}

	public void setScpPwd(String scpPwd) {
		this.scpPwd = scpPwd;
	}

	public String getScpMid() {
		return scpMid;
	}

	public void setScpMid(String scpMid) {
		this.scpMid = scpMid;
	}
}
