/*
 * Writes one Activity row per call, joining the caller's transaction if there is one, or starting
 * its own.
 */
package draritor.va.core.service;

import java.util.Date;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import draritor.va.core.entity.Activity;

@Service("activityService")
public class ActivityService extends CommonService {

	/** Records who did what in which module. */
	@Transactional
	public void createActivity(String loginId, String reference, String module, String description, String action,
			String status, String extra) {
		Activity activity = new Activity();
		activity.setLoginId(loginId);
		activity.setReference(reference);
		activity.setModule(module);
		activity.setDescription(description);
		activity.setAction(action);
		activity.setStatus(status);
		activity.setExtra(extra);
		// The timestamp comes from this server's clock at the time of the call, not from the
		// caller.
		activity.setCreatedDate(new Date());
		// persist only queues the insert, so a database failure may appear at flush or commit
		// rather than here.
		em.persist(activity);
	}
}
