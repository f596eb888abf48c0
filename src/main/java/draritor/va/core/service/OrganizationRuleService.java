/*
 * Looks up one organization rule by its organization, transaction type and rule code, through the
 * shared query helpers of CommonService.
 */
package draritor.va.core.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.OrganizationRule;

@Service("organizationRuleService")
public class OrganizationRuleService extends CommonService {

	public OrganizationRule findByOrganizationTrxTypeRuleCode(Long organizationId, String trxType, String ruleCode) {
		Map<String, Object> params = new HashMap<>();
		params.put("organizationId", organizationId);
		params.put("trxType", trxType);
		params.put("ruleCode", ruleCode);
		// The query sets no order, so when several rules share all three keys it does not fix
		// which one comes back.
		return first(OrganizationRule.class, "from OrganizationRule where organizationId = :organizationId"
				+ " and trxType = :trxType and ruleCode = :ruleCode", params);
	}
}
