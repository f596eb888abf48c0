package draritor.va.core.service;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

/**
 * Base of the services: the entity manager and paged queries.
 */
public abstract class CommonService {

	@PersistenceContext
	protected EntityManager em;

	/** The rows of a JPQL query from offset; a limit of -1 means all rows. */
	protected <T> List<T> find(Class<T> type, String jpql, Map<String, Object> params, int offset, int limit) {
		TypedQuery<T> query = em.createQuery(jpql, type);
		params.forEach(query::setParameter);
		if (limit > -1) {
			query.setFirstResult(offset).setMaxResults(limit);
		}
		return query.getResultList();
	}

	/** Adds "and path op :param" to the query when the value is given (not null, not ""). */
	public static void filter(StringBuilder jpql, Map<String, Object> params, String path, String op, Object value) {
		if (value != null && !"".equals(value)) {
			String name = "p" + params.size();
			jpql.append(" and ").append(path).append(' ').append(op).append(" :").append(name);
			params.put(name, value);
		}
	}

	/** Adds a case-insensitive "contains" condition when the text is given. */
	public static void like(StringBuilder jpql, Map<String, Object> params, String path, String text) {
		filter(jpql, params, "lower(" + path + ")", "like", text == null || text.isEmpty() ? null : "%" + text.toLowerCase() + "%");
	}

	/** The first row of a JPQL query, or null. */
	protected <T> T first(Class<T> type, String jpql, Map<String, Object> params) {
		List<T> rows = find(type, jpql, params, 0, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
