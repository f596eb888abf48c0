/*
 * Wraps one login for Spring Security: the username and stored password it checks against, and a
 * Credential holding the loaded User or Unit entity. Authorities and account flags are fixed, so
 * only the password decides whether a login succeeds. The Credential stays mutable so the held
 * entity can later be swapped for a freshly loaded copy.
 */
package draritor.security.userdetails;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The principal of a login; its credential holds the User or Unit that logged in.
 */
public class DraritorUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final String password;
	/**
	 * The reference is final, but its content is replaced on each ContextHelper lookup with the
	 * entity read again from the database.
	 */
	private final Credential credential = new Credential();

	public DraritorUserDetails(String username, String password, Object original) {
		this.username = username;
		this.password = password;
		credential.setOriginal(original);
	}

	public Credential getCredential() {
		return credential;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Every login gets the single role ROLE_USER, whether it is a User or a Unit.
		return Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"));
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public static class Credential implements Serializable {

		private static final long serialVersionUID = 1L;

		private Object original;

		public Object getOriginal() {
			return original;
		}

		public void setOriginal(Object original) {
			this.original = original;
		}
	}
}
