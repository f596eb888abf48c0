/*
 * Loads the co-brand handed in by the search screen into an edit form, then saves the notification
 * URL and effective dates back through CoBrandService. doAfterCompose must run first: it reads the
 * entity from the call arguments, looks up the Spring services and fills the fields. A listener on
 * the start date keeps the end-date constraint in step. onClick$btnSave validates the dates before
 * it saves and returns to the search screen.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CoBrandEditComposer extends CommonComposer
{

	private static final long serialVersionUID = -5190225791945595422L;
	@SuppressWarnings("unused")
	private static final Logger logger =
			Logger.getLogger(CoBrandEditComposer.class);

	private Window winCoBrandEdit;
	private Organization organization;
	private User admin;

	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private CoBrandService coBrandService;
	
	private CoBrand coBrand;

	private Label txtCode;
	private Label txtLogin;
	private Textbox txtName;
	private Textbox txtUrl;
	private Datebox dbEffDateFrom;
	private Datebox dbEffDateTo;
	private Listbox lbStatus;

	@Override
	public void doAfterCompose(Component comp) throws Exception
	{
		super.doAfterCompose(comp);
		// The search screen's getArgs puts the selected entity under the "coBrand" key; if it is
		// absent, the setValue calls below throw a NullPointerException.
		coBrand = (CoBrand) arg.get("coBrand");
		
		coBrandService =
				(CoBrandService) SpringUtil.getBean("coBrandService");
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		systemParameterService =
				(SystemParameterService) SpringUtil
						.getBean("systemParameterService");
		organizationService =
				(OrganizationService) SpringUtil
						.getBean("organizationService");

		organization = ContextHelper.getUser().getOrganization();
		admin = ContextHelper.getUser();
	
		// Code and login go into read-only labels; of the fields filled here, only the URL and the
		// two dates are written back to the entity on save.
		txtLogin.setValue(coBrand.getLoginId());
		txtCode.setValue(coBrand.getCode());
		txtName.setValue(coBrand.getName());
		txtUrl.setValue(coBrand.getUrlNotif());
		dbEffDateFrom.setValue(coBrand.getEffectiveDateFrom());
		dbEffDateTo.setValue(coBrand.getEffectiveDateTo());
		
		
		dbEffDateFrom.addEventListener("onChange",
				new SerializableEventListener()
				{

					private static final long serialVersionUID =
							-5302167409677559778L;

					@Override
					public void onEvent(Event event) throws Exception
					{
						String eventName = event.getName();
						if (eventName.equals("onChange"))
						{
							// With a start date set, the end date must fall after it; when the
							// start date is cleared, the end date may not lie in the past instead.
							if (dbEffDateFrom.getValue() != null)
							{
								dbEffDateTo.setConstraint("after "
										+ FormatterUtil
												.dateboxConstraintFormat(dbEffDateFrom
														.getValue()));
							}
							else
							{
								dbEffDateTo.setConstraint("no past");
							}
						}
					}
				});
	}

	@SuppressWarnings("static-access")
	public void onClick$btnSave()
	{
		// A missing start date is reported first; the order check below runs only when both dates
		// are set, so an empty end date is accepted.
		if (dbEffDateFrom.getValue() == null)
		{
			Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.select.effdatefrom"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		}
		else if (dbEffDateFrom.getValue() != null && dbEffDateTo.getValue() != null
				&& dbEffDateTo.getValue().before(dbEffDateFrom.getValue()))
		{
			Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.date.from.greater"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
		}else{
			coBrand.setUrlNotif(txtUrl.getValue());
			coBrand.setEffectiveDateFrom(dbEffDateFrom.getValue());
			coBrand.setEffectiveDateTo(dbEffDateTo.getValue());
			coBrandService.save(coBrand);
			Messagebox.show("Success "
					+ "Edit Co-Brand", CommonFns
					.getLabel("va.common.success"), Messagebox.OK,
					Messagebox.INFORMATION);
			// Only a successful save leaves the screen; a validation message keeps the user on the
			// form.
			navigateTo(UrlConstant.COBRAND_SEARCH_SCREEN, null,
					winCoBrandEdit);
		}
	}
}
