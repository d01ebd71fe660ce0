// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): a new media id and where to upload its
// source.
package com.baidubce.services.vod.model;

public class GenerateMediaIdResponse {
    private final String mediaId, sourceBucket, sourceKey;

    public GenerateMediaIdResponse(String mediaId, String sourceBucket, String sourceKey) {
        this.mediaId = mediaId;
        this.sourceBucket = sourceBucket;
        this.sourceKey = sourceKey;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }
}
