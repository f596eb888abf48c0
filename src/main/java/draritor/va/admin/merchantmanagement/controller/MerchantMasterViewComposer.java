/*
 * Shows one merchant unit, read from the "merchant" argument, as a read-only detail page.
 * doAfterCompose copies the unit's fields into labels and shows or hides rows based on the loyalty
 * flags and the unit type. It also keeps the icon and logo bytes for the image buttons. Other
 * handlers show those images or a QR code generated from the account number in modal windows,
 * download the QR code as a PNG, or go back to the search screen.
 */
package draritor.va.admin.merchantmanagement.controller;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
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
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class MerchantMasterViewComposer extends CommonComposer {

	private static final long serialVersionUID = 9182648806851902040L;
	private static final Logger logger = Logger.getLogger(MerchantMasterViewComposer.class);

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
	private Label lblEmail;
	private Label lblMobileNumber;
	
	private Row rowPhotoIcon;
	private Row rowPhotoLogo;
	private Row rowMerchantCode;
	private Row rowColorCode;
	private Row rowMerchantId;
	private Row rowLoyaltyWhitelable;
	private Row rowQrType;

	/**
	 * The image bytes are copied from the unit in doAfterCompose and used by the two image
	 * buttons. photoLogo is set only when the unit uses loyalty and is whitelabel, so it stays
	 * null otherwise.
	 */
	private byte[] photoIcon;
	private byte[] photoLogo;

	private ListModelList modelList;

	private OrganizationUnit organizationUnit;

	private OrganizationUnitService organizationUnitService;

	private LookupService lookupService;
	
	private Unit unit;

	private Row rowFTtoCorp;
	
	private Row rowFTtoMember;
	
	private Label lbFTtoCorp;
	
	private Label lbFTtoMember;

	@Override

	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		organizationUnit = (OrganizationUnit) arg.get("organizationUnit");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// The unit comes from the "merchant" argument passed by the search screen. Every field
		// shown below comes from this object.
		unit = (Unit) arg.get("merchant");

		lblMerchantCode.setValue(unit.getCode());
		lblMerchantName.setValue(unit.getName());
		lblMerchantVA.setValue(unit.getAccountNumber());
		// The password is never read from the unit. A fixed mask is always shown instead.
		lblPassword.setValue("********");
		lblUsername.setValue(unit.getLoginId());
		lblEmail.setValue(unit.getEmail());
		lblMobileNumber.setValue(unit.getMobileNumber());
		// The stored status code is turned into its display text through the STATUS lookup group.
		lblStatus.setValue(lookupService.getLookupByGroupdCodeAndCode("STATUS", unit.getStatus()).getLookupValue());
		lblEffDateFrom.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateFrom()));
		lblEffDateTo.setValue(FormatterUtil.dateFormat(unit.getEffectiveDateTo()));

		// Visibility depends on two levels. Without loyalty, every loyalty row is hidden. With
		// loyalty, the icon and whitelabel rows are shown. With whitelabel as well, the merchant
		// code, merchant id, logo, color and QR type rows are also shown.
		if (unit.isUsingLoyalty()) {
			rowLoyaltyWhitelable.setVisible(true);
			lblUseLoyalty.setValue("YES");
			rowPhotoIcon.setVisible(true);
			photoIcon = unit.getPhotoIcon();

			if (unit.isLoyaltyWhitelable()) {
				lblLoyaltyWhitelable.setValue("YES");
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
		
		
		
		// The fund-transfer rows are hidden by default and shown only for units whose type is
		// exactly "CORPORATE" (the match is case-sensitive). Each label starts as NO and becomes
		// YES only when its flag is true.
		rowFTtoCorp.setVisible(false);
		rowFTtoMember.setVisible(false);
		if(unit.getUnitType().equals("CORPORATE")){
			lbFTtoCorp.setValue("NO");
			lbFTtoMember.setValue("NO");
			rowFTtoCorp.setVisible(true);
			rowFTtoMember.setVisible(true);
			System.out.println("CORP" + unit.getFundTransferCorporate());
			System.out.println("MEM" + unit.getFundTransferMember());
			if (unit.getFundTransferCorporate()) {
				lbFTtoCorp.setValue("YES");
			}
			if (unit.getFundTransferMember()) {
				lbFTtoMember.setValue("YES");
			}
		}
	}

	

	public void onClick$btnBack() {
		navigateTo("~./va/merchantmanagement/merchantMasterSearch.zul", null, winMerchantView);
	}
	/**
	 * Wraps the stored icon bytes in an image. If that throws IOException, the trace is printed,
	 * the image stays null, and the modal still opens.
	 */
	public void onClick$btnView() {
		AImage ktp = null;
		try {
			ktp = new AImage("ktp.jpg", photoIcon);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		// The picture window is built from the modalPicture.zul template. The image is added
		// inside an Hbox, and the window is then opened modally.
		imgWin = (Window) Executions.createComponents(template, null, null);

		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);

		imgWin.doModal();

	}

	/**
	 * Works the same way as the icon view, but with the logo bytes.
	 */
	public void onClick$btnViewLogo() {
		AImage logo = null;
		try {
			logo = new AImage("ktp.svg", photoLogo);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		imgWin = (Window) Executions.createComponents(template, null, null);

		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(logo);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);

		imgWin.doModal();
	}
	
	public void refreshMerchantApi() { 
		modelList = new ListModelList();
	}
	
	public void onClick$btnShowQR() throws Exception {
		// The QR content is a fixed numeric prefix followed by the unit's account number.
		BufferedImage image = generateQRCode("9999999"+unit.getAccountNumber());
		String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		imgWin = (Window) Executions.createComponents(template, null, null);

		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(image);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);

		imgWin.doModal();
	}
	
	public void onClick$btnDownlodQR() throws Exception {
		BufferedImage image = generateQRCode("9999999"+unit.getAccountNumber());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The PNG is encoded in memory and offered as a download named after the unit. For
		// example, a unit named "Shop" gives "ShopQR.png".
		ImageIO.write(image, "png", os);
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		Filedownload.save(is, "image/png", unit.getName()+"QR.png");
	}
	
	 /**
	  * Encodes the text as a 400 by 400 pixel QR matrix and turns it into a black-and-white image.
	  * Encoding failures are passed on to the caller.
	  */
	 public static BufferedImage generateQRCode(String urlText) throws Exception {
	        QRCodeWriter qrCodeWriter = new QRCodeWriter();
	        BitMatrix bitMatrix = qrCodeWriter.encode(urlText, BarcodeFormat.QR_CODE, 400, 400);
	        return MatrixToImageWriter.toBufferedImage(bitMatrix);
	    }
	 
	 /**
	  * Returns a converter that can write a BufferedImage as an HTTP message body.
	  */
	 @Bean
	    public HttpMessageConverter<BufferedImage> createImageHttpMessageConverter() {
	        return new BufferedImageHttpMessageConverter();
	    }
	
}
