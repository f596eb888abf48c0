package draritor.va.core.service;

import java.util.Collections;

import javax.persistence.LockModeType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.FundTransferHeader;
import draritor.va.core.entity.FundTransferLine;

@Service("fundTransferHeaderService")
public class FundTransferHeaderService extends CommonService {

	/** Stores a new batch; the header gets its id, so that its lines can refer to it. */
	@Transactional
	public void save(FundTransferHeader fundTransferHeader) {
		em.persist(fundTransferHeader);
	}

	@Transactional
	public void saveLines(FundTransferLine fundTransferLine) {
		em.persist(fundTransferLine);
	}

	@Transactional
	public FundTransferHeader updateFundTransferHead(FundTransferHeader fundTransferHeader) {
		return em.merge(fundTransferHeader);
	}

	/** The batch as stored, or null; locked until the caller's transaction ends. */
	@Transactional
	public FundTransferHeader findForUpdate(Long fundTransferHeaderId) {
		return em.find(FundTransferHeader.class, fundTransferHeaderId, LockModeType.PESSIMISTIC_WRITE);
	}

	/** The batch with the highest batch id that starts with the prefix (a day's MMddyy), or null. */
	public FundTransferHeader getLatestBatchId(String prefix) {
		return first(FundTransferHeader.class, "from FundTransferHeader where batchId like :prefix order by batchId desc",
				Collections.singletonMap("prefix", prefix + "%"));
	}
}
