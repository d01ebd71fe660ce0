// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): temporary access key, secret key and
// session token.
package com.baidubce.auth;

public class DefaultBceSessionCredentials {
    private final String accessKeyId, secretKey, sessionToken;

    public DefaultBceSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }
}
