/*
 * Drives the merchant edit page, loading a merchant's unit into the form and saving the edits
 * back. The unit comes from an organization unit or, failing that, from a co-brand unit passed in
 * the page arguments. doAfterCompose fills the form and wires listeners that show or hide rows as
 * the loyalty and whitelable choices change. The upload handlers keep icon and logo bytes in
 * fields, which the view handlers show in a modal and the save handler writes to the unit.
 * onClick$btnSave validates in a fixed order, saves one of the two entity kinds and returns to the
 * merchant search page.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.CoBrandUnitRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.image.AImage;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.Window;

public class MerchantEditComposer extends CommonComposer {
	private static final long serialVersionUID = 5008530039230672680L;
	private static final Logger logger = Logger.getLogger(MerchantEditComposer.class);
	
	private Window winMerchantEdit;
	private Textbox txtMerchantName;
	private Textbox txtTimeout;
	private Textbox txtMerchantLink;
	private Label lblMerchantCode;
	private Label lblUsername;
	private Label lbPassword;
	private Listbox lbStatus;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	private Timebox tbCutOfTrx;
	private Checkbox chkTimeout;
	private Checkbox chkCutOut;
	
	private Label lbPhotoDir;
	private Label lbPhotoDirLogo;
	private Row rowAddUsername;
	private Row rowAddPassword;
	private Row rowShowUsername;
	private Row rowShowPassword;
	private Textbox txtUsername;
	private Textbox txtPassword;
	private Textbox txtUrlNotif;
	private Listbox lbUseLoyalty;
	private Listbox lbLoyaltyWhitelable;
	private Listbox qrType;
	private Textbox txtLoyaltyMerchantId;
	private Textbox txtLoyaltyMerchantCode;
	private Textbox txtColorCode;
	/**
	 * Set nowhere in this class.
	 */
	private boolean hasAgent;
	
	private CoBrandUnitRepository coBrandUnitRepository;
	private LookupService lookupService;
	private OrganizationUnit organizationUnit;
	/**
	 * Set only when the page arguments carry no organizationUnit; the save path then writes
	 * through this object instead of organizationUnit.
	 */
	private CoBrandUnit coBrandUnit;
	private OrganizationUnitService organizationUnitService;
	private UserPasswordGenerator userPasswordGenerator;
	/**
	 * Chooses the save branch in onClick$btnSave: true means only name, status and dates are
	 * saved, with no loyalty fields and no activity record.
	 */
	private Boolean isCoBrand = false;
	
	private Row rowMerchantId;
	private Row rowMerchantCode;
	private Row rowPhotoIcon;
	private Row rowColorCode;
	private Row rowPhotoLogo;
	private Row rowLoyaltyWhitelable;
	private Row rowQrType;
	
	/**
	 * Starts as the unit's stored icon when the unit uses loyalty, and is replaced by the bytes of
	 * any upload; the save writes it only when loyalty is YES.
	 */
	private byte[] photoIcon;
	/**
	 * Starts as the unit's stored logo when the unit is also whitelable; written back only when
	 * both loyalty and whitelable are YES.
	 */
	private byte[] photoLogo;
	
	//ActivityService
	private ActivityService activityService;
	/**
	 * Logged-in admin, read once at compose time; its login id is recorded in the activity entry
	 * after an organization unit is saved.
	 */
	private User admin;
	
	/**
	 * Upon creating the page, it will load the value of data details selected earlier as view in the listbox.
	 * Setting the row button
	 * Set listener to the checkbox CutOff and Timeout
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		admin = ContextHelper.getUser();
		Unit unit = null;
		// The page arguments must carry either organizationUnit or coBrandUnit; if both are
		// absent, coBrandUnit.getUnit() throws a NullPointerException.
		organizationUnit = (OrganizationUnit) arg.get("organizationUnit");
		if(organizationUnit == null) {
			coBrandUnit = (CoBrandUnit) arg.get("coBrandUnit");
			unit = coBrandUnit.getUnit();
			isCoBrand = true;
		}else {
			unit = organizationUnit.getUnit();
		}

		// Services are looked up by bean name after super.doAfterCompose, so the listeners and
		// handlers below can use them.
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		coBrandUnitRepository = (CoBrandUnitRepository) SpringUtil.getBean("coBrandUnitRepository");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		
		// Both boxes start unchecked while their inputs start enabled; the listeners below only
		// change the inputs when a box is toggled.
		chkCutOut.setChecked(false);
		chkTimeout.setChecked(false);
		
		txtTimeout.setDisabled(false);
		tbCutOfTrx.setDisabled(false);
		
		chkTimeout.addEventListener("onCheck", new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				// Save checks the timeout as a number only while this box is checked; unchecked
				// disables the input.
				if(chkTimeout.isChecked()) {
					txtTimeout.setDisabled(false);
					
				}else {
					txtTimeout.setDisabled(true);
				}
			}
		});
		
		chkCutOut.addEventListener("onCheck", new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				if(chkCutOut.isChecked()) {
					tbCutOfTrx.setDisabled(false);
					
				}else {
					tbCutOfTrx.setDisabled(true);
				}
			}
		});
		
		lblMerchantCode.setValue(unit.getCode());
		txtMerchantName.setValue(unit.getName());
		txtUsername.setValue(unit.getLoginId());
		// A fixed mask is shown in place of the real password.
		lbPassword.setValue("*********");
		lblUsername.setValue(unit.getLoginId());
		
		txtLoyaltyMerchantId.setValue(unit.getLoyaltyMerchantId());
		txtLoyaltyMerchantCode.setValue(unit.getLoyaltyMerchantCode());
		txtColorCode.setValue(unit.getColorCode());
		
		// Starting visibility follows the stored flags. For example, loyalty true and whitelable
		// false shows the whitelable selector and icon row, and leaves the merchant id, code,
		// colour, logo and QR rows untouched here.
		if(unit.isUsingLoyalty()==true) {
			rowLoyaltyWhitelable.setVisible(true);
			rowPhotoIcon.setVisible(true);
			photoIcon = unit.getPhotoIcon();
			if(unit.isLoyaltyWhitelable()==true) {
				rowMerchantId.setVisible(true);
				rowMerchantCode.setVisible(true);
				rowColorCode.setVisible(true);
				rowPhotoLogo.setVisible(true);
				photoLogo = unit.getPhotoLogo();
				rowQrType.setVisible(true);
			}
		}else {
			rowLoyaltyWhitelable.setVisible(false);
			rowMerchantId.setVisible(false);
			rowMerchantCode.setVisible(false);
			rowColorCode.setVisible(false);
			rowPhotoLogo.setVisible(false);
			rowQrType.setVisible(false);
		}
		
			// The range arguments 0 and -1 are passed to fetch the STATUS lookup group for the
			// status list.
			List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
			// A placeholder item with a null value is selected first. In a single-select listbox a
			// later match replaces it, so the placeholder stays selected only when no lookup code
			// matches the unit's status, and save then rejects the form.
			Listitem pleaseSelectStatus = new Listitem();
	        pleaseSelectStatus.setValue(null);
	        pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
	        pleaseSelectStatus.setParent(lbStatus);
	        pleaseSelectStatus.setSelected(true);
	        for(Lookup lookup : statuses) {
	        	Listitem listitem = new Listitem();
	        	listitem.setValue(lookup);
	        	listitem.setLabel(lookup.getLookupValue());
	        	listitem.setParent(lbStatus);
	        	// The match ignores case; a null unit status matches nothing, leaving the
	        	// placeholder selected.
	        	if(lookup.getLookupCode().equalsIgnoreCase(unit.getStatus())) {
	        		listitem.setSelected(true);
	        	}
	        }
		
			// The YES and NO item values are these literal strings, which the listeners and the
			// save handler compare against.
			List<String> useLoyalty = new ArrayList<>();
			useLoyalty.add("YES");
			useLoyalty.add("NO");
			Listitem pleaseSelectLoyalty = new Listitem();
			pleaseSelectLoyalty.setValue(null);
			pleaseSelectLoyalty.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectLoyalty.setParent(lbUseLoyalty);
			pleaseSelectLoyalty.setSelected(true);
			for(String eachUseLoyalty : useLoyalty) {
				Listitem listitem = new Listitem();
				listitem.setValue(eachUseLoyalty);
				listitem.setLabel(eachUseLoyalty);
				listitem.setParent(lbUseLoyalty);
				// Exactly one of YES or NO matches the stored boolean, so the placeholder is
				// always replaced for loyalty.
				if(listitem.getValue().equals("YES") && unit.isUsingLoyalty()==true) {
					listitem.setSelected(true);
				}else if(listitem.getValue().equals("NO") && unit.isUsingLoyalty()==false) {
					listitem.setSelected(true);
				}
			}
			// Choosing YES shows the whitelable selector and icon row, and has lbLoyaltyWhitelable's
			// own listener set the merchant id, code, colour, logo and QR type rows. Choosing NO or
			// the placeholder hides the icon row and all whitelable detail rows.
			lbUseLoyalty.addEventListener("onSelect", new EventListener() {
				@Override
				public void onEvent(Event event) throws Exception {
					if((lbUseLoyalty.getSelectedItem().getValue()!=null) && (lbUseLoyalty.getSelectedItem().getValue().equals("YES"))) {
						rowLoyaltyWhitelable.setVisible(true);
						rowPhotoIcon.setVisible(true);
						// sendEvent runs the whitelable listener right away, so the detail rows
						// follow the whitelable selection already showing.
						Events.sendEvent("onSelect", lbLoyaltyWhitelable, null);
					}else {
						rowLoyaltyWhitelable.setVisible(false);
						rowPhotoIcon.setVisible(false);
						
						rowMerchantId.setVisible(false);
						rowMerchantCode.setVisible(false);
						rowColorCode.setVisible(false);
						rowPhotoLogo.setVisible(false);
					}
				}
			});
			
			List<String> loyaltyWhitelable = new ArrayList<>();
			loyaltyWhitelable.add("YES");
			loyaltyWhitelable.add("NO");
			Listitem pleaseSelectLoyaltyType = new Listitem();
			pleaseSelectLoyaltyType.setValue(null);
			pleaseSelectLoyaltyType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectLoyaltyType.setParent(lbLoyaltyWhitelable);
			pleaseSelectLoyaltyType.setSelected(true);
			for(String eachLoyaltyWhitelable : loyaltyWhitelable) {
				Listitem listitem = new Listitem();
				listitem.setValue(eachLoyaltyWhitelable);
				listitem.setLabel(eachLoyaltyWhitelable);
				listitem.setParent(lbLoyaltyWhitelable);
				// Chooses YES or NO from the stored flag in the same way as the loyalty list.
				if(listitem.getValue().equals("YES") && unit.isLoyaltyWhitelable()==true) {
					listitem.setSelected(true);
				}else if(listitem.getValue().equals("NO") && unit.isLoyaltyWhitelable()==false) {
					listitem.setSelected(true);
				}
			}
			
			List<String> qrTypeList = new ArrayList<>();
			qrTypeList.add("STATIC");
			qrTypeList.add("DYNAMIC");
			Listitem pleaseSelectQrType = new Listitem();
			pleaseSelectQrType.setValue(null);
			pleaseSelectQrType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectQrType.setParent(qrType);
			pleaseSelectQrType.setSelected(true);
			for(String each : qrTypeList) {
				Listitem listitem = new Listitem();
				listitem.setValue(each);
				listitem.setLabel(each);
				listitem.setParent(qrType);
				// Constant-first equals keeps a null stored QR type from throwing; an unknown or
				// null type leaves the placeholder selected.
				if(listitem.getValue().equals("STATIC") && "STATIC".equals(unit.getQrType())) {
					listitem.setSelected(true);
				}else if(listitem.getValue().equals("DYNAMIC") && "DYNAMIC".equals(unit.getQrType())) {
					listitem.setSelected(true);
				}
				
			}
			
			lbLoyaltyWhitelable.addEventListener("onSelect", new EventListener() {
				@Override
				public void onEvent(Event event) throws Exception {
					// A null value means the placeholder is selected, which hides the detail rows
					// just as NO does.
					if((lbLoyaltyWhitelable.getSelectedItem().getValue()!=null) && (lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES"))) {
						rowMerchantId.setVisible(true);
						rowMerchantCode.setVisible(true);
						rowColorCode.setVisible(true);
						rowPhotoLogo.setVisible(true);
						rowQrType.setVisible(true);
					}else {
						rowMerchantId.setVisible(false);
						rowMerchantCode.setVisible(false);
						rowColorCode.setVisible(false);
						rowPhotoLogo.setVisible(false);
						rowQrType.setVisible(false);
					}
				}
			});
			
			dbEffDateFrom.setValue(unit.getEffectiveDateFrom());
			dbEffDateTo.setValue(unit.getEffectiveDateTo());
			
			// Each change of the from date narrows what the to date accepts; clearing the from
			// date falls back to rejecting past dates.
			dbEffDateFrom.addEventListener("onChange", new SerializableEventListener() {
	            
				private static final long serialVersionUID = 3166521014865983617L;

				@Override
	            public void onEvent(Event event) throws Exception {
	                String eventName = event.getName();
	                if (eventName.equals("onChange")) {
	                	if(dbEffDateFrom.getValue()!=null) {
	                		// The constraint string is built as "after " plus the from date in the
	                		// format FormatterUtil returns for datebox constraints.
	                		dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
	                	}else {
	                		dbEffDateTo.setConstraint("no past");
	                	}
	                }
	            }
	        });
			
			// Set after the stored dates are loaded into the boxes; the from-date listener later
			// replaces it.
			dbEffDateTo.setConstraint("no past");
			
	}
	/**
	 * Validation must be a number for the timeout
	 * Effective date from cannot be greater than date to
	 * createActivy when complete with details: Admin edit merchant name
	 */
	public void onClick$btnSave() {
		// Checks run in order and only the first failing one shows a message. For example, an
		// empty name with no status selected reports only the missing name.
		try {
			if(ValidatorUtil.isEmpty(txtMerchantName.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(chkTimeout.isChecked() && !ValidatorUtil.checkIfNumber(txtTimeout.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.invalid.timeout"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbStatus.getSelectedItem().getValue()==null) {
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.status"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbUseLoyalty.getSelectedItem().getValue()==null) {
				// This check and the next one require an explicit YES or NO for loyalty, and a
				// whitelable choice when loyalty is YES.
				Messagebox.show("Please select loyalty type", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if((lbUseLoyalty.getSelectedItem().getValue()!=null) && (lbUseLoyalty.getSelectedItem().getValue().equals("YES")) && (lbLoyaltyWhitelable.getSelectedItem().getValue()==null)) {
				Messagebox.show("Please select loyalty whitelable", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(lbUseLoyalty.getSelectedItem().getValue().equals("YES") && (lbLoyaltyWhitelable.getSelectedItem().getValue()!=null) && (lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES"))
					&& ((txtLoyaltyMerchantCode.getValue().isEmpty()) || (txtLoyaltyMerchantId.getValue().isEmpty()) || (txtColorCode.getValue().isEmpty()))) {
				Messagebox.show("Please fill merchant id or merchant code or color code", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else if(dbEffDateFrom.getValue()==null) {
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.effdatefrom"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(dbEffDateFrom.getValue()!=null && dbEffDateTo.getValue()!=null && dbEffDateTo.getValue().before(dbEffDateFrom.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.date.from.greater"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else {
				if(isCoBrand) {
					// Co-brand branch: only name, status, dates and the last login date change;
					// loyalty selections and photos are not written.
					Unit unit = coBrandUnit.getUnit();
					unit.setName(txtMerchantName.getValue());
					
					// The cast holds because the status check above has already rejected the
					// placeholder's null value, leaving a Lookup.
					Lookup status = (Lookup) lbStatus.getSelectedItem().getValue();
					unit.setStatus(status.getLookupCode());
					unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
					unit.setEffectiveDateTo(dbEffDateTo.getValue());
					// The last login date is set to the current time on every save, in both
					// branches.
					unit.setLastLoginDate(new Date());
					coBrandUnit.setUnit(unit);
					coBrandUnitRepository.save(coBrandUnit);
				}else {
					
					OrganizationUnit check = null;
					
					// Looks up an organization unit by the text of the username field. A hit with
					// a different id stops the save with the already-registered message; a hit on
					// this same unit passes.
					if((check = organizationUnitService.findOrganizationUnitByName(txtUsername.getValue())) == null) {
						//continue
					}else {
						if(!(check.getOrganizationUnitId().equals(organizationUnit.getOrganizationUnitId()))) {
							Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.registered"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
							return;
						}
					}
					Unit unit = organizationUnit.getUnit();
					unit.setName(txtMerchantName.getValue());
					
					Lookup status = (Lookup) lbStatus.getSelectedItem().getValue();
					unit.setStatus(status.getLookupCode());
					unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
					unit.setEffectiveDateTo(dbEffDateTo.getValue());
						
					
					// These == tests match because the item values are the same string literals
					// added at compose time, which share one instance.
					if(lbUseLoyalty.getSelectedItem().getValue()!=null && lbUseLoyalty.getSelectedItem().getValue()=="YES") {
						unit.setUsingLoyalty(true);
						unit.setPhotoIcon(photoIcon);
						// Whitelable YES copies the merchant code, id, colour, logo bytes and
						// selected QR type; NO clears them all to null.
						if(lbLoyaltyWhitelable.getSelectedItem().getValue()!=null && lbLoyaltyWhitelable.getSelectedItem().getValue()=="YES") {
							unit.setLoyaltyWhitelable(true);
							unit.setLoyaltyMerchantCode(txtLoyaltyMerchantCode.getValue());
							unit.setLoyaltyMerchantId(txtLoyaltyMerchantId.getValue());
							unit.setPhotoLogo(photoLogo);
							unit.setColorCode(txtColorCode.getValue());
							unit.setQrType((String)qrType.getSelectedItem().getValue());
						}else {
							unit.setLoyaltyWhitelable(false);
							unit.setLoyaltyMerchantCode(null);
							unit.setLoyaltyMerchantId(null);
							unit.setColorCode(null);
							unit.setPhotoLogo(null);
							unit.setQrType(null);
						}
					}else {
						unit.setUsingLoyalty(false);
						unit.setLoyaltyMerchantCode(null);
						unit.setLoyaltyMerchantId(null);
						unit.setPhotoIcon(null);
						unit.setLoyaltyWhitelable(false);
						unit.setColorCode(null);
						unit.setPhotoLogo(null);
					}
					
					unit.setLastLoginDate(new Date());
					
					organizationUnit.setUnit(unit);
					
					organizationUnitService.save(organizationUnit);
					
					
					//once all done, then proceed to activity
					activityService.createActivity(admin.getLoginId(),"Name : "+unit.getName(), "MERCHANT MANAGEMENT", "Admin edit "+unit.getName(), "APPROVE",
							"SETTLED", "");
				}
				
				// Any exception thrown in the steps above is caught below and only printed, so
				// neither this message nor the navigation happens.
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.save.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				
				navigateTo("~./va/merchantmanagement/merchantSearch.zul",null, winMerchantEdit);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancel button will bring the page back to merchant search
	 */
	public void onClick$btnCancel() {
		// Leaves the page without saving; edits made in the form are not kept.
		navigateTo("~./va/merchantmanagement/merchantSearch.zul",null, winMerchantEdit);
	}
	
	/**
	 * btnViewPhoto for icon : will create a modal window to display the icon image
	 */
	public void onClick$btnViewPhoto() {
		AImage ktp = null;
		try {
			// Wraps the current icon bytes, either stored or freshly uploaded, and an IOException
			// leaves ktp null.
			ktp = new AImage("ktp.jpg", photoIcon);
		}catch(IOException e) {
			e.printStackTrace();
		}
		String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		// The image is added inside a new instance of the shared picture template, which is then
		// opened as a modal.
		imgWin = (Window) Executions.createComponents(template, null, null);
		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	/**
	 * btnViewPhotoLogo for logo : will show logo image in modal window
	 */
	public void onClick$btnViewPhotoLogo() {
		AImage ktp = null;
		try {
			// Wraps the current logo bytes the same way as the icon view.
			ktp = new AImage("ktp.svg", photoLogo);
		}catch(IOException e) {
			e.printStackTrace();
		}
		String template = "~./va/modalPicture.zul";
		Window imgWin = new Window();
		imgWin = (Window) Executions.createComponents(template, null, null);
		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	/**
	 * Replaces the icon bytes held for saving; nothing is stored until btnSave succeeds.
	 */
	public void onUpload$btnBrowsePhoto(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if(media==null) {
			// Only reached when media is null, so the message ends with the text "null".
			Messagebox.show("invalid file : "+media, "Error", Messagebox.OK, Messagebox.ERROR);
			return;
		}
		// The uploaded name is resolved against the server process's working directory, so the
		// label shows that directory plus the file name.
		File myFile = new File(media.getName());
		lbPhotoDir.setValue(myFile.getAbsolutePath());
		photoIcon = media.getByteData();
	}
	
	/**
	 * Replaces the logo bytes held for saving, using the same steps as the icon upload.
	 */
	public void onUpload$btnBrowsePhotoLogo(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if(media==null) {
			Messagebox.show("invalid file : "+media, "Error", Messagebox.OK, Messagebox.ERROR);
			return;
		}
		File myFile = new File(media.getName());
		// Shows the uploaded name resolved against the working directory, the same way as the icon
		// label.
		lbPhotoDirLogo.setValue(myFile.getAbsolutePath());
		photoLogo = media.getByteData();
	}
	

}
