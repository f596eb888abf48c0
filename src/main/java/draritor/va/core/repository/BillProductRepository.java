package draritor.va.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import draritor.va.core.entity.BillProduct;

/**
 * Spring Data CRUD and paging access to BillProduct rows by Long id.
 */
public interface BillProductRepository extends JpaRepository<BillProduct, Long> {
}
