/*
 * Runs the ZK edit page for an existing merchant Unit. doAfterCompose fills each field and list
 * from the Unit passed in, then adds listeners that show or hide the loyalty, whitelabel and
 * fund-transfer rows as the admin changes selections. The upload handlers keep icon and logo bytes
 * in fields until save. onClick$btnSave checks the form in a fixed order, copies it back onto the
 * same Unit, saves it through UnitService, logs an activity and returns to the search page. Cancel
 * returns to that page without saving.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.CoBrandUnitRepository;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.UnitService;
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

/**
 * Controller for the merchant edit window; the handler names (onClick$btnSave,
 * onUpload$btnBrowsePhoto and so on) tie each method to a component id on the page.
 */
public class MerchantMasterEditComposer extends CommonComposer {

	private static final long serialVersionUID = 5008530039230672680L;

	private static final Logger logger=Logger.getLogger(MerchantMasterEditComposer.class);

	private Window winMerchantEdit;
	private Textbox txtMerchantName,txtEmail,txtTimeout, txtMerchantLink;
	private Label lblMerchantCode,lblUsername,lbPassword;
	private Listbox lbStatus;
	private Datebox dbEffDateFrom,dbEffDateTo;
	private Timebox tbCutOfTrx;
	private Checkbox chkTimeout, chkCutOut;
	private Label lbPhotoDir, lbPhotoDirLogo;
	
	private Listbox lbFTtoCorp,lbFTtoMember;
	private Row rowAddUsername, rowAddPassword, rowShowUsername, rowShowPassword;
	private Textbox txtUsername,txtPassword,txtUrlNotif;
		
	private Listbox lbUseLoyalty,lbLoyaltyWhitelable, qrType, lbUnitType;
	private Textbox txtLoyaltyMerchantId,txtLoyaltyMerchantCode, txtColorCode;
	
	private boolean hasAgent; 

	private Textbox txtMobileNumber;
	
	private CoBrandUnitRepository coBrandUnitRepository;
	private LookupService lookupService;
	private CoBrandUnit coBrandUnit;
	private Unit unit;
	
	private UnitService unitService;
	private UserPasswordGenerator userPasswordGenerator;
	private Boolean isCoBrand = false;
	
	private Row rowMerchantId, rowMerchantCode, rowPhotoIcon, rowColorCode, rowPhotoLogo, rowLoyaltyWhitelable, rowQrType;
	
	/**
	 * Icon bytes that are shown and saved. They start as the stored icon only when the unit
	 * already uses loyalty, and each upload replaces them.
	 */
	private byte[] photoIcon;
	/**
	 * Logo bytes. They start as the stored logo only when loyalty and whitelabel were both on, and
	 * each logo upload replaces them.
	 */
	private byte[] photoLogo;
	private ActivityService activityService;
	/**
	 * The logged-in admin, captured at compose time; only their login id is used, in the activity
	 * record written after a save.
	 */
	private User admin;

	private List<String> unitTypeList = null;
	
	private Row rowFTtoCorp;
	private Row rowFTtoMember;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		admin = ContextHelper.getUser();
		// The Unit being edited comes in the creation args under "merchant". Every step below
		// reads from it, and save writes back into this same object, so it must be present.
		unit = (Unit) arg.get("merchant");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		coBrandUnitRepository = (CoBrandUnitRepository) SpringUtil.getBean("coBrandUnitRepository");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		unitService = (UnitService) SpringUtil.getBean("unitService");
		
		// Both boxes start unchecked while their fields start enabled. The fields stay editable
		// until a box is toggled, and the timeout number check in save runs only while its box is
		// checked.
		chkCutOut.setChecked(false);
		chkTimeout.setChecked(false);
		
		txtTimeout.setDisabled(false);
		tbCutOfTrx.setDisabled(false);
		
		chkTimeout.addEventListener("onCheck", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if (chkTimeout.isChecked()) {
					txtTimeout.setDisabled(false);
				} else {
					txtTimeout.setDisabled(true);
				}
			}
		});
		
		chkCutOut.addEventListener("onCheck", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if (chkCutOut.isChecked()) {
					tbCutOfTrx.setDisabled(false);;
				} else {
					tbCutOfTrx.setDisabled(true);
				}
			}
		});
	
		lblMerchantCode.setValue(unit.getCode());
		txtMerchantName.setValue(unit.getName());
		txtUsername.setValue(unit.getLoginId());

		txtEmail.setValue(unit.getEmail());
		txtMobileNumber.setValue(unit.getMobileNumber());
		// A fixed mask is shown in place of any real password; this page never reads or changes
		// the password.
		lbPassword.setValue("*********");
		lblUsername.setValue(unit.getLoginId());

			
		txtLoyaltyMerchantId.setValue(unit.getLoyaltyMerchantId());
		txtLoyaltyMerchantCode.setValue(unit.getLoyaltyMerchantCode());
		txtColorCode.setValue(unit.getColorCode());

		// Sets the first visibility from the stored flags. The whitelabel rows, the logo row and
		// the QR row appear only when loyalty and whitelabel are both true.
		if(unit.isUsingLoyalty()){
			rowLoyaltyWhitelable.setVisible(true);
			rowPhotoIcon.setVisible(true);
			photoIcon = unit.getPhotoIcon();
			if(unit.isLoyaltyWhitelable()){
				rowMerchantId.setVisible(true);
				rowMerchantCode.setVisible(true);
				rowColorCode.setVisible(true);
				rowPhotoLogo.setVisible(true);
				photoLogo = unit.getPhotoLogo();
				rowQrType.setVisible(true);
			}
		}else{
			rowLoyaltyWhitelable.setVisible(false);
			rowMerchantId.setVisible(false);
			rowMerchantCode.setVisible(false);
			rowColorCode.setVisible(false);
			rowPhotoLogo.setVisible(false);
			rowQrType.setVisible(false);
		}
		
		// Status choices come from the "STATUS" lookup group. A placeholder item with a null value
		// goes first, and save treats that null as "nothing chosen".
		List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		Listitem pleaseSelectStatus = new Listitem();
		pleaseSelectStatus.setValue(null);
		pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectStatus.setParent(lbStatus);
		pleaseSelectStatus.setSelected(true);
		
		for (Lookup e : statuses) {
		        Listitem listitem = new Listitem();
		        listitem.setValue(e);
		        listitem.setLabel(e.getLookupValue());
		        listitem.setParent(lbStatus);
		        // The lookup code is compared to the unit's status ignoring case. In a
		        // single-select list, selecting the match deselects the placeholder, so an unknown
		        // status leaves the placeholder selected.
		        if(e.getLookupCode().equalsIgnoreCase(unit.getStatus())){
		        	listitem.setSelected(true);
		        }
		}
		
		List<String> useLoyalty = new ArrayList<String>();
		useLoyalty.add("YES");
		useLoyalty.add("NO");

		Listitem pleaseSelectLoyalty = new Listitem();
		pleaseSelectLoyalty.setValue(null);
		pleaseSelectLoyalty.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectLoyalty.setParent(lbUseLoyalty);
		pleaseSelectLoyalty.setSelected(true);
		
		for(String lu:useLoyalty){
			Listitem listitem = new Listitem();
	        listitem.setValue(lu);
	        listitem.setLabel(lu);
	        listitem.setParent(lbUseLoyalty);
	        // Maps the boolean to the YES or NO item. Each unit therefore starts with YES or NO
	        // chosen, never the placeholder.
	        if(listitem.getValue().equals("YES")&&unit.isUsingLoyalty()){
	        	listitem.setSelected(true);
	        }else if(listitem.getValue().equals("NO")&&!unit.isUsingLoyalty()){
	        	listitem.setSelected(true);
	        }
		}
		
		// Choosing NO or the placeholder hides every loyalty row, including the whitelabel ones,
		// so no hidden field looks active. Choosing YES has the whitelabel listener set its rows.
		lbUseLoyalty.addEventListener("onSelect", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				
				// The null check covers the placeholder, which takes the hide branch.
				if(lbUseLoyalty.getSelectedItem().getValue()!=null&&lbUseLoyalty.getSelectedItem().getValue().equals("YES")){
					rowLoyaltyWhitelable.setVisible(true);
					rowPhotoIcon.setVisible(true);
					// Sends onSelect to the whitelabel list synchronously. Its listener then runs
					// at once and sets the whitelabel rows from whatever that list now shows.
					Events.sendEvent("onSelect", lbLoyaltyWhitelable, null);
				}else{
					rowLoyaltyWhitelable.setVisible(false);
					rowPhotoIcon.setVisible(false);
					rowMerchantId.setVisible(false);
					rowMerchantCode.setVisible(false);
					rowColorCode.setVisible(false);
					rowPhotoLogo.setVisible(false);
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
		
		for(String lu:loyaltyWhitelable){
			Listitem listitem = new Listitem();
	        listitem.setValue(lu);
	        listitem.setLabel(lu);
	        listitem.setParent(lbLoyaltyWhitelable);
	        // Same YES/NO mapping as above, driven by the unit's whitelabel flag.
	        if(listitem.getValue().equals("YES")&&unit.isLoyaltyWhitelable()){
	        	listitem.setSelected(true);
	        }else if(listitem.getValue().equals("NO")&&!unit.isLoyaltyWhitelable()){
	        	listitem.setSelected(true);
	        }
		}
		
		List<String> qrTypeList = new ArrayList<String>();
		qrTypeList.add("STATIC");
		qrTypeList.add("DYNAMIC");

		List<String> unitTypeList = new ArrayList<String>();
		unitTypeList = new ArrayList<String>();
		unitTypeList.add("MERCHANT");
		unitTypeList.add("BILLER");
		unitTypeList.add("CORPORATE");
		
		// No placeholder is added here. The unit's type is matched ignoring case, so a stored
		// "corporate" still selects CORPORATE.
		for (String e : unitTypeList) {
	        Listitem listitem = new Listitem();
	        listitem.setValue(e);
	        listitem.setLabel(e);
	        listitem.setParent(lbUnitType);
	        if(unit.getUnitType().equalsIgnoreCase(e)){
	        	listitem.setSelected(true);
	        }
		}
		
		//show fund transfer rows only for corporate units
		if(lbUnitType.getSelectedItem().getValue().equals("CORPORATE")){
			rowFTtoCorp.setVisible(true);
			rowFTtoMember.setVisible(true);
		}else{
			rowFTtoCorp.setVisible(false);
			rowFTtoMember.setVisible(false);
		}
		
		//onSelect unitType 
		lbUnitType.addEventListener("onSelect", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if(lbUnitType.getSelectedItem().getValue()!=null&&lbUnitType.getSelectedItem().getValue().equals("CORPORATE")){
					rowFTtoCorp.setVisible(true);
					rowFTtoMember.setVisible(true);
				}else{
					rowFTtoCorp.setVisible(false);
					rowFTtoMember.setVisible(false);

				}
			}
		});

		Listitem pleaseSelectQrType = new Listitem();
		pleaseSelectQrType.setValue(null);
		pleaseSelectQrType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectQrType.setParent(qrType);
		pleaseSelectQrType.setSelected(true);
		
		for(String lu:qrTypeList){
			Listitem listitem = new Listitem();
	        listitem.setValue(lu);
	        listitem.setLabel(lu);
	        listitem.setParent(qrType);
	        // QR type is compared with exact case. A null or other stored value leaves the
	        // placeholder selected.
	        if(listitem.getValue().equals("STATIC")&&"STATIC".equals(unit.getQrType())){
	        	listitem.setSelected(true);
	        }else if(listitem.getValue().equals("DYNAMIC")&&"DYNAMIC".equals(unit.getQrType())){
	        	listitem.setSelected(true);
	        }
		}
		
		lbLoyaltyWhitelable.addEventListener("onSelect", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				
				if(lbLoyaltyWhitelable.getSelectedItem().getValue()!=null&&lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES")){
					rowMerchantId.setVisible(true);
					rowMerchantCode.setVisible(true);
					rowColorCode.setVisible(true);
					rowPhotoLogo.setVisible(true);
					rowQrType.setVisible(true);
				}else{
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
		// Each change to the start date rebuilds the end date's constraint. For example, picking a
		// start date gives the end box "after " plus that date as formatted by FormatterUtil, and
		// clearing the start date goes back to "no past".
		dbEffDateFrom.addEventListener("onChange", new SerializableEventListener(){
			private static final long serialVersionUID = 3166521014865983617L;

			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
					if(dbEffDateFrom.getValue()!=null){
						dbEffDateTo.setConstraint("after "+FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));

					}else{
						dbEffDateTo.setConstraint("no past");
					}
				}

			}

		});
		
		// Set once at load, even though a start date was just filled in. Until the start date is
		// changed, the end box only rejects past dates.
		dbEffDateTo.setConstraint("no past");
		
		List<String> useFTtoCorp = new ArrayList<String>();
		useFTtoCorp.add("YES");
		useFTtoCorp.add("NO");
		
		// Neither fund-transfer list has a placeholder, so exactly one of YES or NO is selected
		// from the stored boolean.
		for(String lu:useFTtoCorp){
			Listitem listitem = new Listitem();
	        listitem.setValue(lu);
	        listitem.setLabel(lu);
	        listitem.setParent(lbFTtoCorp);
	        if(listitem.getValue().equals("YES")&&unit.getFundTransferCorporate()){
	        	listitem.setSelected(true);
	        }else if(listitem.getValue().equals("NO")&&!unit.getFundTransferCorporate()){
	        	listitem.setSelected(true);
	        }
		}
		
		List<String> useFTtoMember = new ArrayList<String>();
		useFTtoMember.add("YES");
		useFTtoMember.add("NO");
		
		for(String lu:useFTtoMember){
			Listitem listitem = new Listitem();
	        listitem.setValue(lu);
	        listitem.setLabel(lu);
	        listitem.setParent(lbFTtoMember);
	        if(listitem.getValue().equals("YES")&&unit.getFundTransferMember()){
	        	listitem.setSelected(true);
	        }else if(listitem.getValue().equals("NO")&&!unit.getFundTransferMember()){
	        	listitem.setSelected(true);
	        }
		}	
		
	}


	/**
	 * Runs the checks top to bottom and shows only the first failure. For example, an empty name
	 * together with a bad email reports just the name. The Unit is changed only when every check
	 * passes.
	 */
	public void onClick$btnSave() {
		try {
			if(ValidatorUtil.isEmpty(txtMerchantName.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.name"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(ValidatorUtil.isEmpty(txtEmail.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.email"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(!ValidatorUtil.isEmailValid(txtEmail.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.valid.email"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}
			
			else if(chkTimeout.isChecked() && !ValidatorUtil.checkIfNumber(txtTimeout.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.invalid.timeout"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(ValidatorUtil.isEmpty(txtMobileNumber.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.fill.mobileNumber"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbStatus.getSelectedItem().getValue()==null){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.status"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbUseLoyalty.getSelectedItem().getValue()==null){
				Messagebox.show("Please select loyalty type",
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbUseLoyalty.getSelectedItem().getValue()!=null&&lbUseLoyalty.getSelectedItem().getValue().equals("YES")&&lbLoyaltyWhitelable.getSelectedItem().getValue()==null){
				Messagebox.show("Please select loyalty whitelable",
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(lbUseLoyalty.getSelectedItem().getValue().equals("YES")
					&& lbLoyaltyWhitelable.getSelectedItem().getValue()!=null 
					&& lbLoyaltyWhitelable.getSelectedItem().getValue().equals("YES") 
					&& (txtLoyaltyMerchantCode.getValue().isEmpty()
						|| txtLoyaltyMerchantId.getValue().isEmpty()
						|| txtColorCode.getValue().isEmpty())){
				Messagebox.show("Please fill merchant id or merchant code or color code",
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(dbEffDateFrom.getValue()==null){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.effdatefrom"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}else if(dbEffDateFrom.getValue()!=null && dbEffDateTo.getValue()!=null 
					&& dbEffDateTo.getValue().before(dbEffDateFrom.getValue())){
				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.date.from.greater"),
						CommonFns.getLabel("va.common.error"),
						Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else {
				
	
				unit.setName(txtMerchantName.getValue());
				// The status check above has ruled out the null placeholder, so the selected value
				// is a Lookup, and its code is what gets stored.
				unit.setStatus(((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode());
				unit.setEffectiveDateFrom(dbEffDateFrom.getValue());
				unit.setEffectiveDateTo(dbEffDateTo.getValue());
				unit.setEmail(txtEmail.getValue());
				unit.setMobileNumber(txtMobileNumber.getValue());
				unit.setUnitType((String)lbUnitType.getSelectedItem().getValue());
				// Loyalty YES keeps the icon bytes held on this page, from the load or a later
				// upload. Any other choice clears the loyalty fields on the unit.
				if(lbUseLoyalty.getSelectedItem().getValue()!=null&&lbUseLoyalty.getSelectedItem().getValue()=="YES"){
					unit.setUsingLoyalty(true);
					unit.setPhotoIcon(photoIcon);
					if(lbLoyaltyWhitelable.getSelectedItem().getValue()!=null&&lbLoyaltyWhitelable.getSelectedItem().getValue()=="YES"){
						unit.setLoyaltyWhitelable(true);
						unit.setLoyaltyMerchantCode(txtLoyaltyMerchantCode.getValue());
						unit.setLoyaltyMerchantId(txtLoyaltyMerchantId.getValue());
						unit.setPhotoLogo(photoLogo);
						unit.setColorCode(txtColorCode.getValue());
						// No check forces a QR choice, so leaving the placeholder saves a null QR
						// type.
						unit.setQrType((String)qrType.getSelectedItem().getValue());
					}else{
						unit.setLoyaltyWhitelable(false);
						unit.setLoyaltyMerchantCode(null);
						unit.setLoyaltyMerchantId(null);
						unit.setColorCode(null);
						unit.setPhotoLogo(null);
						unit.setQrType(null);
					}
				}else{
					unit.setUsingLoyalty(false);
					unit.setLoyaltyMerchantCode(null);
					unit.setLoyaltyMerchantId(null);
					unit.setPhotoIcon(null);
					unit.setLoyaltyWhitelable(false);
					unit.setColorCode(null);
					unit.setPhotoLogo(null);
				}
				// Each save stamps the unit's last-login date with the current time.
				unit.setLastLoginDate(new Date());
				// Both fund-transfer flags are reset first and turned on only for CORPORATE with
				// YES. For example, changing a corporate unit that had YES to MERCHANT saves both
				// flags as false, even though the hidden lists still show YES.
				unit.setFundTransferCorporate(false);
				unit.setFundTransferMember(false);
				
				if(lbUnitType.getSelectedItem().getValue().equals("CORPORATE")){
					if(lbFTtoCorp.getSelectedItem().getValue().equals("YES")){
						unit.setFundTransferCorporate(true);
					}
				}
				if(lbUnitType.getSelectedItem().getValue().equals("CORPORATE")){
					if(lbFTtoMember.getSelectedItem().getValue().equals("YES")){
						unit.setFundTransferMember(true);
					}
				}
				
				// The unit is saved before the activity record and the success message. If saving
				// throws, the catch below skips both and the page stays open.
				unitService.save(unit);
				
				// Logs the edit under the admin's login id, with the unit's new name in the
				// description fields.
				activityService.createActivity(admin.getLoginId(),"Name : "+unit.getName(), "MERCHANT MANAGEMENT", "Admin edit "+unit.getName(),"APPROVE","SETTLED", "");

				Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.save.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				// Opens the search page inside this window, which leaves the edit form.
				navigateTo("~./va/merchantmanagement/merchantMasterSearch.zul", null, winMerchantEdit);

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Leaves without touching the unit, because only the passing path of save writes to it.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/merchantmanagement/merchantMasterSearch.zul", null, winMerchantEdit);
	}
	


	/**
	 * Builds an image from the icon bytes held on this page, which may be a new upload not yet
	 * saved. If reading fails, the image stays null and the modal still opens.
	 */
	public void onClick$btnViewPhoto() {
		AImage ktp = null ;
		try {
			ktp = new AImage("ktp.jpg", photoIcon);
		} catch (IOException e) {
			e.printStackTrace();
		}
			String template = "~./va/modalPicture.zul";

			Window imgWin = new Window();
			// The window created just above is replaced at once by the one built from the modal
			// template, and the picture goes into that template window.
			imgWin = (Window) Executions.createComponents(template, null, null);
			
			Hbox hboxImg = new Hbox();
			
			Image imgKtpModal = new Image();
			imgKtpModal.setContent(ktp);
			imgKtpModal.setParent(hboxImg);
			
			hboxImg.setParent(imgWin);
			
			imgWin.doModal();
	}


	/**
	 * Same as the icon viewer, but for the logo bytes.
	 */
	public void onClick$btnViewPhotoLogo() {
		AImage ktp = null ;
		try {
			ktp = new AImage("ktp.svg", photoLogo);
		} catch (IOException e) {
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
	 * Stores the uploaded bytes in photoIcon only; the unit gets them when save runs with loyalty
	 * YES. A null media shows an error and keeps the previous bytes.
	 */
	public void onUpload$btnBrowsePhoto(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
			return;
		}
		// The upload's file name is resolved against the server's working directory, so the label
		// shows a server-side path.
		File myFile = new File(media.getName());
		lbPhotoDir.setValue(myFile.getAbsolutePath());;
		photoIcon = media.getByteData();
	}
	
	/**
	 * Logo version of the icon upload. The bytes reach the unit only when save runs with both
	 * loyalty and whitelabel set to YES.
	 */
	public void onUpload$btnBrowsePhotoLogo(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
			return;
		}
		File myFile = new File(media.getName());
		lbPhotoDirLogo.setValue(myFile.getAbsolutePath());;
		photoLogo = media.getByteData();

	}

}
