/*
 * Turns an amount into Base64 text via AES with a key fixed in the class, and turns such text back
 * into the amount's plain text. Cipher failures surface as IllegalStateException.
 */
package draritor.va.core.common.util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the amounts and balances that are stored only encrypted (AES, Base64 text).
 */
public class CryptoUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"draritor-va-key!".getBytes(StandardCharsets.UTF_8), "AES");

	private static byte[] run(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(BigDecimal amount) {
		return Base64.getEncoder().encodeToString(
				run(Cipher.ENCRYPT_MODE, amount.toPlainString().getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String encrypted) {
		// Returns text, not a BigDecimal, so callers must parse it; input that is not Base64 fails
		// in the decoder before the cipher runs.
		return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
