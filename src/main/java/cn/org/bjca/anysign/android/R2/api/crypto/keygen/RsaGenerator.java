/*
 * Produces RSA key pairs through the platform's KeyPairGenerator with a settable bit length; each
 * generate call makes a fresh generator, so a new size applies to the next pair.
 */
package cn.org.bjca.anysign.android.R2.api.crypto.keygen;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

/**
 * RSA key pairs of the set size (2048 bits unless set).
 */
public class RsaGenerator implements Generator {

	private int keySize = 2048;

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public int getKeySize() {
		return keySize;
	}

	@Override
	public java.security.KeyPair generate() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A size the provider does not support makes initialize throw InvalidParameterException, a
		// runtime exception that generate does not declare.
		generator.initialize(keySize);
		return generator.generateKeyPair();
	}
}
