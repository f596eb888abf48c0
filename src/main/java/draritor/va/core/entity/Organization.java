/*
 * Maps an organization row and links it to one balance row and one credential row through
 * foreign-key columns in its own table. It reaches its bank accounts through the organization
 * column on the bank rows. No relation here declares a cascade, so the balance, credential and
 * bank rows are saved on their own. Because the bank side owns its link, a bank joins the set only
 * after its own organization field is set and saved.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/**
 * An organization ("CO") that issues virtual accounts; it holds a balance and its bank accounts.
 */
@Entity
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the persistence provider assigns it on persist.
	 */
	@Id
	@GeneratedValue
	private Long organizationId;
	private String organizationCode;
	private String name;
	private String accountNumber;
	@OneToOne
	@JoinColumn(name = "organization_balance_id")
	private OrganizationBalance organizationBalance;
	@OneToOne
	@JoinColumn(name = "organization_credential_id")
	private OrganizationCredential organizationCredential;
	/**
	 * Owned by the bank side and not cascaded, so adding to this set alone writes nothing. It
	 * loads lazily, which is the JPA default for one-to-many.
	 */
	@OneToMany(mappedBy = "organization")
	private Set<OrganizationBank> organizationBank;

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public OrganizationBalance getOrganizationBalance() {
		return organizationBalance;
	}

	public void setOrganizationBalance(OrganizationBalance organizationBalance) {
		this.organizationBalance = organizationBalance;
	}

	public OrganizationCredential getOrganizationCredential() {
		return organizationCredential;
	}

	public void setOrganizationCredential(OrganizationCredential organizationCredential) {
		this.organizationCredential = organizationCredential;
	}

	public Set<OrganizationBank> getOrganizationBank() {
		return organizationBank;
	}

	public void setOrganizationBank(Set<OrganizationBank> organizationBank) {
		this.organizationBank = organizationBank;
	}
}
