package draritor.va.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import draritor.va.core.entity.CoBrandUnit;

/**
 * Spring Data CRUD and paging access to CoBrandUnit rows by Long id.
 */
public interface CoBrandUnitRepository extends JpaRepository<CoBrandUnit, Long> {
}
