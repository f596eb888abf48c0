package draritor.va.core.common.util;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.zkplus.spring.SpringUtil;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.security.userdetails.DraritorUserDetailsService;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;

/**
 * Gives the login of the current request: a User, or a Unit that logged in as an agent.
 */
public class ContextHelper {

	/** The login, read again from the database so that balances and relations are current. */
	private static Object getOriginal() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication == null || !(authentication.getPrincipal() instanceof DraritorUserDetails)) {
			return null;
		}
		DraritorUserDetails.Credential credential = ((DraritorUserDetails) authentication.getPrincipal()).getCredential();
		DraritorUserDetailsService service = (DraritorUserDetailsService) SpringUtil.getBean("draritorUserDetailsService");
		credential.setOriginal(service.reload(credential.getOriginal()));
		return credential.getOriginal();
	}

	public static User getUser() {
		Object original = getOriginal();
		return original instanceof User ? (User) original : null;
	}

	public static Unit getAgent() {
		Object original = getOriginal();
		return original instanceof Unit ? (Unit) original : null;
	}
}
