package draritor.va.core.service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.CashoutRecordDaily;

/**
 * The daily cash-out records of an organization's billers or merchants (userType BILLER or
 * MERCHANT, the record's account type), over a range of days.
 */
@Service("cashoutRecordDailyService")
public class CashoutRecordDailyService extends CommonService {

	private <T> List<T> search(Class<T> type, String select, String order, Long organizationId, String userType,
			Date from, Date to, boolean cashoutFlag, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder(select + " from CashoutRecordDaily c where c.accountType = :userType"
				+ " and c.cashoutFlag = :cashoutFlag");
		params.put("userType", userType);
		params.put("cashoutFlag", cashoutFlag);
		filter(jpql, params, "c.organizationId", "=", organizationId);
		filter(jpql, params, "c.date", ">=", from);
		filter(jpql, params, "c.date", "<=", to);
		return find(type, jpql.append(" order by ").append(order).toString(), params, offset, limit);
	}

	/** The days that have records, in order. */
	public List<Date> searchDate(Long organizationId, String userType, Date from, Date to, boolean cashoutFlag,
			int offset, int limit) {
		return search(Date.class, "select distinct c.date", "c.date", organizationId, userType, from, to, cashoutFlag,
				offset, limit);
	}

	/** The names of the billers or merchants that have records, in order. */
	public List<String> searchName(Long organizationId, String userType, Date from, Date to, boolean cashoutFlag,
			int offset, int limit) {
		return search(String.class, "select distinct c.name", "c.name", organizationId, userType, from, to, cashoutFlag,
				offset, limit);
	}

	public List<CashoutRecordDaily> searchMerchantOrBillerList(Long organizationId, String userType, Date from, Date to,
			boolean cashoutFlag, int offset, int limit) {
		return search(CashoutRecordDaily.class, "select c", "c.date, c.name, c.cashoutRecordDailyId", organizationId,
				userType, from, to, cashoutFlag, offset, limit);
	}

	public CashoutRecordDaily searchMerchantOrBillerById(Long cashoutRecordDailyId) {
		return em.find(CashoutRecordDaily.class, cashoutRecordDailyId);
	}

	/** Marks the record as cashed out (or not). */
	@Transactional
	public void updateFlag(Long cashoutRecordDailyId, boolean cashoutFlag) {
		em.find(CashoutRecordDaily.class, cashoutRecordDailyId).setCashoutFlag(cashoutFlag);
	}
}
