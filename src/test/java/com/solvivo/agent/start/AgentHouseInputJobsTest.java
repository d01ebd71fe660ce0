package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvivo.start.HouseInputJobsTest;
import com.solvivo.start.StartAgentcloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 房源录入 in the agent program: its home tab's 房源录入 → sale or rent input (the borrowed agentcloud forms, the new
 * ones for a city whose login says iscityopenlistwsfb, else the older ones), filled, with a photo, published.
 */
public class AgentHouseInputJobsTest extends AgentJobs {
	private static final String PHOTO = "http://127.0.0.1/house1.jpg";

	/** Logs in (newForms: a city with the new input forms; else one without), taps the home tab's 房源录入 and
	 * the entry of that id name. */
	private Activity input(String entry, boolean newForms) throws Exception {
		start.api.answer("GetHouseInputItem", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><magent_interface><result>1</result>"
				+ "</magent_interface><estimate><property_name>商品房</property_name></estimate></root>");
		start.api.answer("CheckHouseInput", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result></root>");
		start.api.answer("houseinput", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><flag>1</flag>"
				+ "<message>发布成功</message><housecurrent>1</housecurrent></root>");
		Activity login = AgentStart.launch(AgentStart.launchIntent());
		start.giveHomeData();
		start.api.answer("login", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><userid>1001</userid>"
				+ "<username>" + AgentStart.USERNAME + "</username><agentid>2001</agentid><agentname>王经纪</agentname><city>北京</city>"
				+ "<verifycode>v1001</verifycode><mobilecode>13800000000</mobilecode><housecurrent>4</housecurrent>"
				+ (newForms ? "<iscityopenlistwsfb>true</iscityopenlistwsfb>" : "") + "</root>");
		AgentStart.typeAndLogin(login, AgentStart.USERNAME, AgentStart.PASSWORD);
		Activity main = AgentStart.launch(AgentStart.nextStarted(login, 20000));
		Activity entering = BorrowedScreensTest.function(AgentStart.tab(main, 0), "房源录入");
		StartAgentcloud.click(entering, entry);
		Activity input = BorrowedScreensTest.started(entering);
		StartAgentcloud.click(input, "rl_projname");
		Intent picker = AgentStart.nextStarted(input, 5000);
		assertEquals("com.solvivo.agentcloud.activity.SearchProNamActivity", AgentStart.launch(picker).getClass().getName());
		shadowOf(input).receiveResult(picker, Activity.RESULT_OK, HouseInputJobsTest.project());
		return input;
	}

	/** What the album screen (AddImagesActivity) hands back for one uploaded photo. */
	private static Intent photo() {
		return new Intent().putExtra("snUploadDatas", new ArrayList<String>(Arrays.asList(PHOTO + "|w:640+h:480")))
				.putExtra("hxUploadDatas", new ArrayList<String>()).putExtra("shineiTuList", new ArrayList<Object>())
				.putExtra("huxingTuList", new ArrayList<Object>());
	}

	/** Fills the sale form (price, area, layout, floor, property right, title), adds a photo and publishes; checks
	 * that the request carries the values, and hands back its parameters. */
	private Map<String, String> sell(Activity input) throws Exception {
		StartAgentcloud.type(input, "et_house_price", "300");
		StartAgentcloud.type(input, "et_house_area", "89");
		StartAgentcloud.click(input, "rl_huxing");
		HouseInputJobsTest.inDialog(input, "btn_ok", 0);
		StartAgentcloud.click(input, "cs_entering_louceng_text_tv");
		HouseInputJobsTest.inDialog(input, "house_entering_louceng_btn_ok", 0);
		StartAgentcloud.click(input, "rl_property");
		HouseInputJobsTest.inDialog(input, null, 0);
		HouseInputJobsTest.pick(input, "house_entering_title_text_tv", new Intent().putExtra("eidtContent", "南北通透三居"));
		HouseInputJobsTest.pick(input, "cs_house_entering_add_pic_num_tv", photo());
		Map<String, String> params = HouseInputJobsTest.tapAndSend(start.api, input, "btn_publish", "houseinput");
		assertEquals("星河湾", params.get("projname"));
		assertEquals("300", params.get("price"));
		assertEquals("南北通透三居", params.get("title"));
		assertEquals(PHOTO + "~内景图1~640~480,", params.get("image1"));
		assertEquals("com.solvivo.agentcloud.activity.ShareSucessActivity", AgentStart.launch(AgentStart.nextStarted(input, 5000)).getClass().getName());
		return params;
	}

	/** Fills the rent form (price, area, payment, layout, floor, title), adds a photo and publishes; checks that the
	 * request carries the values, and hands back its parameters. */
	private Map<String, String> let(Activity input) throws Exception {
		HouseInputJobsTest.fillRent(input);
		HouseInputJobsTest.pick(input, "cz_house_entering_add_pic_num_tv", photo());
		Map<String, String> params = HouseInputJobsTest.tapAndSend(start.api, input, "btn_publish", "houseinput");
		assertEquals("星河湾", params.get("projname"));
		assertEquals("4500", params.get("price"));
		assertEquals("精装两居近地铁", params.get("title"));
		assertEquals(PHOTO + "~内景图1~640~480,", params.get("image1"));
		assertEquals("com.solvivo.agentcloud.activity.ShareSucessActivity", AgentStart.launch(AgentStart.nextStarted(input, 5000)).getClass().getName());
		return params;
	}

	@Test
	public void saleInputFillsAddsAPhotoAndPublishes() throws Exception {
		Activity input = input("sale_property", true);
		assertEquals("com.solvivo.agent.activity.CSHouseInputNewActivity", input.getClass().getName());
		StartAgentcloud.click(input, "btn_publish");
		assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
		assertEquals("cs", sell(input).get("businesstype"));
	}

	@Test
	public void rentInputFillsAddsAPhotoAndPublishes() throws Exception {
		Activity input = input("rent_property", true);
		assertEquals("com.solvivo.agent.activity.CZHouseInputNewActivity", input.getClass().getName());
		StartAgentcloud.click(input, "btn_publish");
		assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
		assertEquals("cz", let(input).get("businesstype"));
	}

	/** The rent entry form opened for a new office listing (purpose 3 with a "from" extra) sets up the office form. */
	@Test
	public void rentOfficeEntryFormShowsTheOfficeTitleAndProject() throws Exception {
		Activity main = start.mainTabs();
		com.solvivo.agent.entity.HouseInfo house = new com.solvivo.agent.entity.HouseInfo();
		house.projname = "国贸大厦";
		Activity form = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.CZUpdateActivity.class)
				.putExtra("purpose", "3").putExtra("from", "input").putExtra("houseInfo", house));
		assertEquals("发布出租写字楼", BorrowedScreensTest.text(form, com.solvivo.R.id.tv_header_middle));
		assertEquals("国贸大厦", BorrowedScreensTest.text(form, com.solvivo.R.id.tv_house_name));
	}

	/** A rented house as the house detail passes it to CZUpdateActivity: its project, price and payment. */
	private static com.solvivo.agent.entity.HouseInfo rentedHouse() {
		com.solvivo.agent.entity.HouseInfo house = new com.solvivo.agent.entity.HouseInfo();
		house.projname = "星河湾";
		house.leasestyle = "整租";
		house.price = "4500";
		house.payinfo = "月付";
		house.paydetail = "押一付一";
		return house;
	}

	/** The edit form opened with the house the detail passes (purpose 0, no "from" extra) shows that house. */
	@Test
	public void rentHouseEditFormShowsTheHousePassedIn() throws Exception {
		Activity main = start.mainTabs();
		Activity form = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.CZUpdateActivity.class)
				.putExtra("houseid", "3001").putExtra("purpose", "0").putExtra("houseInfo", rentedHouse()));
		assertEquals("编辑出租住宅", BorrowedScreensTest.text(form, com.solvivo.R.id.tv_header_middle));
		assertEquals("星河湾", BorrowedScreensTest.text(form, com.solvivo.R.id.tv_house_name));
		assertEquals("4500", BorrowedScreensTest.text(form, com.solvivo.R.id.et_house_price));
	}

	/** A shared house of three rooms edited and saved without touching its layout or lease style keeps both. */
	@Test
	public void rentHouseEditSavedKeepsItsLayoutAndLeaseStyle() throws Exception {
		com.solvivo.agent.entity.HouseInfo house = rentedHouse();
		house.leasestyle = "合租";
		house.buildingarea = "60";
		house.boardtitle = "精装三居近地铁";
		Map<String, String> params = threeRoomsSaved(com.solvivo.agent.activity.CZUpdateActivity.class, house);
		assertEquals("3", params.get("room"));
		assertEquals("2", params.get("hall"));
		assertEquals("合租", params.get("leasestyle"));
	}

	/** The house given, made a three-room house (3室2厅1卫) on floor 5 of 18, opened in the edit form given and saved untouched; answers what the save sent. */
	private Map<String, String> threeRoomsSaved(Class<? extends Activity> screen, com.solvivo.agent.entity.HouseInfo house) throws Exception {
		Activity main = start.mainTabs();
		house.address = "星河路1号";
		house.room = "3";
		house.hall = "2";
		house.toilet = "1";
		house.floor = "5";
		house.totalfloor = "18";
		Activity form = AgentStart.launch(new Intent(main, screen)
				.putExtra("houseid", "3001").putExtra("purpose", "0").putExtra("houseInfo", house));
		start.api.answer("housemodify", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>修改成功</message></root>");
		return HouseInputJobsTest.tapAndSend(start.api, form, "btn_update", "housemodify");
	}

	/** A sale house of three rooms edited and saved without touching its layout keeps it. */
	@Test
	public void saleHouseEditSavedKeepsItsLayout() throws Exception {
		com.solvivo.agent.entity.HouseInfo house = rentedHouse();
		house.price = "300";
		house.buildingarea = "89";
		house.boardtitle = "南北通透三居";
		Map<String, String> params = threeRoomsSaved(com.solvivo.agent.activity.CSUpdateActivity.class, house);
		assertEquals("3", params.get("room"));
		assertEquals("2", params.get("hall"));
	}

	/** After the community facilities are picked, the house entry form still offers the house payments (cycle-detail). */
	@Test
	public void rentHousePaymentAfterFacilitiesIsAHousePayment() throws Exception {
		Activity main = start.mainTabs();
		Activity form = AgentStart.launch(new Intent(main, com.solvivo.agent.activity.CZUpdateActivity.class)
				.putExtra("purpose", "0").putExtra("from", "input").putExtra("houseInfo", rentedHouse()));
		StartAgentcloud.click(form, "rl_facilities");
		assertEquals(4, AgentStart.nextStarted(form, 5000).getIntExtra("type", 0));
		StartAgentcloud.click(form, "rl_payment");
		HouseInputJobsTest.inDialog(form, "btn_ok", 0);
		assertEquals("月付-押一付一", BorrowedScreensTest.text(form, com.solvivo.R.id.tv_house_payment));
	}

	/** A city without the new forms (the fixture's login) opens the older sale form. */
	@Test
	public void olderSaleInputFillsAddsAPhotoAndPublishes() throws Exception {
		Activity input = input("sale_property", false);
		assertEquals("com.solvivo.agent.activity.CSHouseInputActivity", input.getClass().getName());
		sell(input);
	}

	@Test
	public void olderRentInputFillsAddsAPhotoAndPublishes() throws Exception {
		Activity input = input("rent_property", false);
		assertEquals("com.solvivo.agent.activity.CZHouseInputActivity", input.getClass().getName());
		let(input);
	}
}
