/*
 * Carries one row of an account nomination summary report as plain strings, set and read through
 * matching accessors with no checks or conversion. Each setter stores its argument as given, so
 * null or empty values pass straight through to whatever reads the getters. The approved date is
 * held as text, so its format is fixed by whoever fills the row.
 */
package draritor.va.admin.bean;

public class AccountNominationSummaryReportModel {
	private String merchantVirtualAccountNumber;
	private String memberVirtualAccountNumber;
	private String mobileNumber;
	private String fullName;
	private String memberType;
	private String approvedDate;
	
	public void setMerchantVirtualAccountNumber(String merchantVirtualAccountNumber) {
		this.merchantVirtualAccountNumber = merchantVirtualAccountNumber;
	}
	
	public void setMemberVirtualAccountNumber(String memberVirtualAccountNumber) {
		this.memberVirtualAccountNumber = memberVirtualAccountNumber;
	}
	
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	
	public void setApprovedDate(String approvedDate) {
		this.approvedDate = approvedDate;
	}
	
	public String getMerchantVirtualAccountNumber() {
		return merchantVirtualAccountNumber;
	}
	
	public String getMemberVirtualAccountNumber() {
		return memberVirtualAccountNumber;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public String getMemberType() {
		return memberType;
	}
	
	public String getApprovedDate() {
		return approvedDate;
	}
}
