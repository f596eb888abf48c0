/*
 * Reads transaction types: all of them sorted by name, or one by its code.
 */
package draritor.va.core.service;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.TransactionType;

@Service("transactionTypeService")
public class TransactionTypeService extends CommonService {

	public List<TransactionType> getAllTransactionType() {
		// Offset 0 and limit -1 fetch every type in one list, without paging.
		return find(TransactionType.class, "from TransactionType order by transTypeName", Collections.emptyMap(), 0, -1);
	}

	public TransactionType getTransactionTypeByTransactionTypeCode(String code) {
		return first(TransactionType.class, "from TransactionType where transTypeCode = :code",
				Collections.singletonMap("code", code));
	}
}
