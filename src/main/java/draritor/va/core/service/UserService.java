/*
 * Saves, reads by login id and deletes users; saveUser and updateUser both merge, so either one
 * inserts a new user or updates an existing one.
 */
package draritor.va.core.service;

import java.util.Collections;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.User;

@Service("userService")
public class UserService extends CommonService {

	/** Saves a user with the new co-brand or organization unit (and unit) it holds. */
	@Transactional
	public User saveUser(User user) {
		return em.merge(user);
	}

	@Transactional
	public User updateUser(User user) {
		return em.merge(user);
	}

	public User getUserByLoginId(String loginId) {
		return first(User.class, "from User where loginId = :loginId", Collections.singletonMap("loginId", loginId));
	}

	@Transactional
	public void deleteUser(Long userId) {
		// The user is loaded by id first because remove needs a managed entity.
		em.remove(em.find(User.class, userId));
	}
}
