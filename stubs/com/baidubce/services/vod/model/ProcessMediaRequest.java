// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): asks to transcode an uploaded media.
package com.baidubce.services.vod.model;

public class ProcessMediaRequest {
    private String mediaId, title, transcodingPresetGroupName;

    public ProcessMediaRequest withMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public ProcessMediaRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    public ProcessMediaRequest withTranscodingPresetGroupName(String name) {
        this.transcodingPresetGroupName = name;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }
}
