/*
 * Queries the ledger and fund transfer batches for the screens and saves transactions. Each query
 * is built in a StringBuilder with a map of named parameters growing beside it, then handed to the
 * shared find or first helper with offset and limit; the order clause is appended last, after
 * every optional filter. Ledger lines are turned into TransactionHistoryBean rows, while the fund
 * transfer queries return entities as they are.
 */
package draritor.va.core.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.bean.TransactionHistoryBean;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.Unit;

@Service("transactionHeaderService")
public class TransactionHeaderService extends CommonService {

	/** Saves a transaction with its lines. */
	@Transactional
	public TransactionHeader save(TransactionHeader transactionHeader) {
		// The managed copy returned by merge, not the argument, is the instance that carries any
		// generated ids.
		return em.merge(transactionHeader);
	}

	/**
	 * The history of the logged-in unit's account in an organization between two days, newest
	 * first; a null type or drCr ("1" debit, "2" credit) does not filter. A limit of -1 means all.
	 */
	public List<TransactionHistoryBean> getTransactionHistory(Long organizationId, String transTypeCode, String drCr,
			Date effDateTo, Date effDateFrom, int offset, int limit) {
		// An agent in the context takes precedence; only without one is the logged-in user's unit
		// used, so the account searched is the agent's when both exist.
		Unit unit = ContextHelper.getAgent() != null ? ContextHelper.getAgent() : ContextHelper.getUser().getUnit();
		Map<String, Object> params = new HashMap<>();
		// join fetch loads each line's header in the same query, so reading the header in the loop
		// below does not fire one extra query per line.
		StringBuilder jpql = new StringBuilder("select l from TransactionLine l join fetch l.transactionHeader h"
				+ " where l.accountNumber = :accountNumber and l.organization = :organizationId");
		params.put("accountNumber", unit.getAccountNumber());
		params.put("organizationId", organizationId);
		filter(jpql, params, "h.transactionTypeCode", "=", transTypeCode);
		// drCr arrives as text and is parsed, so "2" keeps only credit lines and a non-numeric
		// value throws NumberFormatException before the query runs.
		filter(jpql, params, "l.drCr", "=", drCr == null ? null : Integer.valueOf(drCr));
		// effDateFrom bounds the lower end and effDateTo the upper, although the signature takes
		// effDateTo first; callers must pass them in that order.
		filter(jpql, params, "h.transactionTimeStamp", ">=", effDateFrom);
		filter(jpql, params, "h.transactionTimeStamp", "<=", effDateTo);
		List<TransactionHistoryBean> history = new ArrayList<>();
		for (TransactionLine line : find(TransactionLine.class,
				jpql.append(" order by h.transactionTimeStamp desc, l.transactionLineId desc").toString(), params, offset, limit)) {
			TransactionHeader header = line.getTransactionHeader();
			TransactionHistoryBean bean = new TransactionHistoryBean();
			bean.transactionType = header.getTransactionTypeCode();
			bean.date = header.getTransactionTimeStamp();
			bean.sourceAccount = header.getSrcAccountNumber();
			bean.destinationAccount = header.getDstAccountNumber();
			bean.sourceCO = header.getSrcOrgNumber();
			bean.destinationCO = header.getDstOrgNumber();
			bean.amount = line.getTrxAmount();
			// drCr goes back to text, so a line holding 1 yields "1".
			bean.drCr = String.valueOf(line.getDrCr());
			bean.currency = header.getCurrency();
			bean.balance = line.getBalanceAfterTrx();
			history.add(bean);
		}
		return history;
	}

	/** The PENDING fund transfer batches sent by users of a unit; an empty batch id does not filter. */
	public List<FundTransferHeader> getAllFundTransferHeader(int offset, int limit, Long unitId, String batchId) {
		Map<String, Object> params = new HashMap<>();
		// User is joined without a mapped relation, matching the creator's id to the user row, so
		// a batch belongs to the unit of whichever user created it.
		StringBuilder jpql = new StringBuilder("select h from FundTransferHeader h, User u where u.userId = h.createdBy"
				+ " and u.unit.unitId = :unitId and h.status = 'PENDING'");
		params.put("unitId", unitId);
		like(jpql, params, "h.batchId", batchId);
		return find(FundTransferHeader.class, jpql.append(" order by h.createdDate desc, h.fundTransferHeaderId desc")
				.toString(), params, offset, limit);
	}

	/** The fund transfer batches a unit's users requested in an organization over whole days from..to. */
	public List<FundTransferHeader> findAllFundTransferTransactionRequest(Date from, Date to, Long organizationId,
			String unitId, int offset, int limit) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("select h from FundTransferHeader h, User u where u.userId = h.createdBy"
				+ " and u.unit.unitId = :unitId and h.organizationId = :organizationId");
		// unitId comes as text and is parsed; organizationId is bound as text, so h.organizationId
		// is compared as a string, and a null organizationId throws NullPointerException.
		params.put("unitId", Long.valueOf(unitId));
		params.put("organizationId", organizationId.toString());
		filter(jpql, params, "h.createdDate", ">=", FormatterUtil.discardTimeDetail(from));
		filter(jpql, params, "h.createdDate", "<=", FormatterUtil.setOneMilisecondBeforeMidnight(to));
		return find(FundTransferHeader.class, jpql.append(" order by h.createdDate desc, h.fundTransferHeaderId desc")
				.toString(), params, offset, limit);
	}

	/** The lines of a fund transfer batch. A limit of -1 (or 0) means all. */
	public List<FundTransferLine> findAllFundTrxLine(Long fundTransferHeaderId, int offset, int limit) {
		// Limit 0 becomes -1, so passing 0 returns every line just like -1; the id is compared
		// with the id of the header each line refers to.
		return find(FundTransferLine.class, "from FundTransferLine where fundTransferHeaderId.fundTransferHeaderId = :id"
				+ " order by fundTransferLineId", Collections.singletonMap("id", fundTransferHeaderId), offset,
				limit == 0 ? -1 : limit);
	}

	/** The number of lines of a fund transfer batch. */
	public Long findAllFundTrxLine(String unitAccountNumber, Long fundTransferHeaderId, int offset, int limit) {
		// Counts with a single aggregate query instead of loading the lines, and hands the count
		// back through the first helper.
		return first(Long.class, "select count(l) from FundTransferLine l"
				+ " where l.fundTransferHeaderId.fundTransferHeaderId = :id", Collections.singletonMap("id", fundTransferHeaderId));
	}

	/** The fund transfers booked from a unit's account in an organization over whole days from..to. */
	public List<TransactionHeader> findAllFundTransferTransaction(Date from, Date to, Long organizationId,
			String unitAccountNumber, int offset, int limit, Long unitId) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder jpql = new StringBuilder("from TransactionHeader h where h.srcAccountNumber = :accountNumber"
				+ " and h.srcOrgNumber = :organizationId and h.transactionTypeCode in ('FDTRFCORVA', 'FDTRFCORCOR')");
		params.put("accountNumber", unitAccountNumber);
		params.put("organizationId", organizationId);
		filter(jpql, params, "h.transactionTimeStamp", ">=", FormatterUtil.discardTimeDetail(from));
		filter(jpql, params, "h.transactionTimeStamp", "<=", FormatterUtil.setOneMilisecondBeforeMidnight(to));
		return find(TransactionHeader.class, jpql.append(" order by h.transactionTimeStamp desc, h.transactionHeaderId desc")
				.toString(), params, offset, limit);
	}
}
