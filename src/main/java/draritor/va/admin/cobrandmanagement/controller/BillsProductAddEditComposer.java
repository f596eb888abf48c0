/*
 * Backs the form that adds or edits one co-brand bill product record, which holds a bill product,
 * an optional cashback value type with its amount, and a margin. The component argument
 * "coBrandBillProduct" chooses the mode. When it is present, doAfterCompose fills the form from
 * that record and preselects its list entries. Otherwise every list starts on a "please select"
 * placeholder. A YES/NO "use cashback" list shows or hides the value-type and value rows.
 * onClick$btnSave validates the choices, updates the passed record or builds a new one, saves it,
 * and returns to the product list page.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.BillProduct;
import draritor.va.core.entity.CoBrandBillProduct;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.User;
import draritor.va.core.repository.BillProductRepository;
import draritor.va.core.repository.CoBrandBillProductRepository;
import draritor.va.core.repository.custom.CoBrandBillProductCustomRepository;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.exception.BusinessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class BillsProductAddEditComposer extends CommonComposer {

	private static final long serialVersionUID = -3041088223843671447L;
	private Window winBillsCoBrand;

	private User admin;
	/**
	 * The record being edited, taken from the component argument; it stays null in add mode, and
	 * the save handler reads it only in edit mode.
	 */
	private CoBrandBillProduct cobrandProduct;
	private CoBrandBillProductCustomRepository coBrandBillProductCustomRepository;
	private CoBrandBillProductRepository coBrandBillProductRepository;
	private BillProductRepository billProductRepository;
	private LookupService lookupService;

	private Listbox lbValueType, lbBillProduct, lbUseCashback;
	private Textbox txDefaultValue, txMarginValue;

	private Row rowType, rowValue;

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		admin = ContextHelper.getUser();
		
		// The same argument is read again at the edit-mode check, so a null here just means add
		// mode.
		cobrandProduct = (CoBrandBillProduct) arg.get("coBrandBillProduct");

		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		coBrandBillProductRepository = (CoBrandBillProductRepository) SpringUtil
				.getBean("coBrandBillProductRepository");
		billProductRepository = (BillProductRepository) SpringUtil.getBean("billProductRepository");
		
		// The placeholder is attached before these two choices, so the list order is placeholder
		// at index 0, YES at index 1 and NO at index 2. The edit-mode preselection below depends
		// on that order.
		List<String> useCashbackChoices = new ArrayList<String>();
		useCashbackChoices.add("YES");
		useCashbackChoices.add("NO");
		
		Listitem pleaseSelectUseCashback = new Listitem();
		pleaseSelectUseCashback.setValue(null);
		pleaseSelectUseCashback.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectUseCashback.setParent(lbUseCashback);
		pleaseSelectUseCashback.setSelected(true);
		
		for (String useCashback : useCashbackChoices) {
			Listitem listitem = new Listitem();
			listitem.setValue(useCashback);
			listitem.setLabel(useCashback);
			listitem.setParent(lbUseCashback);
		}
		
		// The value-type and value rows are shown only for YES; the placeholder (null value) and
		// NO both hide them.
		lbUseCashback.addEventListener("onSelect", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				String useCashback = (String) lbUseCashback.getSelectedItem().getValue();
				if(useCashback != null && useCashback.equals("YES")){
					rowType.setVisible(true);
					rowValue.setVisible(true);
				}
				else{
					rowType.setVisible(false);
					rowValue.setVisible(false);
				}
			}
		});
		
		if (arg.get("coBrandBillProduct") != null) {
			cobrandProduct = (CoBrandBillProduct) arg.get("coBrandBillProduct");
			
			// A record counts as using cashback exactly when it has a value type, so index 1 (YES)
			// or index 2 (NO) is selected to match. Setting the selection here does not fire the
			// onSelect listener above, which is why the rows are toggled by hand.
			if(cobrandProduct.getValueType() != null){
				rowType.setVisible(true);
				rowValue.setVisible(true);
				lbUseCashback.setSelectedItem(lbUseCashback.getItemAtIndex(1));
			}else{
				rowType.setVisible(false);
				rowValue.setVisible(false);
				lbUseCashback.setSelectedItem(lbUseCashback.getItemAtIndex(2));
			}
			
			// The amount field shows the rate for FIXED_RATE and the percentage for PERCENTAGE;
			// for any other or missing type it is left empty.
			if(cobrandProduct.getValueType() != null && cobrandProduct.getValueType().equals("FIXED_RATE")){
				txDefaultValue.setValue(FormatterUtil.bigDecimalFormatNoComma(cobrandProduct.getRate()));
			}else if(cobrandProduct.getValueType() != null && cobrandProduct.getValueType().equals("PERCENTAGE")){
				txDefaultValue.setValue(FormatterUtil.bigDecimalFormatNoComma(cobrandProduct.getPercentage()));
			}
			
			txMarginValue.setValue(FormatterUtil.bigDecimalFormatNoComma(cobrandProduct.getMargin()));
						
			List<Lookup> valueTypes = lookupService.getLookupByLookupGroupCode("VALUE_TYPE", 0, -1);
			Listitem pleaseSelectValueType = new Listitem();
			pleaseSelectValueType.setValue(null);
			pleaseSelectValueType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectValueType.setParent(lbValueType);
			// The placeholder is preselected only when the record has no value type; otherwise the
			// lookup whose code matches is selected in the loop below.
			pleaseSelectValueType.setSelected(cobrandProduct.getValueType() == null);
			for (Lookup lookup : valueTypes) {
				Listitem listitem = new Listitem();
				// The lookup code is compared with the stored type regardless of case. A null
				// stored type makes equalsIgnoreCase return false, so no lookup entry gets
				// selected.
				if (lookup.getLookupCode().equalsIgnoreCase(cobrandProduct.getValueType())) {
					listitem.setSelected(true);
				}
				listitem.setValue(lookup);
				listitem.setLabel(lookup.getLookupValue());
				listitem.setParent(lbValueType);
			}
			
			List<BillProduct> product = billProductRepository.findAll();
			lbBillProduct.setVisible(true);

			Listitem pleaseSelectProduct = new Listitem();
			pleaseSelectProduct.setValue(null);
			pleaseSelectProduct.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectProduct.setParent(lbBillProduct);

			for (BillProduct data : product) {
				Listitem listitem = new Listitem();
				// The current product is found by a case-insensitive code comparison with every
				// product, not by identity. If no code matches, nothing is selected, including the
				// placeholder.
				if (data.getCode().equalsIgnoreCase(cobrandProduct.getBillproduct().getCode())) {
					listitem.setSelected(true);
				}
				listitem.setValue(data);
				listitem.setLabel(data.getName());
				listitem.setParent(lbBillProduct);
			}
		}
		// Adding mode
		else {
			// Add mode fills the same two lists as edit mode, with the placeholders selected and
			// no amounts prefilled.
			List<BillProduct> product = billProductRepository.findAll();
			lbBillProduct.setVisible(true);

			Listitem pleaseSelectProduct = new Listitem();
			pleaseSelectProduct.setValue(null);
			pleaseSelectProduct.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectProduct.setParent(lbBillProduct);
			pleaseSelectProduct.setSelected(true);

			for (BillProduct data : product) {
				Listitem listitem = new Listitem();
				listitem.setValue(data);
				listitem.setLabel(data.getName());
				listitem.setParent(lbBillProduct);
			}

			List<Lookup> valueTypes = lookupService.getLookupByLookupGroupCode("VALUE_TYPE", 0, -1);
			Listitem pleaseSelectValueType = new Listitem();
			pleaseSelectValueType.setValue(null);
			pleaseSelectValueType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelectValueType.setParent(lbValueType);
			pleaseSelectValueType.setSelected(true);

			for (Lookup lookup : valueTypes) {
				Listitem listitem = new Listitem();
				listitem.setValue(lookup);
				listitem.setLabel(lookup.getLookupValue());
				listitem.setParent(lbValueType);
			}
		}

	}

	/**
	 * The checks run in order and only the first failure is reported: product chosen, then
	 * use-cashback chosen, then for YES a value type and a non-empty amount. Nothing is saved
	 * unless all of them pass.
	 */
	public void onClick$btnSave() throws BusinessException {
		
		if((lbBillProduct.getSelectedItem().getValue() == null)){
			Messagebox.show("Please Select Product", CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		}else if((lbUseCashback.getSelectedItem().getValue() == null)){
			Messagebox.show("Please Select Use Cashback Type", CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		}else if((lbUseCashback.getSelectedItem().getValue() != null) && (lbUseCashback.getSelectedItem().getValue() == "YES") && ((lbValueType.getSelectedItem().getValue() == null) || (txDefaultValue.getValue().isEmpty()))){
			Messagebox.show("Please Select Value Type and Fill in Value Field", CommonFns.getLabel("va.common.error"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		}else {
			
			// This stays null when the value-type placeholder is selected. That is the case for a
			// NO answer whose value type was never chosen.
			String valueType = null;
			
			if(lbValueType.getSelectedItem().getValue() != null){
				valueType = ((Lookup) lbValueType.getSelectedItem().getValue()).getLookupCode();
			}
						
			if (arg.get("coBrandBillProduct") != null) {
				
				cobrandProduct.setBillproduct((BillProduct) lbBillProduct.getSelectedItem().getValue());
				// A non-YES answer clears the value type, which sends the branch below into
				// clearing both amounts.
				cobrandProduct.setValueType((lbUseCashback.getSelectedItem().getValue() == "YES") ? valueType : null);
				// Only the field that matches the type is kept, and the other is nulled. For
				// example, type PERCENTAGE with the text "2.5" stores percentage 2.5 and a null
				// rate. Text that is not a number makes new BigDecimal throw NumberFormatException
				// before anything is saved.
				if("PERCENTAGE".equalsIgnoreCase(cobrandProduct.getValueType())){
					cobrandProduct.setPercentage(new BigDecimal(txDefaultValue.getValue()));
					cobrandProduct.setRate(null);
				}else if("FIXED_RATE".equalsIgnoreCase(cobrandProduct.getValueType())){
					cobrandProduct.setPercentage(null);
					cobrandProduct.setRate(new BigDecimal(txDefaultValue.getValue()));
				}else{
					cobrandProduct.setPercentage(null);
					cobrandProduct.setRate(null);
				}
				// A blank margin is stored as zero rather than null; the same rule applies when
				// adding.
				cobrandProduct.setMargin((txMarginValue.getValue() != null && !txMarginValue.getValue().isEmpty()) ? new BigDecimal(txMarginValue.getValue()) : BigDecimal.ZERO );
				coBrandBillProductRepository.save(cobrandProduct);
				
			} else {
				
				BillProduct bproduct = (BillProduct) lbBillProduct.getSelectedItem().getValue();
				
				CoBrandBillProduct data = new CoBrandBillProduct();
				// The owner is the admin's co-brand when there is one, otherwise the admin's
				// organization. Only one of the two is set.
				if(admin.getCoBrand() != null){
					data.setCobrand(admin.getCoBrand());
				}else{
					data.setOrganization(admin.getOrganization());
				}
				data.setBillproduct(bproduct);
				// The value type is set before the cashback answer is checked, and the NO branch
				// below clears it again.
				data.setValueType(valueType);
				data.setMargin((txMarginValue.getValue() != null && !txMarginValue.getValue().isEmpty()) ? new BigDecimal(txMarginValue.getValue()) : BigDecimal.ZERO );
				
				// For YES the chosen value type decides whether the amount text becomes the
				// percentage or the rate. For NO both amounts and the value type are cleared.
				if((lbUseCashback.getSelectedItem().getValue() == "YES") && valueType.equalsIgnoreCase("PERCENTAGE")){
					data.setPercentage(new BigDecimal(txDefaultValue.getValue()));
					data.setRate(null);
				}else if((lbUseCashback.getSelectedItem().getValue() == "YES") && valueType.equalsIgnoreCase("FIXED_RATE")){
					data.setPercentage(null);
					data.setRate(new BigDecimal(txDefaultValue.getValue()));
				}else if((lbUseCashback.getSelectedItem().getValue() == "NO")){
					data.setPercentage(null);
					data.setRate(null);
					data.setValueType(null);
				}

				coBrandBillProductRepository.save(data);
			}

			// The list page is opened only after a successful save; a failed validation keeps the
			// user on this form.
			Messagebox.show("Success Adding Co-Brand", CommonFns.getLabel("va.common.success"), Messagebox.OK,
					Messagebox.INFORMATION);
			navigateTo("~./va/cobrandmanagement/cobrandProduct.zul", null, this.winBillsCoBrand);
		}
	}

	/**
	 * Leaves without saving and discards any edits.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/cobrandmanagement/cobrandProduct.zul", null, this.winBillsCoBrand);
	}

}
