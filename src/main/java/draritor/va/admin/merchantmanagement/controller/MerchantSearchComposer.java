/*
 * Backs a merchant search screen: it fills the status and organization pickers, runs a filtered,
 * paged query for merchants and renders each result row with view and delete actions. A search
 * click first counts every match with an unbounded query (offset 0, limit -1), then search() loads
 * the first page and sets up the paging control, whose listener later calls refreshModel() with
 * the new offset. The fields offset, limit, count and indexSearch are shared by all of these steps
 * and by the row renderer. Users without a cobrand are queried through organizationUnitService;
 * cobrand users go through coBrandUnitCustomRepository, which takes no status filter.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.CoBrandUnit;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.repository.CoBrandUnitRepository;
import draritor.va.core.repository.UserRepository;
import draritor.va.core.repository.custom.CoBrandUnitCustomRepository;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class MerchantSearchComposer extends CommonSearchComposer {
    private static final long serialVersionUID = 278641152288697544L;
    private static final Logger logger = Logger.getLogger(MerchantSearchComposer.class);

    private Window winMerchantSearch;

    private Paging paging;

    /**
     * Running row number shown in the first column; set to offset + 1 before a page is drawn and
     * raised by one per rendered row, so with limit 10 the second page starts at 11.
     */
    private int indexSearch;
    /**
     * Zero-based index of the first row of the current page, passed to the finders with limit.
     */
    private int offset;
    /**
     * Page size, read from the MAX_ROW_PER_PAGE system parameter in doAfterCompose.
     */
    private int limit;
    /**
     * Total number of matches, taken from the size of an unbounded query; search() and
     * refreshModel() give it to the paging control as its total size.
     */
    private int count;

    /**
     * Starts as the logged-in user's organization; getOrganization() may replace it with the
     * organization picked in lbCo.
     */
    private Organization organization;
    /**
     * Logged-in user; its type decides whether the organization picker is shown, and whether it
     * has a cobrand decides which finder runs.
     */
    private User admin;

    private Textbox txtMerchantCode;
    private Textbox txtMerchantName;
    private Listbox lbStatus;
    private Datebox dbEffDateFrom;
    private Datebox dbEffDateTo;
    private Row rowCo;
    private Listbox lbCo;


    /**
     * Each of these is looked up by bean name in doAfterCompose rather than set from outside.
     */
    private OrganizationUnitService organizationUnitService;
    private LookupService lookupService;
    private SystemParameterService systemParameterService;
    private OrganizationService organizationService;
    private CoBrandUnitRepository coBrandUnitRepository;
    private CoBrandUnitCustomRepository coBrandUnitCustomRepository;
    private UserRepository userRepository;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);

        // The bean names here must match the Spring context; a missing name fails composition of
        // the page.
        organizationUnitService = (OrganizationUnitService) SpringUtil.getBean("organizationUnitService");
        lookupService = (LookupService) SpringUtil.getBean("lookupService");
        systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
        organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
        coBrandUnitCustomRepository = (CoBrandUnitCustomRepository) SpringUtil.getBean("coBrandUnitCustomRepository");
        coBrandUnitRepository = (CoBrandUnitRepository) SpringUtil.getBean("coBrandUnitRepository");
        userRepository = (UserRepository) SpringUtil.getBean("userRepository");

        // organization and admin both come from the same logged-in user.
        organization = ContextHelper.getUser().getOrganization();
        admin = ContextHelper.getUser();

        //STATUS
        List<Lookup> statuses = lookupService.getLookupByLookupGroupCode("STATUS", new Integer(0), new Integer(-1));

        // populate the status lb.

        Listitem pleaseSelectStatus = new Listitem();
        // The default "please select" item carries a null value, which every query path reads as
        // "no status filter".
        pleaseSelectStatus.setValue(null);
        pleaseSelectStatus.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
        pleaseSelectStatus.setParent(lbStatus);
        pleaseSelectStatus.setSelected(true);

        // One item per STATUS lookup; the item value holds the whole Lookup so the search code can
        // read its lookup code.
        for (Lookup lookup : statuses) {
            Listitem listitem = new Listitem();

            listitem.setValue(lookup);
            listitem.setLabel(lookup.getLookupValue());
            listitem.setParent(lbStatus);
        }

        //CO
        if (admin.getType().trim().equalsIgnoreCase("SYS_ADM")) {
            // Only users whose type, trimmed and ignoring case, is SYS_ADM see and fill the
            // organization picker, again with a null-valued default item.
            rowCo.setVisible(true);
            Listitem pleaseSelectCO = new Listitem();
            pleaseSelectCO.setValue(null);
            pleaseSelectCO.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
            pleaseSelectCO.setParent(lbCo);
            pleaseSelectCO.setSelected(true);
            List<Organization> listCO = organizationService.getAllOrganization();
            // This loop variable shadows the organization field, so the field itself is left
            // unchanged here.
            for (Organization organization : listCO) {
                Listitem listitem = new Listitem();
                listitem.setValue(organization);
                listitem.setLabel(organization.getName());
                listitem.setParent(lbCo);
            }

        } else {
            rowCo.setVisible(false);
        }

        // modelList, gridSearchResult and divSearchResult are inherited fields; the grid gets its
        // renderer now and its model on the first search.
        modelList = new ListModelList();
        gridSearchResult.setRowRenderer(createGridRowRenderer());

        // The parameter value is parsed as an int, so a non-numeric value throws
        // NumberFormatException and the page fails to compose.
        limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

        bindComponents();
    }

    /**
     * Ties the To date to the From date: whenever From changes, To is constrained to fall after
     * it.
     */
    private void bindComponents() {
        dbEffDateFrom.addEventListener("onChange", new SerializableEventListener() {

            private static final long serialVersionUID = -5818255426587958999L;

            @Override
            public void onEvent(Event event) throws Exception {
                String eventName = event.getName();

                if (eventName.equals("onChange")) {
                    if (dbEffDateFrom.getValue() != null) {
                        // The constraint is "after " plus the From date formatted for a Datebox
                        // constraint; clearing From sets an empty constraint, which removes the
                        // limit.
                        dbEffDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffDateFrom.getValue()));
                    } else {
                        dbEffDateTo.setConstraint("");
                    }
                }
            }
        });
    }


    /**
     * Handles the search button: resets to the first page, recomputes the total count and then
     * calls search().
     */
    public void onClick$btnSearch() {
        offset = 0;
        indexSearch = offset + 1;
        String merchantCode = txtMerchantCode.getValue();
        String merchantName = txtMerchantName.getValue();
        String status = null;
        if (lbStatus.getSelectedItem().getValue() != null)
            status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
        // From is cut to midnight and To is moved to one millisecond before the next midnight, so
        // a To of 5 March matches rows up to 23:59:59.999 on that day.
        Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
        Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
        // without a start date, the end date is taken at the start of its day
        if (effDateFrom == null)
            effDateTo = FormatterUtil.discardTimeDetail(dbEffDateTo.getValue());
        // Limit -1 with offset 0 fetches every match just to count it; search() needs count
        // already set because it hands count to the paging control.
        if (admin.getCoBrand() == null)
            count = organizationUnitService.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, 0, -1).size();
        else
            count = coBrandUnitCustomRepository.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, effDateFrom, effDateTo, 0, -1).size();
        search();
    }

    /**
     * Returns the id that scopes the query. With no user organization and no picked organization
     * it returns 0; with no user organization but a picked one it stores that pick and returns its
     * id; a cobrand user with an organization gets the cobrand id; any other user gets their own
     * organization's id.
     */
    private Long getOrganization() {
        if (admin.getOrganization() == null && lbCo.getSelectedItem().getValue() == null)
            return new Long(0);
        else if (admin.getOrganization() == null && lbCo.getSelectedItem().getValue() != null) {
            organization = (Organization) lbCo.getSelectedItem().getValue();
        } else if (admin.getCoBrand() != null) {
            // Here the cobrand id, not an organization id, is returned, matching the cobrand
            // finder used for such users.
            return admin.getCoBrand().getCobrandId();
        } else {
            organization = admin.getOrganization();
        }
        return organization.getOrganizationId();
    }

    public void onClick$btnRegister() {
        // Opens the add-merchant page without arguments.
        navigateTo("~./va/merchantmanagement/merchantAdd.zul", null, winMerchantSearch);
    }

    /**
     * Re-reads the form, loads one page starting at offset and shows it, resetting the paging
     * control to its first page.
     */
    protected void search() {
        String merchantCode = txtMerchantCode.getValue();
        String merchantName = txtMerchantName.getValue();
        String status = null;
        if (lbStatus.getSelectedItem().getValue() != null)
            status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
        Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
        Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());

        // without a start date, the end date is taken at the start of its day
        if (effDateFrom == null)
            effDateTo = FormatterUtil.discardTimeDetail(dbEffDateTo.getValue());

        // A fresh model is built on each search; a null or empty result leaves it empty and the
        // grid shows no rows.
        modelList = new ListModelList();
        if (admin.getCoBrand() == null) {
            List<OrganizationUnit> list = organizationUnitService.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, limit);

            if (list != null && list.size() > 0) {
                modelList.addAll(list);
            }
        } else {
            List<CoBrandUnit> list = coBrandUnitCustomRepository.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, effDateFrom, effDateTo, offset, limit);
            if (list != null && list.size() > 0) {
                modelList.addAll(list);
            }
        }
        // The total comes from count, set by whoever called this method, and the active page is
        // put back to 0 to match offset 0.
        paging.setTotalSize(count);
        paging.setPageSize(limit);
        paging.setActivePage(0);
        paging.setDetailed(true);
        // The paging listener is added only once, so repeated searches do not stack listeners that
        // would each reload the page.
        if (!paging.isListenerAvailable("onPaging", false))
            paging.addEventListener("onPaging", new OnPagingEventListener());
        paging.setParent(divSearchResult);

        gridSearchResult.setModel(modelList);
        divSearchResult.setVisible(true);
    }

    /**
     * Builds the grid renderer; it picks the row layout by the exact runtime class of each item,
     * so anything not exactly an OrganizationUnit is cast to CoBrandUnit.
     */
    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {

            private static final long serialVersionUID = 112257226428925146L;

            @Override
            public void render(final Row row, final Object data, int ind) throws Exception {
                System.out.println(data.getClass());
                if (data.getClass().equals(OrganizationUnit.class)) {
                    final OrganizationUnit merchant = (OrganizationUnit) data;
                    renderDataRow(row, merchant);
                } else {
                    final CoBrandUnit merchant = (CoBrandUnit) data;
                    renderDataRowCoBrand(row, merchant);
                }
            }

            // Fills a row for a cobrand unit with number, code, name, status, balance, effective
            // dates and an action area, reading most fields from the linked Unit.
            private void renderDataRowCoBrand(final Row row, final CoBrandUnit merchant) {
                try {
                    Unit unit = merchant.getUnit();

                    new Label(indexSearch++ + "").setParent(row);
                    new Label(unit.getCode()).setParent(row);
                    new Label(unit.getName()).setParent(row);

                    // The status label shows the value of the first STATUS lookup whose code
                    // matches the unit status, or "-" when none matches.
                    List<Lookup> statusresults = lookupService.getLookupByLookupGroupCodeAndLookupCode("STATUS", unit.getStatus(), new Integer(0), new Integer(-1));
                    if (statusresults.size() > 0) {
                        new Label(statusresults.get(0).getLookupValue()).setParent(row);
                    } else {
                        new Label("-").setParent(row);
                    }

                    new Label(merchant.getBalanceSummary().toString()).setParent(row);
                    new Label(FormatterUtil.dateFormat(unit.getEffectiveDateFrom())).setParent(row);
                    new Label(FormatterUtil.dateFormat(unit.getEffectiveDateTo())).setParent(row);

                    Div actionDiv = new Div();

                    // VIEW BUTTON
                    Button viewButton = new Button(CommonFns.getLabel("va.common.view"));
                    viewButton.setParent(actionDiv);
                    viewButton.addEventListener("onClick", new SerializableEventListener() {
                        private static final long serialVersionUID = 8686595874058670153L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();

                            if (eventName.equals("onClick")) {
                                // The view page gets the cobrand unit under the key built by
                                // getArgsCoBrand.
                                navigateTo("~./va/merchantmanagement/merchantView.zul", getArgsCoBrand(merchant), winMerchantSearch);
                            }
                        }
                    });

                    //DELETE BUTTON
                    if (merchant.getBalanceSummary().compareTo(BigDecimal.ZERO) == 0) {
                        Button deleteButton = new Button(CommonFns.getLabel("va.common.delete"));
                        deleteButton.setParent(actionDiv);
                        deleteButton.addEventListener("onClick", new SerializableEventListener() {
                            private static final long serialVersionUID = 7826215659616278840L;

                            @Override
                            public void onEvent(Event event) throws Exception {
                                String eventName = event.getName();

                                if (eventName.equals("onClick")) {
                                    // Asks for confirmation; the callback acts only on the OK
                                    // event, so Cancel or closing the box does nothing.
                                    Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.delete.merchant.confirm"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION, new EventListener() {
                                        @Override
                                        public void onEvent(Event event) throws Exception {
                                            if (event.getName().equalsIgnoreCase("onOk")) {
                                                // Finds the user tied to this cobrand unit id; in
                                                // this branch only that user is deleted.
                                                User user = userRepository.findUserByCoBrand(merchant.getCobrandUnitId());
                                                if (user != null) {
                                                    userRepository.delete(user);

                                                    Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.delete.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
                                                    // after delete success, searching again
                                                    offset = 0;
                                                    // After the delete the list is rebuilt from the
                                                    // first page: the count is recomputed with the
                                                    // cobrand finder and search() runs with the current
                                                    // form values.
                                                    indexSearch = offset + 1;
                                                    String merchantCode = txtMerchantCode.getValue();
                                                    String merchantName = txtMerchantName.getValue();
                                                    String status = null;
                                                    if (lbStatus.getSelectedItem().getValue() != null)
                                                        status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
                                                    Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
                                                    Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
                                                    if (effDateFrom == null)
                                                        effDateTo = FormatterUtil.discardTimeDetail(dbEffDateTo.getValue());

                                                    count = coBrandUnitCustomRepository.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, effDateFrom, effDateTo, 0, -1).size();
                                                    search();

                                                } else {
                                                    // When no user is linked, an error box is shown and
                                                    // nothing is deleted or reloaded.
                                                    Messagebox.show("Error Deleting merchant CoBRAND", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } // Delete Button Condition


                    // The action area is added last, after all the data cells.
                    actionDiv.setParent(row);
                } catch (Exception e) {
                    // Any exception while building the row is only logged, so a row can be left
                    // partly filled.
                    logger.error(e.getMessage(), e);
                }
            }

            // Fills a row for an organization unit with the same columns and actions as the
            // cobrand layout.
            private void renderDataRow(final Row row, final OrganizationUnit merchant) {
                try {
                    Unit unit = merchant.getUnit();

                    new Label(indexSearch++ + "").setParent(row);
                    new Label(unit.getCode()).setParent(row);
                    new Label(unit.getName()).setParent(row);

                    List<Lookup> statusresults = lookupService.getLookupByLookupGroupCodeAndLookupCode("STATUS", unit.getStatus(), new Integer(0), new Integer(-1));
                    if (statusresults.size() > 0) {
                        new Label(statusresults.get(0).getLookupValue()).setParent(row);
                    } else {
                        new Label("-").setParent(row);
                    }

                    new Label(merchant.getBalanceSummary().toString()).setParent(row);
                    new Label(FormatterUtil.dateFormat(unit.getEffectiveDateFrom())).setParent(row);
                    new Label(FormatterUtil.dateFormat(unit.getEffectiveDateTo())).setParent(row);

                    Div actionDiv = new Div();

                    // VIEW BUTTON
                    Button viewButton = new Button(CommonFns.getLabel("va.common.view"));
                    viewButton.setParent(actionDiv);
                    viewButton.addEventListener("onClick", new SerializableEventListener() {
                        private static final long serialVersionUID = 8686595874058670153L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();

                            if (eventName.equals("onClick")) {
                                navigateTo("~./va/merchantmanagement/merchantView.zul", getArgs(merchant), winMerchantSearch);
                            }
                        }
                    });

                    //DELETE BUTTON
                    if (merchant.getBalanceSummary().compareTo(BigDecimal.ZERO) == 0) {
                        Button deleteButton = new Button(CommonFns.getLabel("va.common.delete"));
                        deleteButton.setParent(actionDiv);
                        deleteButton.addEventListener("onClick", new SerializableEventListener() {
                            private static final long serialVersionUID = 7826215659616278840L;

                            @Override
                            public void onEvent(Event event) throws Exception {
                                String eventName = event.getName();

                                if (eventName.equals("onClick")) {
                                    Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.delete.merchant.confirm"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION, new EventListener() {
                                        @Override
                                        public void onEvent(Event event) throws Exception {
                                            if (event.getName().equalsIgnoreCase("onOk")) {

                                                //DELETE OPERATION
                                                User user = userRepository.findUserByOrgUnit(merchant.getOrganizationUnitId());
                                                // The user's link to the unit is cleared and saved
                                                // before the user is deleted and then the unit
                                                // itself.
                                                if (user != null) {
                                                    user.setOrganizationUnit(null);
                                                    userRepository.save(user);
                                                    userRepository.delete(user);
                                                    organizationUnitService.delete(merchant);

                                                    Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.delete.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
                                                } else {
                                                    // With no linked user only the unit is deleted; both
                                                    // branches then show the same success message.
                                                    organizationUnitService.delete(merchant);

                                                    Messagebox.show(CommonFns.getLabel("va.admin.merchantmanagement.manage.message.delete.merchant"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
                                                }
                                                // after delete success, searching again
                                                offset = 0;
                                                // Both delete branches reload from the first page,
                                                // recounting with the organization-unit finder,
                                                // which also applies the status filter.
                                                indexSearch = offset + 1;
                                                String merchantCode = txtMerchantCode.getValue();
                                                String merchantName = txtMerchantName.getValue();
                                                String status = null;
                                                if (lbStatus.getSelectedItem().getValue() != null)
                                                    status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
                                                Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
                                                Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
                                                if (effDateFrom == null)
                                                    effDateTo = FormatterUtil.discardTimeDetail(dbEffDateTo.getValue());

                                                count = organizationUnitService.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, 0, -1).size();
                                                search();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } // Delete Button Condition


                    actionDiv.setParent(row);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        };
    }

    /**
     * Turns a paging event into a page load: page index 2 with limit 20 gives offset 40, and
     * refreshModel(40) numbers its rows from 41.
     */
    public final class OnPagingEventListener implements SerializableEventListener {

        private static final long serialVersionUID = -3063374333896231556L;

        @Override
        public void onEvent(Event event) throws Exception {
            // Events of any other type are ignored.
            if (event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                int pageNo = pe.getActivePage();
                offset = pageNo * limit;
                refreshModel(offset);
            }
        }
    }

    /**
     * Loads the page that starts at the given offset with the current form values; unlike
     * search(), it keeps the page size and active page and reuses the stored count without
     * recounting.
     */
    void refreshModel(int offset) {
        indexSearch = offset + 1;

        modelList.clear();

        String merchantCode = txtMerchantCode.getValue();
        String merchantName = txtMerchantName.getValue();
        String status = null;
        if (lbStatus.getSelectedItem().getValue() != null)
            status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
        Date effDateFrom = FormatterUtil.discardTimeDetail(dbEffDateFrom.getValue());
        Date effDateTo = FormatterUtil.setOneMilisecondBeforeMidnight(dbEffDateTo.getValue());
        // without a start date, the end date is taken at the start of its day, as in search()
        if (effDateFrom == null)
            effDateTo = FormatterUtil.discardTimeDetail(dbEffDateTo.getValue());
        boolean isBiller = false;

        // The cleared model is replaced by a new one, which the grid receives below.
        modelList = new ListModelList();
        if (admin.getCoBrand() == null) {
            List<OrganizationUnit> list = organizationUnitService.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, status, effDateFrom, effDateTo, offset, limit);
            if (list != null && list.size() > 0) {
                modelList.addAll(list);
            }
        } else {
            List<CoBrandUnit> list = coBrandUnitCustomRepository.findbyParameter("MERCHANT", getOrganization(), merchantName, merchantCode, effDateFrom, effDateTo, offset, limit);
            if (list != null && list.size() > 0) {
                modelList.addAll(list);
            }
        }
        paging.setTotalSize(count);
        gridSearchResult.setModel(modelList);
    }

    /**
     * Wraps the merchant under the key "organizationUnit" for the view page opened through
     * navigateTo.
     */
    public Map<String, Object> getArgs(OrganizationUnit merchant) throws Exception {

        final Map<String, Object> args = new HashMap<String, Object>();
        args.put("organizationUnit", merchant);
        return args;
    }

    /**
     * Wraps the cobrand merchant under the key "coBrandUnit" for the same view page.
     */
    public Map<String, Object> getArgsCoBrand(CoBrandUnit merchant) throws Exception {

        final Map<String, Object> args = new HashMap<String, Object>();
        args.put("coBrandUnit", merchant);
        return args;
    }
}
