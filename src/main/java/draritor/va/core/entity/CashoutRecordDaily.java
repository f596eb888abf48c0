/*
 * One per-day tally of what a biller or merchant collected: a total amount and transaction count
 * for a date, tied to an organization and unit by plain ids, with a flag marking whether it has
 * been paid out. The class only holds values; callers set the totals, nothing here sums them.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What a biller or merchant collected on one day and is to be cashed out to it.
 */
@Entity
public class CashoutRecordDaily implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long cashoutRecordDailyId;
	/**
	 * Plain ids, not entity links, so no join is loaded and nothing checks that the organization
	 * or unit exists.
	 */
	private Long organizationId;
	private Long unitId;
	private String name;
	private String accountType;
	private String accountName;
	private String billerType;
	/**
	 * DATE keeps only the calendar day, so a value set at 2 pm reads back as midnight of that day
	 * and rows compare by day.
	 */
	@Temporal(TemporalType.DATE)
	private Date date;
	private BigDecimal amount;
	private Long numberOfTransaction;
	/**
	 * Starts false on new instances, but a loaded row with a null column gives null, and unboxing
	 * a null throws NullPointerException.
	 */
	private Boolean cashoutFlag = false;

	public Long getCashoutRecordDailyId() {
		return cashoutRecordDailyId;
	}

	public void setCashoutRecordDailyId(Long cashoutRecordDailyId) {
		this.cashoutRecordDailyId = cashoutRecordDailyId;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBillerType() {
		return billerType;
	}

	public void setBillerType(String billerType) {
		this.billerType = billerType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Long getNumberOfTransaction() {
		return numberOfTransaction;
	}

	public void setNumberOfTransaction(Long numberOfTransaction) {
		this.numberOfTransaction = numberOfTransaction;
	}

	public Boolean getCashoutFlag() {
		return cashoutFlag;
	}

	public void setCashoutFlag(Boolean cashoutFlag) {
		this.cashoutFlag = cashoutFlag;
	}
}
