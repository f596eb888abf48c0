/*
 * Holds every field of a transfer sent to the payment gateway, set by the caller through plain
 * accessors. Each value, the amount included, is kept as text, and nothing here checks, formats or
 * signs it.
 */
package draritor.va.core.bean;

import java.io.Serializable;

/**
 * The payment gateway's transfer request; the JSON keys are the field names.
 */
public class CashoutTransferRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * The underscore names stay as they are: bean introspection maps getOrder_id to the property
	 * order_id, so renaming a field or accessor changes the key that is sent.
	 */
	private String order_id;
	private String store_code;
	/**
	 * Stored exactly as given; nothing here derives it from the other fields.
	 */
	private String signature;
	private String channel_code;
	private String destination_account;
	/**
	 * Uses the same key as the account name in CashoutResponse.
	 */
	private String destination_account_name;
	private String bank_code;
	/**
	 * Text, so the caller chooses its form: for example, BigDecimal 1500.00 gives "1500.00" with
	 * toPlainString but "1500" after stripTrailingZeros.
	 */
	private String amount;
	/**
	 * Free text; no currency code is checked here.
	 */
	private String currency;
	private String description;
	private String phone_number;
	private String email;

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

	public String getDestination_account() {
		return destination_account;
	}

	public void setDestination_account(String destination_account) {
		this.destination_account = destination_account;
	}

	public String getDestination_account_name() {
		return destination_account_name;
	}

	public void setDestination_account_name(String destination_account_name) {
		this.destination_account_name = destination_account_name;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
