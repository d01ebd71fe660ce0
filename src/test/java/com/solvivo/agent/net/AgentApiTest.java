package com.solvivo.agent.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvivo.agent.entity.UserInfo;
import com.solvivo.server.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request goes through the app's own net classes to the API server, and its answer comes back parsed. */
@RunWith(RobolectricTestRunner.class)
public class AgentApiTest {

	private ApiServer api;

	@Before
	public void startServer() throws Exception {
		api = new ApiServer().start();
		AgentHttpClient.setBaseUrl(api.url());
	}

	@After
	public void stopServer() {
		api.stop();
	}

	@Test
	public void beanIsParsedFromTheAnswerToItsMessageName() throws Exception {
		api.answer("GetAgentDetail", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><result>1</result>"
				+ "<message>成功</message><username>zhangsan</username><agentid>1001</agentid><city>北京</city></root>");
		Map<String, String> params = new HashMap<String, String>();
		params.put("messagename", "GetAgentDetail");
		params.put("agentid", "1001");
		params.put("city", "北京");

		UserInfo info = AgentApi.getBeanByPullXml(params, UserInfo.class);

		assertEquals("1", info.result);
		assertEquals("zhangsan", info.username);
		assertEquals("北京", info.city);
		ApiServer.Request sent = api.last("GetAgentDetail");
		assertEquals("1001", sent.params.get("agentid"));
		assertEquals("北京", sent.params.get("city"));
	}

	@Test
	public void aNameTheServerDoesNotKnowGivesNoBean() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("messagename", "NoSuchMessage");
		UserInfo info = null;
		try {
			info = AgentApi.getBeanByPullXml(params, UserInfo.class);
		} catch (RuntimeException e) {
			// the app's net classes report a failed request by throwing
		}
		assertNull(info);
		assertEquals(1, api.requests().size());
	}
}
