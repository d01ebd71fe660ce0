package cn.org.bjca.anysign.android.R2.api;

import cn.org.bjca.anysign.android.R2.api.crypto.keygen.Generator;
import cn.org.bjca.anysign.android.R2.api.crypto.keygen.RsaGenerator;

/**
 * Key pair generators by algorithm name; null for an algorithm that has none.
 */
public final class GeneratorFactory {

	private GeneratorFactory() {
	}

	/**
	 * The name is matched ignoring case, so "rsa" also gives an RsaGenerator; a null name gives
	 * null.
	 */
	public static Generator create(String algorithm) {
		if ("RSA".equalsIgnoreCase(algorithm)) {
			return new RsaGenerator();
		}
		return null;
	}
}
