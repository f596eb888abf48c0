package draritor.va.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import draritor.va.core.entity.role.FunctionGroup;

/**
 * Spring Data access to FunctionGroup rows by Long id.
 */
public interface FunctionGroupRepository extends JpaRepository<FunctionGroup, Long> {

	/**
	 * Returns null instead of an empty Optional when no row has the id.
	 */
	default FunctionGroup findOne(Long id) {
		return findById(id).orElse(null);
	}
}
