/*
 * Maps a unit's profile, login data, balance, feature switches, loyalty settings and branding
 * images. It links to one function group by a join column and lists its organization memberships
 * from the OrganizationUnit side, which owns that link. The two timestamps behave differently:
 * Hibernate sets the last update date itself, while the last login date is written only by the
 * caller.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.UpdateTimestamp;

import draritor.va.core.entity.role.FunctionGroup;

/**
 * A merchant, biller or corporate with its own virtual account; it can log in as an agent.
 */
@Entity
public class Unit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long unitId;
	private String code;
	private String name;
	private String status;
	public String loginId;
	public String accountNumber;
	/**
	 * Stored and returned as given; this class applies no hashing.
	 */
	private String password;
	private String unitType;
	private String email;
	private String mobileNumber;
	/**
	 * The effective dates are plain values. Nothing here keeps from before to or compares them
	 * with the current date.
	 */
	private Date effectiveDateFrom;
	private Date effectiveDateTo;
	/**
	 * Hibernate sets this to the current time when it flushes an insert or an update, so a value
	 * set through the setter does not survive the next flush.
	 */
	@UpdateTimestamp
	private Date lastUpdateDate;
	private Date lastLoginDate;
	/**
	 * This balance is separate from the per-organization balance kept on each OrganizationUnit
	 * row, and nothing here keeps the two in step.
	 */
	private BigDecimal balanceSummary;
	/**
	 * The column default of false is added only when Hibernate generates the schema. Objects built
	 * in Java start at false from the field initializer, but the Boolean setter can still store
	 * null.
	 */
	@ColumnDefault("false")
	private Boolean fundTransferCorporate = false;
	@ColumnDefault("false")
	private Boolean fundTransferMember = false;
	/**
	 * Primitive booleans start false and cannot be null, unlike the two Boolean transfer flags
	 * above, whose getters may return null.
	 */
	@ColumnDefault("false")
	private boolean usingLoyalty;
	@ColumnDefault("false")
	private boolean loyaltyWhitelable;
	private String loyaltyMerchantId;
	private String loyaltyMerchantCode;
	private String colorCode;
	/**
	 * Raw image bytes. The getters return the stored array itself, so a caller that changes that
	 * array changes the entity.
	 */
	private byte[] photoIcon;
	private byte[] photoLogo;
	private String qrType;
	/**
	 * Not cascaded, so the function group must already be saved when this unit is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "function_group_id")
	private FunctionGroup functionGroup;
	/**
	 * Mapped from the unit field of OrganizationUnit, so adding to this list alone saves nothing.
	 * It loads lazily by the JPA default.
	 */
	@OneToMany(mappedBy = "unit")
	private List<OrganizationUnit> organizationUnitList;

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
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

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Date getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public BigDecimal getBalanceSummary() {
		return balanceSummary;
	}

	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummary = balanceSummary;
	}

	public FunctionGroup getFunctionGroup() {
		return functionGroup;
	}

	public void setFunctionGroup(FunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}

	public List<OrganizationUnit> getOrganizationUnitList() {
		return organizationUnitList;
	}

	public void setOrganizationUnitList(List<OrganizationUnit> organizationUnitList) {
		this.organizationUnitList = organizationUnitList;
	}

	public Boolean getFundTransferCorporate() {
		return fundTransferCorporate;
	}

	public void setFundTransferCorporate(Boolean fundTransferCorporate) {
		this.fundTransferCorporate = fundTransferCorporate;
	}

	public Boolean getFundTransferMember() {
		return fundTransferMember;
	}

	public void setFundTransferMember(Boolean fundTransferMember) {
		this.fundTransferMember = fundTransferMember;
	}

	public boolean isUsingLoyalty() {
		return usingLoyalty;
	}

	public void setUsingLoyalty(boolean usingLoyalty) {
		this.usingLoyalty = usingLoyalty;
	}

	public boolean isLoyaltyWhitelable() {
		return loyaltyWhitelable;
	}

	public void setLoyaltyWhitelable(boolean loyaltyWhitelable) {
		this.loyaltyWhitelable = loyaltyWhitelable;
	}

	public String getLoyaltyMerchantId() {
		return loyaltyMerchantId;
	}

	public void setLoyaltyMerchantId(String loyaltyMerchantId) {
		this.loyaltyMerchantId = loyaltyMerchantId;
	}

	public String getLoyaltyMerchantCode() {
		return loyaltyMerchantCode;
	}

	public void setLoyaltyMerchantCode(String loyaltyMerchantCode) {
		this.loyaltyMerchantCode = loyaltyMerchantCode;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public byte[] getPhotoIcon() {
		return photoIcon;
	}

	public void setPhotoIcon(byte[] photoIcon) {
		this.photoIcon = photoIcon;
	}

	public byte[] getPhotoLogo() {
		return photoLogo;
	}

	public void setPhotoLogo(byte[] photoLogo) {
		this.photoLogo = photoLogo;
	}

	public String getQrType() {
		return qrType;
	}

	public void setQrType(String qrType) {
		this.qrType = qrType;
	}
}
