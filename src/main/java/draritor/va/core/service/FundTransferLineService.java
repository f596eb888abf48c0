/*
 * Lists every line of one fund transfer batch in line id order, matching the header id through the
 * line's fundTransferHeaderId association; a limit of -1 returns all lines.
 */
package draritor.va.core.service;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.FundTransferLine;

@Service("fundTransferLineService")
public class FundTransferLineService extends CommonService {

	public List<FundTransferLine> getFundTransferLineByHeaderId(Long fundTransferHeaderId) {
		return find(FundTransferLine.class, "from FundTransferLine where fundTransferHeaderId.fundTransferHeaderId = :id"
				+ " order by fundTransferLineId", Collections.singletonMap("id", fundTransferHeaderId), 0, -1);
	}
}
