package draritor.va.core.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A transaction in an account's history; drCr "1" is a debit, "2" a credit.
 */
public class TransactionHistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String transactionType;
	public Date date;
	public String sourceAccount;
	public String destinationAccount;
	public Long sourceCO;
	public Long destinationCO;
	public BigDecimal amount;
	public BigDecimal fee;
	public String drCr;
	public String currency;
	public BigDecimal balance;
}
