/*
 * Creates RSA key-pair descriptors and drives key generation through the keygen package. The
 * constructor is private, so other classes obtain an instance only through getInstance, which sets
 * algorithm to RSA for the three RSA types and returns null for SM2. generate then asks
 * createGenerator for a generator sized to the requested type and reports whether KeyPairBuilder
 * produced a result.
 */
package cn.org.bjca.anysign.android.R2.api.beans.serialize.signature;

import json.model.annotation.field.SerializedField;

import cn.org.bjca.anysign.android.R2.api.GeneratorFactory;
import cn.org.bjca.anysign.android.R2.api.crypto.keygen.Generator;
import cn.org.bjca.anysign.android.R2.api.crypto.keygen.KeyPairBuilder;
import cn.org.bjca.anysign.android.R2.api.crypto.keygen.RsaGenerator;

public class KeyPair
{
    public enum Type
    {
        RSA_512, RSA_1024, RSA_2048, SM2
    }

    /**
     * The factory result is cast to RsaGenerator before sizing; SM2 reaches the default branch and
     * yields a null generator.
     */
    private static Generator createGenerator(final KeyPair.Type type)
    {
        Generator generator = null;

        // Each RSA case builds a generator sized for its own key length.
        switch (type)
        {
            // RSA_512, RSA_1024 and RSA_2048 each create and size their own generator.
            case RSA_512:
            {
                // This temporary KeyPair only supplies the algorithm name handed to the factory.
                KeyPair keyPair = new KeyPair();
                keyPair.algorithm = "RSA";
                generator = GeneratorFactory.create(keyPair.algorithm);
                ((RsaGenerator) generator).setKeySize(512);
                break;
            }
            case RSA_1024:
            {
                KeyPair keyPair = new KeyPair();
                keyPair.algorithm = "RSA";
                generator = GeneratorFactory.create(keyPair.algorithm);
                ((RsaGenerator) generator).setKeySize(1024);
                break;
            }
            case RSA_2048:
            {
                KeyPair keyPair = new KeyPair();
                keyPair.algorithm = "RSA";
                generator = GeneratorFactory.create(keyPair.algorithm);
                ((RsaGenerator) generator).setKeySize(2048);
                break;
            }
            default:
                break;
        }

        return generator;
    }

    /**
     * Callers must null-check the result, since SM2 yields no instance.
     */
    public static KeyPair getInstance(final KeyPair.Type type)
    {
        KeyPair keyPair = null;

        switch (type)
        {
            case RSA_512:
            case RSA_1024:
            case RSA_2048:
                keyPair = new KeyPair();
                keyPair.algorithm = "RSA";
                break;
            case SM2:
                break;
            default:
                break;
        }

        return keyPair;
    }

    /**
     * Requires algorithm to equal RSA ignoring case; the type argument alone picks the key size,
     * and true means build returned a non-null result.
     */
    public boolean generate(final KeyPair.Type type)
    {
        return (
                this.algorithm.equalsIgnoreCase("RSA")
                ?
                new KeyPairBuilder()
                :
                null).build(

                        KeyPair.createGenerator(type)

                        ) != null;
    }

    /**
     * Of these three fields only algorithm is ever assigned in this class, so provider and cipher
     * stay null.
     */
    @SerializedField
    private String algorithm;
    @SerializedField
    private String provider;
    @SerializedField
    private String cipher;

    private KeyPair() { }
}
