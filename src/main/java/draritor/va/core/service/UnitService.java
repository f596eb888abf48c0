package draritor.va.core.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Unit;

@Service("unitService")
public class UnitService extends CommonService {

	@Transactional
	public Unit save(Unit unit) {
		return em.merge(unit);
	}

	/**
	 * The units of every type; null status or dates and an empty name or code do not filter. A
	 * limit of -1 means all rows.
	 */
	public List<Unit> findbyParameter(String status, String name, String code, Date effDateFrom, Date effDateTo,
			int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from Unit u where 1 = 1");
		filter(jpql, params, "u.status", "=", status);
		like(jpql, params, "u.name", name);
		like(jpql, params, "u.code", code);
		filter(jpql, params, "u.effectiveDateFrom", ">=", effDateFrom);
		filter(jpql, params, "u.effectiveDateTo", "<=", effDateTo);
		return find(Unit.class, jpql.append(" order by u.name, u.unitId").toString(), params, offset, limit);
	}

	/** The merchants of the organization. */
	public List<Unit> findAllInCONew(Long organizationId) {
		return find(Unit.class, "select ou.unit from OrganizationUnit ou where ou.organization.organizationId = :id"
				+ " and ou.unit.unitType = 'MERCHANT'", Collections.singletonMap("id", organizationId), 0, -1);
	}

	/** The merchants not in the organization. */
	public List<Unit> findAllNotInCONew(Long organizationId) {
		return find(Unit.class, "from Unit u where u.unitType = 'MERCHANT' and u not in (select ou.unit"
				+ " from OrganizationUnit ou where ou.organization.organizationId = :id)",
				Collections.singletonMap("id", organizationId), 0, -1);
	}

	/** The units of the organization, of every type. */
	public List<Unit> findAllInCorporateNew(Long organizationId) {
		return find(Unit.class, "select ou.unit from OrganizationUnit ou where ou.organization.organizationId = :id",
				Collections.singletonMap("id", organizationId), 0, -1);
	}

	public List<Unit> findAllByUnitType(String unitType) {
		return find(Unit.class, "from Unit where unitType = :unitType order by name",
				Collections.singletonMap("unitType", unitType), 0, -1);
	}

	public Unit findOneByAccountNumber(String accountNumber) {
		return first(Unit.class, "from Unit where accountNumber = :accountNumber",
				Collections.singletonMap("accountNumber", accountNumber));
	}

	public Unit findOneByAccountNumberAndUnitType(String accountNumber, String unitType) {
		Map<String, Object> params = new HashMap<>();
		params.put("accountNumber", accountNumber);
		params.put("unitType", unitType);
		return first(Unit.class, "from Unit where accountNumber = :accountNumber and unitType = :unitType", params);
	}

	public Unit findOneByName(String name) {
		return first(Unit.class, "from Unit where name = :name", Collections.singletonMap("name", name));
	}

	/** The unit, with its fund transfer flags. */
	public Unit findOneFundTransferIfEnable(Long unitId) {
		return em.find(Unit.class, unitId);
	}

	/**
	 * The units nominated by a unit and approved, not deleted; filter, when given, is part of the
	 * nominator's account number. Each unit's colorCode is set to the id of its nomination (the
	 * units are detached copies). A limit of -1 means all rows.
	 */
	public List<Unit> findApprovedNominatedCorporateByUnitId(Unit nominatorUnit, String filter, int offset, int limit) {
		if (nominatorUnit == null) {
			return new ArrayList<>();
		}
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from MerchantNominatedUser n where n.nominatorUnitId.unitId = :nominator"
				+ " and n.status = 'APPROVED' and n.delete is null and n.unitId is not null");
		params.put("nominator", nominatorUnit.getUnitId());
		like(jpql, params, "n.nominatorUnitId.accountNumber", filter);
		List<Unit> units = new ArrayList<>();
		for (MerchantNominatedUser nomination : find(MerchantNominatedUser.class,
				jpql.append(" order by n.unitId.name, n.merchantNominatedUserId").toString(), params, offset, limit)) {
			Unit unit = nomination.getUnitId();
			unit.setColorCode(String.valueOf(nomination.getMerchantNominatedUserId()));
			units.add(unit);
		}
		return units;
	}

	/** The corporates the unit nominated and that were approved; vaFilter, when given, is part of their account. */
	public List<Unit> findAllUnitCorporateSub(String unitId, String vaFilter) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("select n.unitId from MerchantNominatedUser n"
				+ " where n.nominatorUnitId.unitId = :nominator and n.status = 'APPROVED' and n.delete is null"
				+ " and n.unitId.unitType = 'CORPORATE'");
		params.put("nominator", Long.valueOf(unitId));
		like(jpql, params, "n.unitId.accountNumber", vaFilter);
		return find(Unit.class, jpql.append(" order by n.unitId.name").toString(), params, 0, -1);
	}

	/** The latest nomination of a VA by a unit, whatever its status, or null. */
	public MerchantNominatedUser findOneByNominatorUnitIdAndVaNumberAllStatus(String nominatorUnitId, String vaNumber) {
		Map<String, Object> params = new HashMap<>();
		params.put("nominator", Long.valueOf(nominatorUnitId));
		params.put("va", vaNumber);
		return first(MerchantNominatedUser.class, "from MerchantNominatedUser where nominatorUnitId.unitId = :nominator"
				+ " and VANumber = :va order by merchantNominatedUserId desc", params);
	}
}
