/*
 * Turns strings into encoded ciphertext and back again, using one key derived at construction from
 * a salt and two password parts. Both Cipher instances share that key and the fixed iv. getValue
 * adds the white marker in front of the text, encrypts it and encodes the bytes through TextCodec.
 * getValueOrThrow reverses these steps and rejects any result that does not begin with the marker.
 */
package drasatra.invitewiz.ui;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherCodec implements TextCodec2 {
	private static final String charset = InviteUtils.unscramble("gfX?J");
	private static final String keyAlgorithm = InviteUtils.unscramble("bTWi[fZeZSS`VDGHT[fSWe?UTU?TU");
	private static final String cipherTransform = InviteUtils.unscramble("SWeAUTUAb]UeGbsvv{!y");
	/**
	 * Used as the message of the RuntimeException thrown when encoding or encrypting fails, which
	 * the caller is not expected to handle.
	 */
	private static final String errorMessage = InviteUtils.unscramble("[!)s~{v2w!){%\"! w!'");
	private static final byte[] iv = { 53, 14, 101, 2, -27, 38, -94, -103, 112, 15, -8, 1, 64, 45, -18, 69 };
	/**
	 * Marker added in front of every plaintext before encryption. After decryption, it must sit at
	 * index 0 or the input is rejected.
	 */
	private static final String white = "GdfT49gXIm42kjF|";
	/**
	 * Both ciphers are set up once in the constructor. doFinal is called again on each use and
	 * returns the cipher to its initialized state for the next call.
	 */
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public CipherCodec(byte[] salt, String partA, String partB) {
		try {
			// The password is partA followed directly by partB, so the split between them does not
			// change the key. It is stretched with 1024 iterations into 256 key bits.
			SecretKey s = SecretKeyFactory.getInstance(keyAlgorithm)
					.generateSecret(
							new PBEKeySpec(new StringBuilder(String.valueOf(partA)).append(partB).toString()
									.toCharArray(), salt, 1024, 256));
			SecretKeySpec p = new SecretKeySpec(s.getEncoded(), InviteUtils.unscramble("SWe"));
			encryptCipher = Cipher.getInstance(cipherTransform);
			encryptCipher.init(Cipher.ENCRYPT_MODE, p, new IvParameterSpec(iv));
			decryptCipher = Cipher.getInstance(cipherTransform);
			decryptCipher.init(Cipher.DECRYPT_MODE, p, new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	@Override
	public final String getValue(String plainText) {
		String encodedText;
		try {
			// Null passes through as null; any other text becomes marker plus text, converted to
			// bytes in charset, then encrypted and encoded.
			encodedText = (plainText == null) ? null : TextCodec.encode(encryptCipher.doFinal((white + plainText)
					.getBytes(charset)));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(errorMessage, ex);
		} catch (GeneralSecurityException ex) {
			throw new RuntimeException(errorMessage, ex);
		}
		return encodedText;
	}

	@Override
	public final String getValueOrThrow(String encodedText) throws CodecException {
		String plainText;
		if (encodedText == null) {
			plainText = null;
		} else {
			try {
				// Bad padding or a wrong block length becomes a CodecException below, carrying the
				// offending input after a colon.
				String decodedData = new String(decryptCipher.doFinal(TextCodec.decode(encodedText)), charset);
				// A decryption that succeeds but lacks the leading marker is handled as a failure
				// too.
				if (decodedData.indexOf(white) != 0) {
					throw new CodecException(new StringBuilder(String.valueOf(
							InviteUtils.unscramble("[!)s~{v2vs's2\"%2}w,"))).append(":").append(encodedText).toString());
				}
				// Removes the marker; for example, marker plus "abc" gives back "abc".
				plainText = decodedData.substring(white.length(), decodedData.length());
			} catch (InviteException ex) {
				throw new CodecException(new StringBuilder(String.valueOf(ex.getMessage())).append(":").append(encodedText).toString());
			} catch (IllegalBlockSizeException ex) {
				throw new CodecException(new StringBuilder(String.valueOf(ex.getMessage())).append(":").append(encodedText).toString());
			} catch (BadPaddingException ex) {
				throw new CodecException(new StringBuilder(String.valueOf(ex.getMessage())).append(":").append(encodedText).toString());
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(errorMessage, ex);
			}
		}
		return plainText;
	};
}
