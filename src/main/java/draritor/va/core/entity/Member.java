/*
 * A wallet user whose loginId doubles as its VA number; nomination rows match members by comparing
 * merchant_nominated_user.va_number with this login_id. The status field exists only in memory.
 */
package draritor.va.core.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A member (wallet user); its login id is its VA number.
 */
@Entity
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long memberId;
	/**
	 * Also the VA number, so AccountNominatedSummary finds a member's name and mobile number by
	 * joining on this column; changing it breaks that match for existing nominations.
	 */
	private String loginId;
	private String name;
	private String email;
	private String mobileNumber;
	/**
	 * Stored apart from loginId; nothing here requires the two to agree.
	 */
	private String accountNumber;
	/** The state of the member on the nomination screen, not stored. */
	@Transient
	private String status;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
