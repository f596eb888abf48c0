package draritor.va.core.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Unit;

@Service("merchantNominatedUserService")
public class MerchantNominatedUserService extends CommonService {

	@Transactional
	public MerchantNominatedUser save(MerchantNominatedUser merchantNominatedUser) {
		return em.merge(merchantNominatedUser);
	}

	@Transactional
	public void deleteById(Long merchantNominatedUserId) {
		em.remove(em.find(MerchantNominatedUser.class, merchantNominatedUserId));
	}

	/** The not deleted nominations of a unit in a status; no unit gives none. */
	public List<MerchantNominatedUser> findAllByStatus(String status, Unit nominatorUnit) {
		return findByStatusAndVANumber(status, nominatorUnit, null);
	}

	/** The not deleted nominations of a unit in a status, of one VA when it is given. */
	public List<MerchantNominatedUser> findByStatusAndVANumber(String status, Unit nominatorUnit, String vaNumber) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from MerchantNominatedUser n where n.status = :status"
				+ " and n.delete is null and n.nominatorUnitId.unitId = :nominator");
		params.put("status", status);
		params.put("nominator", nominatorUnit == null ? null : nominatorUnit.getUnitId());
		filter(jpql, params, "n.VANumber", "=", vaNumber);
		return find(MerchantNominatedUser.class, jpql.append(" order by n.createdDate, n.merchantNominatedUserId").toString(),
				params, 0, -1);
	}
}
