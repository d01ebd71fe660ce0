/*
 * Drives the agent app from its launcher through login into the home tab, and checks what the tab
 * shows for given server answers. The cases are one ad or two, a week's-market answer for an agent
 * without a business area that is asked again when the tab resumes, and a bid from the 周边顾问 flow.
 * Each test queues answers on the inherited start's API server by message name before the screen
 * asks. It then runs the main looper until the expected view state appears.
 */
package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AdInfo;

import com.solvivo.start.HouseInputJobsTest;
import com.solvivo.start.StartAgentcloud;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/** The agent program's home tab (its own HomeActivity, 'home' layout) from the program's start: an ad; the week's market; 周边顾问's bid. */
public class AgentHomeAdsTest extends AgentJobs {

	@Test
	public void homeTabShowsAnAd() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		start.giveAccount();
		start.giveHomeData();
		// One adinfo element, given after giveHomeData's ad answer, which holds none. The tab is
		// expected to show it as the single image iv_ad, with ad_gallery gone.
		start.api.answer("GetAdByAgent", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result><adinfo><adname>广告1</adname>"
				+ "<imagesrc>http://127.0.0.1/ad1.png</imagesrc><gifsrc>http://127.0.0.1/ad1.gif</gifsrc><imagelink></imagelink></adinfo></root>");
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Activity main = AgentStart.launch(AgentStart.nextStarted(login, 20000));
		Activity home = AgentStart.tab(main, 0);
		// waitFor gives up after 10 seconds without failing, so a timeout shows up as a failure of
		// the assertions below.
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "iv_ad").getVisibility() == View.VISIBLE, 10000);
		HouseInputJobsTest.layout(main);
		assertEquals(View.VISIBLE, StartAgentcloud.view(home, "rl_ad").getVisibility());
		assertEquals(View.VISIBLE, StartAgentcloud.view(home, "iv_ad").getVisibility());
		assertEquals(View.GONE, StartAgentcloud.view(home, "ad_gallery").getVisibility());
	}

	@Test
	public void homeTabShowsTwoAds() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		start.giveAccount();
		start.giveHomeData();
		// Two adinfo elements are expected to hide iv_ad and show the gallery instead, with one
		// child in ll_imgswitch per ad.
		start.api.answer("GetAdByAgent", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result>"
				+ "<adinfo><adname>广告1</adname><imagesrc>http://127.0.0.1/ad1.png</imagesrc><gifsrc>http://127.0.0.1/ad1.gif</gifsrc></adinfo>"
				+ "<adinfo><adname>广告2</adname><imagesrc>http://127.0.0.1/ad2.png</imagesrc><gifsrc>http://127.0.0.1/ad2.gif</gifsrc></adinfo></root>");
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Activity main = AgentStart.launch(AgentStart.nextStarted(login, 20000));
		Activity home = AgentStart.tab(main, 0);
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "ad_gallery").getVisibility() == View.VISIBLE, 10000);
		HouseInputJobsTest.layout(main);
		Gallery gallery = (Gallery) StartAgentcloud.view(home, "ad_gallery");
		assertEquals(View.GONE, StartAgentcloud.view(home, "iv_ad").getVisibility());
		assertEquals(2, ((ViewGroup) StartAgentcloud.view(home, "ll_imgswitch")).getChildCount());
		assertEquals("广告1", ((AdInfo) gallery.getItemAtPosition(0)).adname);
		// The selected position asserted is 100, not 0, while item 0 is still the first ad.
		assertEquals(100, gallery.getSelectedItemPosition());
		assertEquals(true, gallery.getChildCount() > 0);
	}

	/**
	 * An agent with no business area: the week's market answers -13 (未设置商圈). Once the area is set, the home tab
	 * shown again asks the server again and shows the market, not the day's -13 answer.
	 */
	@Test
	public void theMarketWithoutAnAreaIsAskedAgainWhenTheHomeTabShowsAgain() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		start.giveAccount();
		start.giveHomeData();
		// A -13 result with no comarea fields is what the tab is expected to turn into the 未设置商圈
		// prompt in tv_supply_type1.
		start.api.answer("GetMarketDataofWeek", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>-13</result>"
				+ "<isopenmarket>1</isopenmarket></root>");
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Activity main = AgentStart.launch(AgentStart.nextStarted(login, 20000));
		Activity home = AgentStart.tab(main, 0);
		final TextView supply = (TextView) home.findViewById(R.id.tv_supply_type1);
		AgentStart.waitFor(() -> "未设置商圈,点击设置".equals(supply.getText().toString()), 10000);
		assertEquals("未设置商圈,点击设置", supply.getText().toString());

		// the area set, the user comes back to the home tab
		start.giveHomeData();
		// Pause then resume on the same activity returns to the tab without recreating it, so the
		// new text has to come from a request made on resume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		AgentStart.waitFor(() -> "望京".equals(supply.getText().toString()), 10000);
		assertEquals("望京", supply.getText().toString());
	}

	/**
	 * 周边顾问 → 楼盘竞标: a project whose pc side is already bid (its field shows 已竞标), an app price typed, the agreement
	 * ticked and 出价 confirmed: the bid sends the app price and 0 for the locked pc side.
	 */
	@Test
	public void aBidWithThePcSideAlreadyBidSendsZeroForIt() throws Exception {
		// Read when giveAccount builds the login answer, so it must be set before mainTabs logs
		// in.
		start.role = "<agentrole>1</agentrole><idcardstatus>2</idcardstatus>";
		Activity home = AgentStart.tab(start.mainTabs(), 0);
		// Reports bidding open, with hours 0 to 23.
		start.api.answer("BidDateInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><isbidtime>true</isbidtime>"
				+ "<xfbbidstarthour>0</xfbbidstarthour><xfbbidendhour>23</xfbbidendhour></root>");
		StartAgentcloud.tapEntry(home, "function_panel_gridview", "周边顾问");
		Activity portal = AgentStart.launch(AgentStart.nextStarted(home, 5000));
		portal.findViewById(R.id.houses_promotion).performClick();
		Activity form = AgentStart.launch(AgentStart.nextStarted(portal, 5000));
		assertEquals("com.solvivo.agent.activity.BiddingPromotionFormActivity", form.getClass().getName());

		start.api.answer("GetXfbSearchProj", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>1</count>"
				+ "<xfbsearchprojmodel><newcode>1010</newcode><mainnames>望京花园</mainnames><isuse>1</isuse></xfbsearchprojmodel></root>");
		// pcishavebid 1 marks the pc side as already bid, which the form is expected to show as
		// 已竞标 in et_pcmoney.
		start.api.answer("GetBidSelProjInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><newcode>1010</newcode>"
				+ "<ishavebid>false</ishavebid><pcishavebid>1</pcishavebid><appishavebid>-1</appishavebid>"
				+ "<pcbaseprice>100</pcbaseprice><appbaseprice>100</appbaseprice></root>");
		form.findViewById(R.id.rl_properties).performClick();
		// Kept so the search's result can be handed back to the form under the same intent.
		Intent pick = AgentStart.nextStarted(form, 5000);
		Activity search = AgentStart.launch(pick);
		((EditText) search.findViewById(R.id.et_keyword_search)).setText("望京");
		final ListView projects = (ListView) search.findViewById(R.id.search_list_client);
		AgentStart.waitFor(() -> projects.getAdapter().getCount() == 1, 10000);
		projects.getAdapter().getView(0, null, projects).performClick();
		AgentStart.waitFor(() -> search.isFinishing(), 10000);
		// Robolectric does not pass a finishing activity's result to its caller, so the search's
		// result code and intent are delivered to the form here.
		shadowOf(form).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AgentStart.idle();
		assertEquals("已竞标", ((EditText) form.findViewById(R.id.et_pcmoney)).getText().toString());

		((EditText) form.findViewById(R.id.et_appmoney)).setText("300");
		((CheckBox) form.findViewById(R.id.promotionform_xieyi_checkbox)).setChecked(true);
		start.api.answer("Bid", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>出价成功</message></root>");
		form.findViewById(R.id.bu_extension).performClick();
		HouseManageJobsTest.confirm();
		AgentStart.waitFor(() -> start.api.last("Bid") != null, 10000);
		assertEquals("300", start.api.last("Bid").params.get("appprice"));
		// The locked pc side goes out as 0, not as the 已竞标 text the field shows.
		assertEquals("0", start.api.last("Bid").params.get("pcprice"));
	}
}
