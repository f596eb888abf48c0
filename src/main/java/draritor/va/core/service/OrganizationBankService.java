/*
 * Finds one OrganizationBank, either the organization's main bank or the bank with a given BIN.
 */
package draritor.va.core.service;

import java.util.Collections;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.OrganizationBank;

@Service("organizationBankService")
public class OrganizationBankService extends CommonService {

	public OrganizationBank findMainOrganizationBank(Long organizationId) {
		// Null when the organization has no main bank; with several, the query has no order, so
		// any one of them may be returned.
		return first(OrganizationBank.class,
				"from OrganizationBank where organization.organizationId = :organizationId and main = true",
				Collections.singletonMap("organizationId", organizationId));
	}

	public OrganizationBank getOrganizationBankByBin(String bin) {
		// Null when no bank has this BIN; with several, any one of them may be returned.
		return first(OrganizationBank.class, "from OrganizationBank where bin = :bin", Collections.singletonMap("bin", bin));
	}
}
