package com.solvivo.agent.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.calderel.zxchatinterfaces.external.ZxChatConfigs;
import com.solvivo.R;
import com.solvivo.agent.chatManager.WebSocketClient;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.server.ApiServer;
import com.solvivo.server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The agent program's start as a phone makes it, under Robolectric: the Application that the
 * manifest names (built and created by Robolectric), the launcher activity that the package
 * manager finds, and the server stand-ins on 127.0.0.1 that the app's server settings point at.
 * Used by the start command (StartAgent) and its test (AgentStartTest).
 */
public final class AgentStart {
	static final String USERNAME = "agent01";
	static final String PASSWORD = "secret01";

	public final ApiServer api;
	public final ChatServer chat;

	public AgentStart() throws Exception {
		// a task of the last test that ended after its stop may have opened a singleton again on that test's files
		dropSingletons(false);
		api = new ApiServer().start();
		chat = new ChatServer().begin();
		System.setProperty("agent.server.url", api.url());
		System.setProperty("zxchat.server", chat.url());
		AgentHttpClient.setBaseUrl(api.url());
		ZxChatConfigs.setChatServerUrl(chat.url());
		ZxChatConfigs.setChatHttpUrl(api.url()); // the chat HTTP interface (IMSearchUser, …) is answered by the API stand-in
		solrinor.app.xfb.net.NetConstants.HTTP_URL = api.url();
		solrinor.app.xfb.net.NetConstants.HTTP_URL_XF = api.url();
		giveChatTransit();
		showTask();
		// each screen the app starts must be declared in the manifest, as a phone checks
		shadowOf(app()).checkActivities(true);
	}

	/** The chat transit answer (the agent's ChatService asks the API server, with no message name, where the chat socket is): the relay. */
	public void giveChatTransit() {
		api.answer("agentservice.jsp", "{\"wsurl\":\"" + chat.url() + "\",\"desc\":\"\",\"publickey\":\"pk\",\"ip\":\"127.0.0.1\","
				+ "\"port\":\"" + chat.getPort() + "\",\"state\":\"1\",\"username\":\"" + USERNAME + "\"}");
	}

	/** The app's task as the activity manager reports it on a phone (Robolectric reports none): the agent's main tabs on top. */
	public static void showTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), "com.solvivo.agent.activity.MainTabActivity");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	public void stop() throws Exception {
		endQueuedTasks();
		api.stop();
		chat.stop(1000);
		endSendChecks();
		dropDatabases();
	}

	/**
	 * The app's AsyncTasks run one at a time, in order; those that this test's screens queued end before its servers
	 * stop. One that sent its request just as the API stand-in stopped would get no answer and wait out its 30 s read
	 * timeout, holding up the next test's tasks (ShareSucessActivity's GetHouseShareScore held a next test's publish).
	 */
	public static void endQueuedTasks() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * The xfb chat screen checks each sent text 10 s later on a thread of its own (ChatActivity's send); one left
	 * running would open the chat database singleton again on this test's files in a later test. Woken now, each
	 * checks at once, on this test's files.
	 */
	private static void endSendChecks() throws InterruptedException {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("solrinor.app.xfb.activity.chat.ChatActivity$")) {
					thread.getKey().interrupt();
					thread.getKey().join(5000);
					break;
				}
			}
		}
	}

	/**
	 * Robolectric keeps the app's classes, and so their statics, from test to test, where a phone starts each run in a
	 * new process: the started services are destroyed and the database singletons dropped, so that the next test's app
	 * connects its own chat sockets and opens its own database files.
	 */
	public static void dropDatabases() throws Exception {
		for (ServiceController<? extends Service> service : SERVICES) {
			List<Object> sockets = new ArrayList<>(); // the chat sockets keep their connection in statics
			for (java.lang.reflect.Field field : service.get().getClass().getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && WebSocketClient.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					Object socket = field.get(null);
					if (socket instanceof solrinor.app.xfb.chatManager.WebSocketClient) { // the xfb client keeps its connection inside
						java.lang.reflect.Field inner = solrinor.app.xfb.chatManager.WebSocketClient.class.getDeclaredField("connection");
						inner.setAccessible(true);
						socket = inner.get(socket);
					}
					sockets.add(socket);
				}
			}
			try {
				service.destroy();
			} catch (RuntimeException e) {
			}
			for (Object socket : sockets) {
				java.lang.reflect.Field connection = WebSocketClient.class.getDeclaredField("mSocket");
				connection.setAccessible(true);
				Object open = socket == null ? null : connection.get(socket);
				if (open != null) { // open or still connecting: its close is told before this test's app ends
					java.lang.reflect.Field closed = org.java_websocket.client.WebSocketClient.class.getDeclaredField("closeLatch");
					closed.setAccessible(true);
					((org.java_websocket.client.WebSocketClient) open).close();
					((java.util.concurrent.CountDownLatch) closed.get(open)).await(5, java.util.concurrent.TimeUnit.SECONDS);
				}
			}
		}
		SERVICES.clear();
		idle();
		dropSingletons(true);
	}

	/** The database singletons (all, or those open on another test's files): nulled, so that the next use opens this test's files. */
	private static void dropSingletons(boolean all) throws Exception {
		String databases = app().getDatabasePath("x").getParent();
		String[] singletons = { "com.solvivo.agentcloud.database.DatabaseManager", "com.solvivo.agentcloud.database.CityInfoDatabaseManager",
				"com.solvivo.agent.manager.DatabaseManager", "solrinor.app.xfb.chatManager.tools.DatabaseManager",
				"solrinor.app.xfb.manager.RemindDatabaseManager" };
		for (String name : singletons) {
			Class<?> type = Class.forName(name);
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					if (all || !openOn(field.get(null), databases)) {
						field.set(null, null);
					}
				}
			}
		}
	}

	/** Whether the singleton is unopened or its database is open in the folder given. */
	private static boolean openOn(Object singleton, String databases) throws Exception {
		if (singleton == null) {
			return true;
		}
		for (java.lang.reflect.Field field : singleton.getClass().getDeclaredFields()) {
			if (field.getType() == android.database.sqlite.SQLiteDatabase.class) {
				field.setAccessible(true);
				android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) field.get(singleton);
				return db == null || db.getPath().startsWith(databases);
			}
		}
		return true;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the package manager names for MAIN/LAUNCHER of this package. */
	public static Intent launchIntent() {
		Application app = app();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts an activity from its intent as the system does: create, start, resume, visible, focus. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** The services runStartedServices created; destroyed after each test, as a phone's process ends with them. */
	private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

	/** Runs each service the app has asked to start since the last call (created, then its start command); returns their names. */
	@SuppressWarnings("unchecked")
	public static String runStartedServices() throws ClassNotFoundException {
		StringBuilder names = new StringBuilder();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			SERVICES.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
			names.append(names.length() == 0 ? "" : ", ").append(cls.getName());
		}
		idle();
		return names.toString();
	}

	/**
	 * The start command's path for the job tests: the launcher (LoginActivity), a login with the account and the
	 * home data given to the stand-in, MainTabActivity started as the app starts it and its services run.
	 */
	public Activity mainTabs() throws Exception {
		Activity login = launch(launchIntent());
		giveAccount();
		giveHomeData();
		typeAndLogin(login, USERNAME, PASSWORD);
		Intent next = nextStarted(login, 20000);
		if (next == null) {
			throw new AssertionError("the login started no screen; toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity main = launch(next);
		runStartedServices();
		// the chat service has asked where its socket is (that request reads the login on a thread of its own)
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return api.last("agentservice.jsp") != null;
			}
		}, 10000);
		return main;
	}

	/** Taps the main tab of that index (0 to 4, main_tab_first … main_tab_five) and answers the activity it shows. */
	public static Activity tab(Activity main, int index) {
		int[] ids = { R.id.main_tab_first, R.id.main_tab_second, R.id.main_tab_three, R.id.main_tab_four, R.id.main_tab_five };
		((android.widget.RadioButton) main.findViewById(ids[index])).setChecked(true);
		idle();
		return ((android.app.ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	/** The role fields of the account's login answer (an agent's agentrole). */
	public String role = "<agentrole>1</agentrole>";

	/** The account the HTTP stand-in answers "login" with (UserInfo's fields, as the server sends them). */
	public void giveAccount() {
		api.answer("login", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><message>登录成功</message>"
				+ "<loginid>L1001</loginid><userid>1001</userid><username>" + USERNAME + "</username>"
				+ "<agentid>2001</agentid><agentname>王经纪</agentname><city>北京</city><usertype>1</usertype>"
				+ "<isriskagent>0</isriskagent>" + role + "<verifycode>v1001</verifycode>"
				+ "<photourl></photourl><companyname>示例房产</companyname><mobilecode>13800000000</mobilecode></root>");
	}

	/** What the first tab (HomeActivity) asks for when it opens: the agent's details, the week's market, the
	 * agent's listing counts (port use), the ads. */
	public void giveHomeData() {
		api.answer("GetAgentInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><agentname>王经纪</agentname>"
				+ "<companyname>示例房产</companyname><isopenwireless>0</isopenwireless></root>");
		api.answer("GetMarketDataofWeek", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result>"
				+ "<isopenmarket>1</isopenmarket><comareaone>望京</comareaone><comareatwo>酒仙桥</comareatwo>"
				+ "<bestpubtimeone>周六 10:00</bestpubtimeone><bestpubtimetwo>周日 15:00</bestpubtimetwo></root>");
		api.answer("GetPortUsing", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result><portusing>"
				+ "<syhousecurrent>35</syhousecurrent><housecount>120</housecount><yesterdayhits>486</yesterdayhits>"
				+ "<houseadd>3</houseadd><overduehouse>2</overduehouse><illegalhouse>0</illegalhouse></portusing></root>");
		api.answer("GetAdByAgent", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>100</result></root>");
	}

	/** The answer of a wrong password: no success, the server's reason. */
	public void refuseAccount() {
		api.answer("login", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>0</result>"
				+ "<message>用户名或密码错误</message></root>");
	}

	/** Types the account into LoginActivity and presses 登录. */
	public static void typeAndLogin(Activity login, String username, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		((Button) login.findViewById(R.id.btn_login)).performClick();
	}

	/** The activity the given one started, waiting for the app's background work; null if none. */
	public static Intent nextStarted(final Activity from, long millis) throws InterruptedException {
		final Intent[] got = new Intent[1];
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				got[0] = shadowOf(from).getNextStartedActivity();
				if (got[0] == null) {
					got[0] = shadowOf(from.getApplication()).getNextStartedActivity();
				}
				return got[0] != null;
			}
		}, millis);
		return got[0];
	}

	/** The text of a toast shown after the call, waiting for the app's background work; null if none. */
	public static String nextToast(long millis) throws InterruptedException {
		final int before = ShadowToast.shownToastCount();
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.shownToastCount() > before;
			}
		}, millis);
		return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** Runs the main looper's due work until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
