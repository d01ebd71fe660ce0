// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): the answer to an upload: the stored
// object's MD5 (ETag).
package com.baidubce.services.bos.model;

public class PutObjectResponse {
    private final String eTag;

    public PutObjectResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
