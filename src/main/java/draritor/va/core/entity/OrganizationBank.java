/*
 * Maps one bank account held by an organization and points to both the organization and the bank
 * by join columns, so this side owns the link that fills the organization's bank set. Each row
 * carries its own currency and balance. Nothing here keeps the main flag unique among one
 * organization's accounts; callers must keep only one set.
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
 * A bank account of an organization (its pool); one of them is the main bank.
 */
@Entity
public class OrganizationBank implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long organizationBankId;
	/**
	 * Setting this field is what places the account in the organization's set once saved. Neither
	 * relation cascades, so the organization and the bank must already be saved.
	 */
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;
	@ManyToOne
	@JoinColumn(name = "bank_id")
	private Bank bank;
	private String bin;
	private String currency;
	private String accountName;
	private String bankAccountNumber;
	private BigDecimal balance;
	/**
	 * A primitive, so it reads false when never set and cannot be null.
	 */
	private boolean main;

	public Long getOrganizationBankId() {
		return organizationBankId;
	}

	public void setOrganizationBankId(Long organizationBankId) {
		this.organizationBankId = organizationBankId;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Bank getBank() {
		return bank;
	}

	public void setBank(Bank bank) {
		this.bank = bank;
	}

	public String getBin() {
		return bin;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}
}
