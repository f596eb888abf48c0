/*
 * A co-brand belonging to one Organization, with its own code, name, account and stored balance,
 * an active flag with an effective date range, and a login and notification address. All of it is
 * plain state; nothing here computes the balance or checks the dates.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A co-brand of an organization, with its own account and balance.
 */
@Entity
public class CoBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long cobrandId;
	private String code;
	private String name;
	private String account;
	/**
	 * Stored total for the co-brand; CoBrandUnit carries per-unit balances, and nothing in these
	 * classes keeps this figure equal to their sum.
	 */
	private BigDecimal balanceSummary;
	/**
	 * Boolean, so it can be null as well as true or false; unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean isActive;
	/**
	 * The window in which the co-brand applies; nothing here stops From from falling after To.
	 */
	private Date effectiveDateFrom;
	private Date effectiveDateTo;
	private String loginId;
	private String password;
	/**
	 * Address text to notify, stored as given and not validated here.
	 */
	private String urlNotif;
	private Date createdDate;
	private Long createdBy;
	/**
	 * Joined on organization_id with no cascade, so the Organization must already be stored;
	 * loaded eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;

	public Long getCobrandId() {
		return cobrandId;
	}

	public void setCobrandId(Long cobrandId) {
		this.cobrandId = cobrandId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public BigDecimal getBalanceSummary() {
		return balanceSummary;
	}

	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummary = balanceSummary;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Date getEffectiveDateFrom() {
		return effectiveDateFrom;
	}

	public void setEffectiveDateFrom(Date effectiveDateFrom) {
		this.effectiveDateFrom = effectiveDateFrom;
	}

	public Date getEffectiveDateTo() {
		return effectiveDateTo;
	}

	public void setEffectiveDateTo(Date effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrlNotif() {
		return urlNotif;
	}

	public void setUrlNotif(String urlNotif) {
		this.urlNotif = urlNotif;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
}
