/*
 * Holds the fields of an account inquiry sent to the payment gateway, filled by the caller through
 * plain accessors. It has no logic of its own and computes none of its values, the signature
 * included.
 */
package draritor.va.core.bean;

import java.io.Serializable;

/**
 * The payment gateway's account inquiry; the JSON keys are the field names.
 */
public class CashoutInquiryRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * The underscore names must stay as they are: bean introspection derives the property order_id
	 * from getOrder_id, so renaming a field or accessor renames its key.
	 */
	private String order_id;
	private String store_code;
	/**
	 * Stored exactly as given; nothing here derives it from the other fields.
	 */
	private String signature;
	private String channel_code;
	private String bank_code;
	private String destination_account;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getStore_code() {
		return store_code;
	}

	public void setStore_code(String store_code) {
		this.store_code = store_code;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getChannel_code() {
		return channel_code;
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getDestination_account() {
		return destination_account;
	}

	public void setDestination_account(String destination_account) {
		this.destination_account = destination_account;
	}
}
