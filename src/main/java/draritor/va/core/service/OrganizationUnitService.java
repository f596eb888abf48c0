/*
 * Reads and writes the links between units and organizations. Lookups go by unit id, by unit and
 * organization, by the unit's login id, or by a query built clause by clause, where the like and
 * filter helpers add a clause only for values given; save and delete each run in their own
 * transaction.
 */
package draritor.va.core.service;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.OrganizationUnit;

@Service("organizationUnitService")
public class OrganizationUnitService extends CommonService {

	public OrganizationUnit findOrganizationUnitByUnitId(Long unitId) {
		// Ordering by organizationUnitId makes the link with the lowest id win when a unit belongs
		// to several organizations.
		return first(OrganizationUnit.class, "from OrganizationUnit where unit.unitId = :unitId order by organizationUnitId",
				Collections.singletonMap("unitId", unitId));
	}

	public OrganizationUnit findOrganizationUnitByUnitIdAndOrgId(Long unitId, Long organizationId) {
		Map<String, Object> params = new HashMap<>();
		params.put("unitId", unitId);
		params.put("organizationId", organizationId);
		return first(OrganizationUnit.class, "from OrganizationUnit where unit.unitId = :unitId"
				+ " and organization.organizationId = :organizationId", params);
	}

	/** The organization unit whose unit logs in with the given login id. */
	public OrganizationUnit findOrganizationUnitByName(String loginId) {
		return first(OrganizationUnit.class, "from OrganizationUnit where unit.loginId = :loginId",
				Collections.singletonMap("loginId", loginId));
	}

	/**
	 * The organization units with units of the given type; an organization id of null or 0, an
	 * empty name or code and null status or dates do not filter. A limit of -1 means all rows.
	 */
	public List<OrganizationUnit> findbyParameter(String unitType, Long organizationId, String name, String code,
			String status, Date effDateFrom, Date effDateTo, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from OrganizationUnit ou where ou.unit.unitType = :unitType");
		params.put("unitType", unitType);
		// Zero is skipped like null, so a screen that sends 0 for any organization gets units of
		// every organization.
		if (organizationId != null && organizationId != 0) {
			jpql.append(" and ou.organization.organizationId = :organizationId");
			params.put("organizationId", organizationId);
		}
		like(jpql, params, "ou.unit.name", name);
		like(jpql, params, "ou.unit.code", code);
		filter(jpql, params, "ou.unit.status", "=", status);
		filter(jpql, params, "ou.unit.effectiveDateFrom", ">=", effDateFrom);
		filter(jpql, params, "ou.unit.effectiveDateTo", "<=", effDateTo);
		// Sorting by id after name keeps rows with the same name in a fixed order, so pages taken
		// with offset and limit do not overlap.
		return find(OrganizationUnit.class, jpql.append(" order by ou.unit.name, ou.organizationUnitId").toString(),
				params, offset, limit);
	}

	@Transactional
	public OrganizationUnit save(OrganizationUnit organizationUnit) {
		// merge returns the managed copy; callers should keep the returned instance, since later
		// changes to the argument are not tracked.
		return em.merge(organizationUnit);
	}

	@Transactional
	public void delete(OrganizationUnit organizationUnit) {
		// remove needs a managed entity, so the row is loaded again by id instead of removing the
		// argument, which may be detached.
		em.remove(em.find(OrganizationUnit.class, organizationUnit.getOrganizationUnitId()));
	}
}
