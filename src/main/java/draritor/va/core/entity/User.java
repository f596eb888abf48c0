/*
 * Maps a back-office login to the users table with a unique login id, a type, a status,
 * credentials and an effective period. It also holds optional links to an organization, a
 * co-brand, a unit, an organization unit and a function group. The caller decides which links are
 * filled, and this class does not tie them to the type. Only the co-brand and organization-unit
 * links cascade persist and merge.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import draritor.va.core.entity.role.FunctionGroup;

/**
 * A login of the back office: system admin (SYS_ADM), organization or co-brand admin (CO_ADM),
 * or the user of a unit (merchant, biller, corporate).
 */
@Entity
@Table(name = "users")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long userId;
	/**
	 * A unique column, so a second user with the same login id fails at the database, not in this
	 * class.
	 */
	@Column(unique = true)
	private String loginId;
	private String name;
	private String type;
	private String status;
	private String securityId;
	/**
	 * Stored and returned as given, with no hashing in this class.
	 */
	private String password;
	/**
	 * Plain dates; nothing here checks that from precedes to.
	 */
	private Date effectiveDateFrom;
	private Date effectiveDateTo;
	/**
	 * Neither the organization nor the unit link cascades, so both must refer to saved rows before
	 * this user is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "organization_id")
	private Organization organization;
	/**
	 * Saving or merging the user also saves or merges a new or detached co-brand. Removal is not
	 * cascaded.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "co_brand_id")
	private CoBrand coBrand;
	@ManyToOne
	@JoinColumn(name = "unit_id")
	private Unit unit;
	/**
	 * Cascades the same way. Since OrganizationUnit itself cascades to its unit, saving a user
	 * with a new organization unit can also save that unit.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "organization_unit_id")
	private OrganizationUnit organizationUnit;
	@ManyToOne
	@JoinColumn(name = "function_group_id")
	private FunctionGroup functionGroup;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public CoBrand getCoBrand() {
		return coBrand;
	}

	public void setCoBrand(CoBrand coBrand) {
		this.coBrand = coBrand;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public OrganizationUnit getOrganizationUnit() {
		return organizationUnit;
	}

	public void setOrganizationUnit(OrganizationUnit organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	public FunctionGroup getFunctionGroup() {
		return functionGroup;
	}

	public void setFunctionGroup(FunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}
}
