/*
 * Reads lookup rows by group code, optionally narrowed to one code, in lookupId order.
 */
package draritor.va.core.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.Lookup;

@Service("lookupService")
public class LookupService extends CommonService {

	public List<Lookup> getLookupByLookupGroupCode(String groupCode, Integer offset, Integer limit) {
		// Passing a null code drops the code condition, so every lookup of the group comes back.
		return getLookupByLookupGroupCodeAndLookupCode(groupCode, null, offset, limit);
	}

	/** The lookups of a group, of one code when the code is given. */
	public List<Lookup> getLookupByLookupGroupCodeAndLookupCode(String groupCode, String lookupCode, Integer offset,
			Integer limit) {
		Map<String, Object> params = new HashMap<>();
		params.put("group", groupCode);
		String jpql = "from Lookup where lookupGroupCode = :group";
		// Only null skips the condition; an empty string, unlike in CommonService.filter, adds it
		// and matches only an empty code.
		if (lookupCode != null) {
			jpql += " and lookupCode = :code";
			params.put("code", lookupCode);
		}
		return find(Lookup.class, jpql + " order by lookupId", params, offset, limit);
	}

	public Lookup getLookupByGroupdCodeAndCode(String groupCode, String lookupCode) {
		// Asks for at most one row, so when several match, the one with the lowest lookupId is
		// returned.
		List<Lookup> lookups = getLookupByLookupGroupCodeAndLookupCode(groupCode, lookupCode, 0, 1);
		return lookups.isEmpty() ? null : lookups.get(0);
	}
}
