package com.solvivo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.agent.start.AgentStart;
import com.solvivo.server.ApiServer;
import com.solvivo.server.ChatServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The agentcloud start command (README): {@code mvn -B -q test -Pagentcloud}. It starts the program from its
 * manifest as a phone would (the Application and its onCreate, the MAIN/LAUNCHER activity found through the
 * package manager), with the API and chat server stand-ins on 127.0.0.1, and follows the code's own path for a
 * user with no account saved: welcome, the first-start guide, the login (answered by the HTTP stand-in with the
 * document below, or the file named by {@code -Dstart.login=FILE}), the main tabs. It prints each screen (each
 * visible view's class, id name and text) and, where Robolectric's native graphics draws, writes a PNG of it to
 * target/screens. The phone number and code typed into the login: {@code -Dstart.phone}, {@code -Dstart.code}.
 * The app classes are reached by name (from the manifest), so this file compiles whatever the compile set holds.
 */
@RunWith(StartAgentcloud.Runner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class StartAgentcloud {

	/** Draws with native graphics where Robolectric ships its native runtime for this machine, else legacy. */
	public static class Runner extends RobolectricTestRunner {
		static {
			if (System.getProperty("robolectric.graphicsMode") == null && nativeGraphics()) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		static boolean nativeGraphics() {
			String os = System.getProperty("os.name", "").toLowerCase();
			String arch = System.getProperty("os.arch", "").toLowerCase();
			arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
			String dir = os.startsWith("linux") ? "linux" : os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : os;
			String lib = dir.equals("windows") ? "robolectric-nativeruntime.dll"
					: dir.equals("mac") ? "librobolectric-nativeruntime.dylib" : "librobolectric-nativeruntime.so";
			return Runner.class.getClassLoader().getResource("native/" + dir + "/" + arch + "/" + lib) != null;
		}
	}

	/** The login answer the HTTP stand-in gives for jjy_loginNew2: an active agent (customertype 1). */
	public static final String LOGIN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>"
			+ "<result>100</result><message>登录成功</message><sfut_cookie>start-cookie</sfut_cookie>"
			+ "<passortusername>start_agent</passortusername><passortuserid>9001</passortuserid>"
			+ "<passortmobilephone>13800000000</passortmobilephone><issuperlogin>0</issuperlogin>"
			+ "<data><activestatus>1</activestatus><customertype>1</customertype><loginid>19001</loginid>"
			+ "<userid>9001</userid><agentid>9001</agentid><agentname>张经纪</agentname><realname>张经纪</realname>"
			+ "<city>北京</city><customerid>29001</customerid><verifycode>v9001</verifycode><authstatus>1</authstatus>"
			+ "<photourl></photourl><sfyt>0</sfyt><mobile>13800000000</mobile><comname>星河置业</comname></data>"
			+ "</root>";

	static ApiServer api;
	static ChatServer chat;

	@BeforeClass
	public static void servers() throws Exception {
		api = new ApiServer().start();
		chat = new ChatServer().begin();
		System.setProperty("agentcloud.server.url", api.url());
		System.setProperty("zxchat.server", chat.url());
	}

	@AfterClass
	public static void stop() throws Exception {
		AgentStart.endQueuedTasks();
		api.stop();
		chat.stop(1000);
	}

	/**
	 * Whether the test runs with the agentcloud manifest and resource APK (surefire's default-test execution); a
	 * {@code -Dtest=...} given to maven reaches the agent program's execution too, where this start has nothing to do.
	 */
	public static boolean agentcloudManifest() throws Exception {
		Properties config = new Properties();
		try (InputStream in = StartAgentcloud.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			if (in != null) {
				config.load(in);
			}
		}
		return config.getProperty("android_merged_manifest", "").replace('\\', '/').contains("/agentcloud/");
	}

	@Test
	public void start() throws Exception {
		Assume.assumeTrue("the agentcloud start runs with the agentcloud manifest", agentcloudManifest());
		String login = System.getProperty("start.login");
		api.answer("jjy_loginNew2", login == null || login.isEmpty() ? LOGIN
				: new String(Files.readAllBytes(new File(login).toPath()), StandardCharsets.UTF_8));
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application " + app.getClass().getName() + " (onCreate run), package " + app.getPackageName());
		System.out.println("API server stand-in " + api.url() + ", chat server stand-in " + chat.url());

		Activity welcome = launch(app);
		show(welcome, "1-welcome");

		Activity guide = next(welcome);
		show(guide, "2-guide");
		click(guide, "iv_image");

		Activity loginScreen = next(guide);
		show(loginScreen, "3-login");
		type(loginScreen, "et_login_phone", System.getProperty("start.phone", "13800000000"));
		type(loginScreen, "et_login_code", System.getProperty("start.code", "123456"));
		System.out.println("-- typed the phone number and code, tapping btn_login");
		click(loginScreen, "btn_login");
		Intent after = waitStarted(20000);
		ApiServer.Request request = api.last("jjy_loginNew2");
		System.out.println("-- the HTTP stand-in got " + (request == null ? "no login request" : request.name + " " + request.params));

		Activity main;
		try {
			main = start(after);
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			System.out.println("!! " + after.getComponent().getClassName() + " did not start: " + cause);
			throw e;
		}
		show(main, "4-main-tab0");
		System.out.println("-- services started: " + AgentStart.runStartedServices());
		AgentStart.waitFor(() -> !chat.users().isEmpty(), 5000);
		System.out.println("-- chat relay clients: " + chat.users());
		why(main);
		tabs(main);
	}

	/**
	 * The start's path for the job tests (servers() run first; jjy_loginNew2 is answered with LOGIN): welcome, guide, login by phone code; answers MainTabActivity, started, with the services it started run.
	 */
	public static Activity mainTabs() throws Exception {
		api.answer("jjy_loginNew2", LOGIN);
		Activity guide = next(launch(RuntimeEnvironment.getApplication()));
		click(guide, "iv_image");
		Activity login = next(guide);
		type(login, "et_login_phone", "13800000000");
		type(login, "et_login_code", "123456");
		click(login, "btn_login");
		Activity main = start(waitStarted(20000));
		AgentStart.runStartedServices();
		return main;
	}

	/** Taps the main tab of that index (0 to 4) and answers the activity it shows. */
	public static Activity tab(Activity main, int index) {
		String[] buttons = { "main_tab_first", "main_tab_second", "main_tab_three", "main_tab_four", "main_tab_five" };
		((RadioButton) view(main, buttons[index])).setChecked(true);
		idle();
		return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Finds the MAIN/LAUNCHER activity through the package manager and launches it. */
	public static Activity launch(Application app) throws Exception {
		setServers();
		// each screen the app starts must be declared in the manifest, as a phone checks
		shadowOf(app).checkActivities(true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
		}
		ComponentName launcher = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		System.out.println("Launcher (MAIN/LAUNCHER): " + launcher.getClassName());
		return start(intent.setComponent(launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Points the app's server settings at the stand-ins (set by name: a class may have read them earlier). */
	static void setServers() throws Exception {
		if (api != null) {
			Class.forName("com.solvivo.agentcloud.net.AgentHttpClient").getMethod("setServerUrl", String.class).invoke(null, api.url());
			Class.forName("com.calderel.zxchatinterfaces.external.ZxChatConfigs").getMethod("setChatServerUrl", String.class)
					.invoke(null, chat.url());
		}
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** The activity the given one started next, started. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getName() + " started no activity");
		}
		System.out.println("-> " + from.getClass().getSimpleName() + " started " + intent.getComponent().getClassName()
				+ (intent.getExtras() == null ? "" : " " + intent.getExtras()));
		return start(intent);
	}

	/** Runs the main looper, and waits up to ms for an activity to be started (the work of background tasks). */
	public static Intent waitStarted(long ms) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + ms;
		while (true) {
			idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				System.out.println("-> started " + intent.getComponent().getClassName()
						+ (intent.getExtras() == null ? "" : " " + intent.getExtras()));
				return intent;
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			Thread.sleep(50);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the screen and its PNG. */
	public static void show(Activity activity, String name) {
		System.out.print(Screens.describe(activity));
		File png = Screens.png(activity, "agentcloud-" + name);
		System.out.println(png == null ? "   (no PNG: Robolectric's native graphics does not draw on this machine)"
				: "   PNG: " + png.getAbsolutePath());
	}

	/**
	 * Where a tab shows nothing, the activity of that tab did not start (the LocalActivityManager drops its
	 * failure): it is started once more under another tag and the cause is printed.
	 */
	static void why(Activity main) {
		if (!(main instanceof TabActivity) || ((ViewGroup) main.findViewById(android.R.id.tabcontent)).getChildCount() > 0
				&& ((TabActivity) main).getTabHost().getCurrentView() != null) {
			return;
		}
		TabActivity tabs = (TabActivity) main;
		String tag = tabs.getTabHost().getCurrentTabTag();
		Intent intent = null;
		try {
			Object spec = ((List<?>) ReflectionHelpers.getField(tabs.getTabHost(), "mTabSpecs")).get(tabs.getTabHost().getCurrentTab());
			intent = ReflectionHelpers.getField(ReflectionHelpers.getField(spec, "mContentStrategy"), "mIntent");
			tabs.getLocalActivityManager().startActivity(tag + "-again", intent);
			System.out.println("   (tab " + tag + ": " + intent.getComponent().getClassName() + " shows nothing)");
		} catch (Throwable e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			StackTraceElement at = null;
			for (StackTraceElement el : cause.getStackTrace()) {
				if (el.getClassName().startsWith("com.solvivo") || el.getClassName().startsWith("solrinor")
						|| el.getClassName().startsWith("com.calderel")) {
					at = el;
					break;
				}
			}
			System.out.println("   (tab " + tag + ": " + (intent == null ? "?" : intent.getComponent().getClassName())
					+ " did not start: " + cause + (at == null ? "" : " at " + at) + ")");
		}
	}

	/** Taps each main tab in turn and prints what it shows. */
	static void tabs(Activity main) {
		String[] buttons = { "main_tab_first", "main_tab_second", "main_tab_three", "main_tab_four", "main_tab_five" };
		for (int i = 1; i < buttons.length; i++) {
			View button = view(main, buttons[i]);
			System.out.println("-- tapping tab " + i + " (" + ((TextView) button).getText() + ")");
			((RadioButton) button).setChecked(true);
			idle();
			show(main, "4-main-tab" + i);
			why(main);
		}
		if (main instanceof TabActivity) {
			((RadioButton) view(main, buttons[0])).setChecked(true);
			idle();
		}
	}

	public static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " shows no view #" + idName);
		}
		return view;
	}

	public static void click(Activity activity, String idName) {
		View view = find(activity.getWindow().getDecorView(), activity.getResources().getIdentifier(idName, "id",
				activity.getPackageName()));
		if (view == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " shows no view #" + idName);
		}
		System.out.println("-- tapping #" + idName);
		view.performClick();
		idle();
	}

	/** The first visible view with that id (findViewById stops at the first, visible or not). */
	public static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void type(Activity activity, String idName, String text) {
		((EditText) view(activity, idName)).setText(text);
		idle();
	}

	/** The first view under root showing that text (or, with hint, that hint): for screens built in code, without ids. */
	public static View withText(View view, String text, boolean hint) {
		if (view instanceof TextView && text.equals(String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the entry named so (a FunctionEntity's name) in the home screen's function grid of that id. */
	public static void tapEntry(Activity activity, String gridId, String name) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) view(activity, gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (name.equals(item.getClass().getField("name").get(item))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, (ViewGroup) grid), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(gridId + " has no " + name);
	}

	/** The list's 添加客户 (header +, then the menu's first row), the form filled and saved, and back to the list. */
	public static void addCustomer(ActivityController<? extends Activity> controller, String name, String tel) throws Exception {
		Activity list = controller.get();
		click(list, "ll_header_right");
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView rows = (ListView) menu.findViewById(list.getResources().getIdentifier("lv_refresh_pop", "id", list.getPackageName()));
		rows.performItemClick(null, 0, 0);
		idle();
		Intent intent = shadowOf(list).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("添加客户 started nothing");
		}
		controller.pause().stop();
		Activity form = start(intent);
		byHint(form, "客户姓名").setText(name);
		byHint(form, "手机号").setText(tel);
		withText(form.getWindow().getDecorView(), "保存", false).performClick();
		idle();
		controller.restart().start().resume();
		idle();
	}

	static EditText byHint(Activity activity, String hint) {
		View view = withText(activity.getWindow().getDecorView(), hint, true);
		if (view == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " shows no field " + hint);
		}
		return (EditText) view;
	}
}
