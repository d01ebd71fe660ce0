package cn.org.bjca.anysign.android.R2.api.crypto.keygen;

/**
 * Runs a generator; null when there is none or it fails.
 */
public class KeyPairBuilder {

	public java.security.KeyPair build(Generator generator) {
		if (generator == null) {
			return null;
		}
		try {
			return generator.generate();
		} catch (Exception e) {
			return null;
		}
	}
}
