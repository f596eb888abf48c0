/*
 * Confirms a daily cashout of merchant or biller records with the signed-in user's password and
 * then books each record. doAfterCompose fetches the Spring services and loads the current user
 * and that user's organization. onClick$btnCash checks the typed password and reads the calling
 * form composer, the record set and the window from arg. If the first record is named "FIF", each
 * record is sent as a transfer to a payment gateway; on success the unit balance is moved, a
 * transaction header with ledger lines is saved and the record is flagged. Otherwise records are
 * booked with no gateway call, and a record found already flagged stops all later records from
 * being processed.
 */
package draritor.va.admin.billermanagement.controller;

import com.google.gson.Gson;

import draritor.va.core.bean.BalanceCashoutOrgUnitCOResponseBean;
import draritor.va.core.bean.CashoutMerchantBillerBean;
import draritor.va.core.bean.CashoutResponse;
import draritor.va.core.bean.CashoutTransferRequest;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.CashoutRecordDaily;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.SystemParameter;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CashoutRecordDailyService;
import draritor.va.core.service.EmailService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.TransactionLineService;
import draritor.va.core.service.TransactionService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.services.PushAPI;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Composer for the password confirmation window; the button handler is the only entry point after
 * composition, and it uses the admin loaded there.
 */
public class CashoutConfirmPasswordComposer extends CommonComposer {
	private static final long serialVersionUID = 278641152288697544L;
	private static final Logger logger = Logger.getLogger(CashoutConfirmPasswordComposer.class);
	
	/**
	 * Detached after every finished run and after any BusinessException, but not when the password
	 * is empty or wrong, so the user can try again.
	 */
	private Window winCashoutConfirmPasswordDaily;
	private Paging paging;
	
	private int indexSearch, offset, limit, count;
	private Organization organization;
	private User admin;
	private Datebox dbEffDateFrom, dbEffDateTo;
	private Row rowCo;
	private Listbox lbCo;
	
	/**
	 * These services are looked up by bean name in doAfterCompose, not injected, so they stay null
	 * until that method has run.
	 */
	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private OrganizationBankService organizationBankService;
	private EmailService emailService;
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	private ActivityService activityService;
	private CashoutRecordDailyService cashoutRecordDailyService;
	private TransactionService  transactionService;
	private TransactionLineService transactionLineService;
	private TransactionHeaderService transactionHeaderService;
	
	boolean cashoutFlag = false;
	
	String userType = null;

	private Textbox txtPassword;
	private Button btnCash;
	private CashoutMerchantBillerBean cashoutDailySet = new CashoutMerchantBillerBean();
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		this.lookupService = (LookupService) SpringUtil.getBean("lookupService");
		this.transactionService = (TransactionService) SpringUtil.getBean("transactionService");
		this.transactionLineService = (TransactionLineService) SpringUtil.getBean("transactionLineService");
		this.transactionHeaderService = (TransactionHeaderService) SpringUtil.getBean("transactionHeaderService");
		this.organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		this.organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		this.userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		this.cashoutRecordDailyService = (CashoutRecordDailyService) SpringUtil.getBean("cashoutRecordDailyService");
		this.systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		this.organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		
		// If the context user is not of the expected type, the ClassCastException is printed,
		// admin stays null and the organization is not loaded.
		try {
			admin = ContextHelper.getUser();
			
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		
        if (admin != null) {
        	
            // The organization is read again by its id rather than taken from the user object.
            organization = organizationService.getOrganizationById(admin.getOrganization().getOrganizationId());
           
        }
        
	}
	/**
	 * This runs the cashout for every record in the passed set, one after another. A failure part
	 * way through leaves earlier items booked and shows its message.
	 */
	public void onClick$btnCash() {
		try {
			// An empty password shows a prompt and leaves the dialog open; getValue may throw
			// WrongValueException, which the last catches print.
			if (txtPassword.getValue().isEmpty()) {
				Messagebox.show("Please fill in your password", CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else {
                  // verify checks the typed text against the signed-in user; a mismatch shows the
                  // error label and keeps the dialog open for another try.
                  if (!userPasswordGenerator.verify(admin, txtPassword.getValue())) {
					System.out.println("kena disini");
					Messagebox.show(CommonFns.getLabel("va.cashout.fill.password.not.match"), CommonFns.getLabel("va.common.error"), Messagebox.OK,
							Messagebox.EXCLAMATION);
				} else {
					// The caller passes its form composer under "comp", which supplies the bank,
					// account number, account name and note for every record in the set.
					CashoutDailyBillerMerchantFormComposer comp = (CashoutDailyBillerMerchantFormComposer) arg.get("comp");
					CashoutMerchantBillerBean storeDailyAll= (CashoutMerchantBillerBean) arg.get("storeDailyToPass"); 
					Window windowDaily= (Window) arg.get("component"); 
					
					// The order id is the organization code followed by twelve digits: year, month,
					// day, hour, minute and second, taken for each gateway item. Items are at least a
					// second apart (see the pause after each), so no two share an order id.
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
					Date now = new Date();
					String dateFormat = "";
					// Formatted once per click; only the non-FIF path uses it, so there every
					// record of one organization gets the same order id.
					dateFormat = sdf.format(now);
					
					// Appended to the form note for each record; MMMM gives the full month name in
					// the default locale.
					SimpleDateFormat sdfNote = new SimpleDateFormat("dd-MMMM-yy HH:mm:ss");
					
					// "00" means paid so far, "01" means the gateway did not confirm, and "02"
					// means the stored record was already flagged as paid out.
					String statusCashout ="00";
					// Set once any record of the set is not paid out; a later success does not clear it.
					boolean unpaid = false;
					// Only the first record's name picks the path; every record in the set then
					// follows that same path whatever its own name.
					if(storeDailyAll.getBeanDetailAll().iterator().next().getName().equals("FIF")) {	
						
						for(CashoutRecordDaily storeDailyItem : storeDailyAll.getBeanDetailAll()) {
							OrganizationUnit orgUnit = organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(storeDailyItem.getUnitId(),storeDailyItem.getOrganizationId());
							
							CashoutRecordDaily cekCashoutFlag = new CashoutRecordDaily();
							// The record is read again by id, so the check uses the stored flag
							// rather than the copy carried in from the form.
							cekCashoutFlag = cashoutRecordDailyService.searchMerchantOrBillerById(storeDailyItem.getCashoutRecordDailyId());
							
							// A flagged record skips the balance check and the gateway call, then
							// falls into the "01" branch below.
							if(cekCashoutFlag.getCashoutFlag() == true) {
								statusCashout = "02";
							}
							
							String dateNote = null;
							dateNote = sdfNote.format(storeDailyItem.getDate());
							
							boolean updateFlag = true;
							BigDecimal fee = new BigDecimal(0);
							
							// No conversion is made: the entered, plain and converted amounts are
							// all the record amount and the rate is 1, all passed on to the header
							// unchanged.
							BigDecimal enteredAmount = storeDailyItem.getAmount();
							BigDecimal amount = storeDailyItem.getAmount();
							BigDecimal convertedEnteredAmount = storeDailyItem.getAmount();
							BigDecimal convertedFee = new BigDecimal(0);
							BigDecimal convertedAmount = storeDailyItem.getAmount();
							BigDecimal feeChargesRate = new BigDecimal(1);
							
							String feeChargesCode = null;
							
							int chargedTo = 0;
							
							// The bank is the one selected in the form's list, so every record in
							// the set goes to the same bank and account.
							Long bankCodeDest = ((Bank) comp.getLbBankName().getSelectedItem().getValue()).getBankId();
							
							Lookup currency = lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", "IDR");
							
							// left-pad the bank code with zeros to three digits
							String bnkCode = String.valueOf(bankCodeDest);
							// Two passes are enough for three digits: bank id 7 becomes "007", 45
							// becomes "045", and 123 or 1234 are left as they are.
							for(int i=0; i<2; i++) {
								if(bnkCode.length()<3) {
									bnkCode = "0".concat(bnkCode);
								}
							}
							
							Organization org1 = organizationService.getOrganizationById(storeDailyItem.getOrganizationId());
							// The organization's main bank account is passed to cashoutUnit along
							// with the organization balance.
							OrganizationBank orgBankMain = organizationBankService.findMainOrganizationBank(org1.getOrganizationId());
							
							String coCode = org1.getOrganizationCode();
							String orderId = coCode.concat(sdf.format(new Date()));
													
							String channelCode = "PMTTRF";
							// The signed text is mid##PMTTRF##uid##pwd##orderId, because the key
							// already holds its own "##" between the two credentials.
							StringBuilder trxKey = new StringBuilder(org1.getOrganizationCredential().getScpUid()).append("##"+org1.getOrganizationCredential().getScpPwd());
							String mid = org1.getOrganizationCredential().getScpMid();
							StringBuilder sbSignature = new StringBuilder(mid).append("##"+channelCode).append("##"+trxKey).append("##"+orderId);
							// The SHA-1 of that text goes in the request's signature field.
							String signature = FormatterUtil.stringToSHA1(sbSignature.toString());
							
							
																								
							// The unit must hold the amount and its fee before the gateway moves any money,
							// as cashoutUnit below takes them only after the transfer.
							fee = new BigDecimal(systemParameterService.getSystemParameterByCode("FEE_FIF_MENTIMUN").getSystemParameterValue())
									.multiply(new BigDecimal(storeDailyItem.getNumberOfTransaction().intValue()));
							// A flagged record skips this test because nothing will be sent or
							// booked for it.
							if(!statusCashout.equals("02") && orgUnit.getBalanceSummary().compareTo(amount.add(fee)) < 0) {
								throw new BusinessException("["+" Cashout Reference ID" + cekCashoutFlag.getCashoutRecordDailyId()+"] insufficient balance");
							}
							CashoutTransferRequest cashoutTrfReq = new CashoutTransferRequest();
								cashoutTrfReq.setType("transfer");
								cashoutTrfReq.setOrder_id(orderId); //order_id cashout = organization code + current date
								cashoutTrfReq.setStore_code(mid);
								cashoutTrfReq.setSignature(signature);
								cashoutTrfReq.setChannel_code(channelCode);
								
								// Destination account number and name come from the form, like the
								// bank code.
								cashoutTrfReq.setDestination_account(comp.getTxtAccountNumber().getValue());
								cashoutTrfReq.setDestination_account_name(comp.getTxtAccountName().getValue());
								cashoutTrfReq.setBank_code(bnkCode);
								// The amount is sent as the plain text of a double, so 150000 goes out
								// as "150000.0" and 10000000 as "10000000", not "1.0E7".
								cashoutTrfReq.setAmount(BigDecimal.valueOf(storeDailyItem.getAmount().doubleValue()).toPlainString());
								cashoutTrfReq.setCurrency(currency.getLookupValue());
								cashoutTrfReq.setDescription("Transfer Online");
								cashoutTrfReq.setPhone_number("081200000000");
								cashoutTrfReq.setEmail("payment@company.example");
								// The gateway URL is read from the system parameters on each item,
								// so a change to it applies to the next record.
								String url = systemParameterService.getSystemParameterByCode("URL_CASHOUT").getSystemParameterValue();
								Gson gson = new Gson();
								// Gson turns the request bean into the JSON body for the POST.
								String jsonCashoutReq = gson.toJson(cashoutTrfReq);
									//Preparation for response from cashout payment
									CashoutResponse cashoutTransferResponse = new CashoutResponse();
									
									String responPg = null;
									try {
										Gson gson2 = new Gson();
										
							        		// For a flagged record nothing is sent, responPg stays
							        		// null and the response stays the empty bean, which
							        		// has no status.
							        		if(!statusCashout.equals("02")) {
												logger.info("["+orderId+"] request to pg : "+jsonCashoutReq);
												
												logger.info("["+orderId+"] url : "+url);
												responPg = new PushAPI().sendPostApiJson(url, jsonCashoutReq);
												
												cashoutTransferResponse = gson2.fromJson(responPg.toString(), CashoutResponse.class);
							        		}
									} catch (Exception e) {
										// Any failure in sending or parsing, including a null
										// response, becomes a BusinessException. The outer catch
										// shows its message and closes the dialog.
										throw new BusinessException("Gagal parsing");
									}
				
									// Logged after the call, so a flagged record logs a null
									// response.
									logger.info("["+orderId+"] response from pg : "+responPg);
									
									// A record that was already flagged ("02"), a missing status
									// or any status other than "00" all end as "01", and nothing
									// is written for that item. Because "01" is not "02", the next
									// item is still sent to the gateway; unpaid keeps the message
									// after the loop an error.
									if(statusCashout.equals("02") || cashoutTransferResponse.getStatus() == null || !cashoutTransferResponse.getStatus().equals("00")) {
										statusCashout = "01";
										unpaid = true;
									}else {
										statusCashout = "00";
										//deduct total charge upon approval
										Set<TransactionLine> transactionLines = new HashSet<TransactionLine>();
										// Same parameter and multiplication as the fee checked
										// before the transfer, so feeMentimunTotal equals that
										// fee.
										SystemParameter feeMentimunCashout = systemParameterService.getSystemParameterByCode("FEE_FIF_MENTIMUN");
										BigDecimal feeMentimun = new BigDecimal(feeMentimunCashout.getSystemParameterValue());
										BigDecimal feeMentimunTotal = feeMentimun.multiply(new BigDecimal (storeDailyItem.getNumberOfTransaction().intValue()));
										
										BalanceCashoutOrgUnitCOResponseBean responseBillerPayment = 
											new BalanceCashoutOrgUnitCOResponseBean();
										
										// cashoutUnit takes the amount and fee from the unit and
										// returns the balances before and after for both the unit
										// and the organization balance, used by the ledger lines
										// below.
										responseBillerPayment = transactionService.cashoutUnit(orgUnit.getOrganizationUnitId(), orgBankMain
												.getOrganizationBankId(), org1.getOrganizationBalance().getOrganizationBalanceId(), 
												convertedEnteredAmount,feeMentimunTotal);
										
										// cashoutUnit reports "01" for insufficient balance, which the
										// check before the transfer leaves only to a balance spent
										// meanwhile. The outer catch shows the exception, and records
										// processed earlier in the loop stay saved.
										if(responseBillerPayment.getStatus().equals("01")){
											throw new BusinessException("["+" Cashout Reference ID" + cekCashoutFlag.getCashoutRecordDailyId()+"] insufficient balance");
										}
										
										
										//storing Cashout Daily
										TransactionHeader trxHeader = transactionService.storeTransferVaToBaDailyTrxNumberHeader(orgUnit, 
												comp.getTxtAccountName().getValue(), comp.getTxtAccountNumber().getValue(), bankCodeDest, 
												comp.getTxtNote().getValue().concat(dateNote), orderId, enteredAmount, feeMentimunTotal, 
												amount, convertedEnteredAmount, convertedFee, convertedAmount, feeChargesRate, feeChargesCode, 
												chargedTo, currency, new Date().getTime() + "", admin.getLoginId());
										
										// A missing header stops the run after cashoutUnit has
										// already moved this record's balance.
										if(trxHeader == null) {
											throw new BusinessException("["+" Cashout Reference ID" + cekCashoutFlag.getCashoutRecordDailyId()+"] error Transaction Header");
											
										}
										
										//from Organization
										TransactionLine coLine = new TransactionLine();		
										// The organization line carries the fee with drCr 2, while
										// both unit lines below use drCr 1.
										coLine.setTransactionHeader(trxHeader);
										coLine.setAccountType("CO");
										coLine.setAccountNumber(org1.getAccountNumber());
										coLine.setOrganization(org1.getOrganizationId());
										coLine.setTrxAmount(feeMentimunTotal);
										coLine.setDrCr(2);
										coLine.setStatus("APP");
										coLine.setDescription(trxHeader.getDescription());
										coLine.setToCurrency(currency.getLookupCode());
										coLine.setSettlementDate(new Date());
										// Its before and after values are the organization balance
										// figures that cashoutUnit returned.
										coLine.setBalanceBeforeTrx(responseBillerPayment.getBalanceOrgBalBefore());
										coLine.setBalanceAfterTrx(responseBillerPayment.getBalanceOrgBalAfter());
										transactionLines.add(coLine);
										
										//from VA
										 TransactionLine billerLine = new TransactionLine();
										 billerLine.setTransactionHeader(trxHeader);
										 billerLine.setAccountType("BILLER");
										 billerLine.setAccountNumber(orgUnit.getUnit().getAccountNumber());
										 billerLine.setOrganization(org1.getOrganizationId());
										 billerLine.setTrxAmount(amount);
										 billerLine.setDrCr(1);
										 billerLine.setStatus("APP");
										 billerLine.setDescription(trxHeader.getDescription());
										 billerLine.setToCurrency(currency.getLookupCode());
										 billerLine.setSettlementDate(new Date());
										 billerLine.setBalanceBeforeTrx(responseBillerPayment.getBalanceOrgUnitBefore());
										 // The after value adds the fee back: if cashoutUnit
										 // reports 840000 and the fee is 10000, this line shows
										 // 850000 and the fee line runs from 850000 to 840000.
										 billerLine.setBalanceAfterTrx(responseBillerPayment.getBalanceOrgUnitAfter().add(feeMentimunTotal));
										 transactionLines.add(billerLine);
										
										 trxHeader.setTransactionLines(transactionLines);
										
										 	//from VA for Payment fee
										 	TransactionLine billerFeeLine = new TransactionLine();
										 	billerFeeLine.setTransactionHeader(trxHeader);
										 	billerFeeLine.setAccountType("BILLER");
										 	billerFeeLine.setAccountNumber(orgUnit.getUnit().getAccountNumber());
										 	billerFeeLine.setOrganization(org1.getOrganizationId());
										 	billerFeeLine.setTrxAmount(feeMentimunTotal);
										 	billerFeeLine.setDrCr(1);
										 	billerFeeLine.setStatus("APP");
										 	billerFeeLine.setDescription(trxHeader.getDescription());
										 	billerFeeLine.setToCurrency(currency.getLookupCode());
										 	billerFeeLine.setSettlementDate(new Date());
										 	// Starts where the amount line ends, so the two unit
										 	// lines chain into the balance cashoutUnit reported.
										 	billerFeeLine.setBalanceBeforeTrx(billerLine.getBalanceAfterTrx());
										 	billerFeeLine.setBalanceAfterTrx(responseBillerPayment.getBalanceOrgUnitAfter());
										 	transactionLines.add(billerFeeLine);

										 // The header and its lines are saved before the record is
										 // flagged, so a later run reads this record as "02" and
										 // skips it.
										 transactionHeaderService.save(trxHeader);
										 
										 cashoutRecordDailyService.updateFlag(storeDailyItem.getCashoutRecordDailyId(), updateFlag);
									}
									logger.info("[" + new Timestamp(new Date().getTime()) +  "] cashout daily by = "
											+ admin.getLoginId() + ", merchant/biller name = " + storeDailyItem.getName() + ", amount = " + storeDailyItem.getAmount());
									// Each item, even one that was skipped, waits one second; an
									// interrupt goes to the last catch, which only prints it and
									// leaves the dialog open.
									Thread.sleep(1000);
		
							}
							// The success message needs every item paid out.
							if(statusCashout.equals("00") && !unpaid) {
								Messagebox.show(CommonFns.getLabel("va.cashout.message.save"), CommonFns.getLabel("va.common.success"),
										Messagebox.OK, Messagebox.INFORMATION);
								winCashoutConfirmPasswordDaily.detach();
								Map<String, Object> mapss = new HashMap<String, Object>();
								mapss.put("cashoutDailyMap", cashoutDailySet);
							}else {
								// Shown when the last item ended as "01" or any earlier item was
								// not paid out.
								Messagebox.show("Error", CommonFns.getLabel("va.common.error"),
										Messagebox.OK, Messagebox.EXCLAMATION);
								winCashoutConfirmPasswordDaily.detach();
							}
							
						}else {
							// Records with another name are booked in this loop without any
							// gateway transfer.
							for(CashoutRecordDaily storeDailyItem : storeDailyAll.getBeanDetailAll()) {
								OrganizationUnit orgUnit = organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(storeDailyItem.getUnitId(),storeDailyItem.getOrganizationId());
								
								CashoutRecordDaily cekCashoutFlag = new CashoutRecordDaily();
								cekCashoutFlag = cashoutRecordDailyService.searchMerchantOrBillerById(storeDailyItem.getCashoutRecordDailyId());
								
								// Unlike the FIF loop, nothing here resets "02", so a flagged
								// record stops this one and every later record from being booked.
								if(cekCashoutFlag.getCashoutFlag() == true) {
									statusCashout = "02";
								}
								
								String dateNote = null;
								dateNote = sdfNote.format(storeDailyItem.getDate());
								
								// Work only runs while the status is still "00".
								if(statusCashout.equals("00")) {
									boolean updateFlag = true;
									BigDecimal fee = new BigDecimal(0);
									
									BigDecimal enteredAmount = storeDailyItem.getAmount();
									BigDecimal amount = storeDailyItem.getAmount();
									BigDecimal convertedEnteredAmount = storeDailyItem.getAmount();
									BigDecimal convertedFee = new BigDecimal(0);
									BigDecimal convertedAmount = storeDailyItem.getAmount();
									BigDecimal feeChargesRate = new BigDecimal(1);
									
									String feeChargesCode = null;
									
									int chargedTo = 0;
									
									Long bankCodeDest = ((Bank) comp.getLbBankName().getSelectedItem().getValue()).getBankId();
									
									Lookup currency = lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", "IDR");
									
									Organization org1 = organizationService.getOrganizationById(storeDailyItem.getOrganizationId());
									OrganizationBank orgBankMain = organizationBankService.findMainOrganizationBank(org1.getOrganizationId());
									
									String coCode = org1.getOrganizationCode();
									// Uses the time formatted once before the loop, so all records
									// of the same organization in one click share this order id.
									String orderId = coCode.concat(dateFormat);
															
									
									BalanceCashoutOrgUnitCOResponseBean responseBillerPayment = new BalanceCashoutOrgUnitCOResponseBean();
									
									// This path passes a zero fee and makes no gateway call. Only
									// the unit balance move and the ledger rows are written, and
									// only when the balance covers the amount.
									responseBillerPayment = transactionService.cashoutUnit(orgUnit.getOrganizationUnitId(), orgBankMain
											.getOrganizationBankId(), org1.getOrganizationBalance().getOrganizationBalanceId(), 
											convertedEnteredAmount,fee);
									// "01" from cashoutUnit aborts the loop; records booked
									// earlier in it stay saved.
									if(responseBillerPayment.getStatus().equals("01")){
										throw new BusinessException("["+" Cashout Reference ID" + cekCashoutFlag.getCashoutRecordDailyId()+"] insufficient balance");
									}
											
									//storing Cashout Daily
									TransactionHeader trxHeader = transactionService.storeTransferVaToBaDailyTrxNumberHeader(orgUnit, 
											comp.getTxtAccountName().getValue(), comp.getTxtAccountNumber().getValue(), bankCodeDest, 
											comp.getTxtNote().getValue().concat(dateNote), orderId, enteredAmount, fee, 
											amount, convertedEnteredAmount, convertedFee, convertedAmount, feeChargesRate, feeChargesCode, 
											chargedTo, currency, new Date().getTime() + "", admin.getLoginId());
									
									if(trxHeader == null) {
										throw new BusinessException("["+" Cashout Reference ID" + cekCashoutFlag.getCashoutRecordDailyId()+"] error Transaction Header");
										
									}
									
									// Only the unit line is written here, with amount and balances
									// taken straight from cashoutUnit.
									Set<TransactionLine> transactionLines = new HashSet<TransactionLine>();
									 TransactionLine billerLine = new TransactionLine();
									 billerLine.setTransactionHeader(trxHeader);
									 billerLine.setAccountType("BILLER");
									 billerLine.setAccountNumber(orgUnit.getUnit().getAccountNumber());
									 billerLine.setOrganization(org1.getOrganizationId());
									 billerLine.setTrxAmount(amount);
									 billerLine.setDrCr(1);
									 billerLine.setStatus("APP");
									 billerLine.setDescription(trxHeader.getDescription());
									 billerLine.setToCurrency(currency.getLookupCode());
									 billerLine.setSettlementDate(new Date());
									 billerLine.setBalanceBeforeTrx(responseBillerPayment.getBalanceOrgUnitBefore());
									 billerLine.setBalanceAfterTrx(responseBillerPayment.getBalanceOrgUnitAfter());
									 transactionLines.add(billerLine);
									 trxHeader.setTransactionLines(transactionLines);
									
									transactionHeaderService.save(trxHeader);
									
									// Flagging the record lets a later run see it as already paid
									// out.
									cashoutRecordDailyService.updateFlag(storeDailyItem.getCashoutRecordDailyId(), updateFlag);
									logger.info("["+ new Timestamp(new Date().getTime()) + "] cashout daily by = "+ admin.getLoginId() + ", merchant/biller account name = " + storeDailyItem.getName() + ", amount = " + storeDailyItem.getAmount());
								}
							}
							// Success only when no record of the set was found flagged; otherwise
							// the error box is shown, even if earlier records were booked.
							if(statusCashout.equals("00")) {
								Messagebox.show(CommonFns.getLabel("va.cashout.message.save"), CommonFns.getLabel("va.common.success"),
										Messagebox.OK, Messagebox.INFORMATION);
								winCashoutConfirmPasswordDaily.detach();
							}else {
								Messagebox.show("Error", CommonFns.getLabel("va.common.error"),
										Messagebox.OK, Messagebox.EXCLAMATION);
								winCashoutConfirmPasswordDaily.detach();
							}
						}
				}
			}
		} catch (WrongValueException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
			// Shows the exception text, such as the reference id with "insufficient balance", then
			// closes the dialog; anything booked before the failure stays.
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			winCashoutConfirmPasswordDaily.detach();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when Long.parseLong accepts the text: "123" and "-5" pass, while "12a", "", null
	 * and "9223372036854775808", which is past the long range, give false.
	 */
	public boolean isNumber(String input) {
		boolean valid = false;
		try {
			Long.parseLong(input);
			valid = true;
		} catch (Exception e) {
		}
		return valid;
	}
	 
	/**
	 * Shows the message in an error box with an OK button and the exclamation icon.
	 */
	private void showError(String message) throws InterruptedException {
		Messagebox.show(message, CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
	}

}
