/*
 * Read-only view of approved member nominations, built from a SQL subselect instead of a table, so
 * each instance is one merchant_nominated_user row joined with its nominator unit and, where
 * found, the nominated member. @Synchronize makes Hibernate flush pending changes to the three
 * listed tables before querying this entity, so nominations approved earlier in the same session
 * appear in the results.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * The approved, not deleted nominations of members, read-only, with the nominator's VA and the
 * member's name and mobile number.
 */
@Entity
@Immutable
@Subselect("select n.merchant_nominated_user_id as id, n.nominator_unit_id,"
		+ " n.last_update_date as approved_date, u.account_number as merchant_virtual_account_number,"
		+ " n.va_number as member_virtual_account_number, m.mobile_number, m.name as full_name"
		+ " from merchant_nominated_user n join unit u on u.unit_id = n.nominator_unit_id"
		+ " left join member m on m.login_id = n.va_number"
		+ " where n.status = 'APPROVED' and n.unit_type = 'MEMBER' and n.deleted is null")
@Synchronize({ "merchant_nominated_user", "unit", "member" })
public class AccountNominatedSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	// Taken from merchant_nominated_user_id, so a summary has the same id as its
	// MerchantNominatedUser and the select yields one row per nomination.
	@Id
	private Long id;
	private Long nominatorUnitId;
	// Comes from the nomination's last_update_date, so any later update to an approved row moves
	// this date too.
	private Date approvedDate;
	// The nominator unit's account_number; the inner join on unit drops nominations whose
	// nominator unit row is absent.
	private String merchantVirtualAccountNumber;
	private String memberVirtualAccountNumber;
	// Null, together with fullName, when no member has a login_id equal to the nomination's
	// va_number, because member is left-joined.
	private String mobileNumber;
	private String fullName;

	public Long getId() {
		return id;
	}

	// Setters change only the loaded object; @Immutable keeps Hibernate from writing entity
	// updates back.
	public void setId(Long id) {
		this.id = id;
	}

	public Long getNominatorUnitId() {
		return nominatorUnitId;
	}

	public void setNominatorUnitId(Long nominatorUnitId) {
		this.nominatorUnitId = nominatorUnitId;
	}

	public Date getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(Date approvedDate) {
		this.approvedDate = approvedDate;
	}

	public String getMerchantVirtualAccountNumber() {
		return merchantVirtualAccountNumber;
	}

	public void setMerchantVirtualAccountNumber(String merchantVirtualAccountNumber) {
		this.merchantVirtualAccountNumber = merchantVirtualAccountNumber;
	}

	public String getMemberVirtualAccountNumber() {
		return memberVirtualAccountNumber;
	}

	public void setMemberVirtualAccountNumber(String memberVirtualAccountNumber) {
		this.memberVirtualAccountNumber = memberVirtualAccountNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
