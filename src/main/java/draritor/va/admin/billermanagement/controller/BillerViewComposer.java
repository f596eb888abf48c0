/*
 * Shows one biller's details read-only. doAfterCompose takes the OrganizationUnit passed under
 * "organizationUnit" and copies its unit's fields into labels, and the back button returns to the
 * search page. The class also has static helpers that pair parameter names with values in a map
 * and hash text with iterated SHA-1.
 */
package draritor.va.admin.billermanagement.controller;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.HttpRequestUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class BillerViewComposer extends CommonComposer{

	private static final long serialVersionUID = 9182648806851902040L;
	private static final Logger logger = Logger.getLogger(BillerViewComposer.class);

	private Window winBillerView;
	private Label lblMerchantCode, lblMerchantName, lblMerchantVA, lblDepositBiller, lblBalanceSystem, lblMerchantLink, 
				lblPassword, lblUsername, lblStatus, lblEffDateFrom, lblEffDateTo, lblCutOfTrx, lblTimeout, txtAddMargin,
				txtBillerCode, txtBillerName, txtBillerSwitchingId, txtInquiryUrl, txtPaymentUrl, txtHistoryUrl, txtStatusUrl;
	private ListModelList modelList;
	private String securityKey;
	
	private OrganizationUnit organizationUnit; 
	private LookupService lookupService;
	private OrganizationUnitService organizationUnitService;
	private HttpRequestUtil httpRequestService;
	
	/**
	 * Pattern "#0.00" always prints two decimals, for example 5 becomes "5.00".
	 */
	NumberFormat formatter = new DecimalFormat("#0.00");
	

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// The caller must supply "organizationUnit" in the arguments; without it, organizationUnit
		// is null and the getUnit call below throws.
		organizationUnit=(OrganizationUnit)arg.get("organizationUnit");
		lookupService = (LookupService)SpringUtil.getBean("lookupService");
		organizationUnitService = (OrganizationUnitService)SpringUtil.getBean("organizationUnitService");
		httpRequestService = (HttpRequestUtil) SpringUtil.getBean("httpRequestService");
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
		Unit unit = organizationUnit.getUnit();
		
		lblMerchantCode.setValue(unit.getCode());
		lblMerchantName.setValue(unit.getName());
		lblMerchantVA.setValue(unit.getAccountNumber());
		lblBalanceSystem.setValue(FormatterUtil.bigDecimalFormat(organizationUnit.getBalanceSummary()));
		// The password is never read, so a fixed mask is shown.
		lblPassword.setValue("********");
		// If reading the login id fails, the username is shown as blank instead of stopping the
		// screen.
		try{
			lblUsername.setValue(unit.getLoginId());
		}catch(Exception e){
			lblUsername.setValue("");
		}
		
		// The status label shows the STATUS lookup value for the unit's status code.
		lblStatus.setValue(lookupService.getLookupByGroupdCodeAndCode("STATUS", unit.getStatus()).getLookupValue());
		lblEffDateFrom.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateFrom()));
		lblEffDateTo.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateTo()));
		txtBillerCode.setValue(unit.getCode());
	}
	
	public void onClick$btnBack() {
		navigateTo("~./va/billermanagement/billerSearch.zul", null, winBillerView);
	}
	
	public void refreshMerchantApi(){
		modelList = new ListModelList();
	}
	
	/**
	 * Pairs the three names with inqValue by position, so inqValue[0] is sourceid, [1] is
	 * billercode and [2] is securitykey; fewer than three values make createData throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Map<String, String> getBalance(String[] inqValue) {
		String[] inqParam = { 
				"sourceid", 
				"billercode", 
				"securitykey"
		};

		return createData(inqParam, inqValue);
	}
	
	private static Map<String, String> createData(String[] param, String[] value) {
		Map<String, String> data = new HashMap<String, String> ();
		for(String p: param) {
			// indexOf returns the first position of the name, so with distinct names it equals the
			// loop position; a repeated name would reuse the value at its first position.
			int valueIndex = Arrays.asList(param).indexOf(p);
			data.put(p, value[valueIndex]);
		}

		return data;
	}
	
	/**
	 * Hashes the UTF-8 bytes once, then hashes the previous digest again (iteration - 1) times; an
	 * iteration of 1 or less gives a single hash. The result is 40 lowercase hex characters, or an
	 * empty string if hashing fails.
	 */
	public static String sha1(int iteration, String content) {
		logger.info("[START] Hashing (SHA1) the content.");

		String hashResult = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.reset();
			byte[] input = digest.digest(content.getBytes("UTF-8"));
			for (int i = 1; i < iteration; i++) {
				digest.reset();
				input = digest.digest(input);
			}
			hashResult = byteToHex(input);
		} catch (Exception e) {
			logger.error("failed to hash (SHA1) the content.", e);

		}

		logger.info("[END] Done hashing (SHA1) the content.");

		return hashResult;
	}
	
	public static String byteToHex(byte[] data) {
		return String.valueOf(Hex.encodeHex(data));
	}


}
