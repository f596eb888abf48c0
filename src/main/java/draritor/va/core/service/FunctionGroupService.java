/*
 * Loads a FunctionGroup by primary key, or null when none exists; em.find rejects a null id.
 */
package draritor.va.core.service;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.role.FunctionGroup;

@Service("functionGroupService")
public class FunctionGroupService extends CommonService {

	public FunctionGroup getByFunctionGroupId(Long functionGroupId) {
		return em.find(FunctionGroup.class, functionGroupId);
	}
}
