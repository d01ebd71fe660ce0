// Stand-in for the Baidu Cloud (BCE) Java SDK (not served): the video-on-demand (VOD) client. The
// cloud can't be reached from here: applyMedia hands out a new media id with the bucket and key to
// upload the source to, and processMedia accepts only a media id this process handed out.
package com.baidubce.services.vod;

import com.baidubce.BceClientConfiguration;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.ProcessMediaRequest;
import com.baidubce.services.vod.model.ProcessMediaResponse;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class VodClient {
    private static final Set<String> MEDIA = new HashSet<String>();

    public VodClient(BceClientConfiguration config) {
        if (config.getCredentials() == null) {
            throw new IllegalArgumentException("no credentials");
        }
    }

    public GenerateMediaIdResponse applyMedia() {
        String mediaId = "mda-" + UUID.randomUUID().toString().replace("-", "");
        synchronized (MEDIA) {
            MEDIA.add(mediaId);
        }
        return new GenerateMediaIdResponse(mediaId, "vod-source", mediaId);
    }

    public ProcessMediaResponse processMedia(ProcessMediaRequest request) {
        synchronized (MEDIA) {
            if (!MEDIA.contains(request.getMediaId())) {
                throw new IllegalArgumentException("unknown media id " + request.getMediaId());
            }
        }
        return new ProcessMediaResponse(request.getMediaId());
    }
}
