/*
 * Robolectric tests of the agentcloud house screens, each skipped through Assume when
 * agentcloudManifest() is false. The screens covered are sale and rent input, house management
 * with its detail and edit screens, home ads, the product house lists, the photo and video album
 * pickers, claim details and the housing adviser. Tests register canned answers with
 * StartAgentcloud.api, reach screens through homeTool or by starting them directly, and check
 * either what is shown or the parameters of the last request of a name. AgentcloudToolsJobsTest
 * reuses OK, homeTool, pick, project and fillRent. The album tests register a media
 * ContentProvider, a VideoStore subclass whose query answers a MatrixCursor of video rows.
 */
package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import com.calderel.zxchat.entity.AlbumFolder;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.agentcloud.activity.HousingAdvisoryActivity;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The agentcloud house jobs from the program's start: 房源录入 (sale and rent input), their edit screens, 房源管理, the home ads. */
public class HouseInputJobsTest extends AgentcloudJobs {
	/**
	 * Prefix of the screen classes' full names. It lets a test check which activity was started by
	 * comparing getClass().getName().
	 */
	private static final String PKG = "com.solvivo.agentcloud.activity.";
	/**
	 * A success answer, result 1 with 成功, for requests whose content the tests do not read, such
	 * as CheckHouseInput.
	 */
	static final String OK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>成功</message></root>";
	/**
	 * GetHouseInputItem answer whose property list has the single entry 商品房. Choosing the property
	 * dialog's first row then sends chanquan 商品房.
	 */
	static final String ITEMS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><magent_interface><result>1</result></magent_interface>"
			+ "<estimate><property_name>商品房</property_name></estimate></root>";

	/** Taps an entry of the home tab's 常用工具 grid by its name and answers the screen it opens. */
	static Activity homeTool(Activity home, String name) throws Exception {
		// Each grid item is matched by its field called name, read by reflection, so any item
		// class with that field works. The first match wins.
		AdapterView<?> grid = (AdapterView<?>) StartAgentcloud.view(home, "gridview_frequentlyused_tools");
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(ReflectionHelpers.getField(grid.getItemAtPosition(i), "name"))) {
				// The click passes a null view and uses i as both position and id.
				grid.performItemClick(null, i, i);
				// The intent the tap started is awaited for up to 5000 and then built into a
				// running activity, which is returned.
				return StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
			}
		}
		// No item carried that name, so the error names the tool asked for.
		throw new AssertionError("no tool " + name);
	}

	/** Taps a row that opens a picker screen, and hands back what that screen returns. */
	public static void pick(Activity form, String row, Intent result) throws Exception {
		// The picker screen itself is never run. Its result is made up by the caller.
		StartAgentcloud.click(form, row);
		Intent picker = StartAgentcloud.waitStarted(5000);
		assertNotNull("#" + row + " opened nothing", picker);
		// The result is delivered to form with RESULT_OK against the intent the row started. The
		// following idle lets the form apply it before the caller reads fields.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
		StartAgentcloud.idle();
	}

	/** In the dialog that is showing, taps the view with that id name, or the list item of that index. */
	public static void inDialog(Activity form, String idName, int item) throws Exception {
		// The latest dialog is awaited until it is showing, but the result of the wait is not
		// checked. The next line takes whatever dialog is latest.
		AgentStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (idName != null) {
			// The id is resolved from its name in the form's package, and the view is searched
			// inside the dialog, not in the activity.
			dialog.findViewById(form.getResources().getIdentifier(idName, "id", form.getPackageName())).performClick();
		} else {
			// With no id name, the dialog is taken as a support AlertDialog, and row item of its
			// list is clicked, with item as both position and id.
			ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
			list.performItemClick(list.getChildAt(item), item, item);
		}
		StartAgentcloud.idle();
	}

	/** Taps the view, and answers the parameters of the request of that name that the app sends after it. */
	public static Map<String, String> tapAndSend(ApiServer api, Activity activity, String idName, String name) throws Exception {
		// The last request of that name before the tap is kept. The wait compares by identity, so
		// a new request is detected even when its parameters equal the old one's.
		ApiServer.Request before = api.last(name);
		StartAgentcloud.click(activity, idName);
		AgentStart.waitFor(() -> api.last(name) != before, 10000);
		ApiServer.Request request = api.last(name);
		// When no new request came, request == before maps the unchanged request to null, so the
		// assertion fails with the request's name.
		assertNotNull("no " + name + " request", request == before ? null : request);
		return request.params;
	}

	/**
	 * The project picker's answer under esfbgremindentity: 星河湾 with code 1010 and its district and
	 * area. The sale and rent tests expect projname 星河湾 in what they publish.
	 */
	public static Intent project() {
		com.solvivo.agentcloud.entity.EsfbgRemindEntity project = new com.solvivo.agentcloud.entity.EsfbgRemindEntity();
		project.projname = "星河湾";
		project.address = "星河路1号";
		project.newcode = "1010";
		project.district = "朝阳";
		project.comarea = "望京";
		return new Intent().putExtra("esfbgremindentity", project);
	}

	@Test
	public void saleInputFillsAndPublishes() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Three answers: the item list for the property dialog, the listing check, and the publish
		// itself with flag 1.
		StartAgentcloud.api.answer("GetHouseInputItem", ITEMS);
		StartAgentcloud.api.answer("CheckHouseInput", OK);
		StartAgentcloud.api.answer("houseinput", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><flag>1</flag><message>发布成功</message><housecurrent>1</housecurrent></root>");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		Activity entering = homeTool(home, "房源录入");
		StartAgentcloud.click(entering, "sale_property");
		Activity input = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "CSHouseInputNewActivity", input.getClass().getName());

		pick(input, "rl_projname", project());
		// Publishing with only the project set must stop at the price, with the toast 请填写价格,
		// before any field is typed.
		StartAgentcloud.click(input, "btn_publish");
		assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());

		StartAgentcloud.type(input, "et_house_price", "300");
		StartAgentcloud.type(input, "et_house_area", "89");
		StartAgentcloud.click(input, "rl_huxing");
		// The layout and floor dialogs are confirmed with their own OK buttons, and the property
		// dialog is a list whose first row is taken.
		inDialog(input, "btn_ok", 0);
		StartAgentcloud.click(input, "cs_entering_louceng_text_tv");
		inDialog(input, "house_entering_louceng_btn_ok", 0);
		StartAgentcloud.click(input, "rl_property");
		inDialog(input, null, 0);
		// The title editor is answered under eidtContent, the key as the screen reads it. The
		// value becomes the title parameter.
		pick(input, "house_entering_title_text_tv", new Intent().putExtra("eidtContent", "南北通透三居"));
		// The publish tap must send houseinput with the typed price 300 and area 89, the chosen
		// title and chanquan, and businesstype cs for a sale.
		Map<String, String> params = tapAndSend(StartAgentcloud.api, input, "btn_publish", "houseinput");
		assertEquals("星河湾", params.get("projname"));
		assertEquals("300", params.get("price"));
		assertEquals("89", params.get("buildingarea"));
		assertEquals("南北通透三居", params.get("title"));
		assertEquals("商品房", params.get("chanquan"));
		assertEquals("cs", params.get("businesstype"));
	}

	@Test
	public void rentInputFillsAndPublishes() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("CheckHouseInput", OK);
		StartAgentcloud.api.answer("houseinput", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><flag>1</flag><message>发布成功</message><housecurrent>1</housecurrent></root>");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		Activity entering = homeTool(home, "房源录入");
		StartAgentcloud.click(entering, "rent_property");
		Activity input = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		// The rent entry opens CZHouseInputNewActivity, and the published businesstype follows as
		// cz.
		assertEquals(PKG + "CZHouseInputNewActivity", input.getClass().getName());

		pick(input, "rl_projname", project());
		StartAgentcloud.click(input, "btn_publish");
		assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());

		// publishRent fills price 4500 and area 60, which come back as price and buildingarea.
		Map<String, String> params = publishRent(input);
		assertEquals("星河湾", params.get("projname"));
		assertEquals("4500", params.get("price"));
		assertEquals("60", params.get("buildingarea"));
		assertEquals("精装两居近地铁", params.get("title"));
		assertEquals("cz", params.get("businesstype"));
	}

	/** A rent listing whose project is picked as a saved template is sent with that template's id. */
	@Test
	public void rentInputFromATemplateSendsTheTemplate() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("CheckHouseInput", OK);
		StartAgentcloud.api.answer("houseinput", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><flag>1</flag><message>发布成功</message><housecurrent>1</housecurrent></root>");
		Activity entering = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源录入");
		StartAgentcloud.click(entering, "rent_property");
		Activity input = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));

		// A saved template is built to be picked in place of a project. Its projname is 星河湾, as
		// project() gives.
		com.solvivo.agentcloud.entity.HouseTemplate template = new com.solvivo.agentcloud.entity.HouseTemplate();
		template.templateid = "77";
		template.projname = "星河湾";
		template.address = "星河路1号";
		template.projcode = "1010";
		template.district = "朝阳";
		template.comarea = "望京";
		template.boardcontent = "南北通透，近地铁";
		// The pick is answered with istemplate true and the template. Its templateid 77 must then
		// be sent as moldboard.
		pick(input, "rl_projname", new Intent().putExtra("istemplate", true).putExtra("housetemplate", template));
		Map<String, String> params = publishRent(input);
		assertEquals("星河湾", params.get("projname"));
		assertEquals("77", params.get("moldboard"));
	}

	/** Fills the rent form's price 4500, area 60, payment, layout, floor and title, each dialog's first choice taken. */
	public static void fillRent(Activity input) throws Exception {
		// Also used by AgentcloudToolsJobsTest's video upload test, so changing these values
		// changes what the two rent tests here expect in their parameters.
		StartAgentcloud.type(input, "et_house_price", "4500");
		StartAgentcloud.type(input, "et_house_area", "60");
		// The payment, layout and floor dialogs are each confirmed through their OK button, taking
		// each dialog's first choice.
		StartAgentcloud.click(input, "rl_payment");
		inDialog(input, "btn_ok", 0);
		StartAgentcloud.click(input, "rl_huxing");
		inDialog(input, "btn_ok", 0);
		StartAgentcloud.click(input, "cz_entering_louceng_text_tv");
		inDialog(input, "house_entering_louceng_btn_ok", 0);
		pick(input, "tv_textedit_title", new Intent().putExtra("eidtContent", "精装两居近地铁"));
	}

	/** Fills the rent form (fillRent) and publishes it: the houseinput parameters. */
	private static Map<String, String> publishRent(Activity input) throws Exception {
		fillRent(input);
		Map<String, String> params = tapAndSend(StartAgentcloud.api, input, "btn_publish", "houseinput");
		return params;
	}

	/**
	 * One houselist element for GetHouseListNew answers. Only the id, project and price vary; the
	 * rest is a fixed valid 3-room home whose board title is the project followed by 南北通透.
	 */
	static String house(String id, String projname, String price) {
		return "<houselist><houseid>" + id + "</houseid><projname>" + projname + "</projname><price>" + price + "</price>"
				+ "<buildingarea>89</buildingarea><room>3</room><hall>1</hall><purpose>住宅</purpose><isvalid>1</isvalid>"
				+ "<housestatus>1</housestatus><appealstatus>0</appealstatus><flattype>0</flattype><boardtitle>" + projname + "南北通透</boardtitle><inserttime>2026-12-01T10:00:00</inserttime><registdate>2026-12-01T10:00:00</registdate><promotetime>2026-12-01T10:00:00</promotetime><pricetype>万元/套</pricetype></houselist>";
	}

	@Test
	public void houseLibraryListsTwoHousesAndOpensOneToEdit() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Two houses, 501 and 502. The second is opened, so gethouseinfo answers for 502 with code
		// 1020 and price 420.
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ house("501", "星河湾", "300") + house("502", "望京花园", "420") + "</root>");
		StartAgentcloud.api.answer("gethouseinfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>502</houseid>"
				+ "<projname>望京花园</projname><projcode>1020</projcode><price>420</price><buildingarea>89</buildingarea>"
				+ "<purpose>住宅</purpose><isvalid>1</isvalid><title>望京花园南北通透</title>"
				+ "<inserttime>2026-12-01T10:00:00</inserttime><registdate>2026-12-01T10:00:00</registdate></root>");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		Activity library = homeTool(home, "房源管理");
		assertEquals(PKG + "HouseLibraryActivity", library.getClass().getName());
		// The list fills only once its request is answered, so its count is awaited before the
		// list is read.
		AgentStart.waitFor(() -> ((ListView) StartAgentcloud.view(library, "activity_house_library_list")).getCount() == 2, 10000);
		ListView list = (ListView) StartAgentcloud.view(library, "activity_house_library_list");
		assertEquals(2, list.getCount());
		// Row 1 is clicked with its laid-out child and the adapter's id for that position.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "HouseDetailNewActivity", detail.getClass().getName());
		// The detail must ask gethouseinfo for the clicked row's id, 502, not the first row's.
		assertEquals("502", StartAgentcloud.api.last("gethouseinfo").params.get("houseid"));
		// ll_header_right on the detail opens the sale edit screen, which must show the detail's
		// name and price.
		StartAgentcloud.click(detail, "ll_header_right");
		Activity edit = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "CSUpdatesNewActivity", edit.getClass().getName());
		assertEquals("望京花园", ((android.widget.TextView) StartAgentcloud.view(edit, "tv_house_name")).getText().toString());
		assertEquals("420", ((android.widget.TextView) StartAgentcloud.view(edit, "et_house_price")).getText().toString());
	}

	/** A house with no pictures yet: the pictures added in its edit screen are counted there. */
	@Test
	public void editOfAHouseWithoutPicturesTakesAddedPictures() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>1</count>"
				+ house("503", "星河湾", "300") + "</root>");
		// This detail carries no picture fields, so the edit screen starts with no pictures.
		StartAgentcloud.api.answer("gethouseinfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>503</houseid>"
				+ "<projname>星河湾</projname><projcode>1010</projcode><price>300</price><buildingarea>89</buildingarea>"
				+ "<purpose>住宅</purpose><isvalid>1</isvalid><title>星河湾南北通透</title>"
				+ "<inserttime>2026-12-01T10:00:00</inserttime><registdate>2026-12-01T10:00:00</registdate></root>");
		Activity library = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源管理");
		ListView list = (ListView) StartAgentcloud.view(library, "activity_house_library_list");
		AgentStart.waitFor(() -> list.getCount() == 1, 10000);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		StartAgentcloud.click(detail, "ll_header_right");
		Activity edit = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "CSUpdatesNewActivity", edit.getClass().getName());

		java.util.ArrayList<String> inside = new java.util.ArrayList<String>();
		// A picture entry is a URL on the test server followed by its size, written as
		// |w:900+h:662.
		inside.add(StartAgentcloud.api.url() + "/n1.jpg|w:900+h:662");
		// The picker result carries one entry in snUploadDatas, none in hxUploadDatas and an empty
		// returnString. The count label must then read 已添加1张图片, that is, 1 + 0.
		pick(edit, "cs_house_entering_add_pic_num_tv", new Intent().putExtra("snUploadDatas", inside)
				.putExtra("hxUploadDatas", new java.util.ArrayList<String>()).putExtra("returnString", ""));
		assertEquals("已添加1张图片", ((android.widget.TextView) StartAgentcloud.view(edit, "cs_house_entering_add_pic_num_tv")).getText().toString());
	}

	/** A house whose detail comes without its registration and insert times opens, the two times left empty. */
	@Test
	public void houseDetailWithoutTimesOpens() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>1</count>"
				+ house("504", "星河湾", "300") + "</root>");
		// This answer has no inserttime or registdate, and it has boardtitle where the others have
		// title.
		StartAgentcloud.api.answer("gethouseinfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>504</houseid>"
				+ "<projname>星河湾</projname><projcode>1010</projcode><price>300</price><buildingarea>89</buildingarea>"
				+ "<purpose>住宅</purpose><isvalid>1</isvalid><boardtitle>星河湾南北通透</boardtitle></root>");
		Activity library = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源管理");
		ListView list = (ListView) StartAgentcloud.view(library, "activity_house_library_list");
		AgentStart.waitFor(() -> list.getCount() == 1, 10000);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		// houseInfo, read by reflection, becomes non-null once the detail answer is applied. The
		// labels are checked only after that.
		AgentStart.waitFor(() -> ReflectionHelpers.getField(detail, "houseInfo") != null, 10000);
		// tv_title is read through the activity's field instead of by its id name. It must show
		// the boardtitle.
		assertEquals("星河湾南北通透", ((android.widget.TextView) ReflectionHelpers.getField(detail, "tv_title")).getText().toString());
		// With no times in the answer, the publish time label must be the empty string.
		assertEquals("", ((android.widget.TextView) StartAgentcloud.view(detail, "tv_publishtime")).getText().toString());
	}

	static String ads(int n) {
		// An answer of n ad entries numbered from 1, each with a PNG and a GIF on the test server
		// and an empty clickurl. For example, ads(2) yields adid 1 and 2, named 广告1 and 广告2.
		StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads>");
		for (int i = 1; i <= n; i++) {
			doc.append("<root><adid>" + i + "</adid><adname>广告" + i + "</adname><imagesrc>" + StartAgentcloud.api.url() + "/ad" + i
					+ ".png</imagesrc><gifsrc>" + StartAgentcloud.api.url() + "/ad" + i + ".gif</gifsrc><clickurl></clickurl></root>");
		}
		return doc.append("</ads>").toString();
	}

	/** Measures and lays out the window as the system's next frame would. */
	public static void layout(Activity activity) {
		// The decor view is measured at exactly 1080 × 1920 and laid out at that size.
		android.view.View decor = activity.getWindow().getDecorView();
		decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
		// A Gallery adds its child views during layout, so the gallery child count checked in
		// homeTabShowsTwoAds needs this call.
		decor.layout(0, 0, 1080, 1920);
	}

	@Test
	public void homeTabShowsOneAd() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// With one ad the home tab must show rl_ad with its single image iv_ad and hide the
		// ad_gallery carousel.
		StartAgentcloud.api.answer("jjy_getadinfos", ads(1));
		Activity main = StartAgentcloud.mainTabs();
		Activity home = StartAgentcloud.tab(main, 0);
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "iv_ad").getVisibility() == android.view.View.VISIBLE, 10000);
		layout(main);
		assertEquals(android.view.View.VISIBLE, StartAgentcloud.view(home, "rl_ad").getVisibility());
		assertEquals(android.view.View.VISIBLE, StartAgentcloud.view(home, "iv_ad").getVisibility());
		assertEquals(android.view.View.GONE, StartAgentcloud.view(home, "ad_gallery").getVisibility());
	}

	/** The home tab that showed one ad shows two once the server has two: it asks again each time it is shown. */
	@Test
	public void homeTabShowsTwoAds() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// The first answer has one ad, so the screen settles in the single-image state before the
		// switch.
		StartAgentcloud.api.answer("jjy_getadinfos", ads(1));
		Activity main = StartAgentcloud.mainTabs();
		Activity home = StartAgentcloud.tab(main, 0);
		AgentStart.waitFor(() -> StartAgentcloud.view(home, "iv_ad").getVisibility() == android.view.View.VISIBLE, 10000);
		layout(main);
		// The answer changes to two ads before the pause and resume. Only a request made on resume
		// can show them.
		StartAgentcloud.api.answer("jjy_getadinfos", ads(2));
		// the user leaves the program and comes back: the main tabs resume the tab that is shown
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		// After the resume, the gallery becoming visible is the sign that the two-ad answer was
		// applied.
		android.widget.Gallery gallery = (android.widget.Gallery) StartAgentcloud.view(home, "ad_gallery");
		AgentStart.waitFor(() -> gallery.getVisibility() == android.view.View.VISIBLE, 10000);
		layout(main);
		assertEquals(android.view.View.GONE, StartAgentcloud.view(home, "iv_ad").getVisibility());
		// ll_imgswitch must hold one child per ad (two), and iv_ad must be hidden.
		assertEquals(2, ((android.view.ViewGroup) StartAgentcloud.view(home, "ll_imgswitch")).getChildCount());
		// With two ads the gallery's selected position is expected to be 100, and it must have
		// laid-out children.
		assertEquals(100, gallery.getSelectedItemPosition());
		assertEquals(true, gallery.getChildCount() > 0);
	}

	@Test
	public void houseLibraryInRentOpensARentHouseToEdit() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ house("601", "望京花园", "4500") + house("602", "星河湾", "5200") + "</root>");
		StartAgentcloud.api.answer("gethouseinfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>601</houseid>"
				+ "<projname>望京花园</projname><projcode>1020</projcode><price>4500</price><buildingarea>60</buildingarea>"
				+ "<purpose>住宅</purpose><isvalid>1</isvalid><title>精装两居近地铁</title><leasestyle>整租</leasestyle><paydetail>押一付三</paydetail>"
				+ "<inserttime>2026-12-01T10:00:00</inserttime><registdate>2026-12-01T10:00:00</registdate></root>");
		Activity library = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源管理");
		// The sale/rent filter opens a popup. Its listView is reached by reflection through the
		// activity's popupwindow field.
		StartAgentcloud.click(library, "activity_house_library_filter_button_house_saleandrent");
		ListView types = ReflectionHelpers.getField(ReflectionHelpers.getField(library, "popupwindow"), "listView");
		ApiServer.Request before = StartAgentcloud.api.last("GetHouseListNew");
		// Item 1 of the type list must resend GetHouseListNew with housetype cz. The identity
		// check against before detects the resend.
		types.performItemClick(null, 1, 1);
		AgentStart.waitFor(() -> StartAgentcloud.api.last("GetHouseListNew") != before, 10000);
		assertEquals("cz", StartAgentcloud.api.last("GetHouseListNew").params.get("housetype"));
		ListView list = (ListView) StartAgentcloud.view(library, "activity_house_library_list");
		AgentStart.waitFor(() -> list.getCount() == 2, 10000);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		AgentStart.waitFor(() -> ReflectionHelpers.getField(detail, "houseInfo") != null, 10000);
		// The detail must ask gethouseinfo with htype cz, carried over from the list's filter.
		assertEquals("cz", StartAgentcloud.api.last("gethouseinfo").params.get("htype"));
		StartAgentcloud.click(detail, "ll_header_right");
		Activity edit = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		// A rent house's edit opens CZUpdatesNewActivity, filled with the rent detail's name 望京花园
		// and price 4500.
		assertEquals(PKG + "CZUpdatesNewActivity", edit.getClass().getName());
		assertEquals("望京花园", ((android.widget.TextView) StartAgentcloud.view(edit, "tv_house_name")).getText().toString());
		assertEquals("4500", ((android.widget.TextView) StartAgentcloud.view(edit, "et_house_price")).getText().toString());
	}

	/** A rent house that has no photos yet takes the pictures added on its edit screen. */
	@Test
	public void rentHouseWithoutPhotosTakesAddedPictures() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>1</count>"
				+ house("601", "望京花园", "4500") + "</root>");
		StartAgentcloud.api.answer("gethouseinfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><houseid>601</houseid>"
				+ "<projname>望京花园</projname><projcode>1020</projcode><price>4500</price><buildingarea>60</buildingarea>"
				+ "<purpose>住宅</purpose><isvalid>1</isvalid><title>精装两居近地铁</title><leasestyle>整租</leasestyle><paydetail>押一付三</paydetail>"
				+ "<inserttime>2026-12-01T10:00:00</inserttime><registdate>2026-12-01T10:00:00</registdate></root>");
		Activity library = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源管理");
		StartAgentcloud.click(library, "activity_house_library_filter_button_house_saleandrent");
		ListView types = ReflectionHelpers.getField(ReflectionHelpers.getField(library, "popupwindow"), "listView");
		ApiServer.Request before = StartAgentcloud.api.last("GetHouseListNew");
		types.performItemClick(null, 1, 1);
		AgentStart.waitFor(() -> StartAgentcloud.api.last("GetHouseListNew") != before, 10000);
		ListView list = (ListView) StartAgentcloud.view(library, "activity_house_library_list");
		AgentStart.waitFor(() -> list.getCount() == 1, 10000);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Activity detail = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		AgentStart.waitFor(() -> ReflectionHelpers.getField(detail, "houseInfo") != null, 10000);
		StartAgentcloud.click(detail, "ll_header_right");
		Activity edit = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "CZUpdatesNewActivity", edit.getClass().getName());
		// houseInfo is also awaited on the edit screen, so the picture result is delivered after
		// the edit screen has its house data.
		AgentStart.waitFor(() -> ReflectionHelpers.getField(edit, "houseInfo") != null, 10000);

		java.util.ArrayList<String> rooms = new java.util.ArrayList<String>();
		rooms.add(StartAgentcloud.api.url() + "/room1.jpg|w:800+h:600");
		// The rent picker result also carries empty shineiTuList and huxingTuList. One room URL in
		// snUploadDatas must make cz_house_entering_add_pic_num_tv read 已添加1张图片.
		pick(edit, "rl_cz_addpic", new Intent().putExtra("snUploadDatas", rooms).putExtra("hxUploadDatas", new java.util.ArrayList<String>())
				.putExtra("shineiTuList", new java.util.ArrayList<com.solvivo.agentcloud.entity.PictureEntity>())
				.putExtra("huxingTuList", new java.util.ArrayList<com.solvivo.agentcloud.entity.PictureEntity>()).putExtra("returnString", ""));
		assertEquals("已添加1张图片", ((android.widget.TextView) StartAgentcloud.view(edit, "cz_house_entering_add_pic_num_tv")).getText().toString());
	}

	/** 首页's 租房帮 and 品牌公寓 house lists: 出售 and 出租 reload the list as cs and cz. */
	@Test
	public void houseListsSwitchBetweenSaleAndRent() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// The product answer lists two open products, so the home tab's first function row must
		// show two entries, each opening a house list.
		StartAgentcloud.api.answer("jjy_getUserAllProductAuthJSON", "{\"code\":\"100\",\"listAllAuth\":["
				+ "{\"productName\":\"租房帮\",\"openStatus\":true,\"productID\":\"3\"},"
				+ "{\"productName\":\"品牌公寓\",\"openStatus\":true,\"productID\":\"6\"}]}");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		AgentStart.waitFor(() -> ((com.solvivo.agentcloud.ui.FunctionPanel) StartAgentcloud.view(home, "gv_function_first_row"))
				.getFunctions().size() == 2, 10000);
		for (int i = 0; i < 2; i++) {
			// The last GetHouseListNew before each tap is kept, so the wait below sees the list
			// screen's own first request before its radio buttons are used.
			ApiServer.Request shown = StartAgentcloud.api.last("GetHouseListNew");
			((AdapterView<?>) StartAgentcloud.view(home, "function_panel_gridview")).performItemClick(null, i, i);
			Activity list = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
			AgentStart.waitFor(() -> StartAgentcloud.api.last("GetHouseListNew") != shown, 10000);
			// Radio button 1 must reload with housetype cs and button 2 with cz. tapAndSend waits
			// for a new request each time.
			assertEquals("cs", tapAndSend(StartAgentcloud.api, list, "activity_house_manage_list_header_radiobutton1", "GetHouseListNew").get("housetype"));
			assertEquals("cz", tapAndSend(StartAgentcloud.api, list, "activity_house_manage_list_header_radiobutton2", "GetHouseListNew").get("housetype"));
			// The list is finished so the loop can open the next product from the same home tab.
			list.finish();
		}
	}

	/** 首页 → 搜房帮 → 推广管理: the 搜房帮 house list, started. */
	static Activity sfbHouseList() throws Exception {
		// A single open product with productID 1, so the function row holds exactly one entry.
		StartAgentcloud.api.answer("jjy_getUserAllProductAuthJSON", "{\"code\":\"100\",\"listAllAuth\":["
				+ "{\"productName\":\"搜房帮\",\"openStatus\":true,\"productID\":\"1\"}]}");
		Activity home = StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0);
		AgentStart.waitFor(() -> ((com.solvivo.agentcloud.ui.FunctionPanel) StartAgentcloud.view(home, "gv_function_first_row"))
				.getFunctions().size() == 1, 10000);
		((AdapterView<?>) StartAgentcloud.view(home, "function_panel_gridview")).performItemClick(null, 0, 0);
		// The first top tool of the product's entrance screen opens the house list, which must be
		// HouseManageListSfbActivity.
		Activity entrance = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		((AdapterView<?>) StartAgentcloud.view(entrance, "gridview_top_tools")).performItemClick(null, 0, 0);
		Activity list = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "HouseManageListSfbActivity", list.getClass().getName());
		return list;
	}

	/** The first list view under the view. */
	static ListView listIn(android.view.View view) {
		// Depth-first search in child order. It returns the view itself if it is a ListView,
		// otherwise the first ListView found among its descendants, or null when there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 搜房帮 推广管理: a house list whose 加油包 counts come empty shows its rows. */
	@Test
	public void sfbHouseListWithEmptyRefuelingCountsShowsItsRows() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// toprefused and toprefbalance come as empty elements, and the two houses must still be
		// listed.
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ "<toprefused></toprefused><toprefbalance></toprefbalance>" + house("501", "星河湾", "300") + house("502", "望京花园", "420") + "</root>");
		Activity list = sfbHouseList();
		// The rows are found by walking the decor view rather than by an id name.
		ListView rows = listIn(list.getWindow().getDecorView());
		AgentStart.waitFor(() -> rows.getCount() == 2, 10000);
		assertEquals(2, rows.getCount());
	}

	/** 搜房帮 推广管理 → 批量推广: a house picked, then 排序; the reordered list has none picked, so 批量刷新 asks for a pick. */
	@Test
	public void sfbSortDropsTheBatchPicks() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ house("501", "星河湾", "300") + house("502", "望京花园", "420") + "</root>");
		Activity list = sfbHouseList();
		ListView rows = listIn(list.getWindow().getDecorView());
		AgentStart.waitFor(() -> rows.getCount() == 2, 10000);
		// Batch mode is turned on, then row 0 (house 501) is picked, and idle lets the pick be
		// applied.
		StartAgentcloud.click(list, "activity_house_manage_sfb_list_view_batch_operation");
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		StartAgentcloud.idle();
		// The next answer lists the same two houses in reverse order, so the reload can be seen by
		// row 0 becoming 502.
		StartAgentcloud.api.answer("GetHouseListNew", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><count>2</count>"
				+ house("502", "望京花园", "420") + house("501", "星河湾", "300") + "</root>");
		tapAndSend(StartAgentcloud.api, list, "activity_house_manage_sfb_list_filter_sort", "GetHouseListNew");
		AgentStart.waitFor(() -> "502".equals(((com.solvivo.agentcloud.entity.HouseList) rows.getItemAtPosition(0)).houseid), 10000);
		// After the reordered reload no house is picked, so batch refresh must refuse with the
		// toast 您还未选择房源.
		StartAgentcloud.click(list, "activity_house_manage_sfb_list_view_batch_refresh");
		assertEquals("您还未选择房源", ShadowToast.getTextOfLatestToast());
	}

	/** 房源录入 → 添加图片 → 手机相册: a photo that is not uploaded yet; Back asks first and keeps the screen and the photo. */
	@Test
	public void backWithAnAlbumPhotoNotUploadedAsksAndStays() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// External storage is reported as mounted for the picture and album screens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartAgentcloud.api.answer("GetHouseInputItem", ITEMS);
		Activity entering = homeTool(StartAgentcloud.tab(StartAgentcloud.mainTabs(), 0), "房源录入");
		StartAgentcloud.click(entering, "sale_property");
		Activity input = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		pick(input, "rl_projname", project());
		StartAgentcloud.click(input, "cs_house_entering_add_pic_num_tv");
		Activity images = StartAgentcloud.start(StartAgentcloud.waitStarted(5000));
		assertEquals(PKG + "AddImagesActivity", images.getClass().getName());
		AdapterView<?> indoor = (AdapterView<?>) StartAgentcloud.view(images, "drag_grid_indoor");
		// Item 0 of the empty indoor grid is tapped. The popup it opens offers btn_cs_pick_video,
		// which starts the album here.
		indoor.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.solvivo.R.id.btn_cs_pick_video).performClick();
		Intent album = StartAgentcloud.waitStarted(5000);
		// A real 8 × 8 JPEG is written to the cache at quality 90, so the returned path points at
		// a readable image.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "house1.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		PictureEntity photo = new PictureEntity();
		photo.setPath(file.getPath());
		// The album result lists the path under selected and a PictureEntity under upload. The
		// indoor grid must then hold 2 items.
		shadowOf(images).receiveResult(album, Activity.RESULT_OK, new Intent()
				.putExtra("selected", new ArrayList<String>(Collections.singletonList(file.getPath())))
				.putExtra("upload", new ArrayList<PictureEntity>(Collections.singletonList(photo))));
		StartAgentcloud.idle();
		assertEquals(2, indoor.getCount());

		// A full Back press is sent to the activity as a down event and then an up event.
		images.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		images.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartAgentcloud.idle();
		assertFalse("Back closed the screen with the photo not uploaded", images.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		// Back must leave the screen open and show a dialog whose message warns that returning
		// cancels the upload.
		assertEquals("有未上传成功的图片，确认返回将取消上传",
				((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// The grid must still hold both items after the question, so the photo is kept.
		assertEquals(2, indoor.getCount());
	}

	/** The main tabs started, and the given number of video files v0.mp4 … in the cache folder, which it answers. */
	private static File videoFiles(int count) throws Exception {
		// Empty files v0.mp4 to v(count−1).mp4 are created in the cache folder, so the paths the
		// media store answers exist on disk. For 31 these are v0 to v30.
		StartAgentcloud.mainTabs();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		for (int i = 0; i < count; i++) {
			new File(dir, "v" + i + ".mp4").createNewFile();
		}
		return dir;
	}

	/** The media store that the album screen queries; each test answers its own videos. */
	private abstract static class VideoStore extends ContentProvider {
		/**
		 * Only query is left abstract. Writes return null or 0, and each test supplies query in an
		 * anonymous subclass.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** 添加视频 → 手机相册 (as the house input screens start it), with 31 videos in two folders; its folder list once loaded. */
	private static AdapterView<?> videoAlbum() throws Exception {
		File dir = videoFiles(31);
		// Registered under the authority media, so the album screen's media queries reach this
		// provider.
		ShadowContentResolver.registerProviderInternal("media", new VideoStore() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				// The cursor takes whatever columns the album asks for. Each row then supplies
				// eight values in a fixed order, and MatrixCursor rejects a row whose length
				// differs from the column count.
				MatrixCursor videos = new MatrixCursor(columns);
				for (int i = 0; i < 31; i++) {
					// i % 2 splits the 31 videos into two folders: 16 even ones under 相机 and 15
					// odd ones under 下载. 1000 − i gives each a distinct value, and the sixth and
					// seventh values (100 and 5000) come back in videoPathSizeTime.
					videos.addRow(new Object[] { dir + "/v" + i + ".mp4", "v" + i, i % 2, i % 2 == 0 ? "相机" : "下载", 1000 - i, 100, 5000, "640x480" });
				}
				return videos;
			}
		});
		// Started as the house input screens start it, with type 1.
		Activity album = StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(), ChatSelectAlbumActivity.class).putExtra("type", 1));
		AdapterView<?> folders = (AdapterView<?>) StartAgentcloud.view(album, "lv_select_album");
		// The list must reach 3 rows for the two folders.
		assertTrue(AgentStart.waitFor(() -> folders.getCount() == 3, 10000));
		return folders;
	}

	/** A folder picked, then the album screen resumed: the rescan keeps that folder. */
	@Test
	public void aPickedVideoFolderStaysThroughTheRescanOnResume() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		AdapterView<?> folders = videoAlbum();
		Activity album = (Activity) folders.getContext();
		// The folder object at row 2 is kept, so the rescan can be detected by identity.
		AlbumFolder picked = (AlbumFolder) folders.getItemAtPosition(2);
		folders.performItemClick(null, 2, 2);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(album);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
		// After resume, row 2 must hold a new object with the same name. The grid must show that
		// folder's file count, so the pick survived the rescan.
		assertTrue("no rescan", AgentStart.waitFor(() -> folders.getCount() == 3 && folders.getItemAtPosition(2) != picked, 10000));
		assertEquals(picked.getName(), ((AlbumFolder) folders.getItemAtPosition(2)).getName());
		assertEquals(picked.getAlbumFiles().size(), ((GridView) StartAgentcloud.view(album, "gv_select_pic")).getCount());
	}

	/** The 21st of all videos checked, then a smaller folder picked: a video of it is checked alone and returned. */
	@Test
	public void aVideoCheckedInAnotherFolderIsReturned() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		AdapterView<?> folders = videoAlbum();
		Activity album = (Activity) folders.getContext();
		GridView grid = (GridView) StartAgentcloud.view(album, "gv_select_pic");
		// Item 20 of the starting grid is checked first, then folder row 2 is picked and its item
		// 0 checked.
		grid.performItemClick(null, 20, 20);
		folders.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		StartAgentcloud.click(album, "btn_sure");
		// The result must carry only the later item, as its path followed by ;100;5000.
		String video = shadowOf(album).getResultIntent().getStringExtra("videoPathSizeTime");
		assertEquals(((AlbumFolder) folders.getItemAtPosition(2)).getAlbumFiles().get(0).getPath() + ";100;5000", video);
	}

	/** The album screen left while its scan still reads the media store: that scan ends (no crash), and coming back scans again. */
	@Test
	public void leavingTheAlbumWhileItScansEndsThatScan() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		File dir = videoFiles(3);
		// Three latches order the scan thread and the test: reading opens once the cursor moves on
		// from its first row, left opens after the test has paused the screen, and closed opens
		// when the cursor is closed.
		CountDownLatch reading = new CountDownLatch(1);
		CountDownLatch left = new CountDownLatch(1);
		CountDownLatch closed = new CountDownLatch(1);
		ShadowContentResolver.registerProviderInternal("media", new VideoStore() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor videos = new MatrixCursor(columns) {
					@Override
					public boolean onMove(int from, int to) {
						if (from == 0) { // the first video handed on: the user leaves now
							reading.countDown();
							try {
								// The scan blocks here, for up to 10 seconds, until the test has
								// paused the screen, so the pause lands in the middle of the scan.
								// An interruption becomes an AssertionError on the scan's thread.
								left.await(10, TimeUnit.SECONDS);
							} catch (InterruptedException e) {
								throw new AssertionError(e);
							}
						}
						return super.onMove(from, to);
					}

					@Override
					public void close() {
						// The count comes after super.close(), so it marks the cursor as released.
						super.close();
						closed.countDown();
					}
				};
				for (int i = 0; i < 3; i++) {
					// All three videos share folder 0 under 相机. After the rescan there must be 2
					// rows, with folder row 0 holding all 3 files.
					videos.addRow(new Object[] { dir + "/v" + i + ".mp4", "v" + i, 0, "相机", 1000 - i, 100, 5000, "640x480" });
				}
				return videos;
			}
		});
		Activity album = StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(), ChatSelectAlbumActivity.class).putExtra("type", 1));
		assertTrue("the scan did not start", reading.await(10, TimeUnit.SECONDS));
		// The pause is sent while the scan is held inside onMove, and only then is the scan let
		// go.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(album);
		left.countDown();
		// The cursor must be closed within 10 seconds after the screen was left. The resume that
		// follows must then start a new scan.
		assertTrue("the scan did not end after the screen was left", closed.await(10, TimeUnit.SECONDS));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
		AdapterView<?> folders = (AdapterView<?>) StartAgentcloud.view(album, "lv_select_album");
		assertTrue("no rescan on coming back", AgentStart.waitFor(() -> folders.getCount() == 2
				&& ((AlbumFolder) folders.getItemAtPosition(0)).getAlbumFiles().size() == 3, 10000));
	}

	/** 认领详情 (as 抢房源's house detail opens it): a full page of a larger total, its load-more footer tapped, asks for page 2. */
	@Test
	public void claimDetailsLoadMoreAsksForTheNextPage() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// Page 1 holds claims 1 to 20 of 25 in all, which leaves 5 more, so the list must add a
		// load-more footer.
		StartAgentcloud.api.answer("GetClaimedListByHouseId", claims(1, 20));
		StartAgentcloud.mainTabs();
		Activity claims = StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(),
				com.solvivo.agentcloud.activity.CooperatedAgentsListActivity.class).putExtra("houseId", "H1").putExtra("from", "fpt"));
		ListView rows = (ListView) StartAgentcloud.view(claims, "prlv_agents");
		assertTrue("no load-more footer", AgentStart.waitFor(() -> rows.getFooterViewsCount() == 1, 10000));
		// The first request must ask for Page 1, with the name capitalised as sent.
		assertEquals("1", StartAgentcloud.api.last("GetClaimedListByHouseId").params.get("Page"));
		// The next answer holds claims 21 to 25, completing the 25, so the footer must then go
		// away.
		StartAgentcloud.api.answer("GetClaimedListByHouseId", claims(21, 25));
		// The footer is the last adapter position, count − 1. Its view is built through the
		// adapter and clicked like a row.
		int footer = rows.getCount() - 1;
		rows.performItemClick(rows.getAdapter().getView(footer, null, rows), footer, rows.getItemIdAtPosition(footer));
		assertTrue("no next page", AgentStart.waitFor(() -> rows.getFooterViewsCount() == 0, 10000));
		assertEquals("2", StartAgentcloud.api.last("GetClaimedListByHouseId").params.get("Page"));
	}

	/** A GetClaimedListByHouseId answer of 25 claims in all, holding those from … to. */
	private static String claims(int from, int to) {
		// totalcount is fixed at 25. Each claim gets agentid i and agentname 经纪人i; for example,
		// claims(21, 25) adds five claims.
		StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>成功</message>"
				+ "<totalcount>25</totalcount>");
		for (int i = from; i <= to; i++) {
			page.append("<dlgclaimedagent><agentid>").append(i).append("</agentid><agentname>经纪人").append(i)
					.append("</agentname></dlgclaimedagent>");
		}
		return page.append("</root>").toString();
	}

	/** 房源顾问: each showing asks for its 昨日曝光量 and 昨日点击量 over yesterday (jjy_getEsfMediaProductPVUV). */
	@Test
	public void housingAdviserAsksForYesterdaysFigures() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		StartAgentcloud.mainTabs();
		StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(), HousingAdvisoryActivity.class));
		// The request goes out when the screen is shown, so its arrival is awaited before its
		// dates are read.
		assertTrue(AgentStart.waitFor(() -> StartAgentcloud.api.last("jjy_getEsfMediaProductPVUV") != null, 10000));
		// Yesterday is computed from the test's own clock and formatted as yyyyMMdd. dateBegin and
		// dateEnd must both equal it.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		assertEquals(yesterday, StartAgentcloud.api.last("jjy_getEsfMediaProductPVUV").params.get("dateBegin"));
		assertEquals(yesterday, StartAgentcloud.api.last("jjy_getEsfMediaProductPVUV").params.get("dateEnd"));
	}

	/** 房源顾问 → 展示房源: a house row with an empty AgentId, as the server's sample sends, is listed. */
	@Test
	public void aShownHouseWithNoAgentIdIsListed() throws Exception {
		Assume.assumeTrue(StartAgentcloud.agentcloudManifest());
		// The only house has AgentId as an empty string, yet the list must still show one row.
		StartAgentcloud.api.answer("jjy_GetHouseList", "{\"code\":\"1\",\"message\":\"返回成功\",\"data\":{\"Count\":1,"
				+ "\"HouseList\":[{\"AgentId\":\"\",\"HouseId\":\"H1\",\"Title\":\"南北通透\",\"Projname\":\"北欧里\"}]}}");
		StartAgentcloud.mainTabs();
		Activity advisory = StartAgentcloud.start(new Intent(RuntimeEnvironment.getApplication(),
				com.solvivo.agentcloud.activity.HousingAdvisoryActivity.class));
		StartAgentcloud.click(advisory, "ll_show_house_info");
		Activity shown = StartAgentcloud.next(advisory);
		ListView houses = (ListView) StartAgentcloud.view(shown, "lv_claim_house");
		assertTrue("the house list was not shown", AgentStart.waitFor(() -> houses.getCount() == 1, 10000));
	}
}
