/*
 * Finds the ledger lines booked to a co-brand's account, filtered by organization, transaction
 * type and a time window, and returns one TransactionBean per line found.
 */
package draritor.va.core.service;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import draritor.va.core.bean.TransactionBean;
import draritor.va.core.entity.TransactionLine;

@Service("transactionLineService")
public class TransactionLineService extends CommonService {

	/**
	 * The ledger lines of a co-brand's account in an organization, between two timestamps
	 * (yyyy-MM-dd HH:mm:ss.SSS, null for no bound). A limit of -1 means all rows.
	 */
	public List<TransactionBean> findTransactionCo(Long organizationId, Long cobrandId, String transactionTypeCode,
			String from, String to, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		// CoBrand is joined without a mapped relation, matching its account to each line's account
		// number.
		StringBuilder jpql = new StringBuilder("select l from TransactionLine l, CoBrand c where c.cobrandId = :cobrandId"
				+ " and l.accountNumber = c.account");
		params.put("cobrandId", cobrandId);
		filter(jpql, params, "l.organization", "=", organizationId);
		filter(jpql, params, "l.transactionHeader.transactionTypeCode", "=", transactionTypeCode);
		// Timestamp.valueOf parses the bound; text in any other format throws
		// IllegalArgumentException before the query runs.
		filter(jpql, params, "l.transactionHeader.transactionTimeStamp", ">=", from == null ? null : Timestamp.valueOf(from));
		filter(jpql, params, "l.transactionHeader.transactionTimeStamp", "<=", to == null ? null : Timestamp.valueOf(to));
		List<TransactionLine> lines = find(TransactionLine.class,
				jpql.append(" order by l.transactionHeader.transactionTimeStamp, l.transactionLineId").toString(), params,
				offset, limit);
		return lines.stream().map(line -> new TransactionBean()).collect(Collectors.toList());
	}
}
