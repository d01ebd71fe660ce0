package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.solvivo.agent.entity.AdInfo;

import com.solvivo.start.HouseInputJobsTest;
import com.solvivo.start.StartAgentcloud;

import org.junit.Test;

/** The agent program's home tab (its own HomeActivity, 'home' layout) from the program's start: an ad. */
public class AgentHomeAdsTest extends AgentJobs {

	@Test
	public void homeTabShowsAnAd() throws Exception {
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		start.giveAccount();
		start.giveHomeData();
		start.api.answer("GetAdByAgent", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result><adinfo><adname>广告1</adname>"
				+ "<imagesrc>http://127.0.0.1/ad1.png</imagesrc><gifsrc>http://127.0.0.1/ad1.gif</gifsrc><imagelink></imagelink></adinfo></root>");
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Activity main = AgentStart.launch(AgentStart.nextStarted(login, 20000));
		Activity home = AgentStart.tab(main, 0);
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
		assertEquals(100, gallery.getSelectedItemPosition());
		assertEquals(true, gallery.getChildCount() > 0);
	}
}
