/*
 * Drives a ZK form that creates a merchant Unit. doAfterCompose looks up Spring beans, fills the
 * listboxes and registers select listeners that show or hide rows based on the unit type, loyalty
 * and whitelable choices. The two upload handlers keep image bytes in photoIcon and photoLogo
 * until onClick$btnSave reads them. Saving runs a chain of checks, builds and saves the Unit, logs
 * an activity and returns to the merchant search page. onClick$btnCancel goes back to the same
 * page without saving.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.FunctionGroupRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CoBrandUnitService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.Window;

/**
 * Component fields such as rowFTtoCorp and lbUnitType are never assigned in this class but are
 * used right after super.doAfterCompose, so that call must fill them from the page before anything
 * else here runs.
 */
public class MerchantMasterAddComposer extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(MerchantMasterAddComposer.class);
	/*
	 * Window
	 */
	private Window winMerchantAdd;

	/*
	 * Textbox
	 */
	private Textbox txtMerchantCode;
	private Textbox txtMerchantName;
	private Textbox txtMerchantLink;
	private Textbox txtTimeout;
	
	/*
	 * Listbox
	 */
	private Listbox lbStatus;
	
	/*
	 * Datebox
	 */
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;

	/*
	 * Timebox
	 */
	private Timebox tbCutOfTrx;

	/*
	 * Checkbox
	 */
	private Checkbox chkTimeout;
	private Checkbox chkCutOut;
	
	/*
	 * Textbox
	 */
	private Textbox txtEmail;
	private Textbox txtMobileNumber;
	
	/*
	 * Listbox
	 */
	private Listbox qrType;
	private Listbox lbUnitType;
	
	/*
	 * Listbox Merchant Loyalty
	 */
	private Listbox lbUseLoyalty;
	private Listbox lbLoyaltyWhitelable;
	
	private Listbox lbFTtoCorp;
	private Listbox lbFTtoMember;
	
	private Textbox txtLoyaltyMerchantId;
	private Textbox txtLoyaltyMerchantCode;
	private Label lbPhotoDir;
	private Textbox txtColorCode;
	
	private Label lbLogoDir;
	
	/*
	 * Service
	 */
	
	private UserService userService;
	private LookupService lookupService;

	/* Service */
	private OrganizationUnitService organizationUnitService;

	/* Misc */
	private UserPasswordGenerator userPasswordGenerator;
	private FunctionGroupService functionGroupService;
	private FunctionGroupRepository functionGroupRepository;
	private CoBrandUnitService coBrandUnitService;

	/**
	 * The user taken from ContextHelper when the form is composed; its login id is recorded as the
	 * actor in the activity written after each save.
	 */
	private User admin;
	
	private Row rowMerchantId;
	private Row rowMerchantCode;
	private Row rowPhotoIcon;
	private Row rowLoyaltyWhitelable;
	private Row rowColorCode;
	private Row rowPhotoLogo;
	private Row rowQrType;

	/**
	 * Holds the bytes of the last icon upload, so a new upload replaces the earlier one. It stays
	 * null if nothing was uploaded, and it is copied into the Unit only when loyalty is YES.
	 */
	private byte[] photoIcon;
	/**
	 * Holds the bytes of the last logo upload. It is copied into the Unit only when both loyalty
	 * and whitelable are YES, and is otherwise left out of the save.
	 */
	private byte[] photoLogo;
	private ActivityService activityService;
	
	private UnitService unitService;
	
	private List<String> unitTypeList = null;
	private Row rowFTtoCorp;
	private Row rowFTtoMember;
	/*
	 * Init
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Must run first because every component field used below is filled by this call.
		super.doAfterCompose(comp);

		/* Service */
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		functionGroupService = (FunctionGroupService) SpringUtil.getBean("functionGroupService");
		coBrandUnitService = (CoBrandUnitService) SpringUtil.getBean("coBrandUnitService");
		functionGroupRepository = (FunctionGroupRepository) SpringUtil.getBean("functionGroupRepository");
		userService = (UserService) SpringUtil.getBean("userService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		unitService = (UnitService) SpringUtil.getBean("unitService");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");

		/* Misc */
		admin = ContextHelper.getUser();
		
		// The fund transfer rows start hidden because the default unit type is MERCHANT. The
		// lbUnitType listener shows them only while CORPORATE is selected.
		rowFTtoCorp.setVisible(false);
		rowFTtoMember.setVisible(false);
		
		List<String> unitTypeList = new ArrayList<String>();
		unitTypeList = new ArrayList<String>();
		unitTypeList.add("BILLER");
		unitTypeList.add("CORPORATE");
		// The first item is a real choice, not a placeholder: label and value are both MERCHANT
		// and it starts selected. So lbUnitType never yields a null value, which the equals calls
		// in onClick$btnSave depend on.
		Listitem pleaseSelectUnitType = new Listitem();
		pleaseSelectUnitType.setLabel("MERCHANT");
		pleaseSelectUnitType.setParent(lbUnitType);
		pleaseSelectUnitType
				.setSelected(true);
		pleaseSelectUnitType
				.setValue("MERCHANT");
		for (String each : unitTypeList) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(lbUnitType);
		}
		
		lbUnitType.addEventListener(Events.ON_SELECT,
				new EventListener() {

					@Override
					public void onEvent(Event event)
							throws Exception {
						// Any choice other than CORPORATE hides both fund transfer rows again.
						// Their listbox selections are kept, but the save ignores them unless the
						// type is CORPORATE.
						if (lbUnitType.getSelectedItem().getValue() != null
								&& lbUnitType.getSelectedItem().getValue().equals("CORPORATE")) {
							rowFTtoCorp.setVisible(true);
							rowFTtoMember.setVisible(true);
						} else {
							rowFTtoCorp.setVisible(false);
							rowFTtoMember.setVisible(false);
						}
						
					}
				});
		
		/* Status */
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);

		// The placeholder carries a null value, and onClick$btnSave reads null as "no status
		// chosen". The real items carry the whole Lookup object, shown by its lookup value, and
		// the save casts it back to take the lookup code.
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		for (Lookup lookup : statuses) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbStatus);
		}
		
		/* USE LOYALTY */
		List<String> useLoyalty = new ArrayList<String>();
		useLoyalty.add("YES");
		useLoyalty.add("NO");
		// As with status, a null value marks the placeholder, so the save's loyalty check fails
		// until YES or NO is picked.
		Listitem pleaseSelectLoyalty = new Listitem();
		pleaseSelectLoyalty.setValue(null);
		pleaseSelectLoyalty.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectLoyalty.setParent(lbUseLoyalty);
		pleaseSelectLoyalty.setSelected(true);
		for (String each : useLoyalty) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(lbUseLoyalty);
		}
		
		
		lbUseLoyalty.addEventListener(Events.ON_SELECT,
				new EventListener() {

					@Override
					public void onEvent(Event event)
							throws Exception {
						if (lbUseLoyalty.getSelectedItem().getValue() != null
								&& lbUseLoyalty.getSelectedItem().getValue().equals("YES")) {
							// Choosing "YES" reveals the icon and whitelable rows. The merchant id
							// and code rows follow the whitelable choice, through its listener.
							rowPhotoIcon.setVisible(true);
							rowLoyaltyWhitelable.setVisible(true);
							// The event is sent synchronously, so the whitelable listener runs
							// right away on its current selection. For example, if whitelable was
							// left at YES, loyalty set to NO and then back to YES, the id, code,
							// color, logo and QR rows reappear without touching the whitelable
							// box.
							Events.sendEvent(Events.ON_SELECT, lbLoyaltyWhitelable, null);
						} else {
							rowMerchantId.setVisible(false);
							rowMerchantCode.setVisible(false);
							rowPhotoIcon.setVisible(false);
							rowLoyaltyWhitelable.setVisible(false);
						}
						
					}
				});
		
		List<String> loyaltyWhitelable = new ArrayList<String>();
		loyaltyWhitelable.add("YES");
		loyaltyWhitelable.add("NO");
		Listitem pleaseSelectLoyaltyType = new Listitem();
		pleaseSelectLoyaltyType.setValue(null);
		pleaseSelectLoyaltyType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectLoyaltyType.setParent(lbLoyaltyWhitelable);
		pleaseSelectLoyaltyType.setSelected(true);
		for (String each : loyaltyWhitelable) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(lbLoyaltyWhitelable);
		}
		
		List<String> qrTypeList = new ArrayList<String>();
		qrTypeList.add("STATIC");
		qrTypeList.add("DYNAMIC");
		
		// The null placeholder is not checked by onClick$btnSave, so when whitelable is YES and no
		// QR type is chosen, null is what reaches setQrType.
		Listitem pleaseSelectQrType = new Listitem();
		pleaseSelectQrType.setValue(null);
		pleaseSelectQrType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectQrType.setParent(qrType);
		pleaseSelectQrType.setSelected(true);
		for (String each : qrTypeList) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(qrType);
		}
		
		lbLoyaltyWhitelable.addEventListener(Events.ON_SELECT,
				new EventListener() {

					@Override
					public void onEvent(Event event)
							throws Exception {
						// Only YES opens the dependent rows. The placeholder's null value and NO
						// both take the hiding branch, and that branch leaves rowColorCode as it
						// is.
						if (lbLoyaltyWhitelable.getSelectedItem().getValue() != null
								&& lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES")) {
							rowMerchantId.setVisible(true);
							rowMerchantCode.setVisible(true);
							rowColorCode.setVisible(true);
							rowPhotoLogo.setVisible(true);
							rowQrType.setVisible(true);
							
						} else {
							rowMerchantId.setVisible(false);
							rowMerchantCode.setVisible(false);
							rowPhotoLogo.setVisible(false);
							rowQrType.setVisible(false);
						}
						
					}
				});
		
		// Date constraints use ZK's Datebox constraint syntax, and "no past" rejects dates before
		// today.
		dbEffDateFrom.setConstraint("no past");
		dbEffDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener() {
			private static final long serialVersionUID = -5302167409677559778L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals(Events.ON_CHANGE)) {
					// Each change to the start date resets the end date's constraint to "after"
					// the new start date. Clearing the start date puts the end date back to "no
					// past".
					if (dbEffDateFrom.getValue() != null) {
						dbEffDateTo
								.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
					} else {
						dbEffDateTo.setConstraint("no past");
					}
				}
			}
		});
		// This is the end date's rule until a start date is chosen, when the listener above
		// replaces it.
		dbEffDateTo.setConstraint("no past");

		
		List<String> useFTtoCorp = new ArrayList<String>();
		useFTtoCorp.add("NO");
		// Unlike the other listboxes there is no null placeholder here: YES is the first item and
		// starts selected, with NO as the only other item. A corporate unit therefore gets fund
		// transfer to corporate unless NO is picked.
		Listitem pleaseSelectFTtoCorp = new Listitem();
		pleaseSelectFTtoCorp.setValue("YES");
		pleaseSelectFTtoCorp.setLabel("YES");
		pleaseSelectFTtoCorp.setParent(lbFTtoCorp);
		pleaseSelectFTtoCorp.setSelected(true);
		for (String each : useFTtoCorp) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(lbFTtoCorp);
		}
		
		List<String> useFTtoMember = new ArrayList<String>();
		useFTtoMember.add("NO");
		// Same layout as lbFTtoCorp: YES is selected by default and NO is the alternative, so the
		// value is never null when the save compares it.
		Listitem pleaseSelectFTtoMember = new Listitem();
		pleaseSelectFTtoMember.setValue("YES");
		pleaseSelectFTtoMember.setLabel("YES");
		pleaseSelectFTtoMember.setParent(lbFTtoMember);
		pleaseSelectFTtoMember.setSelected(true);
		for (String each : useFTtoMember) {
			Listitem listitem = new Listitem();
			listitem.setValue(each);
			listitem.setLabel(each);
			listitem.setParent(lbFTtoMember);
		}
		}

	/**
	 * The checks run in order, and only the first one that fails shows its message, after which
	 * nothing is saved. The Unit is built only when every check passes. The order matters: later
	 * conditions call equals on the loyalty value, which would throw on null if the loyalty check
	 * above them had not already stopped that case.
	 */
	public void onClick$btnSave() {
			try {
				if(ValidatorUtil.isEmpty(txtMerchantName.getValue())) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if(ValidatorUtil.isEmpty(txtEmail.getValue())) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.email"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if(!ValidatorUtil.isEmailValid(txtEmail.getValue())) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.valid.email"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if(ValidatorUtil.isEmpty(txtMobileNumber.getValue())) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.valid.mobileNumber"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (lbStatus.getSelectedItem().getValue() == null) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.status"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (lbUseLoyalty.getSelectedItem().getValue() == null) {
					Messagebox.show("Please select loyalty type", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (lbUseLoyalty.getSelectedItem().getValue() != null
						&& lbUseLoyalty.getSelectedItem().getValue().equals("YES") 
						&& lbLoyaltyWhitelable.getSelectedItem().getValue() == null) {
					Messagebox.show("Please select loyalty whitelable", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (lbUseLoyalty.getSelectedItem().getValue().equals("YES")
						&& lbLoyaltyWhitelable.getSelectedItem().getValue() != null
						&& lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES") 
						&& (txtLoyaltyMerchantCode.getValue().isEmpty()
						|| txtLoyaltyMerchantId.getValue().isEmpty()
						|| txtColorCode.getValue().isEmpty())) {
					Messagebox.show("Please fill merchant id or merchant code or color code", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (dbEffDateFrom.getValue() == null) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.effdatefrom"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else if (dbEffDateFrom.getValue() != null && dbEffDateTo.getValue() != null
						&& dbEffDateTo.getValue().before(dbEffDateFrom.getValue())) {
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.date.from.greater"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
				} else {
					// The "E" pattern gives the weekday abbreviation in the JVM's default locale,
					// so the generated code depends on that locale.
					SimpleDateFormat simpleDateformat = new SimpleDateFormat("E"); // the day of the week abbreviated
					SimpleDateFormat mmdd = new SimpleDateFormat("MMdd");
					
					Unit unit = new Unit();
					// The account is the four MMdd digits followed by the current epoch
					// milliseconds. For example, if MMdd gives "0102" and the millisecond count is
					// 1000, the account is "01021000" and the code becomes "M." plus the weekday
					// abbreviation plus ".01021000".
					String account = mmdd.format(new Date()) + "" + new Date().getTime();
					unit.setCode("M." + simpleDateformat.format(new Date()) + "." + account);
					unit.setName(txtMerchantName.getValue());
					// This cast holds because the status check already rejected the null
					// placeholder, leaving only Lookup values.
					unit.setStatus(((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode());
					unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
					unit.setEffectiveDateTo(dbEffDateTo.getValue());
					unit.setUnitType((String) lbUnitType.getSelectedItem().getValue());
					// The merchant name is also used as the login id, so the name field fills
					// both.
					unit.setLoginId(txtMerchantName.getValue());
					unit.setEmail(txtEmail.getValue());
					unit.setMobileNumber(txtMobileNumber.getValue());
					unit.setFunctionGroup(functionGroupService.getByFunctionGroupId(11L));
					unit.setAccountNumber(account);
					unit.setBalanceSummary(BigDecimal.ZERO);
					
					// Both flags start false and are set true only for CORPORATE with YES
					// selected. For MERCHANT or BILLER, the hidden boxes' default YES has no
					// effect.
					unit.setFundTransferCorporate(false);
					unit.setFundTransferMember(false);
					
					if (lbUnitType.getSelectedItem().getValue().equals("CORPORATE") && lbFTtoCorp.getSelectedItem().getValue().equals("YES")) {
						unit.setFundTransferCorporate(true);
					}
					if (lbUnitType.getSelectedItem().getValue().equals("CORPORATE") && lbFTtoMember.getSelectedItem().getValue().equals("YES")) {
						unit.setFundTransferMember(true);
					}
					
					// Each branch leaves out fields that do not apply. With loyalty NO the icon
					// bytes are not stored, and with whitelable NO the code, id, color, logo and
					// QR type are not stored.
					if (lbUseLoyalty.getSelectedItem().getValue().equals("YES")) {
						unit.setUsingLoyalty(true);
						unit.setPhotoIcon(photoIcon);
						if (lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES")) {
							unit.setLoyaltyWhitelable(true);
							unit.setLoyaltyMerchantCode(txtLoyaltyMerchantCode.getValue());
							unit.setLoyaltyMerchantId(txtLoyaltyMerchantId.getValue());
							unit.setColorCode(txtColorCode.getValue());
							unit.setPhotoLogo(photoLogo);
							unit.setQrType((String) qrType.getSelectedItem().getValue());
						} else {
							unit.setLoyaltyWhitelable(false);
						}
					} else {
						unit.setUsingLoyalty(false);
					}
					
					// The activity is written only after save returns. If save throws, the catch
					// block shows the error and no activity is logged.
					unitService.save(unit);			
					
					activityService.createActivity(admin.getLoginId(), "Name : " + unit.getName(),
							"MERCHANT MANAGEMENT", "Admin add " + unit.getName(), "APPROVE",
							"SETTLED", "");
					
					Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.save.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");				
					// The user leaves the add form only after a successful save. Every validation
					// message keeps the form open with its inputs intact.
					navigateTo("~./va/merchantmanagement/merchantMasterSearch.zul", null, winMerchantAdd);
				}
			} catch (Exception e) {
				Messagebox.show("data failed to save, an error occurred", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
				e.printStackTrace();
			}
		
	}
	
	/**
	 * The bytes are kept in photoIcon for the next save. Because getAbsolutePath resolves the
	 * uploaded file name against the server's working directory, the label shows a server-side
	 * path, not where the file came from on the client.
	 */
	public void onUpload$btnBrowsePhoto(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			// When media is null, concatenating it makes the message read "invalid file : null",
			// and the stored icon stays unchanged.
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
			return;
		}
		File myFile = new File(media.getName());
		lbPhotoDir.setValue(myFile.getAbsolutePath());
		photoIcon = media.getByteData();
	}
	
	/**
	 * Works the same way as the icon upload, but stores into photoLogo and shows the path in
	 * lbLogoDir. The save uses the logo only for whitelable merchants.
	 */
	public void onUpload$btnBrowseLogo(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
			return;
		}
		File myFile = new File(media.getName());
		lbLogoDir.setValue(myFile.getAbsolutePath());
		photoLogo = media.getByteData();
	}

	/**
	 * Returns to the search page without building or saving a Unit, so anything entered or
	 * uploaded on this form is not persisted.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/merchantmanagement/merchantMasterSearch.zul", null, winMerchantAdd);
	}

}
