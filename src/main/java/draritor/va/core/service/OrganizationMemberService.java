package draritor.va.core.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.OrganizationMember;

@Service("organizationMemberService")
public class OrganizationMemberService extends CommonService {

	/** The membership of the member whose login id (its VA number) is given, or null. */
	public OrganizationMember getOrganizationMemberByLoginId(String loginId) {
		return first(OrganizationMember.class, "from OrganizationMember where member.loginId = :loginId",
				Collections.singletonMap("loginId", loginId));
	}

	public OrganizationMember findOrganizationMemberByVANumberAndOrgId(String vaNumber, Long organizationId) {
		Map<String, Object> params = new HashMap<>();
		params.put("va", vaNumber);
		params.put("organizationId", organizationId);
		return first(OrganizationMember.class, "from OrganizationMember om where om.member.loginId = :va"
				+ " and om.organization.organizationId = :organizationId", params);
	}

	/** Stores the member's new balance, given encrypted. */
	@Transactional
	public void updateOrganizationMemberBalanceSummary(Long organizationMemberId, String balanceSummarySecurity) {
		em.find(OrganizationMember.class, organizationMemberId).setBalanceSummarySecurity(balanceSummarySecurity);
	}
}
