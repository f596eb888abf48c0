/*
 * Holds the gateway's reply status, its description and the account holder name it reports, with
 * plain accessors and no logic.
 */
package draritor.va.core.bean;

import java.io.Serializable;

/**
 * The payment gateway's answer; status 00 is success.
 */
public class CashoutResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String status_desc;
	/**
	 * Uses the same key name as the transfer request, so the value can be passed across unchanged.
	 */
	private String destination_account_name;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getDestination_account_name() {
		return destination_account_name;
	}

	public void setDestination_account_name(String destination_account_name) {
		this.destination_account_name = destination_account_name;
	}
}
