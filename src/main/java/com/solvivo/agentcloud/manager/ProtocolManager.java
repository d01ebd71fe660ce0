/*
 * Asks the server, on a new background thread, whether the logged-in agent has agreed to a
 * supplementary agreement, and reports back through the given Handler only when the answer is
 * "false". checkForProtocol starts the thread. run builds the request from the current user's
 * city, agent id and verify code, parses the reply into ProtocolInfo objects and posts the first
 * one as message 1011.
 */
package com.solvivo.agentcloud.manager;

import android.os.Handler;
import android.os.Message;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ProtocolInfo;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 是否需要进行经纪人签协议检查
 */
public class ProtocolManager implements Runnable{

	private Handler mFilterHandler;
	
	public ProtocolManager(Handler mFilterHandler){
		this.mFilterHandler=mFilterHandler;
	}
	
	public void checkForProtocol(){
		// Each call starts a separate thread, so two quick calls can both post a message.
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("messagename", "CheckHasAgreedSupplementary");
			params.put("city", AgentApp.getSelf().getUserInfo().city);
			params.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			params.put("verifyCode",
					AgentApp.getSelf().getUserInfo().verifycode);
			params.put("ver", "5.3.5");

			List<ProtocolInfo> mDatas = AgentApi.getQueryResult2ByPullXml(params, 
					"agentagreesupplementary", ProtocolInfo.class).getList();
			
			if (mDatas != null) {
				// An empty list throws here, and the catch below ends the run without a message.
				ProtocolInfo protocolInfo = mDatas.get(0);
				if (protocolInfo != null) {
					Message msg = new Message();
					// Surrounding whitespace is ignored, but any value other than exactly "false"
					// sends nothing.
					if ("false".equals(protocolInfo.isagree.trim())) { // 未签署
						msg.what = 1011;
						msg.obj = protocolInfo;
						mFilterHandler.sendMessage(msg);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
