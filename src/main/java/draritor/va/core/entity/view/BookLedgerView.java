/*
 * Maps each transaction line, joined with its header, its optional transaction type and its
 * optional organization, to one read-only row whose amounts and post date are already text.
 * Hibernate runs the subselect as an inline view, and @Immutable keeps changes to instances from
 * being written back. @Synchronize makes Hibernate flush pending changes to the line and header
 * tables before it queries this view. transactionDate stays a real timestamp, so queries can
 * filter and sort on it, while postDate is for display only.
 */
package draritor.va.core.entity.view;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * The ledger of an account, read-only: one row per transaction line, with the values formatted
 * as the screens and reports show them; a line without an amount shows its header's accounted amount.
 */
@Entity
@Immutable
@Subselect("select l.transaction_line_id as id, l.account_number, l.organization as organization_id,"
		+ " h.transaction_time_stamp as transaction_date,"
		+ " to_char(h.transaction_time_stamp, 'DD-MM-YYYY HH24:MI:SS') as post_date,"
		+ " t.trans_type_name, h.transaction_type_code as trans_type_code, h.src_account_number,"
		+ " h.transaction_number, o.name as org_name, h.description,"
		+ " to_char(coalesce(l.trx_amount, h.accounted_amount), 'FM999,999,999,990.00') as amount,"
		+ " case l.dr_cr when 1 then 'D' else 'C' end as debit_credit,"
		+ " to_char(l.balance_after_trx, 'FM999,999,999,990.00') as balance, '0.00' as fee_amount,"
		+ " h.transaction_number as refrence_number"
		+ " from transaction_line l join transaction_header h on h.transaction_header_id = l.transaction_header_id"
		+ " left join transaction_type t on t.trans_type_code = h.transaction_type_code"
		+ " left join organization o on o.organization_id = l.organization")
@Synchronize({ "transaction_line", "transaction_header" })
public class BookLedgerView implements Serializable {

	private static final long serialVersionUID = 1L;

	// The transaction line id, so each ledger row is one line and a header with several lines
	// gives several rows.
	@Id
	private Long id;
	private String accountNumber;
	// Taken from the line's organization column; orgName is null when no organization row matches,
	// because of the left join.
	private Long organizationId;
	private Date transactionDate;
	private String postDate;
	// Null when the header's type code has no transaction_type row, because of the left join.
	private String transTypeName;
	private String transTypeCode;
	private String srcAccountNumber;
	private String transactionNumber;
	private String orgName;
	private String description;
	// Text, not a number: for example 1234567.5 becomes "1,234,567.50", and 0 becomes "0.00"
	// because of the 0 before the point. Sorting or summing this field works on strings, not
	// values.
	private String amount;
	// "D" only when dr_cr is 1; every other value, null included, falls to the else branch and
	// gives "C".
	private String debitCredit;
	// The balance after this line, formatted with the same pattern as amount.
	private String balance;
	// The query always returns "0.00" here; no column feeds it.
	private String feeAmount;
	// The same value as transactionNumber, taken from the header.
	private String refrenceNumber;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getTransTypeName() {
		return transTypeName;
	}

	public void setTransTypeName(String transTypeName) {
		this.transTypeName = transTypeName;
	}

	public String getTransTypeCode() {
		return transTypeCode;
	}

	public void setTransTypeCode(String transTypeCode) {
		this.transTypeCode = transTypeCode;
	}

	public String getSrcAccountNumber() {
		return srcAccountNumber;
	}

	public void setSrcAccountNumber(String srcAccountNumber) {
		this.srcAccountNumber = srcAccountNumber;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
	}

	public String getRefrenceNumber() {
		return refrenceNumber;
	}

	public void setRefrenceNumber(String refrenceNumber) {
		this.refrenceNumber = refrenceNumber;
	}
}
