package draritor.va.core.service;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Unit;

@Service("accountNominationMemberService")
public class AccountNominationMemberService extends CommonService {

	/** The not deleted nominations of members by a unit, newest first; a limit of -1 means all. */
	public List<MerchantNominatedUser> getaccountNominationMemberList(Unit nominatorUnit, int offset, int limit) {
		return find(MerchantNominatedUser.class, "from MerchantNominatedUser n where n.nominatorUnitId.unitId = :nominator"
				+ " and n.unitType = 'MEMBER' and n.delete is null order by n.createdDate desc, n.merchantNominatedUserId desc",
				Collections.singletonMap("nominator", nominatorUnit.getUnitId()), offset, limit);
	}

	/** The approved, not deleted nominations of a unit, of VAs containing vaNumber when it is given. */
	public List<MerchantNominatedUser> getaccountNominationMemberListApproved(String vaNumber, Unit nominatorUnit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from MerchantNominatedUser n where n.nominatorUnitId.unitId = :nominator"
				+ " and n.status = 'APPROVED' and n.delete is null");
		params.put("nominator", nominatorUnit.getUnitId());
		like(jpql, params, "n.VANumber", vaNumber);
		return find(MerchantNominatedUser.class, jpql.append(" order by n.merchantNominatedUserId").toString(), params,
				0, -1);
	}

	/** Marks a nomination deleted, with the remarks. */
	@Transactional
	public void deleteAccount(Long merchantNominatedUserId, String remarks) {
		MerchantNominatedUser nomination = em.find(MerchantNominatedUser.class, merchantNominatedUserId);
		nomination.setDelete(true);
		nomination.setRemarks(remarks);
		nomination.setLastUpdateDate(new Date());
	}
}
