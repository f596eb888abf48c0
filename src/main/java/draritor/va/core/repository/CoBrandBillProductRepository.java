package draritor.va.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import draritor.va.core.entity.CoBrandBillProduct;

/**
 * Spring Data CRUD and paging access to CoBrandBillProduct rows by Long id.
 */
public interface CoBrandBillProductRepository extends JpaRepository<CoBrandBillProduct, Long> {
}
