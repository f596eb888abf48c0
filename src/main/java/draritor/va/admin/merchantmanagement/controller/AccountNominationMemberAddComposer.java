/*
 * Lets a merchant user gather members to nominate for their own unit and file each eligible one as
 * a PENDING nomination, either one at a time by VA search or in bulk from an uploaded CSV. In the
 * search path, onClick$btnAdd puts one member in modelList and the search grid, and its row button
 * sends the member through addToList and addToListFunction into memberAddedList and the added
 * grid. In the upload path, parseFileCSV fills allData and calls search, which gives each row a
 * Member with a status in memberList and the upload grid. Starting an upload clears all the
 * search-path lists, and a search that finds a member clears an earlier upload list. Submitting
 * goes through onClick$btnSubmit to saveMerchantNominatedUser, which saves only members whose
 * status is "Ok to submit".
 */
package draritor.va.admin.merchantmanagement.controller;

import draritor.va.admin.report.TransactionReportUtils;
import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Member;
import draritor.va.core.entity.MerchantNominatedUser;
import draritor.va.core.entity.OrganizationMember;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.AccountNominationMemberService;
import draritor.va.core.service.MerchantNominatedUserService;
import draritor.va.core.service.OrganizationMemberService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UnitService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class AccountNominationMemberAddComposer extends CommonSearchComposer {
	Logger logger = LoggerFactory.getLogger(AccountNominationMemberComposer.class);
	private Label lblInquiryTime;
	private Label lblAccount;
	private Label lblPeriod;
	private Div divSearchResult;
	private Div divUploadResult;
	private Div divAddedResult;
	private Grid gridUploadResult;
	private Grid gridAddedResult;
	private ListModelList modelUploadList;
	private ListModelList modelAddedList;
	private Window winAccountNominationMemberAdd;
	private Button btnAddMemberUpload;
	private Button btnAddMemberDownload;
	
	private Button btnSubmit;
	private Button btnCancel;
	private Button btnClose;
	private Button btnBack;
	private Textbox txtMerchantVan;
	
	private AccountNominationMemberService accountNominationMemberService;
	private SystemParameterService systemParameterService;
	private OrganizationMemberService organizationMemberService;
	private UnitService unitService;
	private MerchantNominatedUserService merchantNominatedUserService;
	
	/**
	 * The logged-in user's unit, set in doAfterCompose; it scopes the PENDING lookups made during
	 * upload.
	 */
	private Unit unitMerchant;
	private User user;
	
	private int offset;
	private int indexSearch;
	private int count;
	/**
	 * Page size, read from the MAX_ROW_PER_PAGE system parameter and used to turn a page number
	 * into an offset.
	 */
	private int limit;
	private List<MerchantNominatedUser> merchantNominatedUserList;
	private List<String> errorList = new ArrayList<>();
	
    /**
     * Parsed CSV rows keyed by batch id plus record counter; insertion order keeps the upload grid
     * in file order.
     */
    private Map<String, String[]> allData = new LinkedHashMap<>();
    /**
     * Report template that getReport fills with an empty data source to produce the blank upload
     * template.
     */
    public static final String CSVTemplate = "/report/add_member_template.jrxml";

    /**
     * Set by search when any uploaded value is not an active member of the user's organization; it
     * makes submit ask for confirmation first.
     */
    public Boolean hasInvalid = false;
    /**
     * Members built from the upload; at submit time it is replaced by memberAddedList when that
     * list has entries.
     */
    public List<Member> memberList;
    /**
     * Members picked one at a time from search results; created lazily by addToListFunction.
     */
    public List<Member> memberAddedList;
    
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Runs before any services or fields below are used.
		super.doAfterCompose(comp);
		accountNominationMemberService = (AccountNominationMemberService) SpringUtil
				.getBean("accountNominationMemberService");
		systemParameterService = (SystemParameterService) SpringUtil
                .getBean("systemParameterService");
		user = ContextHelper.getUser();
		unitMerchant = user.getUnit();
		organizationMemberService = (OrganizationMemberService) SpringUtil.getBean("organizationMemberService");
		unitService = (UnitService) SpringUtil.getBean("unitService");
		merchantNominatedUserService = (MerchantNominatedUserService) SpringUtil.getBean("merchantNominatedUserService");
		
		// Integer.parseInt throws NumberFormatException if the parameter value is not numeric,
		// which aborts composing the page.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		
		// The search grid starts hidden with an empty model until onClick$btnAdd runs.
		modelList = new ListModelList();
		divSearchResult.setVisible(false);
	}
	
	/**
	 * Renders login id, mobile number, name, a type or payment-mode column, and an add button for
	 * each search result.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
        return new SerializableRowRenderer() {
            public void render(Row row, Object data, int index) throws Exception {
                renderDataRow(row, (Member) data);
            }
            private void renderDataRow(final Row row, final Member data) {
            	String modePayment = "E-Fuel App";
                new Label(data.getLoginId()).setParent(row);
                new Label(data.getMobileNumber()).setParent(row);
                new Label(data.getName()).setParent(row);
                // For organization codes other than the two listed, the fourth column reads
                // MEMBER; for those two it shows a payment mode derived from the login id.
                if (!(user.getOrganization()
  						.getOrganizationCode().equals("202302")
  						|| user.getOrganization()
  						.getOrganizationCode().equals("202202"))) {
                	new Label("MEMBER").setParent(row);
  				} else {
  					// The length check guards substring(0, 9); a null or shorter login id, such as
  					// "1234", keeps the default "E-Fuel App", and only a nine-character prefix
  					// equal to the listed value gives "E-Fuel Card".
  					if (data.getLoginId() != null && data.getLoginId().length() >= 9) {
  						String subsPayment = data.getLoginId().substring(0, 9);
  						if (subsPayment.equals("473002301")) {
  							modePayment = "E-Fuel Card";
  						}
  					}
  					new Label(modePayment).setParent(row);
  				}
               

                Div actionDiv = new Div();
                Button detailButton = new Button(CommonFns.getLabel("va.admin.merchant.account.nomination.member.add.to.list"));
                detailButton.setParent(actionDiv);
                
                // The listener captures this row's member, so a click adds exactly the member
                // shown on that row.
                detailButton.addEventListener("onClick", new SerializableEventListener() {
                    private static final long serialVersionUID = 4354792252688672235L;
                    @Override
                    public void onEvent(Event event) throws Exception {
                    String eventName = event.getName();
                    if (eventName.equals("onClick")) {
                    	addToList(data);
                    	
                    }
                  }
                });
                actionDiv.setParent(row);
            }
        };
    }
	
	public void addToList(Member member) {
		// Looks up any existing nomination by this unit for the member's login id, whatever its
		// status, to decide whether a new request is allowed.
		MerchantNominatedUser mnu = unitService.findOneByNominatorUnitIdAndVaNumberAllStatus(user.getUnit().getUnitId().toString(), member.getLoginId());
		//Check if added in modelAddedList
		if(memberAddedList!=null && memberAddedList.contains(member)) {
				Messagebox.show("Account already in the list.", "Warning", Messagebox.OK, Messagebox.EXCLAMATION);
		} else {
			if(mnu!=null) {
				System.out.println(mnu.getDelete());
				System.out.println(mnu.getStatus());
				// An approved, undeleted nomination or a pending one blocks adding; any other
				// existing record, such as rejected or approved but deleted, falls through and may
				// be added.
				if(Objects.equals(mnu.getStatus(), "APPROVED") && mnu.getDelete()==null) {
					Messagebox.show("Account already in pool.", "Warning", Messagebox.OK, Messagebox.EXCLAMATION);
				} else if(Objects.equals(mnu.getStatus(), "PENDING")) {
					Messagebox.show("Account is in pending request.", "Warning", Messagebox.OK, Messagebox.EXCLAMATION);
				} else {
					addToListFunction(member);
				}
			} else {
				addToListFunction(member);
			}
		}
		
		
	}
	
	public void addToListFunction(Member member) {
		if (memberAddedList == null) {
	        memberAddedList = new ArrayList<>();
	    }
	    // Login ids are compared ignoring case, so "ab12" and "AB12" count as the same account.
	    if (memberAddedList.stream().anyMatch(m -> m.getLoginId().equalsIgnoreCase(member.getLoginId()))) {
	    	Messagebox.show("Account already in the list.", "Warning", Messagebox.OK, Messagebox.EXCLAMATION);
	        return;
	    } else {
	    	// This status is what saveMerchantNominatedUser looks for, so every manually added
	    	// member is submittable.
	    	member.setStatus("Ok to submit");
	        memberAddedList.add(member);
	    }
	    // The model is rebuilt from the whole list on each add, so the added grid always shows
	    // every chosen member.
	    modelAddedList = new ListModelList();
	
	    if (memberAddedList != null && memberAddedList.size() > 0) {
	        modelAddedList.addAll(memberAddedList);
	        // Taking the member out of the search model means the same search row cannot be added
	        // again.
	        modelList.remove(member);
	    }
	    divSearchResult.setVisible(false);
	
	    gridAddedResult.setModel(modelAddedList);
	    divAddedResult.setVisible(true);
	    gridAddedResult.setRowRenderer(createGridRowRendererAdded());
	    showSubmitCancel(true);
	       
	}
	
	/**
	 * Removes from both the grid model and the backing list; once the list is empty the added grid
	 * and submit button are hidden.
	 */
	public void removeToList(Member member) {
		modelAddedList.remove(member);
	    memberAddedList.remove(member);
	    if(modelAddedList.size()==0) {
	    	showSubmitCancel(false);
	    	modelAddedList.clear();
	    	memberAddedList.clear();
	    	divAddedResult.setVisible(false);
	    }
	}
	
	/**
	 * Same columns as the search renderer, but its button removes the row's member from the added
	 * list.
	 */
	private RowRenderer createGridRowRendererAdded() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;
            public void render(Row row, Object data, int index) throws Exception {
                renderDataRow(row, (Member) data);
            }

            private void renderDataRow(final Row row, final Member data) {
                String modePayment = "E-Fuel App";
                new Label(data.getLoginId()).setParent(row);
                new Label(data.getMobileNumber()).setParent(row);
                new Label(data.getName()).setParent(row);
                if (!(user.getOrganization()
						.getOrganizationCode().equals("202302")
						|| user.getOrganization()
						.getOrganizationCode().equals("202202"))) {
                	new Label("MEMBER").setParent(row);
				} else {
					if (data.getLoginId() != null && data.getLoginId().length() >= 9) {
						String subsPayment = data.getLoginId().substring(0, 9);
						if (subsPayment.equals("473002301")) {
							modePayment = "E-Fuel Card";
						}
					}
					new Label(modePayment).setParent(row);
				}
                
                
                Div actionDiv = new Div();
                Button detailButton = new Button(CommonFns.getLabel("va.admin.merchant.account.nomination.member.remove"));
                detailButton.setParent(actionDiv);
                detailButton.addEventListener("onClick", new SerializableEventListener() {
                    private static final long serialVersionUID = 4354792252688672235L;
                    @Override
                    public void onEvent(Event event) throws Exception {
                        String eventName = event.getName();
                        if (eventName.equals("onClick")) {
                        	removeToList(data);
                        }
                    }
                });
                actionDiv.setParent(row);
            }
        };
    }
	
	/**
	 * Upload rows show the same four columns plus the status that search assigned, with no action
	 * button.
	 */
	private RowRenderer createGridRowRendererUpload() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;
            public void render(Row row, Object data, int index) throws Exception {
                renderDataRow(row, (Member) data);
            }

            private void renderDataRow(final Row row, final Member data) {
                String modePayment = "E-Fuel App";
                new Label(data.getLoginId()).setParent(row);
                new Label(data.getMobileNumber()).setParent(row);
                new Label(data.getName()).setParent(row);
                if (!(user.getOrganization()
						.getOrganizationCode().equals("202302")
						|| user.getOrganization()
						.getOrganizationCode().equals("202202"))) {
                	new Label("MEMBER").setParent(row);
				} else {
					if (data.getLoginId() != null) {
						if (data.getLoginId().length() >= 9) {
							String subsPayment = data.getLoginId().substring(0, 9);
							if (subsPayment.equals("473002301")) {
								modePayment = "E-Fuel Card";
							}
						}
					} else {
						System.out.println("");
					}
					new Label(modePayment).setParent(row);
				}
                
                // Shows values such as "Ok to submit", "For Approval", "Already in pool" or
                // "Unregistered".
                new Label(data.getStatus()).setParent(row);
                
            }
        };
    }
	
	/**
	 * Searches the typed VA number within the user's organization and shows at most one matching
	 * member.
	 */
	public void onClick$btnAdd() {
		modelList.clear();
		if (!txtMerchantVan.getValue().isEmpty()) {
			// Runs only for a non-empty textbox; an empty value skips the lookup.
			OrganizationMember orgMember = organizationMemberService.findOrganizationMemberByVANumberAndOrgId(txtMerchantVan.getValue(), user.getOrganization().getOrganizationId());
			
			if (orgMember!=null) {
				//Clear data for upload and from upload to list function
				if (modelUploadList!=null && modelUploadList.size() > 0) {
					modelUploadList.clear();
					memberList.clear();
			        divUploadResult.setVisible(false);
			    }
				
				modelList.clear();
				modelList.add(orgMember.getMember());
				
			}
		}
		// The grid is shown even when nothing matched, so an unknown VA shows as an empty result.
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
		gridSearchResult.setRowRenderer(createGridRowRenderer());
	} 
	
	/**
	 * With invalid upload rows the user must confirm with Yes before saving; otherwise saving
	 * starts at once.
	 */
	public void onClick$btnSubmit() {
		if (hasInvalid) {
			//If there are invalid accounts
			Messagebox.show("Your uploaded file contains invalid account(s).\n" + "Invalid account(s) will be excluded from the request.\n\nSelect 'Yes' to continue, or 'No' to edit the upload file.",
					"Warning",
					Messagebox.YES | Messagebox.NO,
					Messagebox.EXCLAMATION,
					new EventListener() {
						@Override
						public void onEvent(Event event) throws Exception {
							if (event.getName().equals(Messagebox.ON_YES)) {
								Boolean checkifhasSubmitOk = false;
								if (memberAddedList != null && memberAddedList.size() > 0) {
									// Manually added members take precedence over the upload list,
									// as in saveMerchantNominatedUser.
									memberList = memberAddedList;
								}
								for (Member lines : memberList) {
									// A non-empty manual list also counts as submittable, since
									// every manually added member carries "Ok to submit".
									if (Objects.equals(lines.getStatus(), "Ok to submit") || (memberAddedList!=null && memberAddedList.size() > 0)) {
										//If any account is Ok to submit
										checkifhasSubmitOk = true;
										
									}
								}
								if (checkifhasSubmitOk) {
									//Proceed with saving
									saveMerchantNominatedUser();
									
									
								} else {
									//Popup if all accounts are not okay to submit
									Messagebox.show("The uploaded file does not contain any submittable member.", "Warning", Messagebox.OK, Messagebox.EXCLAMATION);
								}
							} else if (event.getName().equals(Messagebox.ON_NO)) {
								
							}
						}
					});
		} else {
			//All accounts are ok
			saveMerchantNominatedUser();
			
		}
	}
	
	/**
	 * Turns every "Ok to submit" member into a new PENDING nomination for the user's unit, then
	 * shows a result message and returns to the nomination page.
	 */
	public void saveMerchantNominatedUser() {
		try {
			if (memberAddedList != null && memberAddedList.size() > 0) {
				// Manually added members replace the upload list when present, so only one source
				// is saved.
				memberList = memberAddedList;
			}
			Integer existData = 0;
			boolean hasSubmitted = false;
			for (Member lines : memberList) {
				MerchantNominatedUser mnu = new MerchantNominatedUser();
				if (Objects.equals(lines.getStatus(), "Ok to submit")) {
					//For all accounts that is Ok to submit, proceed with saving
					mnu.setVANumber(lines.getLoginId());
					// The nominator is the user's unit, and creator and last updater are both the
					// current user with the current time.
					mnu.setNominatorUnitId(user.getUnit());
					mnu.setUnitType("MEMBER");
					
					mnu.setStatus("PENDING");
					mnu.setCreatedBy(user.getUserId());
					mnu.setCreatedDate(new Date());
					mnu.setLastUpdateBy(user.getUserId());
					mnu.setLastUpdateDate(new Date());
					merchantNominatedUserService.save(mnu);
					
					hasSubmitted = true;
				} else {
					//If not Ok to submit
					existData++;
				}
			}
			// Success shows when at least one row was saved or no row was skipped; only when every
			// row was skipped does the pending message show. For example, two rows "Ok to submit"
			// and one "Already in pool" give existData 1 with hasSubmitted true, so success shows.
			if (existData.equals(0) || hasSubmitted==true) {
				Messagebox.show("Request has been submitted", "Success", Messagebox.OK,Messagebox.INFORMATION);
				navigateTo("~./va/merchantmanagement/accountNominationMember.zul", null, winAccountNominationMemberAdd);
			} else {
				Messagebox.show("Account is in pending request.", "Success", Messagebox.OK,Messagebox.EXCLAMATION);
				navigateTo("~./va/merchantmanagement/accountNominationMember.zul", null, winAccountNominationMemberAdd);
			}
		} catch (Exception e) {
			// Any exception while saving is shown to the user and logged, and the page stays open.
			Messagebox.show(e.getMessage(), CommonFns.getLabel("va.common.error"),
					Messagebox.OK, Messagebox.EXCLAMATION);
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Converts a page change into an offset: page 2 with limit 10 gives offset 20.
	 */
	public final class OnPagingEventListener implements SerializableEventListener {
        private static final long serialVersionUID = -3063374333896231556L;
        @Override
        public void onEvent(Event event) throws Exception {
            //call paging
            if (event instanceof PagingEvent) {
                PagingEvent pe = (PagingEvent) event;
                int pageNo = pe.getActivePage();
                offset = pageNo * limit;
                refreshModel(offset);
            }
        }
    }
	
	/**
	 * Sets the one-based display index from the offset, then reloads the whole
	 * merchantNominatedUserList into the search grid.
	 */
	void refreshModel(int offset) {
        indexSearch = offset + 1;
        modelList.clear();
        modelList.addAll(merchantNominatedUserList);
        gridSearchResult.setModel(modelList);
    }
	
	/**
	 * Produces the blank upload template in the given format with no criteria and no data rows;
	 * only WrongValueException is caught here.
	 */
	private void getReport(String format) {
        try {
            Map<String, Object> searchCriteria = new HashMap<>();
            TransactionReportUtils reportUtils = new TransactionReportUtils();
            reportUtils.downloadReportEmptyDataSource(null, searchCriteria, format, CSVTemplate, "AddMemberTemplate");
        }catch (WrongValueException e) {
            showError (e.getMessage());
            logger.error(e.getMessage());
        } 
    }
	
	/**
	 * Failures while showing the message box are only logged, so error display never throws.
	 */
	private void showError(String message) {
        try {
            Messagebox.show(message, CommonFns.getLabel("va.common.error"),
                    Messagebox.OK, Messagebox.EXCLAMATION);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
	
	public void onClick$btnAddMemberDownload() {
		getReport("csv");
	}
	
	/**
	 * Accepts only files whose name ends in ".csv"; the check is case sensitive, so "list.CSV" is
	 * rejected.
	 */
	public void onUpload$btnAddMemberUpload(UploadEvent event) throws InterruptedException {
		 Media media = event.getMedia();

			if (media == null) {
				Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
			} else if (!media.getName().endsWith(".csv")) {
				Messagebox.show("file extension must be CSV : " + media.getName(), "Error", Messagebox.OK, Messagebox.ERROR);
			} else {
				logger.info("start process upload..");
				try {
					logger.info("Upload Add Member File  ");
					// Clears the manual-add and search state first so the upload result is the
					// only list left to submit.
					if (modelAddedList != null && modelAddedList.size() > 0) {
						modelAddedList.clear();
						divAddedResult.setVisible(false);
				    }
					if (modelList != null && modelList.size() > 0) {
						modelList.clear();
						divSearchResult.setVisible(false);
				    }
					
					if (memberList!= null && memberList.size() > 0) {
						memberList.clear();
				    }
					if (memberAddedList!= null && memberAddedList.size() > 0) {
						memberAddedList.clear();
				    }
					
					// Reads the whole upload as text and parses it from memory.
					BufferedReader reader = new BufferedReader(new StringReader(media.getStringData()));
					parseFileCSV(reader);
					// The back button appears once parsing returns, even if parsing ended with a
					// template warning.
					btnBack.setVisible(true);
				}catch (Exception e) {
					// Joins any collected error entries with " for login Id ", or falls back to a
					// generic message.
					String error = errorList.isEmpty() ? "An error occurred" : String.join(" for login Id ", errorList);
					Messagebox.show(error, "Error", Messagebox.OK, Messagebox.ERROR);
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Checks the header, collects non-blank MemberVA values into allData while rejecting repeats,
	 * then hands off to search.
	 */
	private void parseFileCSV(Reader reader) throws IOException, ParseException {
		allData.clear();
		indexSearch=0;
		Set<String> check_duplicate = new HashSet<>();
		// Batch prefix built from the current time and the user's name; each row key appends the
		// record counter.
		String trxId = new SimpleDateFormat("ddmmyyyy_hh:mm:ss_").format(new Date()) + "_" + user.getName().toUpperCase();
		
		// The first record is taken as the header row, and values are read by header name.
		CSVFormat csvFormat = CSVFormat.DEFAULT.withHeader();
		CSVParser csvParser = new CSVParser(reader, csvFormat);
		
		String[] headers = csvParser.getHeaderMap().keySet().toArray(new String[0]);
		// Only the MemberVA column is read; Amount is only checked as the second header.
		String[] chk_headers = {"MemberVA", "Amount" };
		
		// check header
		for (int i = 0; i < headers.length; i++) {
			if (!chk_headers[i].equals(headers[i])) {
				triggerWarning();
				return;
			}
		}
		
		int counter = 0;
		for (CSVRecord csvRecord : csvParser) {
			String[] rowData = new String[headers.length];
			// The counter advances for blank rows too, so each key reflects the record's position
			// in the file.
			counter++;
			String vaNumber = csvRecord.get("MemberVA");
			
			// Rows with an empty MemberVA are skipped without a warning.
			if (!Objects.equals(vaNumber, "")) {
				// One repeated VA in the file aborts the whole upload with the template warning.
				if (check_duplicate.contains(vaNumber)) {
					triggerWarning();
					return;
				}

				rowData[0] = vaNumber;
				// A data row that repeats the MemberVA header is skipped and not recorded as seen.
				if(rowData[0].equals(headers[0])) {
					continue;
				}
				// Keys look like the batch prefix followed by "_3" for the third record.
				allData.put(trxId + "_" + counter, rowData);
				
				check_duplicate.add(vaNumber);
			}

		}
		
		// A file with no usable rows gets the template warning.
		if (!allData.isEmpty()) {
			logger.info(allData.toString());
			reader.close();

			// Update Table; a duplicate found by search() leaves memberList empty, and nothing to submit.
			search();
			showSubmitCancel(!memberList.isEmpty());

		} else {
			triggerWarning();
		}
	}
	
	/**
	 * Resolves each uploaded value against the user's organization, assigns a status and shows the
	 * upload grid.
	 */
	protected void search() {
		
		modelList.clear();
		Set<String> keys = allData.keySet();
		memberList = new ArrayList<>();
		// Reset on each run so the flag reflects only this upload.
		hasInvalid = false;
		int c = 0;
	
		Map<String, Member> checkIfDuplicate = new HashMap<>(); // check if duplicate
		
		for (String key : keys) {
			c++;
			String[] data = allData.get(key);
			OrganizationMember orgMember = organizationMemberService.findOrganizationMemberByVANumberAndOrgId(data[0], user.getOrganization().getOrganizationId());
			
			// A value repeats an earlier row if it equals that row's login id or mobile number, so
			// a mobile number and a login id of the same resolved member are caught.
			boolean hasDuplicate = checkIfDuplicate.values().stream()
				      .anyMatch(value -> data[0].equals(value.getLoginId()) || data[0].equals(value.getMobileNumber()));
			
			if (hasDuplicate) {
				Messagebox.show("Please use correct template or remove duplicate records.", "Error", Messagebox.OK, Messagebox.EXCLAMATION);
				memberList.clear();
				// Returns before the grids are updated, leaving memberList empty.
				return;
			}
			
			// A member marked deleted with "1" is treated like an unregistered value.
			if (orgMember != null && !Objects.equals(orgMember.getIsDelete(), "1")) {
				MerchantNominatedUser mnu = unitService.findOneByNominatorUnitIdAndVaNumberAllStatus(user.getUnit().getUnitId().toString(), data[0]);
				Member member = new Member();
				// Pending nominations for this VA and unit, used to decide the REJECTED case.
				List<MerchantNominatedUser> merchantNominatedUsers = merchantNominatedUserService
        				.findByStatusAndVANumber("PENDING", unitMerchant, data[0]);

				// Status mapping: APPROVED and not deleted gives "Already in pool", PENDING gives
				// "For Approval", APPROVED and deleted gives "Ok to submit" as a manual add does, and
				// REJECTED gives "Ok to submit" unless a PENDING request already exists for this VA
				// and unit. Any other combination leaves the status null, and only "Ok to submit"
				// rows are saved.
				if (mnu != null) {
					if(Objects.equals(mnu.getStatus(), "APPROVED") && mnu.getDelete()==null) {
						member.setStatus("Already in pool");
					} else if(Objects.equals(mnu.getStatus(), "PENDING")) {
						member.setStatus("For Approval");
					} else if(Objects.equals(mnu.getStatus(), "APPROVED")) {
						member.setStatus("Ok to submit");
					} else if(Objects.equals(mnu.getStatus(), "REJECTED")) {
						if (merchantNominatedUsers.size() == 0) {
							member.setStatus("Ok to submit");
						} else {
							member.setStatus("For Approval");
						}
					}
				} else {
					member.setStatus("Ok to submit");
				}
				
				// A new Member holds copies of the display fields, so status changes do not touch
				// the organization's member object.
				member.setLoginId(orgMember.getMember().getLoginId());
				member.setMobileNumber(orgMember.getMember().getMobileNumber());
				member.setName(orgMember.getMember().getName());
				
				// The map is keyed by the row's key, so it holds every earlier row, and the check
				// above compares each row with all of them.
				checkIfDuplicate.put(key, member);
				memberList.add(member);

			} else {
				hasInvalid = true;
				Member member = new Member();
				member.setStatus("Unregistered");
				
				// Values of at most 12 characters are shown as a mobile number and longer ones as
				// a login id; a 10-character value lands in the mobile column.
				if (data[0].length() <= 12) {
	                member.setMobileNumber(data[0]);
	            } else {
	                member.setLoginId(data[0]);
	            }
				checkIfDuplicate.put(key, member);
				memberList.add(member);
			}		
		}
		
		// Only the upload grid stays visible; search and added grids are hidden.
		gridUploadResult.setRowRenderer(createGridRowRendererUpload());
		modelUploadList = new ListModelList();

		if (memberList != null && memberList.size() > 0) {
			modelUploadList.addAll(memberList);
	    }
		gridUploadResult.setModel(modelUploadList);
		divSearchResult.setVisible(false);
		divAddedResult.setVisible(false);
		divUploadResult.setVisible(true);
		
	}
	
	/**
	 * Shows the template error, discards parsed rows, empties the upload grid and hides submit.
	 */
	private void triggerWarning() {
        Messagebox.show("Please use correct template or remove duplicate records.", "Error", Messagebox.OK, Messagebox.EXCLAMATION);
        allData.clear();
        if (modelList != null) {
            modelList.clear();
            // The upload grid is reset only when modelList exists.
            gridUploadResult.setModel(modelUploadList = new ListModelList());
        }
        showSubmitCancel(false);
    }
	
	/**
	 * Only the submit button is toggled.
	 */
	private void showSubmitCancel(Boolean isShow){
        btnSubmit.setVisible(isShow);
    }
	
	/**
	 * Returns to the nomination page, leaving any unsaved list behind.
	 */
	public void onClick$btnBack() {
		navigateTo("~./va/merchantmanagement/accountNominationMember.zul", null, winAccountNominationMemberAdd);
	}
	
}
