package draritor.va.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import draritor.va.core.entity.User;

/**
 * Spring Data access to User rows, with two JPQL lookups that each return a single user.
 */
public interface UserRepository extends JpaRepository<User, Long> {

	/**
	 * Null when no user has the unit; if several match, Spring Data throws, because the method
	 * returns one User.
	 */
	@Query("select u from User u where u.organizationUnit.organizationUnitId = ?1")
	User findUserByOrgUnit(Long organizationUnitId);

	/** The user of the unit of a co-brand unit. */
	@Query("select u from User u, CoBrandUnit c where c.cobrandUnitId = ?1 and u.unit = c.unit")
	User findUserByCoBrand(Long cobrandUnitId);
}
