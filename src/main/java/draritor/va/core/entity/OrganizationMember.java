/*
 * Links one member to one organization through two join columns and stores the member's balance
 * only as a string produced by CryptoUtil. The BigDecimal accessors wrap that string: the setter
 * encrypts the amount and the getter decrypts and parses it. The raw accessors read or write the
 * stored string unchanged.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The membership of a member in an organization, with the member's balance there, kept only encrypted.
 */
@Entity
public class OrganizationMember implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationMemberId;
	@ManyToOne
	@JoinColumn(name = "member_id")
	private Member member;
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;
	private String isDelete;
	private String balanceSummarySecurity;

	/**
	 * Returns null when nothing is stored. Otherwise the decrypted text must be a decimal number,
	 * or the BigDecimal constructor throws NumberFormatException.
	 */
	public BigDecimal getBalanceSummary() {
		return balanceSummarySecurity == null ? null : new BigDecimal(draritor.va.core.common.util.CryptoUtil.decrypt(balanceSummarySecurity));
	}

	/**
	 * Changes only the encrypted column; read the amount back through getBalanceSummary to see
	 * what was stored.
	 */
	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummarySecurity = draritor.va.core.common.util.CryptoUtil.encrypt(balanceSummary);
	}

	public Long getOrganizationMemberId() {
		return organizationMemberId;
	}

	public void setOrganizationMemberId(Long organizationMemberId) {
		this.organizationMemberId = organizationMemberId;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getBalanceSummarySecurity() {
		return balanceSummarySecurity;
	}

	public void setBalanceSummarySecurity(String balanceSummarySecurity) {
		this.balanceSummarySecurity = balanceSummarySecurity;
	}
}
