package draritor.va.core.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.AccountNominatedSummary;

@Service("accountNominatedSummaryService")
public class AccountNominatedSummaryService extends CommonService {

	/** The approved nominations of a unit, of VAs containing memberVaNumber when it is given; a limit of 0 means all. */
	public List<AccountNominatedSummary> findByNominatorUnitIdAndVaNumber(Long nominatorUnitId, String memberVaNumber,
			int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from AccountNominatedSummary s where s.nominatorUnitId = :nominator");
		params.put("nominator", nominatorUnitId);
		like(jpql, params, "s.memberVirtualAccountNumber", memberVaNumber);
		return find(AccountNominatedSummary.class, jpql.append(" order by s.approvedDate desc, s.id").toString(), params,
				offset, limit == 0 ? -1 : limit);
	}
}
