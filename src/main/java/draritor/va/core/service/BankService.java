/*
 * Lists every Bank sorted by bank name; a limit of -1 makes CommonService.find skip paging.
 */
package draritor.va.core.service;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.Bank;

@Service("bankService")
public class BankService extends CommonService {

	public List<Bank> getAllBanks() {
		return find(Bank.class, "from Bank order by bankName", Collections.emptyMap(), 0, -1);
	}
}
