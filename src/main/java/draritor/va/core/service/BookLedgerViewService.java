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

	private static final String LEDGER = "from BookLedgerView v where v.accountNumber = :accountNumber"
			+ " and v.transactionDate between :from and :to";

	private static Map<String, Object> params(Date from, Date to, String accountNumber) {
		Map<String, Object> params = new HashMap<>();
		params.put("accountNumber", accountNumber);
		params.put("from", FormatterUtil.discardTimeDetail(from));
		params.put("to", FormatterUtil.setOneMilisecondBeforeMidnight(to));
		return params;
	}

	/**
	 * The ledger of an account over whole days from..to, in the order of the transactions; a null
	 * organization id does not filter. A limit of -1 means all rows.
	 */
	public List<BookLedgerView> findAllMerchantTransaction(Date from, Date to, String accountNumber, Long organizationId,
			int offset, int limit) {
		Map<String, Object> params = params(from, to, accountNumber);
		StringBuilder jpql = new StringBuilder(LEDGER);
		filter(jpql, params, "v.organizationId", "=", organizationId);
		return find(BookLedgerView.class, jpql.append(" order by v.transactionDate, v.id").toString(), params, offset, limit);
	}

	public Long countMerchantTransaction(Date from, Date to, String accountNumber, Long organizationId, int offset,
			int limit) {
		Map<String, Object> params = params(from, to, accountNumber);
		StringBuilder jpql = new StringBuilder("select count(v) " + LEDGER);
		filter(jpql, params, "v.organizationId", "=", organizationId);
		return first(Long.class, jpql.toString(), params);
	}
}
