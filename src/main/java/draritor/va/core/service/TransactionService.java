package draritor.va.core.service;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import javax.persistence.LockModeType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.bean.BalanceCashoutOrgUnitCOResponseBean;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.CashoutUnitRequest;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBalance;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.Unit;

/**
 * Moves balances and books the transactions of cash-outs.
 */
@Service("transactionService")
public class TransactionService extends CommonService {

	@Autowired
	private OrganizationBankService organizationBankService;

	/**
	 * Cashes out an organization's balance, or its co-brand's when a co-brand id is given, to a
	 * bank account: the balance and the organization's main bank fall by amount and the
	 * transaction is booked with the debit line. False, and nothing moves, when the amount is not
	 * positive, the balance is short, there is no main bank, or the co-brand is not found or
	 * not active.
	 */
	@Transactional
	public boolean coCashout(Organization organization, String dstAcc, String dstAccountNumber, String dstAccountName,
			Long dstBankId, String dstBankName, String note, String srcBankName, BigDecimal enteredAmount, BigDecimal fee,
			BigDecimal amount, BigDecimal convertedEnteredAmount, BigDecimal convertedFee, BigDecimal convertedAmount,
			BigDecimal rate, String feeChargesCode, int chargedTo, Lookup currency, String referenceNumber, String loginId,
			Long coBrandId) {
		OrganizationBank bank = organizationBankService.findMainOrganizationBank(organization.getOrganizationId());
		if (bank == null || amount.signum() <= 0) {
			return false;
		}
		bank = em.find(OrganizationBank.class, bank.getOrganizationBankId(), LockModeType.PESSIMISTIC_WRITE);
		CoBrand coBrand = coBrandId == null ? null : em.find(CoBrand.class, coBrandId, LockModeType.PESSIMISTIC_WRITE);
		if (coBrandId != null && (coBrand == null || !Boolean.TRUE.equals(coBrand.getIsActive()))) {
			return false;
		}
		OrganizationBalance organizationBalance = coBrand != null ? null : em.find(OrganizationBalance.class,
				organization.getOrganizationBalance().getOrganizationBalanceId(), LockModeType.PESSIMISTIC_WRITE);
		BigDecimal before = coBrand != null ? coBrand.getBalanceSummary() : organizationBalance.getBalanceSummary();
		if (before.compareTo(amount) < 0 || bank.getBalance().compareTo(amount) < 0) {
			return false;
		}
		BigDecimal after = before.subtract(amount);
		if (coBrand != null) {
			coBrand.setBalanceSummary(after);
		} else {
			organizationBalance.setBalanceSummary(after);
		}
		bank.setBalance(bank.getBalance().subtract(amount));

		TransactionHeader header = header("COCASHOUT", referenceNumber, note, enteredAmount, amount, rate,
				currency.getLookupCode());
		header.setSrcType(coBrand != null ? "COBRAND" : "CO");
		header.setSrcId(coBrand != null ? coBrandId : organization.getOrganizationId());
		header.setSrcOrgNumber(organization.getOrganizationId());
		header.setSrcAccountName(coBrand != null ? coBrand.getName() : organization.getName() + " " + srcBankName);
		header.setSrcAccountNumber(coBrand != null ? coBrand.getAccount() : organization.getAccountNumber());
		header.setDstType("BANK");
		header.setDstId(dstBankId);
		header.setDstAccountName(dstAccountName);
		header.setDstAccountNumber(dstAccountNumber);
		TransactionLine line = line(header, header.getSrcType(), header.getSrcAccountNumber(),
				organization.getOrganizationId(), amount, 1, before, after);
		header.setTransactionLines(Collections.singleton(line));
		em.persist(header);
		return true;
	}

	/** Files a unit's cash-out request as it is given (PENDING, to be reviewed). */
	@Transactional
	public boolean declareCashoutUnitByMerchant(Unit unit, CashoutUnitRequest request, Long userId) {
		request.setCreatedBy(userId);
		em.persist(request);
		return true;
	}

	/**
	 * Debits an organization unit by amount and fee, credits the fee to the organization's
	 * balance and takes the amount out of the organization's bank. Status 00 with the balances
	 * before and after, or 01 (nothing moves) when the unit's balance is short.
	 */
	@Transactional
	public BalanceCashoutOrgUnitCOResponseBean cashoutUnit(Long organizationUnitId, Long organizationBankId,
			Long organizationBalanceId, BigDecimal amount, BigDecimal fee) {
		BalanceCashoutOrgUnitCOResponseBean response = new BalanceCashoutOrgUnitCOResponseBean();
		OrganizationUnit organizationUnit = em.find(OrganizationUnit.class, organizationUnitId, LockModeType.PESSIMISTIC_WRITE);
		OrganizationBalance organizationBalance = em.find(OrganizationBalance.class, organizationBalanceId,
				LockModeType.PESSIMISTIC_WRITE);
		OrganizationBank bank = em.find(OrganizationBank.class, organizationBankId, LockModeType.PESSIMISTIC_WRITE);
		BigDecimal total = amount.add(fee);
		if (organizationUnit.getBalanceSummary().compareTo(total) < 0) {
			response.setStatus("01");
			return response;
		}
		response.setBalanceOrgUnitBefore(organizationUnit.getBalanceSummary());
		organizationUnit.setBalanceSummary(organizationUnit.getBalanceSummary().subtract(total));
		response.setBalanceOrgUnitAfter(organizationUnit.getBalanceSummary());
		response.setBalanceOrgBalBefore(organizationBalance.getBalanceSummary());
		organizationBalance.setBalanceSummary(organizationBalance.getBalanceSummary().add(fee));
		response.setBalanceOrgBalAfter(organizationBalance.getBalanceSummary());
		bank.setBalance(bank.getBalance().subtract(amount));
		response.setStatus("00");
		return response;
	}

	/**
	 * Stores the header of a daily cash-out of an organization unit to a bank account; its lines
	 * are added by the caller. Null when the destination bank is unknown.
	 */
	@Transactional
	public TransactionHeader storeTransferVaToBaDailyTrxNumberHeader(OrganizationUnit source, String destAccountName,
			String destAccountNumber, Long destBankId, String note, String orderId, BigDecimal enteredAmount,
			BigDecimal fee, BigDecimal amount, BigDecimal convertedEnteredAmount, BigDecimal convertedFee,
			BigDecimal convertedAmount, BigDecimal feeChargesRate, String feeChargesCode, int chargedTo, Lookup currency,
			String trxNumber, String createdByLoginId) {
		if (em.find(Bank.class, destBankId) == null) {
			return null;
		}
		TransactionHeader header = header("FDTRFVABA", trxNumber, note, enteredAmount, convertedAmount, feeChargesRate,
				currency.getLookupCode());
		header.setPaymentMethod(orderId);
		header.setSrcType(source.getUnit().getUnitType());
		header.setSrcId(source.getOrganizationUnitId());
		header.setSrcOrgNumber(source.getOrganization().getOrganizationId());
		header.setSrcAccountName(source.getUnit().getName());
		header.setSrcAccountNumber(source.getUnit().getAccountNumber());
		header.setDstType("BANK");
		header.setDstId(destBankId);
		header.setDstAccountName(destAccountName);
		header.setDstAccountNumber(destAccountNumber);
		em.persist(header);
		return header;
	}

	private static TransactionHeader header(String type, String number, String description, BigDecimal enteredAmount,
			BigDecimal accountedAmount, BigDecimal rate, String currency) {
		Date now = new Date();
		TransactionHeader header = new TransactionHeader();
		header.setTransactionTypeCode(type);
		header.setTransactionNumber(number);
		header.setDescription(description);
		header.setEnteredAmount(enteredAmount);
		header.setAccountedAmount(accountedAmount);
		header.setExchangeRate(rate);
		header.setCurrency(currency);
		header.setStatus("APP");
		header.setTransactionTimeStamp(now);
		header.setPaymentTimeStamp(now);
		header.setCreatedDate(now);
		return header;
	}

	/** A line of the header, approved, with the header's description, currency and time. */
	public static TransactionLine line(TransactionHeader header, String accountType, String accountNumber,
			Long organizationId, BigDecimal amount, int drCr, BigDecimal before, BigDecimal after) {
		TransactionLine line = new TransactionLine();
		line.setTransactionHeader(header);
		line.setAccountType(accountType);
		line.setAccountNumber(accountNumber);
		line.setOrganization(organizationId);
		line.setTrxAmount(amount);
		line.setDrCr(drCr);
		line.setBalanceBeforeTrx(before);
		line.setBalanceAfterTrx(after);
		line.setStatus("APP");
		line.setDescription(header.getDescription());
		line.setToCurrency(header.getCurrency());
		line.setSettlementDate(header.getTransactionTimeStamp());
		return line;
	}
}
