package draritor.va.core.service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.entity.view.BookLedgerView;

@Service("bookLedgerViewService")
public class BookLedgerViewService extends CommonService {

	/** The ledger of an account; a missing date sets no bound on its side, a null organization id does not filter. */
	private static StringBuilder ledger(String select, Map<String, Object> params, Date from, Date to, String accountNumber,
			Long organizationId) {
		StringBuilder jpql = new StringBuilder(select + "from BookLedgerView v where v.accountNumber = :accountNumber");
		params.put("accountNumber", accountNumber);
		filter(jpql, params, "v.transactionDate", ">=", FormatterUtil.discardTimeDetail(from));
		filter(jpql, params, "v.transactionDate", "<=", FormatterUtil.setOneMilisecondBeforeMidnight(to));
		filter(jpql, params, "v.organizationId", "=", organizationId);
		return jpql;
	}

	/**
	 * The ledger of an account over whole days from..to, in the order of the transactions. A limit
	 * of -1 means all rows.
	 */
	public List<BookLedgerView> findAllMerchantTransaction(Date from, Date to, String accountNumber, Long organizationId,
			int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = ledger("", params, from, to, accountNumber, organizationId);
		return find(BookLedgerView.class, jpql.append(" order by v.transactionDate, v.id").toString(), params, offset, limit);
	}

	public Long countMerchantTransaction(Date from, Date to, String accountNumber, Long organizationId, int offset,
			int limit) {
		Map<String, Object> params = new HashMap<>();
		return first(Long.class, ledger("select count(v) ", params, from, to, accountNumber, organizationId).toString(), params);
	}
}
