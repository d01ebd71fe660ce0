package com.solvivo.agent.utils.uploadvideo;

import com.baidubce.services.bos.BosClient;
/**
 * The agent program's FileUploadSession: the same as com.solvivo.agentcloud.utils.uploadvideo.FileUploadSession.
 */
public class FileUploadSession extends com.solvivo.agentcloud.utils.uploadvideo.FileUploadSession {
	/**
	 * Passes the BOS client to the parent. This class adds nothing else.
	 */
	public FileUploadSession(BosClient client) {
		super(client);
	}
}
