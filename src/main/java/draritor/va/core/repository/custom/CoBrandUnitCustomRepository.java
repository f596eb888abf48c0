package draritor.va.core.repository.custom;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.service.CommonService;

@Repository("coBrandUnitCustomRepository")
public class CoBrandUnitCustomRepository extends CommonService {

	/**
	 * The units of a co-brand of the given type; an empty name or code and null dates do not
	 * filter. A limit of -1 means all rows.
	 */
	public List<CoBrandUnit> findbyParameter(String unitType, Long cobrandId, String name, String code,
			Date effDateFrom, Date effDateTo, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from CoBrandUnit cu where cu.unit.unitType = :unitType"
				+ " and cu.cobrand.cobrandId = :cobrandId");
		params.put("unitType", unitType);
		params.put("cobrandId", cobrandId);
		like(jpql, params, "cu.unit.name", name);
		like(jpql, params, "cu.unit.code", code);
		filter(jpql, params, "cu.unit.effectiveDateFrom", ">=", effDateFrom);
		filter(jpql, params, "cu.unit.effectiveDateTo", "<=", effDateTo);
		return find(CoBrandUnit.class, jpql.append(" order by cu.unit.name, cu.cobrandUnitId").toString(), params,
				offset, limit);
	}
}
