/*
 * An identity-verification request holding only a generated id and the ID card file as text;
 * nothing here ties it to a member or records its outcome.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A member's request to verify its identity.
 */
@Entity
public class KycRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long kycRequestId;
	/**
	 * Stored as given; this class does not read or check the file.
	 */
	private String fileIdCard;

	public Long getKycRequestId() {
		return kycRequestId;
	}

	public void setKycRequestId(Long kycRequestId) {
		this.kycRequestId = kycRequestId;
	}

	public String getFileIdCard() {
		return fileIdCard;
	}

	public void setFileIdCard(String fileIdCard) {
		this.fileIdCard = fileIdCard;
	}
}
