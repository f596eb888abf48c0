/*
 * Backs the co-brand view window as a CommonComposer. Its doAfterCompose only calls the base
 * class, so wiring the window and its components is done there, and no service lookup or field
 * setup happens in this class.
 */
package draritor.va.admin.cobrandmanagement.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.CoBrand;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.CoBrandService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Window;

public class CoBrandViewComposer extends CommonComposer {

	private static final long serialVersionUID = -6474660173940410558L;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(CoBrandViewComposer.class);

	private Window winCoBrandView;
	private Organization organization;
	private User admin;

	private LookupService lookupService;
	private SystemParameterService systemParameterService;
	private OrganizationService organizationService;
	private CoBrandService coBrandService;
	
	private CoBrand coBrand;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Composition is left wholly to CommonComposer.
		super.doAfterCompose(comp);
	}

}
