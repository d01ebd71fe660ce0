// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): a client's settings: the credentials it
// uses.
package com.baidubce;

import com.baidubce.auth.DefaultBceSessionCredentials;

public class BceClientConfiguration {
    private DefaultBceSessionCredentials credentials;

    public BceClientConfiguration withCredentials(DefaultBceSessionCredentials credentials) {
        this.credentials = credentials;
        return this;
    }

    public DefaultBceSessionCredentials getCredentials() {
        return credentials;
    }
}
