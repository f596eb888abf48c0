/*
 * Shows one merchant unit read-only in a ZK window, opens its pictures or a QR code, and moves to
 * the ledger, edit or search pages. doAfterCompose finds the organization unit from the window
 * arguments and fills the labels. It also stores the unit and the icon and logo bytes in fields
 * that the click handlers read later. Both QR handlers build their image with generateQRCode from
 * the unit's account number: one shows it in a modal, the other downloads it as a PNG file.
 */
package draritor.va.admin.merchantmanagement.controller;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.http.converter.BufferedImageHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * Read-only view of one merchant unit. It needs an "organizationUnit" or a "coBrandUnit" argument,
 * and the loyalty rows are shown or hidden from the unit's loyalty flags.
 */
public class MerchantViewComposer extends CommonComposer {

	private static final long serialVersionUID = 9182648806851902040L;
	private static final Logger logger = Logger.getLogger(MerchantEditComposer.class);
	
	private Window winMerchantView;
	private Label lblMerchantCode;
	private Label lblMerchantName;
	private Label lblMerchantVA;
	private Label lblMerchantLink;
	private Label lblPassword;
	private Label lblUsername;
	private Label lblStatus;
	private Label lblEffDateFrom;
	private Label lblEffDateTo;
	private Label lblCutOfTrx;
	private Label lblTimeout;
	private Label lblUseLoyalty;
	private Label lblLoyaltyWhitelable;
	private Label lblLoyaltyMerchantId;
	private Label lblLoyaltyMerchantCode;
	private Label lblColorCode;
	private Label lblQrType;
	private Row rowPhotoIcon;
	private Row rowPhotoLogo;
	private Row rowMerchantCode;
	private Row rowColorCode;
	private Row rowMerchantId;
	private Row rowLoyaltyWhitelable;
	private Row rowQrType;
	private byte[] photoIcon;
	private byte[] photoLogo;
	private ListModelList modelList;

	private OrganizationUnit organizationUnit;
	private OrganizationUnitService organizationUnitService;
	private LookupService lookupService;
	private Unit unit;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Without it, the organization unit of the co-brand unit's unit is taken; the unit is read
		// from it below with no null check.
		organizationUnit = (OrganizationUnit) arg.get("organizationUnit");
		// The services are looked up by bean name from the Spring context, not injected, so the
		// bean names must match the Spring configuration.
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		if (organizationUnit == null) {
			// If neither argument is present, the cast value is null and getUnit() throws a
			// NullPointerException.
			organizationUnit = organizationUnitService.findOrganizationUnitByUnitId(((CoBrandUnit) arg.get("coBrandUnit")).getUnit().getUnitId());
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		
		unit = organizationUnit.getUnit();
		lblMerchantCode.setValue(unit.getCode());
		lblMerchantName.setValue(unit.getName());
		lblMerchantVA.setValue(unit.getAccountNumber());
		// The label always shows a fixed mask, and the unit's password is never read here.
		lblPassword.setValue("********");
		lblUsername.setValue(unit.getLoginId());
		// Shows the display value that the STATUS lookup group holds for the unit's status code,
		// not the raw code.
		lblStatus.setValue(lookupService.getLookupByGroupdCodeAndCode("STATUS", unit.getStatus()).getLookupValue());
		lblEffDateFrom.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateFrom()));
		lblEffDateTo.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateTo()));
		
		// There are three layouts. Without loyalty, every loyalty row is hidden. With loyalty but
		// no whitelabel, only the icon and whitelabel rows show. With whitelabel too, every
		// loyalty row shows.
		if (unit.isUsingLoyalty()) {
			rowLoyaltyWhitelable.setVisible(true);
			lblUseLoyalty.setValue("YES");
			rowPhotoIcon.setVisible(true);
			// photoIcon is set only on this path, so for a unit without loyalty it stays null when
			// btnView reads it.
			photoIcon = unit.getPhotoIcon();
			
			if (unit.isLoyaltyWhitelable()) {
				lblLoyaltyWhitelable.setValue("YES");
				// photoLogo is filled only for whitelabel units, and btnViewLogo reads it.
				photoLogo = unit.getPhotoLogo();
				rowMerchantCode.setVisible(true);
				rowMerchantId.setVisible(true);
				rowPhotoLogo.setVisible(true);
				rowColorCode.setVisible(true);
				lblLoyaltyMerchantId.setValue(unit.getLoyaltyMerchantId());
				lblLoyaltyMerchantCode.setValue(unit.getLoyaltyMerchantCode());
				lblColorCode.setValue(unit.getColorCode());
				rowQrType.setVisible(true);
				lblQrType.setValue(unit.getQrType());
			} else {
				lblLoyaltyWhitelable.setValue("NO");
				rowMerchantCode.setVisible(false);
				rowMerchantId.setVisible(false);
				rowPhotoLogo.setVisible(false);
				rowColorCode.setVisible(false);
				rowQrType.setVisible(false);
			}
			
			
		} else {
			lblUseLoyalty.setValue("NO");
			// Placeholders are set only when loyalty is off. The non-whitelabel branch leaves
			// these labels as the page defines them.
			lblLoyaltyMerchantId.setValue("-");
			lblLoyaltyMerchantCode.setValue("-");
			rowPhotoIcon.setVisible(false);
			rowLoyaltyWhitelable.setVisible(false);
			rowMerchantCode.setVisible(false);
			rowMerchantId.setVisible(false);
			rowColorCode.setVisible(false);
			rowPhotoLogo.setVisible(false);
			rowQrType.setVisible(false);
		}
	}
	
	public void onClick$btnBack() {
		// Returns to the search page with no arguments, so that page starts with no merchant
		// context.
		navigateTo("~./va/merchantmanagement/merchantSearch.zul", null, winMerchantView);
	}
	
	public void onClick$btnView() {
		AImage ktp = null;
		try {
			// Wraps the stored icon bytes in a named image. On an IOException the trace is printed
			// and the modal still opens with ktp left null.
			ktp = new AImage("ktp.jpg", photoIcon);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String template = "~./va/modalPicture.zul";	
		Window imgWin = new Window();
		// The modal comes from a shared template with no parent and no arguments, and the picture
		// is added to it in an Hbox before doModal.
		imgWin = (Window)Executions.createComponents(template, null, null);
		org.zkoss.zul.Hbox hboxImg = new org.zkoss.zul.Hbox();	
		org.zkoss.zul.Image imgKtpModal = new org.zkoss.zul.Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	public void onClick$btnViewLogo() {
		AImage logo = null;
		try {
			// Same flow as btnView, but for the logo bytes, which are named as an SVG image.
			logo = new AImage("ktp.svg", photoLogo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String template = "~./va/modalPicture.zul";	
		Window imgWin = new Window();
		imgWin = (Window)Executions.createComponents(template, null, null);
		org.zkoss.zul.Hbox hboxImg = new org.zkoss.zul.Hbox();	
		org.zkoss.zul.Image imgKtpModal = new org.zkoss.zul.Image();
		imgKtpModal.setContent(logo);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	public void refreshMerchantApi() {
		// Replaces the model with a new empty list. No component is bound to it in this class.
		modelList = new ListModelList();
	}
	
	public void onClick$btnViewLadger() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Passes the unit under the same key that the ledger composer's doAfterCompose reads.
		map.put("organizationUnit", organizationUnit);
		navigateTo("~./va/merchantmanagement/merchantViewLedger.zul", map, winMerchantView);
	}
	
	public void onClick$btnEdit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationUnit", organizationUnit);
		navigateTo("~./va/merchantmanagement/merchantEdit.zul", map, winMerchantView);
	}
	
	public void onClick$btnShowQR() throws Exception {
		// The encoded text is the literal prefix "9999999" followed by the account number. For
		// example, account "12345" gives "999999912345".
		BufferedImage image = generateQRCode("9999999"+unit.getAccountNumber());
		
		String template = "~./va/modalPicture.zul";	
		Window imgWin = new Window();
		imgWin = (Window)Executions.createComponents(template, null, null);
		org.zkoss.zul.Hbox hboxImg = new org.zkoss.zul.Hbox();
		Image imgKtpModal = new Image();
		// The Image takes the BufferedImage directly, so nothing is encoded to bytes for display.
		imgKtpModal.setContent(image);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	public void onClick$btnDownloadQR() throws Exception {
		BufferedImage image = generateQRCode("9999999"+unit.getAccountNumber());
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Encodes the QR image as PNG in memory. The file is named after the unit, for example
		// "Toko" gives "TokoQR.png".
		ImageIO.write(image, "png", os);
		InputStream is = new ByteArrayInputStream(os.toByteArray());

		Filedownload.save(is, "image/png", unit.getName()+"QR.png");
	}
	
	 /**
	  * Encodes the text into a 400 by 400 QR bit matrix with ZXing and converts it to a
	  * black-on-white BufferedImage. An encoding failure is thrown to the caller.
	  */
	 public static BufferedImage generateQRCode(String urlText) throws Exception {
		    QRCodeWriter qrCodeWriter = new QRCodeWriter();
		    BitMatrix bitMatrix = qrCodeWriter.encode(urlText, BarcodeFormat.QR_CODE, 400, 400);
		    return MatrixToImageWriter.toBufferedImage(bitMatrix);
	  }
	 
	 /**
	  * Supplies a Spring converter that can write BufferedImage values as HTTP message bodies.
	  */
	 @Bean
     public HttpMessageConverter<BufferedImage> createImageHttpMessageConverter() {
         return new BufferedImageHttpMessageConverter();
     }
}
