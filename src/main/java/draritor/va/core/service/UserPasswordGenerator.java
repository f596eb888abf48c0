/*
 * Sets and checks password hashes for users and units through one injected PasswordEncoder; the
 * overloads differ only in the entity whose password field they read or write.
 */
package draritor.va.core.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;

/**
 * Hashes the passwords of users and units, with the encoder the login checks them with.
 */
@Service("userPasswordGenerator")
public class UserPasswordGenerator {

	@Autowired
	private PasswordEncoder passwordEncoder;

	public void setHashedPasword(User user, String rawPassword) {
		user.setPassword(passwordEncoder.encode(rawPassword));
	}

	public void setHashedPasword(Unit unit, String rawPassword) {
		unit.setPassword(passwordEncoder.encode(rawPassword));
	}

	public boolean verify(User user, String rawPassword) {
		return matches(rawPassword, user.getPassword());
	}

	public boolean verify(Unit unit, String rawPassword) {
		return matches(rawPassword, unit.getPassword());
	}

	private boolean matches(String rawPassword, String hash) {
		// A null password or a null stored hash gives false without reaching the encoder, so an
		// account with no password set never matches.
		return rawPassword != null && hash != null && passwordEncoder.matches(rawPassword, hash);
	}
}
