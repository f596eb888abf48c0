/*
 * Drives a ZK screen where a merchant user lists the fund transfer batches of their own unit,
 * pages through them, and approves or rejects one batch in a modal popup. doAfterCompose looks up
 * Spring services, takes the logged-in user from the security context and reads the page size from
 * a system parameter. When a batch arrives in the "fundhead" argument, which getArgs supplies when
 * a row button opens a popup, it also fills that popup's labels. Closing a popup reruns search.
 * Approve and reject each read the batch again with findForUpdate, act only while it is PENDING
 * and the password verifies, and approval moves balances line by line inside one Spring
 * transaction.
 */
package draritor.va.admin.merchantmanagement.controller;

import com.google.gson.Gson;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.OrganizationUnit;
import draritor.va.core.entity.SystemParameter;
import draritor.va.core.entity.TransactionHeader;
import draritor.va.core.entity.TransactionLine;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.FundTransferHeaderService;
import draritor.va.core.service.FundTransferLineService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.OrganizationUnitService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.TransactionHeaderService;
import draritor.va.core.service.UnitService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.services.PushAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

/**
 * Fields used here but not declared in this class, such as modelList, gridSearchResult,
 * divSearchResult, arg and navigateTo, are inherited from CommonSearchComposer or its ancestors.
 */
public class FundTransferApprovalSearchComposer extends CommonSearchComposer {

    private static final long serialVersionUID = 278641152288697544L;

    private static final Logger logger = Logger.getLogger(FundTransferApprovalSearchComposer.class);


    /**
     * Popup windows; onClick$btnCancel detaches and clears whichever of the two is set.
     */
    private Window winFundTransferApprovalApproveView;
    private Window winFundTransferApprovalRejectView;
    private Window winFundTransferApprovalSearch;

    /**
     * Popup labels; lblBatchId, lblDestination, lblRequestDate, lblCount and lblTotalAmount are
     * filled in doAfterCompose from the passed batch.
     */
    private Label lblBatchId;
    private Label lblDestination;
    private Label lblRequestDate;
    private Label lblTotalAmount;
    private Label lblCount;
    private Label lblStatus;
    private Label lblCreatedBy;
    private Label lblOrganizationId;
    /**
     * Checked against the logged-in user by both approve and reject; onClick$eyeIcon switches it
     * between hidden and plain text.
     */
    private Textbox txtPassword;
    /**
     * Required on reject and limited there to 255 characters.
     */
    private Textbox txtRemarks;

    private Paging paging;
    /**
     * 1-based number that the row renderer prints and then increments once per rendered row, so
     * numbering continues across a page.
     */
    private int indexSearch;
    /**
     * Index of the first row of the current page, page number times limit.
     */
    private int offset;
    /**
     * Page size, read from the MAX_ROW_PER_PAGE system parameter in doAfterCompose.
     */
    private int limit;
    /**
     * Total row count given to the paging control; only the unfiltered branch of search sets it.
     */
    private int count;

    private Textbox txtBatchId;
    private String batchId;

   
     private Image eyeIcon;
     /**
      * Starts false, so the password box starts in its hidden state.
      */
     private boolean isEyeOpen = false;

    private SystemParameterService systemParameterService;
    private UserService userService;
    private UserPasswordGenerator userPasswordGenerator;
    /**
     * Batch the popup acts on; approve and reject replace it with the copy returned by
     * findForUpdate before they change anything.
     */
    private FundTransferHeader fundhead;
    /**
     * Member looked up for the current approval line; it is overwritten on each iteration.
     */
    private OrganizationMember orgMemb;
    /**
     * Logged-in user; their unit gives the unit id for every search and the source account and
     * names of every approved transfer.
     */
    private User user;
    private FundTransferHeaderService fundTransferHeaderService;
    private OrganizationMemberService organizationMemberService;
    private TransactionHeaderService transactionHeaderService;
    private FundTransferLineService fundTransferLineService;
    private OrganizationUnitService organizationUnitService;
    private UnitService unitService;
    private PlatformTransactionManager transactionManager;
    /**
     * Rows of the page now shown in the grid.
     */
    private List<FundTransferHeader> transferList;


    /**
     * Runs once after ZK composes the component. A search window gets no "fundhead" argument, so
     * the label block is skipped there. The principal must be a DraritorUserDetails or the cast
     * throws, and a MAX_ROW_PER_PAGE value that is not an integer makes parseInt throw before
     * limit is set.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);

        systemParameterService = (SystemParameterService) SpringUtil
                .getBean("systemParameterService");
        fundTransferHeaderService = (FundTransferHeaderService) SpringUtil
                .getBean("fundTransferHeaderService");
        userPasswordGenerator = (UserPasswordGenerator) SpringUtil
                .getBean("userPasswordGenerator");
        userService = (UserService) SpringUtil
                .getBean("userService");
        transactionHeaderService = (TransactionHeaderService) SpringUtil
                .getBean("transactionHeaderService");
        fundTransferLineService = (FundTransferLineService) SpringUtil
                .getBean("fundTransferLineService");
         organizationMemberService =(OrganizationMemberService)SpringUtil
        .getBean("organizationMemberService");
        unitService = (UnitService) SpringUtil.getBean("unitService");
        organizationUnitService = (OrganizationUnitService) SpringUtil
                .getBean("organizationUnitService");
        transactionManager = (PlatformTransactionManager) SpringUtil.getBean("transactionManager");


        fundhead = (FundTransferHeader)arg.get("fundhead");
        modelList = new ListModelList();

        // hh is the 12-hour hour and a is the AM/PM marker, so 14:05:09 is shown as 02:05:09 PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        if(fundhead != null){
                lblBatchId.setValue(fundhead.getBatchId());
                lblDestination.setValue(fundhead.getDestination());
                lblRequestDate.setValue(dateFormat.format(fundhead.getCreatedDate()));
                lblCount.setValue(fundhead.getTotalCount().toString());
                lblTotalAmount.setValue(fundhead.getTotalAmount().toString());
        }

        DraritorUserDetails loggedInUser = (DraritorUserDetails) SecurityContextHolder.getContext().getAuthentication()
                .getPrincipal();

        user = (User) loggedInUser.getCredential().getOriginal();

        // The renderer is set only when the composed page has a result grid.
        if (gridSearchResult != null) {
            gridSearchResult.setRowRenderer(this.createGridRowRenderer());
        }

        limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

    }


    /**
     * Starts again from the first page: offset 0, and row numbering restarts at 1.
     */
    public void onClick$btnSearch() throws BusinessException {
        offset = 0;
        this.indexSearch = offset + 1;
        this.search();

    }

    /**
     * Fetches the first page for the user's unit, filtered by the batch id when one is typed.
     * Without a filter, a second call with limit -1 is used only for its size, which becomes the
     * paging total. For example, if that list has 23 entries and limit is 10, the paging control
     * shows 3 pages. The model is cleared first so that repeated searches do not stack rows.
     */
    protected void search() {
        modelList.clear();
        List<FundTransferHeader> list = null;
        this.batchId = txtBatchId.getValue();

        if ((this.batchId != null) &&
                !this.batchId.isEmpty()) {
            this.transferList = this.transactionHeaderService.getAllFundTransferHeader(0,limit,user.getUnit().getUnitId(),this.batchId);
        } else {
            this.transferList = this.transactionHeaderService.getAllFundTransferHeader(0,limit,user.getUnit().getUnitId(),"");
            this.count = this.transactionHeaderService.getAllFundTransferHeader(0,-1,user.getUnit().getUnitId(),"").size();
        }

        paging.setTotalSize(count);

        paging.setPageSize(limit);

        paging.setActivePage(0);
        paging.setDetailed(true);
       

        // search runs on every click and every popup close. Without this check each run would add
        // another listener, and one page change would reload the grid several times.
        if (!paging.isListenerAvailable("onPaging", false)) {
            paging.addEventListener("onPaging",
                    new OnPagingEventListener());
        }

        paging.setParent(divSearchResult);

        this.modelList.addAll(this.transferList);
        gridSearchResult.setModel(this.modelList);
        divSearchResult.setVisible(true);
    }


  
    /**
     * Only one popup may exist when this runs, so each window is null-checked before it is
     * detached and then cleared.
     */
    public void onClick$btnCancel() {
        if (winFundTransferApprovalApproveView != null) {
        	winFundTransferApprovalApproveView.detach();
            winFundTransferApprovalApproveView = null;
        }

        if (winFundTransferApprovalRejectView != null) {
        	winFundTransferApprovalRejectView.detach();
            winFundTransferApprovalRejectView = null;
        }
    }

    /**
     * Approval order: pending check, then balance check against the whole batch, then password.
     * After that the header is marked approved, and then each line moves balances and records one
     * transaction. All of it is one transaction, committed before the success message: a line that
     * fails undoes the whole approval, and the notifications go out only after the commit.
     */
    public void onClick$btnSave() throws BusinessException{
        // The transaction begins before the locking read, so the lock belongs to it. Every early
        // return, error message or exception leaves it uncommitted, and the finally block then
        // rolls it back.
        TransactionStatus tx = transactionManager.getTransaction(new DefaultTransactionDefinition());
        try {

        // Stops a popup opened earlier from acting on a batch that is no longer pending: the batch
        // is read again and locked until the approval ends. Only the exact status "PENDING" passes.
        this.fundhead = this.fundTransferHeaderService.findForUpdate(this.fundhead.getFundTransferHeaderId());
        if (!isPending(this.fundhead)) {
            logger.info("FUND TRANSFER BATCH IS NOT PENDING..");
            return;
        }

        // The sender is the Unit behind the user's own account number. For example, with a balance
        // of 5000 and a batch total of 6000, compareTo returns a negative value: the error is
        // shown and nothing is changed.
        Unit senderUnit = this.unitService.findOneByAccountNumber(user.getUnit().accountNumber);
        if (senderUnit.getBalanceSummary().compareTo(this.fundhead.getTotalAmount()) < 0) {
            Messagebox.show(CommonFns.getLabel(
                    "va.admin.fundtransfer.approval.insufficient.amount"),
                    CommonFns.getLabel("va.common.error"),
                    Messagebox.OK, "z-msgbox z-msgbox-error");

            logger.info("insufficient amount");


        } else if(this.txtPassword.getValue().isEmpty()) {
            Messagebox.show(CommonFns.getLabel(
                    "va.admin.fundtransfer.approval.label.transaction.fill.password"),
                    CommonFns.getLabel("va.common.error"),
                    Messagebox.OK, "z-msgbox z-msgbox-exclamation");
        } else {
            if (user != null &&
                    this.userPasswordGenerator.verify(user,
                            this.txtPassword.getValue())) {

                // The stored status is the text of a label resource, while isPending and the row
                // buttons compare against the literal "PENDING".
                this.fundhead.setStatus(CommonFns.getLabel(
                        "va.admin.fundtransfer.approval.status.approve"));
                this.fundhead.setOrganizationId(this.fundhead.getOrganizationId());;
                this.fundhead.setCreatedBy(this.fundhead.getCreatedBy());
                // The header is written before any line is processed. It is in the same
                // transaction, so a failure in a later line also undoes this status change.
                fundTransferHeaderService.updateFundTransferHead(this.fundhead);
                // One timestamp shared by every transaction record, line and settlement date of
                // this approval.
                Date now = new Date();
                System.out.println(user.getLoginId() + " login id user");
                List<FundTransferLine> transferLines = this.fundTransferLineService.getFundTransferLineByHeaderId(this.fundhead.getFundTransferHeaderId());
                for (FundTransferLine line : transferLines) {
                    TransactionHeader th = new TransactionHeader();
                    th.setEnteredAmount(line.getAmount());
                    th.setAccountedAmount(line.getAmount());
                    // Exchange rate and currency are fixed, so the entered and accounted amounts
                    // are both the line amount.
                    th.setExchangeRate(new BigDecimal("1.00"));
                    th.setCurrency("PHP");
                    th.setCreatedDate(now);
                    // Defaults for a member-destined batch. A header whose destination is exactly
                    // "Corporate" switches the type to MERCHANT and the transaction type to
                    // FDTRFCORCOR.
                    String dstType = "MEMBER";
                    String dstName = "";
                    String dstAccountNo = "";
                    String transName = "FDTRFCORVA";
                    if (this.fundhead.getDestination().equals("Corporate")) {
                    
                        dstType = "MERCHANT";
                        System.out.println(user.getUnit().getAccountNumber());
                        System.out.println(user.getUnit().getName());
                        dstAccountNo = user.getUnit().getAccountNumber();
                        dstName = user.getUnit().getName();
                        transName = "FDTRFCORCOR";
                    }
                    BigDecimal beforeTrx = null;
                    BigDecimal afterTrx = null;
                    BigDecimal srcBeforeTrx = null;
                    BigDecimal srcAfterTrx = null;
                    Long dstId = null;
                    Long srcId = null;
                    System.out.println();
                    // Transaction type plus the current milliseconds, for example
                    // FDTRFCORVA_1700000000000. It is computed per line and also sent as the
                    // notification's reference number.
                    String trxNumber = transName + "_" + new Date().getTime();

                    // The member is looked up by a login id equal to the line's account number.
                    // This runs for every line, but only the member branch uses the result.
                    orgMemb = this.organizationMemberService.getOrganizationMemberByLoginId(line.getAccountNumber());
                    // The member branch compares the destination type exactly with the label,
                    // while the corporate branch upper-cases it first.
                    if (line.getDestinationType().equals(
                            CommonFns.getLabel("va.admin.fundtransfer.approval.destination.member"))) {
                    	
                        if (orgMemb != null) {
                        	
                        	// The member is credited: a balance of 100.00 plus a line of 25.50
                        	// gives 125.50. The value sent to the service is what
                        	// getBalanceSummarySecurity returns after setBalanceSummary, not
                        	// newBalance itself, so the setter must run first.
                        	beforeTrx = orgMemb.getBalanceSummary();
                            BigDecimal newBalance = orgMemb.getBalanceSummary().add(line.getAmount());
                            orgMemb.setBalanceSummary(newBalance);
                            String encryptedBal = orgMemb.getBalanceSummarySecurity();
                            this.organizationMemberService.updateOrganizationMemberBalanceSummary(orgMemb.getOrganizationMemberId(),
                            		encryptedBal);
                            
                            dstAccountNo = line.getAccountNumber();
                            dstName = line.getFullName();
                            dstId = orgMemb.getOrganizationMemberId();
                            srcId = senderUnit.getUnitId();
                            afterTrx = newBalance;
                            
                            
                            // The notification target is the URLWOI parameter plus a fixed path.
                            // It is sent, once the approval is committed, as a JSON POST keyed by
                            // the member's mobile number and organization code.
                            SystemParameter sysParamUrl = this.systemParameterService.getSystemParameterByCode("URLWOI");
            	            String url = sysParamUrl.getSystemParameterValue();

            	            
            	            System.out.println("URL" + url);
            	            
                            String notificationUrl = url + "/transaction/fundTransfer/notification";
                        	
                        	
            	            Map<String, String> mapRequest = new HashMap<>();
            	            
            	            mapRequest.put("account",orgMemb.getMember().getMobileNumber());
            	            mapRequest.put("issuer",orgMemb.getOrganization().getOrganizationCode());
            	            mapRequest.put("amount", line.getAmount().toString());
            	            mapRequest.put("referenceNumber", trxNumber);
            	            
            	            String jsonRequest = new Gson().toJson(mapRequest);
            	             // This registration needs synchronization active on the current
            	             // thread, which the transaction begun above provides. One callback is
            	             // registered per credited member line. If the transaction rolls back,
            	             // afterCommit never runs and no notification is sent.
            	             TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            	                 @Override
            	                 public void afterCommit() {
            	                     new PushAPI().sendPostApiJson(notificationUrl, jsonRequest);
            	                 }
            	             });
            	             
            	             
                            // The sender is debited twice, on its OrganizationUnit and on its
                            // Unit. The same senderUnit object is reused across lines, so debits
                            // add up: 1000 less lines of 200 and 300 leaves 800, then 500.
                            OrganizationUnit orgUnit = this.organizationUnitService.findOrganizationUnitByUnitId(user.getUnit().getUnitId());
                            srcBeforeTrx = orgUnit.getBalanceSummary();
                            BigDecimal newUnitBalance = orgUnit.getBalanceSummary().subtract(line.getAmount());
                            orgUnit.setBalanceSummary(newUnitBalance);
                            srcAfterTrx = newUnitBalance;
                            this.organizationUnitService.save(orgUnit);

                            BigDecimal newSenderBalance = senderUnit.getBalanceSummary().subtract(line.getAmount());
                            senderUnit.setBalanceSummary(newSenderBalance);
                            this.unitService.save(senderUnit);
                        } else {
                            logger.info("MEMBER IS DOESN'T EXIST..");
                            continue;
                        }
                    } else if (line.getDestinationType().toUpperCase().equals(
                            CommonFns.getLabel(
                                    "va.admin.fundtransfer.approval.destination.corporate"))) {

                        // A corporate line credits the destination Unit and that unit's
                        // OrganizationUnit, and debits the sender's OrganizationUnit. The before
                        // and after balances recorded for the destination come from its
                        // OrganizationUnit.
                        Unit unit = this.unitService.findOneByAccountNumber(line.getAccountNumber());
                        if (unit != null) {
                            OrganizationUnit senderOrgUnit = this.organizationUnitService.findOrganizationUnitByUnitId(user.getUnit().getUnitId());
                            srcBeforeTrx = senderOrgUnit.getBalanceSummary();
                            System.out.println("BEFORE"+ srcBeforeTrx);
                            System.out.println("AFTER"+ line.getAmount());

                            BigDecimal newBalanceDst = unit.getBalanceSummary().add(line.getAmount());
                            unit.setBalanceSummary(newBalanceDst);
                            this.unitService.save(unit);

                            BigDecimal newSenderOrgBalance = senderOrgUnit.getBalanceSummary().subtract(line.getAmount());
                            senderOrgUnit.setBalanceSummary(newSenderOrgBalance);
                            this.organizationUnitService.save(senderOrgUnit);
                            srcAfterTrx = newSenderOrgBalance;

                            OrganizationUnit orgUnit = this.organizationUnitService.findOrganizationUnitByUnitId(unit.getUnitId());
                            beforeTrx = orgUnit.getBalanceSummary();
                            BigDecimal newBalance = orgUnit.getBalanceSummary().add(line.getAmount());

                            orgUnit.setBalanceSummary(newBalance);
                            this.organizationUnitService.save(orgUnit);

                            afterTrx = newBalance;
                            dstId = unit.getUnitId();
                            srcId = senderUnit.getUnitId();
                            
                            System.out.println(unit.getName());
                            System.out.println(orgUnit.getUnit().getName());
                            System.out.println(senderOrgUnit.getUnit().getName());
                            System.out.println(senderUnit.getName());


                            BigDecimal newSenderBalance = senderUnit.getBalanceSummary().subtract(line.getAmount());
                            senderUnit.setBalanceSummary(newSenderBalance);
                            this.unitService.save(senderUnit);
                        } else {
                            logger.info("CORPORATE MERCHANT IS DOESN'T EXIST..");
                            continue;
                        }
                    } else {
                        // The line matches neither destination label, so it moves nothing and gets
                        // no transaction record.
                        logger.info("INVALID DESTINATION TYPE..");
                        continue;
                    }

                    // A line whose member or unit was not found, or whose type matched neither
                    // branch, moved nothing and is skipped above, so no transaction is saved for it.
                    th.setDescription(
                            this.fundhead.getBatchId());
                    th.setDstAccountName(line.getFullName());
                    th.setDstAccountNumber(line.getAccountNumber());
                    th.setSrcId(srcId);
                    th.setDstId(dstId);
                    th.setDstType(dstType);
                    // The destination organization number is the approving user's organization for
                    // both destination types.
                    th.setDstOrgNumber(user.getOrganization().getOrganizationId());
                    th.setPaymentTimeStamp(now);
                    th.setSrcAccountName(user.getUnit().getName());
                    th.setSrcAccountNumber(user.getUnit().getAccountNumber());
                    th.setSrcOrgNumber(user.getOrganization().getOrganizationId());
                    th.setSrcType("MERCHANT");
                    th.setStatus("APP");
                    th.setTransactionNumber(
                            trxNumber);
                    th.setTransactionTimeStamp(now);
                    th.setTransactionTypeCode(
                            transName);

                    // The source line gets DrCr 1 and the sender's OrganizationUnit balances. The
                    // destination line below gets DrCr 2 and the destination's balances.
                    TransactionLine sourceLine = new TransactionLine();
                    sourceLine.setTransactionHeader(th);
                    sourceLine.setAccountNumber(
                            user.getUnit().getAccountNumber());
                    sourceLine.setAccountType("MERCHANT");
                    sourceLine.setUnitType("MERCHANT");
                    sourceLine.setBalanceBeforeTrx(srcBeforeTrx);
                    sourceLine.setBalanceAfterTrx(srcAfterTrx);
                    sourceLine.setDrCr(1);
                    sourceLine.setOrganization(
                            user.getOrganization().getOrganizationId());
                    sourceLine.setSettlementDate(now);
                    sourceLine.setStatus("APP");
                    sourceLine.setToCurrency("PHP");
                    sourceLine.setAccountId(srcId);

                    TransactionLine destLine = new TransactionLine();
                    destLine.setAccountNumber(line.getAccountNumber());
                    destLine.setAccountType(dstType);
                    destLine.setUnitType(dstType);
                    destLine.setBalanceBeforeTrx(beforeTrx);
                    destLine.setBalanceAfterTrx(afterTrx);
                    destLine.setTransactionHeader(th);
                    destLine.setDrCr(2);
                    destLine.setOrganization(
                            user.getOrganization().getOrganizationId());
                    destLine.setSettlementDate(now);
                    destLine.setStatus("APP");
                    destLine.setToCurrency("PHP");
                    destLine.setAccountId(dstId);

                    // th links to both lines, and each line links back to th through
                    // setTransactionHeader.
                    Set<TransactionLine> lines = new HashSet<>();
                    lines.add(sourceLine);
                    lines.add(destLine);
                    th.setTransactionLines(lines);

                    this.transactionHeaderService.save(th);
                }

                // The commit comes before the message. The afterCommit callbacks, and so the
                // notification posts, run during this call; pressing OK then redirects to the site
                // root.
                transactionManager.commit(tx);
                Messagebox.show(
                        CommonFns.getLabel(
                                "va.admin.fundtransfer.approval.label.transaction.completed"),
                        CommonFns.getLabel("va.common.success"),
                        Messagebox.OK,
                        "z-msgbox z-msgbox-information",
                        new EventListener<Event>() {


                            @Override
                            public void onEvent(Event event) throws Exception {
                                if (event.getName().equals("onOK")) {
                                	
                                	 Executions.getCurrent().sendRedirect("/");
                                }
                            }
                        });

            } else {
                // On a wrong password nothing was changed; the finally block rolls back and
                // releases the locked read.
                Messagebox.show(CommonFns.getLabel(
                        "va.admin.fundtransfer.approval.label.transaction.invalid.password"),
                        CommonFns.getLabel("va.common.warning"), Messagebox.OK,
                        "z-msgbox z-msgbox-exclamation");

            }
        }

        } finally {
            // Skipped after a successful commit. Any other way out, including an exception from a
            // service, rolls back every change made so far.
            if (!tx.isCompleted()) {
                transactionManager.rollback(tx);
            }
        }
    }

    /**
     * Checks run in this order: the batch is still PENDING, remarks are at most 255 characters
     * (256 is refused), password and remarks are both present, then the password. Only then are
     * the reject status and the remarks saved. No transaction is opened in this method.
     */
    public void onClick$btnReject() throws BusinessException{
    	
    	 // Read again, so that a batch approved meanwhile is not rejected.
    	 this.fundhead = this.fundTransferHeaderService.findForUpdate(this.fundhead.getFundTransferHeaderId());
    	 if (!isPending(this.fundhead)) {
    		 logger.info("FUND TRANSFER BATCH IS NOT PENDING..");
    		 return;
    	 }

    	 if (((this.txtRemarks.getValue() != null) && (this.txtRemarks.getValue().length() > 255))) {
    		 Messagebox.show(CommonFns.getLabel(
                     "va.admin.fundtransfer.approval.label.transaction.fill.remarks.length"),
                     CommonFns.getLabel("va.common.error"),
                     Messagebox.OK, "z-msgbox z-msgbox-exclamation");
    	 } else {
    		 
    	
        if((this.txtPassword.getValue().isEmpty() || this.txtPassword.getValue() == null) ||
                (this.txtRemarks.getValue().isEmpty() || this.txtRemarks.getValue() == null)  ){
            Messagebox.show(CommonFns.getLabel(
                    "va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"),
                    CommonFns.getLabel("va.common.warning"), Messagebox.OK,
                    "z-msgbox z-msgbox-exclamation");
        } else {
            if (user != null &&
                    this.userPasswordGenerator.verify(user,
                            this.txtPassword.getValue())) {
                this.fundhead.setStatus(CommonFns.getLabel(
                        "va.admin.fundtransfer.approval.status.reject"));
                this.fundhead.setRemarks(
                        (!this.txtRemarks.getValue().isEmpty() &&
                                this.txtRemarks.getValue() != null) ?
                                this.txtRemarks.getValue() : "-");
                this.fundhead.setOrganizationId(this.fundhead.getOrganizationId());;
                this.fundhead.setCreatedBy(this.fundhead.getCreatedBy());
                fundTransferHeaderService.updateFundTransferHead(this.fundhead);
                Messagebox.show(
                        CommonFns.getLabel(
                                "va.admin.fundtransfer.approval.label.transaction.rejected"),
                        CommonFns.getLabel("va.common.success"),
                        Messagebox.OK,
                        "z-msgbox z-msgbox-information",
                        new EventListener<Event>() {


                            @Override
                            public void onEvent(Event event) throws Exception {
                                if (event.getName().equals("onOK")) {
                                    Executions.getCurrent().sendRedirect(
                                            "/");
                                }
                            }
                        });

            } else {
                // A wrong password gets the same fill-password-and-remarks message as empty
                // fields.
                Messagebox.show(CommonFns.getLabel(
                        "va.admin.fundtransfer.approval.label.transaction.fill.password.remarks"),
                        CommonFns.getLabel("va.common.warning"), Messagebox.OK,
                        "z-msgbox z-msgbox-exclamation");
            }
        }
    }
    }

    /**
     * Opens the view as a modal with no parent component; the listener runs when that window
     * closes or is cancelled.
     */
    public static void showPopup(EventListener<Event> eventListener, Map<String, Object> args, String view) throws InterruptedException {
        openModal(view, null, args, eventListener);
    }

    /**
     * Each argument is set as an execution attribute and also passed to createComponents.
     * getWindow then walks up from the created root to the nearest Window, and when none is found
     * nothing is made modal. Registering the listener for both onClose and onCancel means either
     * way of closing triggers it.
     */
    public static void openModal(String page, Component parent, Map<String, Object> obMap, EventListener<Event> onCloseListener) throws InterruptedException {
        for (Map.Entry<String, Object> entry : obMap.entrySet()) {
            Executions.getCurrent().setAttribute(entry.getKey(), entry.getValue());
        }
        Executions.getCurrent().setAttribute("zk.ui.util.PARENT", null);
        Component created = Executions.createComponents(page, parent, obMap);
        Component target = getWindow(created);

        if (target instanceof Window) {
            Window window = (Window) target;
            if (onCloseListener != null) {
                window.addEventListener("onClose", onCloseListener);
                window.addEventListener("onCancel", onCloseListener);
            }

            window.setBorder(true);
            window.setClosable(true);
            window.setTitle(CommonFns.getLabel(
                    "va.admin.fundtransfer.approval.screen.title"));
            window.setWidth("1000px");
            window.doModal();
        }
    }

    /**
     * Returns comp itself when it is a Window. Otherwise it recurses through parents and returns
     * null once it passes the top with no Window found.
     */
    public static Component getWindow(Component comp) {
        return comp != null && !(comp instanceof Window) ? getWindow(comp.getParent()) : comp;
    }

    /**
     * Each row gets the running number, batch id, destination, formatted request date, total
     * amount, total count and a div holding the Details, Approve and Reject buttons. Any exception
     * while building a row is logged, and the row keeps the cells added up to that point.
     */
    protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;

            @Override
            public void render(Row row, Object data, int ind) throws Exception {
            	System.out.println(data.getClass());
                renderDataRow(row, (FundTransferHeader) data);

            }
            private void renderDataRow(Row row, FundTransferHeader transHead) {
        		try {
        			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                    // indexSearch is a composer field, so after a page change to offset 20 the
                    // rows are numbered 21, 22 and so on.
                    new Label(indexSearch++ + "").setParent(row);
                    new Label(transHead.getBatchId()).setParent(row);
                    new Label(transHead.getDestination()).setParent(row);
                    String formattedRequestDate = dateFormat.format(transHead.getCreatedDate());
                    new Label(formattedRequestDate).setParent(row);
                    new Label(transHead.getTotalAmount().toString())
                            .setParent(row);

                    new Label(transHead.getTotalCount().toString())
                            .setParent(row);

                    Div actionDiv = new Div();
                    Button detailButton = new Button("Details");
                    detailButton.setParent(actionDiv);

                    detailButton.addEventListener("onClick", new SerializableEventListener() {
                        private static final long serialVersionUID = 8686595874058670153L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();
                            if (eventName.equals("onClick")) {
                                // Opens the detail view with the batch under the "fundhead" key.
                                navigateTo("~./va/merchantmanagement/fundTransferApprovalDetailView.zul", getArgs(transHead), winFundTransferApprovalSearch);
                            }

                        }
                    });
                    Button approveButton = new Button(CommonFns.getLabel("va.common.approve"));
                    // Disabling the button only affects the screen; onClick$btnSave checks the
                    // status again on its locked read.
                    if (!transHead.getStatus().equals("PENDING")) {
                        approveButton.setDisabled(true);
                    }
                    approveButton.setStyle("margin: 0px 5px 0px 5px;");
                    approveButton.setParent(actionDiv);


                    approveButton.addEventListener("onClick", new SerializableEventListener() {
                        private static final long serialVersionUID = 8686595874058670153L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();
                            if(eventName.equals("onClick")){
                                // Closing the popup calls refresh, which reruns search and so
                                // returns the grid to its first page.
                                showPopup(new EventListener<Event>() {
                                    @Override
                                    public void onEvent(Event event)
                                            throws Exception {
                                        refresh();
                                    }
                                }, getArgs(transHead), "~./va/merchantmanagement/fundTransferApprovalApproveView.zul");
                            }
                        }
                    });

                    Button rejectButton = new Button(CommonFns.getLabel("va.common.reject"));
                    if(!transHead.getStatus().equals("PENDING")){
                        rejectButton.setDisabled(true);
                    }
                    rejectButton.setParent(actionDiv);


                    rejectButton.addEventListener("onClick", new SerializableEventListener() {
                        private static final long serialVersionUID = 8686595874058670153L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();
                            if(eventName.equals("onClick")){
                                showPopup(new EventListener<Event>() {
                                    @Override
                                    public void onEvent(Event event)
                                            throws Exception {
                                        refresh();
                                    }
                                }, getArgs(transHead), "~./va/merchantmanagement/fundTransferApprovalRejectView.zul");
                            }
                        }
                    });



                    actionDiv.setParent(row);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
        	}
        };
    }



    /**
     * Turns a page change into an offset: page 2 with limit 10 gives offset 20.
     */
    public final class OnPagingEventListener
        implements SerializableEventListener {
        private static final long serialVersionUID = -3063374333896231556L;

        @Override
        public void onEvent(Event event) throws Exception {
            if (event instanceof PagingEvent) {

                PagingEvent pe = (PagingEvent) event;

                int pageNo = pe.getActivePage();

                offset = pageNo * limit;

                refreshModel(offset);
            }

        }

	}

	/**
	 * Reloads the rows from offset with an empty batch filter and numbers them from offset plus
	 * one. The total set on the paging control is the count from the last search.
	 */
	void refreshModel(int offset) {


		paging.setTotalSize(count);
        indexSearch = offset + 1;

        modelList.clear();

        this.transferList = this.transactionHeaderService.getAllFundTransferHeader(offset,limit,
                user.getUnit().getUnitId(),"");

        modelList.addAll(transferList);
        gridSearchResult.setModel(modelList);
	}

	/**
	 * The key "fundhead" is the one doAfterCompose reads from arg in the opened view.
	 */
	public Map<String, Object> getArgs(FundTransferHeader fundHead) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("fundhead", fundHead);
        return args;
    }

	public void refresh() throws BusinessException{
		this.search();
	}

	/**
	 * Null-safe, exact and case-sensitive, so "pending" does not pass.
	 */
	private boolean isPending(FundTransferHeader head) {
		return head != null && "PENDING".equals(head.getStatus());
	}
	
	

	/**
	 * Each click flips the state: open shows the password as plain text with the closed-eye image,
	 * and closed masks it again with the open-eye image.
	 */
	public void onClick$eyeIcon() throws BusinessException {
		this.isEyeOpen = !this.isEyeOpen;
		this.txtPassword.setType(this.isEyeOpen ? "text" : "password");
		this.eyeIcon.setSrc(this.isEyeOpen ? "~./va/images/close-eye.png" : "~./va/images/open-eye.png");
	}



}
