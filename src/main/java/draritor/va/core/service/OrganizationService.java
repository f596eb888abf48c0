/*
 * Reads organizations: one by primary key through the entity manager, or all of them sorted by
 * name.
 */
package draritor.va.core.service;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.Organization;

@Service("organizationService")
public class OrganizationService extends CommonService {

	public Organization getOrganizationById(Long organizationId) {
		return em.find(Organization.class, organizationId);
	}

	public List<Organization> getAllOrganization() {
		// Offset 0 with limit -1 asks for every row, with no paging.
		return find(Organization.class, "from Organization order by name", Collections.emptyMap(), 0, -1);
	}
}
