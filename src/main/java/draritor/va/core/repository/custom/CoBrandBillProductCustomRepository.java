package draritor.va.core.repository.custom;

/**
 * Queries of co-brand bill products beyond the Spring Data repository; the screens only hold it.
 */
public class CoBrandBillProductCustomRepository {
}
