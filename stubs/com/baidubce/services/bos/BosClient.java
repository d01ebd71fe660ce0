// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): the object storage (BOS) client. The
// cloud can't be reached from here: an upload reads the file through and keeps its MD5 (ETag)
// under bucket/key in this process, which a test can read back with getStoredETag.
package com.baidubce.services.bos;

import com.baidubce.services.bos.model.PutObjectResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class BosClient {
    private static final Map<String, String> STORED = new HashMap<String, String>();

    public BosClient(BosClientConfiguration config) {
        if (config.getCredentials() == null) {
            throw new IllegalArgumentException("no credentials");
        }
    }

    public PutObjectResponse putObject(String bucketName, String key, File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            StringBuilder etag = new StringBuilder();
            for (byte b : md5.digest()) {
                etag.append(String.format("%02x", b));
            }
            synchronized (STORED) {
                STORED.put(bucketName + "/" + key, etag.toString());
            }
            return new PutObjectResponse(etag.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getStoredETag(String bucketName, String key) {
        synchronized (STORED) {
            return STORED.get(bucketName + "/" + key);
        }
    }
}
