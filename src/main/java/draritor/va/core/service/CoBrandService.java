/*
 * Queries and saves co-brands and their bill products. Queries are built as JPQL from optional
 * criteria through CommonService's filter and like helpers, then paged through its find. Co-brand
 * names and codes match case-insensitively as "contains", while every product criterion must match
 * exactly.
 */
package draritor.va.core.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.CoBrandBillProduct;

@Service("coBrandService")
public class CoBrandService extends CommonService {

	/**
	 * The co-brands; an organization id of 0 or null, an empty name or code and a null status or
	 * dates do not filter. A limit of -1 means all rows.
	 */
	public List<CoBrand> getCoBrandList(String name, Long organizationId, String code, Boolean isActive,
			Date effDateFrom, Date effDateTo, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		// The always-true 1 = 1 lets every optional condition be appended starting with "and".
		StringBuilder jpql = new StringBuilder("from CoBrand c where 1 = 1");
		// Checked by hand because filter would still add a condition for 0; here 0, like null,
		// means every organization.
		if (organizationId != null && organizationId != 0) {
			jpql.append(" and c.organization.organizationId = :organizationId");
			params.put("organizationId", organizationId);
		}
		like(jpql, params, "c.name", name);
		like(jpql, params, "c.code", code);
		filter(jpql, params, "c.isActive", "=", isActive);
		filter(jpql, params, "c.effectiveDateFrom", ">=", effDateFrom);
		filter(jpql, params, "c.effectiveDateTo", "<=", effDateTo);
		return find(CoBrand.class, jpql.append(" order by c.name, c.cobrandId").toString(), params, offset, limit);
	}

	/**
	 * The bill products of a co-brand or of an organization; null arguments do not filter. A
	 * limit of -1 means all rows.
	 */
	public List<CoBrandBillProduct> getCoBrandProduct(String code, Long organizationId, Long cobrandId, String name,
			String valueType, BigDecimal margin, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from CoBrandBillProduct p where 1 = 1");
		// Exact equality, unlike getCoBrandList: a code must equal the stored code, not merely
		// contain it.
		filter(jpql, params, "p.billproduct.code", "=", code);
		filter(jpql, params, "p.organization.organizationId", "=", organizationId);
		filter(jpql, params, "p.cobrand.cobrandId", "=", cobrandId);
		// Also exact: a partial product name finds nothing.
		filter(jpql, params, "p.billproduct.name", "=", name);
		filter(jpql, params, "p.valueType", "=", valueType);
		filter(jpql, params, "p.margin", "=", margin);
		return find(CoBrandBillProduct.class, jpql.append(" order by p.coBrandBillProductId").toString(), params,
				offset, limit);
	}

	@Transactional
	public CoBrand save(CoBrand coBrand) {
		// merge returns the managed copy; the argument stays detached, so callers must use the
		// returned object, for example to read a generated id.
		return em.merge(coBrand);
	}

	public CoBrand getCoBrandByIdAndOrgIdCashout(Long organizationId, Long cobrandId) {
		Map<String, Object> params = new HashMap<>();
		params.put("organizationId", organizationId);
		params.put("cobrandId", cobrandId);
		// Null when the co-brand does not belong to that organization; a null argument compares as
		// = null, which matches no row.
		return first(CoBrand.class, "from CoBrand where cobrandId = :cobrandId"
				+ " and organization.organizationId = :organizationId", params);
	}
}
