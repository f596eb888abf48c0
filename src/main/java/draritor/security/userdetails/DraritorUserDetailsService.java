/*
 * Turns a login id into a DraritorUserDetails by querying the User table, then the Unit table.
 * Through reload, it later re-reads the held entity so callers see current data.
 */
package draritor.security.userdetails;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;

/**
 * Finds a login by its login id: a User, else a Unit, which then logs in as an agent.
 */
@Service("draritorUserDetailsService")
public class DraritorUserDetailsService implements UserDetailsService {

	@PersistenceContext
	private EntityManager em;

	@Override
	public UserDetails loadUserByUsername(String loginId) {
		// Users are checked first, so a login id held by both a User and a Unit logs in as the
		// User; when rows are duplicated, only the first is used.
		List<User> users = em.createQuery("from User where loginId = :loginId", User.class)
				.setParameter("loginId", loginId).getResultList();
		if (!users.isEmpty()) {
			return new DraritorUserDetails(loginId, users.get(0).getPassword(), users.get(0));
		}
		List<Unit> units = em.createQuery("from Unit where loginId = :loginId", Unit.class)
				.setParameter("loginId", loginId).getResultList();
		if (!units.isEmpty()) {
			return new DraritorUserDetails(loginId, units.get(0).getPassword(), units.get(0));
		}
		throw new UsernameNotFoundException(loginId);
	}

	public Object reload(Object original) {
		if (original instanceof User) {
			return em.find(User.class, ((User) original).getUserId());
		}
		// Anything that is not a User is cast to Unit, so only a User or a Unit may be passed.
		return em.find(Unit.class, ((Unit) original).getUnitId());
	}
}
