/*
 * Builds a read-only profile screen in a ZK window for the logged-in user, filling labels from the
 * user's cobrand or organization unit and, for three corporate-merchant function groups, replacing
 * the grid's default rows with a generated five-row table. Everything happens in doAfterCompose,
 * which also stores the chosen unit in a field. The QR show and download handlers read that field,
 * so they depend on one of the unit branches having run. The QR buttons start hidden, are shown
 * only in the organization-unit branch, and are hidden again in the corporate branch.
 */
package draritor.va.admin.controller;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.http.converter.BufferedImageHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Rows;
import org.zkoss.zul.Window;

public class UnitProfileViewComposer extends CommonComposer {

	private static final long serialVersionUID = 8477949196726749693L;

	/**
	 * Window handed to navigateTo as the reference component when moving to the change-password
	 * page.
	 */
	private Window winAccountProfileView;

	private static final Logger logger = Logger
			.getLogger(UnitProfileViewComposer.class);

	private Label lblFullName;
	private Label lblMerchantCode;
	private Label lblMerchantName;
	private Label lblEffectiveDate;
	private Label lblStatus;
	private Label lbCO;
	private Label lblAcctNo;
	private Label lblSaldo;
	private LookupService lookupService;
	private CityService cityService;
	private ProvinceService provinceService;
	private CountryService countryService;
	private OrganizationUnitService organizationUnitService;

	private OrganizationUnit organizationUnit;

	private Label errCommonError;

	private Groupbox gbMainForm;
	private Panel pData;

	private Button btnEdit;
	private Button btnReqNewCO;
	private Button btnChangePassword;
	private Button btnChangeSecurity;
	private Button btnDownlodQR;
	private Button btnShowQR;

	private Row rowMerchantCode;
	private Row rowMerchantName;

	private Rows defaultRows;
	private Grid mainGrid;
	/**
	 * Set by the organization-unit branch and then by the corporate branch, which overrides it;
	 * the QR handlers build their content from its account number.
	 */
	private Unit unit;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Runs the base composer's setup first, before any field or service below is used.
		super.doAfterCompose(comp);

		// Services are fetched by bean name from the Spring context in the ZK application.
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		provinceService = (ProvinceService) SpringUtil
				.getBean("provinceService");
		countryService = (CountryService) SpringUtil.getBean("countryService");

		organizationUnitService = (OrganizationUnitService) SpringUtil
				.getBean("organizationUnitService");

		User user = ContextHelper.getUser();

		// init
		btnShowQR.setVisible(false);
		btnDownlodQR.setVisible(false);

		// Looked up only for a user with both a unit and an organization; a cobrand user may have
		// neither.
		OrganizationUnit unitOrganizationUnit = user.getUnit() == null || user.getOrganization() == null ? null
				: organizationUnitService.findOrganizationUnitByUnitIdAndOrgId(
						user.getUnit().getUnitId(), user.getOrganization()
								.getOrganizationId());

		// Cobrand data takes precedence: a user with both a cobrand and an organization unit is
		// shown only the cobrand values.
		if (user.getCoBrand() != null) {
			CoBrand cobrand = user.getCoBrand();
			System.out.println(cobrand.getCobrandId() + " "
					+ cobrand.getName());
			System.out.println(cobrand.getCode());
			String memberAccount = "";
			String organizationMember = "";
			String effectiveDateString = "";
			String status = "";


			// Pattern gives a two-digit day, the full month name in the default locale and a
			// four-digit year, joined by hyphens.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");

			// Concatenating onto the empty string always yields the account text plus a trailing
			// newline, so setLabelValue never sees a blank value here; a null account becomes the
			// text "null".
			memberAccount = memberAccount + cobrand.getAccount() + "\n";
			organizationMember = organizationMember
					+ cobrand.getOrganization().getName();
			// Status is the fixed text "ACT" whatever the cobrand's data holds.
			status = status + "ACT" + "\n";

			effectiveDateString = sdf.format(cobrand.getEffectiveDateFrom());

			System.out.println(cobrand.getCode());
			setLabelValue(lblMerchantCode, cobrand.getCode());
			setLabelValue(lblMerchantName, cobrand.getName());
			setLabelValue(lblAcctNo, memberAccount);
			setLabelValue(lbCO, organizationMember);
			setLabelValue(lblStatus, status);
			setLabelValue(lblEffectiveDate, effectiveDateString);
			// Balance is shown through toString, so N/A appears only if that text is blank.
			setLabelValue(lblSaldo,cobrand.getBalanceSummary().toString());
		} else if (user.getOrganizationUnit() != null) {
			OrganizationUnit organizationUnit = user.getOrganizationUnit();
			Organization organization = organizationUnit.getOrganization();
			unit = organizationUnit.getUnit();

			String memberAccount = "";
			String organizationMember = "";
			String effectiveDateString = "";
			String status = "";

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");

			memberAccount = memberAccount + unit.getAccountNumber() + "\n";
			organizationMember = organizationMember + organization.getName();
			status = status + "ACT" + "\n";

			effectiveDateString = sdf.format(unit.getEffectiveDateFrom());

			// Code and name are set directly rather than through setLabelValue, so blank values
			// appear blank instead of N/A.
			lblMerchantCode.setValue(unit.getCode());
			lblMerchantName.setValue(unit.getName());
			setLabelValue(lblAcctNo, memberAccount);
			setLabelValue(lbCO, organizationMember);
			setLabelValue(lblStatus, status);
			setLabelValue(lblEffectiveDate, effectiveDateString);
			setLabelValue(lblSaldo,unit.getBalanceSummary().toString());
			
			// Only this branch enables QR, since the QR content is built from the unit stored just
			// above.
			btnShowQR.setVisible(true);
			btnDownlodQR.setVisible(true);
		}

		// show corporate merchant data
		if (unitOrganizationUnit != null
				&& user.getFunctionGroup().getFunctionGroupCode()
						.equalsIgnoreCase("CO_CORPORATE_MERCHANT")
				|| (unitOrganizationUnit != null && user.getFunctionGroup()
						.getFunctionGroupCode()
						.equalsIgnoreCase("CO_CORPORATE_MERCHANT_APPROVER"))
				|| (unitOrganizationUnit != null && user.getFunctionGroup()
						.getFunctionGroupCode()
						.equalsIgnoreCase("CO_CORPORATE_MERCHANT_MAKER"))) {

			// Reached when the unit-and-organization lookup found a record and the function group
			// code matches one of the three corporate-merchant codes, ignoring case.
			Organization organization = user.getOrganization();
			// Overwrites any unit set by the organization-unit branch, so the QR handlers would
			// use this one.
			unit = unitOrganizationUnit.getUnit();

			// Detaching the default rows leaves only the generated rows in the grid, so the labels
			// filled earlier are no longer displayed.
			defaultRows.detach();

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");

			Rows corpMerchantRows = new Rows();

			Row balanceRow = new Row();
			new Label("Balance").setParent(balanceRow);
			new Label(unit.getBalanceSummary().toString()).setParent(balanceRow);

			Row merchantNameRow = new Row();
			new Label("Merchant / Biller Name").setParent(merchantNameRow);
			new Label(unit.getName()).setParent(merchantNameRow);

			Row virtualAccountNumberRow = new Row();
			new Label("Virtual Account Number")
					.setParent(virtualAccountNumberRow);
			new Label(unit.getAccountNumber())
					.setParent(virtualAccountNumberRow);

			Row coRow = new Row();
			new Label("Registered CO").setParent(coRow);
			new Label(organization.getName()).setParent(coRow);

			Row effectiveDateRow = new Row();
			new Label("Effective Date From").setParent(effectiveDateRow);
			new Label(sdf.format(unit.getEffectiveDateFrom()))
					.setParent(effectiveDateRow);

			// Attachment order sets display order: balance, name, account number, registered CO,
			// then effective date.
			balanceRow.setParent(corpMerchantRows);
			merchantNameRow.setParent(corpMerchantRows);
			virtualAccountNumberRow.setParent(corpMerchantRows);
			coRow.setParent(corpMerchantRows);
			effectiveDateRow.setParent(corpMerchantRows);

			corpMerchantRows.setParent(mainGrid);

			// Hides QR and password controls even if the organization-unit branch made the QR
			// buttons visible.
			btnShowQR.setVisible(false);
			btnDownlodQR.setVisible(false);
			btnChangePassword.setVisible(false);
		}

	}

	/**
	 * Any value ValidatorUtil treats as blank is shown as "N/A".
	 */
	private void setLabelValue(Label label, String value) {
		if (!ValidatorUtil.isBlank(value)) {
			label.setValue(value);

		} else {
			label.setValue("N/A");

		}
	}

	/**
	 * Returns the value of the last lookup in the result list, or the empty string when the list
	 * is empty or the service throws BusinessException, which is logged.
	 */
	private String convertLookup(String lookupGroupCode, String lookupCode) {
		String lookupValue = "";
		try {
			List<Lookup> lookupList = lookupService
					.getLookupByLookupGroupCodeAndLookupCode(lookupGroupCode,
							lookupCode, 0, -1);
			for (Lookup lookup : lookupList) {
				lookupValue = lookup.getLookupValue();
			}
		} catch (BusinessException e) {
			logger.error(e.getMessage());
		}
		return lookupValue;
	}

	public void onClick$btnChangePassword() {
		navigateTo("~./va/core/changePassword.zul", null,
				winAccountProfileView);
	}

	public void onClick$btnShowQR() throws Exception {
		BufferedImage image = null;
		// QR content is the unit's account number with a fixed seven-digit prefix.
		image = generateQRCode("9999999" + unit.getAccountNumber());
		final String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		// The template is created without a parent and cast to Window, so its root component must
		// be a Window; the QR image is then added inside an Hbox and the window is shown modally.
		imgWin = (Window) Executions.createComponents(template, null, null);
		Hbox hboxImg = new Hbox();
		final Image imgKtpModal = new Image();
		imgKtpModal.setContent(image);

		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);

		imgWin.doModal();
	}

	/**
	 * Encodes the same QR image as PNG into memory and offers it as a download named after the
	 * unit, for example a unit named Shop yields ShopQR.png.
	 */
	public void onClick$btnDownlodQR() throws Exception {
		BufferedImage image = null;
		image = generateQRCode("9999999" + unit.getAccountNumber());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageIO.write(image, "png", os);
		InputStream is = new ByteArrayInputStream(os.toByteArray());

		Filedownload.save(is, "image/png", unit.getName() + "QR.png");
	}

	/**
	 * Renders the text as a 400 by 400 pixel QR code image; ZXing throws if the text cannot be
	 * encoded.
	 */
	public static BufferedImage generateQRCode(String urlText) throws Exception {
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix = qrCodeWriter.encode(urlText, BarcodeFormat.QR_CODE,
				400, 400);

		BufferedImage bufferedImage = MatrixToImageWriter.toBufferedImage(bitMatrix);

		return bufferedImage;
	}

	/**
	 * Declares a converter that lets Spring HTTP message handling read and write BufferedImage
	 * values.
	 */
	@Bean
    public HttpMessageConverter<BufferedImage> createImageHttpMessageConverter() {
        return new BufferedImageHttpMessageConverter();
    }

	/**
	 * Leaves the profile by redirecting the browser to the application root.
	 */
	public void onClick$btnClose() {
		Executions.getCurrent().sendRedirect("/");
	}

}
