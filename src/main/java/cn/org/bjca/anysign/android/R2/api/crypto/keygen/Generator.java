package cn.org.bjca.anysign.android.R2.api.crypto.keygen;

/**
 * Makes one key pair.
 */
public interface Generator {

	/**
	 * KeyPairBuilder turns any failure here into null.
	 */
	java.security.KeyPair generate() throws java.security.GeneralSecurityException;
}
