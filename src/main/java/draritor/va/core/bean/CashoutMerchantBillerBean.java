/*
 * Groups one vendor's daily cash-out records with their date, count and total amount, each set
 * independently by the caller.
 */
package draritor.va.core.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import draritor.va.core.entity.CashoutRecordDaily;

/**
 * The cash-out records of one vendor on one day, as the daily cash-out lists them.
 */
public class CashoutMerchantBillerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;
	/**
	 * Nothing ties numberOfTrx or amount to beanDetailAll; the caller must keep the count and
	 * total in step with the list.
	 */
	private Long numberOfTrx;
	private String vendor;
	private BigDecimal amount;
	private List<CashoutRecordDaily> beanDetailAll;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Long getNumberOfTrx() {
		return numberOfTrx;
	}

	public void setNumberOfTrx(Long numberOfTrx) {
		this.numberOfTrx = numberOfTrx;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public List<CashoutRecordDaily> getBeanDetailAll() {
		return beanDetailAll;
	}

	/**
	 * Stores the given list itself, so later changes to that list show here.
	 */
	public void setBeanDetailAll(List<CashoutRecordDaily> beanDetailAll) {
		this.beanDetailAll = beanDetailAll;
	}
}
