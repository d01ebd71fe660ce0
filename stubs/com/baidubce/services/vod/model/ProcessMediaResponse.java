// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): the media id whose processing was
// accepted.
package com.baidubce.services.vod.model;

public class ProcessMediaResponse {
    private final String mediaId;

    public ProcessMediaResponse(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
