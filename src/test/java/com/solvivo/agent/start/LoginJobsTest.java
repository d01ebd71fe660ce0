/*
 * Drives the agent app's login screen through Robolectric and checks two routes out of it: 无法登录 →
 * 忘记密码, which opens the web screen on the test API server and returns to the login on back, and
 * 新用户, the registration form. Each registration test fills the form through the city, district and
 * 商圈 pickers using the pick and answer helpers, answers UserRegisterByMobile on the API server,
 * submits, and then reads the parameters the app sent. The pickers must be answered in the order
 * they were started, because each result goes back to the screen that started that picker.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.server.ApiServer;

import org.junit.Test;

/**
 * The agent program's login screen: 无法登录? → 忘记密码 (the password-reset page on its own server, then back at the login)
 * and 新用户 (the registration).
 */
public class LoginJobsTest extends AgentJobs {

	@Test
	public void forgetPasswordOpensTheResetPageOnTheAgentServerAndReturnsToLogin() throws Exception {
		// Every test starts fresh from the launch intent, so the login screen is the root that
		// later screens are started from.
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		login.findViewById(R.id.tv_nologin).performClick();
		AgentStart.idle();
		// The 忘记密码 row is inside the popup that tv_nologin opens rather than in the activity's
		// layout, so it is reached through the latest popup window after idle() has let the popup
		// show.
		shadowOf(AgentStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_forget_password).performClick();
		// nextStarted returns the intent the login screen started, and the test checks that it
		// targets WebActivity with the title extra.
		Intent next = AgentStart.nextStarted(login, 2000);
		assertEquals("com.solvivo.agent.activity.WebActivity", next.getComponent().getClassName());
		assertEquals("找回密码", next.getStringExtra("title"));

		Activity web = AgentStart.launch(next);
		WebView page = (WebView) web.findViewById(R.id.wv_1);
		// The page address is the API server's base URL followed by ForgetPassword.aspx, so a
		// server started on another port still matches.
		assertEquals(start.api.url() + "ForgetPassword.aspx", shadowOf(page).getLastLoadedUrl());
		// Back goes straight to onKeyDown, as WebActivity's own key handling would get it.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("the reset page stays open", web.isFinishing());
		assertFalse("the login closed", login.isFinishing());
		// Back must start no new screen; the existing login below is what the user returns to.
		assertEquals(null, AgentStart.nextStarted(web, 500));
	}

	/** 登录 → 新用户: 北京 from the city picker and a 商圈 from the district picker, then 提交 registers with them and opens the main tabs. */
	@Test
	public void newUserRegistersWithThePickedCityAndBusinessArea() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		login.findViewById(R.id.tv_register).performClick();
		// The registration form is the screen that tv_register starts, launched here for the test
		// to drive directly.
		Activity form = AgentStart.launch(AgentStart.nextStarted(login, 2000));
		form.findViewById(R.id.rl_city).performClick();
		// The first rows of the city list do not count as cities (the last test shows that row 0
		// is a caption), so position 3 is the first real city.
		Activity cities = pick(form, 3); // 北京, the first hot city
		answer(form, cities);
		assertEquals("北京", ((TextView) form.findViewById(R.id.tv_registercity)).getText().toString());
		form.findViewById(R.id.rl_quxian).performClick();
		// Picking 朝阳 does not finish the district picker; it starts a 商圈 picker from the district
		// screen instead.
		Activity districts = pick(form, 0); // 朝阳, which opens its 商圈
		// The 商圈 result goes back to the district screen first; only after that does the district
		// screen hold a result for the form, which is why the two answer calls come in this order.
		answer(districts, pick(districts, 1)); // 望京
		answer(form, districts);
		int[] fields = { R.id.et_username, R.id.et_password, R.id.et_sure_password, R.id.et_agent_name, R.id.et_company_name,
				R.id.et_mobile_number, R.id.et_verifycode };
		String[] values = { "newagent1", "secret01", "secret01", "张新", "示例房产", "13800000001", "1234" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		// The answer is set before submit so that the registration request gets a successful
		// result and the form moves on to the main tabs.
		start.api.answer("UserRegisterByMobile", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<loginid>L1002</loginid><userid>1002</userid><username>newagent1</username><agentid>2002</agentid>"
				+ "<agentname>张新</agentname><city>北京</city><usertype>1</usertype><verifycode>v1002</verifycode></root>");
		form.findViewById(R.id.submit_bt).performClick();
		Intent next = AgentStart.nextStarted(form, 10000);
		ApiServer.Request sent = start.api.last("UserRegisterByMobile");
		// The sent parameters confirm that the picked city, district and 商圈 reach the request, and
		// not only the labels on the form.
		assertEquals("北京", sent.params.get("city"));
		assertEquals("朝阳", sent.params.get("district"));
		assertEquals("望京", sent.params.get("comArea"));
		assertEquals("com.solvivo.agent.activity.MainTabActivity", next.getComponent().getClassName());
	}

	/** 新用户: a 服务顾问 picked for 上海, then the city changed to 北京: the registration no longer sends the 上海 顾问. */
	@Test
	public void changingTheCityDropsTheSalespersonPickedForTheOldCity() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		login.findViewById(R.id.tv_register).performClick();
		Activity form = AgentStart.launch(AgentStart.nextStarted(login, 2000));
		form.findViewById(R.id.rl_city).performClick();
		answer(form, pick(form, 4)); // 上海
		form.findViewById(R.id.rl_saler).performClick();
		// The saler picker is not launched; its result is delivered straight to the form, carrying
		// a SalerItemEntity as the "saler" extra.
		shadowOf(form).receiveResult(AgentStart.nextStarted(form, 2000), Activity.RESULT_OK,
				new Intent().putExtra("saler", new SalerItemEntity("sh_saler1", "李顾问")));
		// The city is changed after the saler was picked, which is the case under test.
		form.findViewById(R.id.rl_city).performClick();
		answer(form, pick(form, 3)); // 北京
		form.findViewById(R.id.rl_quxian).performClick();
		Activity districts = pick(form, 0); // 朝阳
		answer(districts, pick(districts, 1)); // 望京
		answer(form, districts);
		int[] fields = { R.id.et_username, R.id.et_password, R.id.et_sure_password, R.id.et_agent_name, R.id.et_company_name,
				R.id.et_mobile_number, R.id.et_verifycode };
		String[] values = { "newagent1", "secret01", "secret01", "张新", "示例房产", "13800000001", "1234" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		start.api.answer("UserRegisterByMobile", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<loginid>L1002</loginid><userid>1002</userid><username>newagent1</username><agentid>2002</agentid>"
				+ "<agentname>张新</agentname><city>北京</city><usertype>1</usertype><verifycode>v1002</verifycode></root>");
		form.findViewById(R.id.submit_bt).performClick();
		AgentStart.nextStarted(form, 10000);
		ApiServer.Request sent = start.api.last("UserRegisterByMobile");
		assertEquals("北京", sent.params.get("city"));
		// After the city change the label goes back to its text for no choice, and serviceSaler
		// goes out empty, the same as when no saler was ever picked.
		assertEquals("VIP服务中心", ((TextView) form.findViewById(R.id.tv_register_saler)).getText().toString());
		assertEquals("", sent.params.get("serviceSaler")); // none picked, as before any pick
	}

	/** 新用户's city picker: the 当前定位城市 caption row is no city; tapping it leaves the picker open. */
	@Test
	public void cityCaptionRowIsNotPickedAsTheCity() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		login.findViewById(R.id.tv_register).performClick();
		Activity form = AgentStart.launch(AgentStart.nextStarted(login, 2000));
		form.findViewById(R.id.rl_city).performClick();
		// Row 0 of the city list is the 当前定位城市 caption; if the picker did not finish, nothing was
		// taken as the city.
		assertFalse("the caption was picked as the city", pick(form, 0).isFinishing());
	}

	/** Taps the row at that position in the list of the picker that the screen has started; answers the picker. */
	private static Activity pick(Activity from, int position) throws Exception {
		// The picker is launched from the intent the screen started, and the list id depends on
		// its class: SelectCityActivity uses lv_city and every other picker uses lv_distict.
		Activity picker = AgentStart.launch(AgentStart.nextStarted(from, 2000));
		((ListView) picker.findViewById(picker instanceof com.solvivo.agent.activity.SelectCityActivity ? R.id.lv_city : R.id.lv_distict))
				.performItemClick(null, position, position);
		return picker;
	}

	/** Hands the picker's answer back to the screen that started it, as the system does when the picker finishes. */
	private static void answer(Activity from, Activity picker) {
		// Robolectric finds the request code by matching this intent against the one the screen
		// passed to startActivityForResult, so the picker's own start intent has to be used
		// together with the result code and data the picker set.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
