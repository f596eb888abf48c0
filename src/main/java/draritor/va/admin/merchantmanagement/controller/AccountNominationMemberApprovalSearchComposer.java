/*
 * Runs a ZK screen where a merchant user reviews pending nominated-user requests for their own
 * unit, and handles the approve and reject popups it opens. onClick$btnSearch loads the PENDING
 * records, and search() draws them through the renderer from createGridRowRenderer; ticking rows
 * fills the shared selectForAction set. The bulk buttons and the per-row buttons set TITLE, then
 * open a modal page through openModal, passing the chosen record or set under the keys that
 * doAfterCompose reads back. On that page, onClick$btnSave checks the logged-in user's password,
 * sets the new status and saves. Closing or cancelling the modal runs refresh(), which redraws the
 * grid.
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.MerchantNominatedUserService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.exception.BusinessException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AccountNominationMemberApprovalSearchComposer extends CommonSearchComposer {

    Logger logger = LoggerFactory.getLogger(AccountNominationMemberApprovalSearchComposer.class);
    private Div divSearchResult;
    private Window winAccountNominationMemberApproval;
    private Button btnSearch;
    private Panel pnlButtons;
    private Button btnApprove;
    private Button btnReject;
    private Button btnClose;
    private Checkbox cbSelectAll;
    private Label lblVirtualAccountNumber, lblMobileNumber, lblFullName, lblType;
    private Textbox txtPassword, txtRemarks;
    /**
     * onClick$btnSave and onClick$btnCancel test these four in the declared order, and act on the
     * first non-null one, to decide which single or bulk action the current page performs.
     */
    private Window winFundTransferApprovalApproveSingleView, winFundTransferApprovalRejectSingleView, winFundTransferApprovalApproveBulkView, winFundTransferApprovalRejectBulkView;
    private Label lblTotalCount;
    private Textbox txtVirtualAccountNumber;

    private SystemParameterService systemParameterService;
    private MerchantNominatedUserService merchantNominatedUserService;
    private OrganizationMemberService organizationMemberService;
    private UserPasswordGenerator userPasswordGenerator;
    private UnitService unitService;

    private Unit unitMerchant;
    private User user;

    private Button btnExport;
    private Listbox listBoxExport;
    /**
     * Holds the result of the last Search click; search() and refresh() redraw from it without
     * querying the service again.
     */
    private List<MerchantNominatedUser> merchantNominatedUsers;
    /**
     * Holds the rows ticked in the grid. Each row's checkbox listener and select-all listener add
     * to it and remove from it, the bulk buttons read it, and search() empties it.
     */
    Set<MerchantNominatedUser> selectForAction = new HashSet<>();
    /**
     * Non-null only when the page was opened with the map from getArgs(MerchantNominatedUser); the
     * single approve and reject paths of onClick$btnSave update it.
     */
    MerchantNominatedUser selectedMerchantNominatedUser;
    /**
     * Non-null only when the page was opened with the map from getArgs(Set); the bulk paths of
     * onClick$btnSave loop over it.
     */
    Set<MerchantNominatedUser> selectedMerchantNominatedUsers;

    /**
     * Each caller sets it right before showPopup, because openModal reads it as the popup title.
     */
    String TITLE;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);

        // Services are fetched by bean name from the Spring context on each compose, so they exist
        // only after super.doAfterCompose has run.
        systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
        merchantNominatedUserService = (MerchantNominatedUserService) SpringUtil.getBean("merchantNominatedUserService");
        organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
        unitService = (UnitService) SpringUtil.getBean("unitService");
        userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");

        // getUnit() is used as the unit filter for every search, so a user without a unit gets
        // null passed to the service.
        user = ContextHelper.getUser();
        unitMerchant = user.getUnit();

        this.modelList = new ListModelList();

        // On the main search page both argument keys are absent, so the label filling and the
        // count below are skipped.
        selectedMerchantNominatedUser = (MerchantNominatedUser) arg.get("merchantNominatedUser");
        if (selectedMerchantNominatedUser != null) {
            // For unit type "MEMBER" the details come from the organization member whose login id
            // equals the VA number. Otherwise they come from the unit attached to the record. Each
            // of the three ternaries does its own lookup, so a member costs three service calls.
            String mobileNum = selectedMerchantNominatedUser.getUnitType().equals("MEMBER")
                    ? organizationMemberService.getOrganizationMemberByLoginId(selectedMerchantNominatedUser.getVANumber()).getMember().getMobileNumber()
                    : selectedMerchantNominatedUser.getUnitId().getMobileNumber();

            String accountNumber = selectedMerchantNominatedUser.getUnitType().equals("MEMBER")
                    ? organizationMemberService.getOrganizationMemberByLoginId(selectedMerchantNominatedUser.getVANumber()).getMember().getLoginId()
                    : selectedMerchantNominatedUser.getUnitId().getAccountNumber();

            String fullName = selectedMerchantNominatedUser.getUnitType().equals("MEMBER")
                    ? organizationMemberService.getOrganizationMemberByLoginId(selectedMerchantNominatedUser.getVANumber()).getMember().getName()
                    : selectedMerchantNominatedUser.getUnitId().getName();

            // The label defaults to "Member". For the two organization codes tested, it depends on
            // the account number: one containing "473002301" shows "E-Fuel Card", and any other
            // shows "E-Fuel App".
            String type =  "Member";
            if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")){
                if(accountNumber.contains("473002301"))
                    type = "E-Fuel Card";
                else
                    type = "E-Fuel App";
            }

            lblVirtualAccountNumber.setValue(selectedMerchantNominatedUser.getVANumber());
            lblMobileNumber.setValue(mobileNum);
            lblFullName.setValue(fullName);
            lblType.setValue(type);
        }

        // The cast is unchecked; the value is whatever set was placed under this key. For example,
        // three ticked rows show "3".
        selectedMerchantNominatedUsers = (Set<MerchantNominatedUser>) arg.get("merchantNominatedUsers");
        if (selectedMerchantNominatedUsers != null) {
            lblTotalCount.setValue(String.valueOf(selectedMerchantNominatedUsers.size()));
        }
    }

    /**
     * This re-renders the list loaded by the last Search click and does not query again. It needs
     * a prior search, because merchantNominatedUsers stays null until then. The rows drawn before
     * go, with their ticks and their select-all listeners.
     */
    protected void search() {
        // Each render adds one listener per row to cbSelectAll, so the old ones are stripped
        // first. Without this, searching twice over 5 rows would leave 10 listeners, and
        // select-all would also push the first search's records into selectForAction.
        selectForAction.clear();
        cbSelectAll.setChecked(false);
        for (EventListener<? extends Event> listener : cbSelectAll.getEventListeners(Events.ON_CHECK))
            cbSelectAll.removeEventListener(Events.ON_CHECK, listener);
        // This local model shadows the inherited modelList field. A fresh model each time makes
        // the grid draw every row through the renderer again.
        ListModelList modelList = new ListModelList();
        modelList.addAll(merchantNominatedUsers);
        gridSearchResult.setModel(modelList);

        divSearchResult.setVisible(true);
    }

    public void onClick$btnSearch() {
        // The renderer must be in place before search() sets the model, or the rows would not be
        // drawn by it.
        gridSearchResult.setRowRenderer(createGridRowRenderer());
        // An empty textbox lists every pending request for the unit; any text filters by that VA
        // number through the service.
        merchantNominatedUsers = txtVirtualAccountNumber.getValue().isEmpty() ? merchantNominatedUserService.findAllByStatus("PENDING", unitMerchant)
                : merchantNominatedUserService.findByStatusAndVANumber("PENDING", unitMerchant, txtVirtualAccountNumber.getValue());
        search();
        // The approve and reject buttons stay hidden until the first search, so bulk actions
        // always have a loaded list behind them.
        pnlButtons.setVisible(true);
    }

    public void onClick$btnApprove() throws Exception {
        TITLE = "Bulk Approve Member Request Screen";
        // With nothing ticked, only an error box appears and no popup opens. Otherwise the set
        // goes under "merchantNominatedUsers", and closing the popup redraws the grid through
        // refresh().
        if (!selectForAction.isEmpty()) {
            showPopup(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    refresh();
                }
            }, getArgs(selectForAction), "~./va/merchantmanagement/accountNominationMemberApprovalApproveBulkView.zul");
        } else {
            Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.select.items.to.approve"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
        }
    }

    public void onClick$btnReject() throws Exception {
        TITLE = "Bulk Reject Member Request Screen";
        // Same flow as bulk approve, but it opens the bulk reject page and uses the reject error
        // label.
        if (!selectForAction.isEmpty()) {
            showPopup(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    refresh();
                }
            }, getArgs(selectForAction), "~./va/merchantmanagement/accountNominationMemberApprovalRejectBulkView.zul");
        } else {
            Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.select.items.to.reject"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
        }
    }

    /**
     * Only one branch runs per click, chosen by which popup window is present. Approving needs a
     * password; rejecting needs a password and remarks. The password is checked against the
     * logged-in user with userPasswordGenerator.verify before any status changes.
     */
    public void onClick$btnSave() {
        if(winFundTransferApprovalApproveSingleView != null){
            if((!txtPassword.getValue().isEmpty() && txtPassword.getValue() != null)){
                if(user != null && userPasswordGenerator.verify(user, txtPassword.getValue())){
                    // Status, timestamp and save apply to the one record passed into this popup.
                    selectedMerchantNominatedUser.setStatus("APPROVED");
                    selectedMerchantNominatedUser.setLastUpdateDate(new Date());
                    merchantNominatedUserService.save(selectedMerchantNominatedUser);

                    // The success box's OK handler redirects to "/", which leaves both the popup
                    // and the search page.
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.completed"), "Success", Messagebox.OK, Messagebox.INFORMATION, new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            if  (event.getName().equalsIgnoreCase("onOk"))
                                Executions.getCurrent().sendRedirect("/");
                        }
                    });
                } else
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.invalid.password"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
            } else {
                Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
            }
        } else if(winFundTransferApprovalRejectSingleView != null){
            if((!txtPassword.getValue().isEmpty() && txtPassword.getValue() != null) && (!txtRemarks.getValue().isEmpty() && txtRemarks.getValue() != null)){
                if(user != null && userPasswordGenerator.verify(user, txtPassword.getValue())){
                    selectedMerchantNominatedUser.setStatus("REJECTED");
                    // Remarks are stored only on rejection; the approve paths leave them
                    // untouched.
                    selectedMerchantNominatedUser.setRemarks(txtRemarks.getValue());
                    selectedMerchantNominatedUser.setLastUpdateDate(new Date());
                    merchantNominatedUserService.save(selectedMerchantNominatedUser);

                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.completed"), "Success", Messagebox.OK, Messagebox.INFORMATION, new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            if  (event.getName().equalsIgnoreCase("onOk"))
                                Executions.getCurrent().sendRedirect("/");
                        }
                    });
                } else
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
            } else
                Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
        } else if(winFundTransferApprovalApproveBulkView != null) {
            if((!txtPassword.getValue().isEmpty() && txtPassword.getValue() != null)){
                if(user != null && userPasswordGenerator.verify(user, txtPassword.getValue())){
                    // Each record is saved by its own call, in the set's iteration order.
                    for(MerchantNominatedUser nominatedUser : selectedMerchantNominatedUsers){
                        nominatedUser.setStatus("APPROVED");
                        nominatedUser.setLastUpdateDate(new Date());
                        merchantNominatedUserService.save(nominatedUser);
                    }
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.completed"), "Success", Messagebox.OK, Messagebox.INFORMATION, new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            if  (event.getName().equalsIgnoreCase("onOk"))
                                Executions.getCurrent().sendRedirect("/");
                        }
                    });
                } else
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.invalid.password"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
            } else {
                Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
            }
        } else if(winFundTransferApprovalRejectBulkView != null) {
            if((!txtPassword.getValue().isEmpty() && txtPassword.getValue() != null) && (!txtRemarks.getValue().isEmpty() && txtRemarks.getValue() != null)){
                if(user != null && userPasswordGenerator.verify(user, txtPassword.getValue())){
                    for(MerchantNominatedUser nominatedUser : selectedMerchantNominatedUsers){
                        nominatedUser.setStatus("REJECTED");
                        nominatedUser.setLastUpdateDate(new Date());
                        // Every rejected record in the batch gets the same remarks text.
                        nominatedUser.setRemarks(txtRemarks.getValue());
                        merchantNominatedUserService.save(nominatedUser);
                    }
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.completed"), "Success", Messagebox.OK, Messagebox.INFORMATION, new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            if  (event.getName().equalsIgnoreCase("onOk"))
                                Executions.getCurrent().sendRedirect("/");
                        }
                    });
                } else {
                    System.out.println("BULK 12");
                    Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
                }
            } else
                Messagebox.show(CommonFns.getLabel("va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"), "Error", Messagebox.OK, Messagebox.EXCLAMATION);
        }
    }

    /**
     * Detaches only the first open popup window found, and nulls its field so later clicks no
     * longer treat that window as open.
     */
    public void onClick$btnCancel() {
        if (winFundTransferApprovalApproveSingleView != null) {
            winFundTransferApprovalApproveSingleView.detach();
            winFundTransferApprovalApproveSingleView = null;
        } else if (winFundTransferApprovalRejectSingleView != null) {
            winFundTransferApprovalRejectSingleView.detach();
            winFundTransferApprovalRejectSingleView = null;
        } else if (winFundTransferApprovalApproveBulkView != null) {
            winFundTransferApprovalApproveBulkView.detach();
            winFundTransferApprovalApproveBulkView = null;
        } else if (winFundTransferApprovalRejectBulkView != null) {
            winFundTransferApprovalRejectBulkView.detach();
            winFundTransferApprovalRejectBulkView = null;
        }
    }

    public void onClick$btnClose(){
        Executions.getCurrent().sendRedirect("/");
    }

    /**
     * Always passes a null parent, so the popup page is created without being attached under this
     * screen.
     */
    public void showPopup(EventListener<Event> eventListener, Map<String, Object> args, String view) throws InterruptedException {
        openModal(view, null, args, eventListener);
    }

    public void openModal(String page, Component parent, Map<String, Object> obMap,
                                 EventListener<Event> onCloseListener) throws InterruptedException {
        // Expose the arguments as execution attributes as well as composer args
        for (Map.Entry<String, Object> entry : obMap.entrySet()) {
            Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue());
        }
        // The attribute is cleared before creating the page.
        Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
        // obMap also goes in as the page's argument map, which is where doAfterCompose's arg
        // values come from when this class composes that page.
        Component popup = Executions.createComponents(page, null, obMap);
        // The page is created with no parent, so if its root is not a Window, getWindow walks to
        // null and nothing is shown.
        popup = getWindow(popup);
        if (popup instanceof Window) {
            Window window = (Window) popup;
            // The same listener is attached to both onClose and onCancel, so shutting the window
            // either way redraws the grid through refresh().
            if (onCloseListener != null) {
                window.addEventListener(Events.ON_CLOSE, onCloseListener);
                window.addEventListener(Events.ON_CANCEL, onCloseListener);
            }
            window.setBorder(true);
            window.setClosable(true);
            // Takes whatever TITLE the caller set just before; a caller that skips it reuses the
            // previous title.
            window.setTitle(TITLE);
            window.setWidth("1000px");
            window.doModal();
        }
    }

    /**
     * Walks up through parents recursively and returns the first Window, the component itself if
     * it is one, or null when the top is reached without finding one.
     */
    public static Component getWindow(Component comp) {
        if (comp != null && !(comp instanceof Window))
            return getWindow(comp.getParent());
        else
            return comp;
    }

    /**
     * Builds one grid row per record, with columns in this order: select checkbox, created date,
     * VA number, mobile number, name, type, and the approve and reject buttons.
     */
    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {

            @Override
            public void render(Row row, Object data, int i) throws Exception {
                renderDataRow(row, (MerchantNominatedUser) data);
            }

            private void renderDataRow(Row row, final MerchantNominatedUser data) {
                Date approvedDate = data.getCreatedDate();
                // The pattern is 12-hour with an AM/PM marker, so 14:05:09 shows as "02:05:09 PM".
                // A record with no created date shows "-".
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                String dateTimeStamp = approvedDate != null ? dateFormat.format(approvedDate) : "-";
                String mobileNumber;
                String name;
                String type;
                Div actionDiv;

                Checkbox checkbox = new Checkbox();
                // The checkbox value is the record id as text; the listeners below act on the
                // captured record, not on this value.
                checkbox.setValue(data.getMerchantNominatedUserId().toString());
                checkbox.setParent(row);
                new Label(dateTimeStamp).setParent(row);
                new Label(data.getVANumber()).setParent(row);

                // Uses the same member-or-unit lookup as doAfterCompose, so every member row makes
                // its own service calls during rendering.
                mobileNumber = data.getUnitType().equals("MEMBER")
                        ? organizationMemberService.getOrganizationMemberByLoginId(data.getVANumber()).getMember().getMobileNumber()
                        : data.getUnitId().getMobileNumber();
                new Label(mobileNumber).setParent(row);

                name = data.getUnitType().equals("MEMBER")
                        ? organizationMemberService.getOrganizationMemberByLoginId(data.getVANumber()).getMember().getName()
                        : data.getUnitId().getName();
                new Label(name).setParent(row);

                // Both branches add exactly one label, so every row has the same column count
                // whatever the organization code.
                type = "MEMBER";
                if(user.getOrganization().getOrganizationCode().equals("202302") || user.getOrganization().getOrganizationCode().equals("202202")){
                    if(data.getVANumber().contains("473002301"))
                        type = "E-Fuel Card";
                    else
                        type = "E-Fuel App";
                    new Label(type).setParent(row);
                } else
                    new Label(type).setParent(row);

                actionDiv = new Div();
                Button approveButton = new Button("Approve");
                Button rejectButton = new Button("Reject");
                approveButton.setParent(actionDiv);
                rejectButton.setParent(actionDiv);
                // Each lambda captures this row's record, so the popup receives the record for the
                // clicked row through getArgs(MerchantNominatedUser).
                approveButton.addEventListener(Events.ON_CLICK, event -> {
                    TITLE = "Approve Member Request Screen";
                    showPopup(new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            refresh();
                        }
                    }, getArgs(data), "~./va/merchantmanagement/accountNominationMemberApprovalApproveSingleView.zul");
                });
                rejectButton.addEventListener(Events.ON_CLICK, event -> {
                    TITLE = "Reject Member Request Screen";
                    showPopup(new EventListener<Event>() {
                        @Override
                        public void onEvent(Event event) throws Exception {
                            refresh();
                        }
                    }, getArgs(data), "~./va/merchantmanagement/accountNominationMemberApprovalRejectSingleView.zul");
                });
                actionDiv.setParent(row);

                // Adding a record that is already in the set leaves a single entry, so repeated
                // ticks cannot count one row twice in a bulk action.
                checkbox.addEventListener(Events.ON_CHECK, event -> {
                    if (checkbox.isChecked()) {
                        selectForAction.add(data);
                    } else {
                        selectForAction.remove(data);
                    }
                });

                // Every rendered row adds its own listener here, so one select-all click ticks or
                // clears all rows. Each listener updates both the box and selectForAction, keeping
                // the set in step with what is shown.
                cbSelectAll.addEventListener(Events.ON_CHECK, event -> {
                    if (cbSelectAll.isChecked()) {
                        checkbox.setChecked(true);
                        selectForAction.add(data);
                    } else {
                        checkbox.setChecked(false);
                        selectForAction.remove(data);
                    }
                });
            }
        };
    }

    /**
     * Runs as the close or cancel listener of every popup opened from this screen. It empties the
     * selection and unticks select-all along with the redraw.
     */
    public void refresh() throws BusinessException {
        search();
    }

    /**
     * The key matches what doAfterCompose reads into selectedMerchantNominatedUser; the overload
     * is picked by the argument's static type.
     */
    public Map<String, Object> getArgs(MerchantNominatedUser merchantNominatedUser) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("merchantNominatedUser", merchantNominatedUser);
        return args;
    }

    /**
     * The key matches what doAfterCompose reads into selectedMerchantNominatedUsers and counts
     * into lblTotalCount.
     */
    public Map<String, Object> getArgs(Set<MerchantNominatedUser> merchantNominatedUser) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("merchantNominatedUsers", merchantNominatedUser);
        return args;
    }
}
