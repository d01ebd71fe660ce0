package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 房源管理 in the agent program: the sale and rent lists of its own house-management screens, reached as the program
 * reaches them after login: MainActivity (its menu window) opened with switchId 1012, as the refresh notification
 * (ChatService RefreshMsg, PushCountService) opens it, and its menu 房源管理 → 管理出租房源.
 */
public class HouseManageJobsTest extends AgentJobs {

	/** A gethouselist answer (QueryResult of houselist items) with a house of each id. */
	static String houses(String... ids) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>"
				+ ids.length + "</count><toprefused>1</toprefused><toprefbalance>4</toprefbalance>");
		for (String id : ids) {
			xml.append("<houselist><houseid>").append(id).append("</houseid><boardtitle>房源").append(id)
					.append("</boardtitle><purpose>住宅</purpose><projname>望京小区</projname><room>3</room><hall>1</hall>")
					.append("<buildingarea>90</buildingarea><price>300</price><pricetype>万元/套</pricetype>")
					.append("<registdate>2026-12-12T10:00:00</registdate><inserttime>2026-12-11T09:00:00</inserttime><imagecount>2</imagecount></houselist>");
		}
		return xml.append("</root>").toString();
	}

	@Test
	public void saleListShowsTwoHousesAndRefreshesOne() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("101", "102"));
		Activity menu = AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		Activity sale = ((ActivityGroup) menu).getLocalActivityManager().getCurrentActivity();
		assertEquals("com.solvivo.agent.activity.HouseMgrSaleActivity", sale.getClass().getName());
		final ListView list = (ListView) sale.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		assertEquals(2, list.getAdapter().getCount());

		start.api.answer("refreshhouse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>刷新成功</message></root>");
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_refresh).performClick();
		confirm();
		AgentStart.waitFor(() -> start.api.last("refreshhouse") != null, 10000);
		assertEquals("102", start.api.last("refreshhouse").params.get("houseid"));
		AgentStart.waitFor(() -> "刷新成功".equals(dialogMessage()), 10000);
		assertEquals("刷新成功", dialogMessage());
	}

	@Test
	public void rentListShowsTwoHousesDeletesOneAndOpensOneToEdit() throws Exception {
		Activity main = start.mainTabs();
		start.api.answer("gethouselist", houses("201", "202"));
		MainActivity menu = (MainActivity) AgentStart.launch(new Intent(main, MainActivity.class).putExtra("switchId", 1012));
		menu.onChildClick(null, null, 5, 1, 1);
		AgentStart.idle();
		Activity rent = menu.getLocalActivityManager().getCurrentActivity();
		assertEquals("com.solvivo.agent.activity.HouseMgrRentActivity", rent.getClass().getName());
		final ListView list = (ListView) rent.findViewById(R.id.lv_list);
		AgentStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		assertEquals("cz", start.api.last("gethouselist").params.get("housetype"));

		start.api.answer("gethouselist", houses("203", "204"));
		rent.findViewById(R.id.ll_group1).performClick();
		AgentStart.idle();
		ListView kinds = (ListView) rent.findViewById(R.id.listView);
		kinds.getAdapter().getView(1, null, kinds).performClick();
		AgentStart.waitFor(() -> "2".equals(start.api.last("gethouselist").params.get("flag")) && list.getAdapter().getCount() == 2, 10000);
		assertEquals(2, list.getAdapter().getCount());

		start.api.answer("deletehouse", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>删除成功</message></root>");
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_share).performClick();
		confirm();
		AgentStart.waitFor(() -> start.api.last("deletehouse") != null, 10000);
		assertEquals("203", start.api.last("deletehouse").params.get("houseid"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_undercarridge).performClick();
		Intent edit = AgentStart.nextStarted(rent, 5000);
		assertEquals("com.solvivo.agent.activity.CZUpdatesActivity", edit.getComponent().getClassName());
		assertEquals("204", edit.getStringExtra("houseid"));
		assertEquals("com.solvivo.agent.activity.CZUpdatesActivity", AgentStart.launch(edit).getClass().getName());
	}

	/** Presses 确定 on the dialog on top. */
	static void confirm() {
		AgentStart.idle();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AgentStart.idle();
	}

	static String dialogMessage() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		android.widget.TextView message = d == null ? null : (android.widget.TextView) d.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
