package com.solvivo.agentcloud.utils.uploadvideo;

import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.PutObjectResponse;

import java.io.File;

/** Puts one file into the BOS bucket under the key; whether the store took it (answered an ETag). */
public class FileUploadSession {
	private final BosClient mClient;

	public FileUploadSession(BosClient client) {
		mClient = client;
	}

	public boolean upload(File file, String bucket, String key) {
		PutObjectResponse response = mClient.putObject(bucket, key, file);
		// A response with a missing or empty ETag counts as a failure.
		return response != null && response.getETag() != null && response.getETag().length() > 0;
	}
}
