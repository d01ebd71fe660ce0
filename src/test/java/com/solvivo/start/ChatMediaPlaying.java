package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.manager.DatabaseManager;
import com.solvivo.agent.start.AgentStart;
import com.solvivo.server.ApiServer;
import com.solvivo.zxchat.activity.ZX_ChatVideoPlayActivityForChat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A member's voice and video in the open group chat of either program (ZX_ChatActivity), tapped: the voice and video
 * files the API stand-in serves, and the messages that point at them as a member's ZX_ChatActivity sends them.
 */
public final class ChatMediaPlaying {
	/**
	 * Compared as UTF-8 text with the files that were fetched and stored.
	 */
	static final String VOICE = "#!AMR voice", VIDEO = "mp4 video";

	/** Serves the two files; answers the voice's message ("address;sizeKB;seconds;x;y") and the video's ("address;videoInfo"). */
	public static String[] serve(ApiServer api) {
		api.answer("v1.amr", VOICE).answer("v1.mp4", VIDEO);
		// The voice's message is its address, 5 KB, 3 seconds, 0.0 and 0.0. The video's is its
		// address, then 2048;15;39.9;116.3;street as its videoInfo.
		return new String[] { api.url() + "v1.amr;5;3;0.0;0.0", api.url() + "v1.mp4;2048;15;39.9;116.3;street" };
	}

	/** The voice row tapped: its address is fetched, the fetched file handed to the player and the row marked fetched (falg "1"). */
	public static void voicePlays(ListView msgs, int row, ApiServer api) throws Exception {
		final DataSource[] played = new DataSource[1];
		// The provider gets the data source that the player is handed, which records what was
		// played; an empty MediaInfo lets playback go on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played[0] = source;
			return new ShadowMediaPlayer.MediaInfo();
		});
		// getView builds a fresh row, so the click needs no list layout.
		msgs.getAdapter().getView(row, null, msgs).findViewById(R.id.ll_chat_list_voice).performClick();
		assertTrue("the voice was not played", AgentStart.waitFor(() -> played[0] != null, 10000));
		assertNotNull("the voice was not fetched", api.last("v1.amr"));
		String[] stored = stored("group_voice");
		// falg "1" marks the file as fetched; dataname is its local path.
		assertEquals("1", stored[0]);
		// The player must get the local file, not the remote address.
		assertEquals(DataSource.toDataSource(stored[1]), played[0]);
		assertEquals(VOICE, new String(Files.readAllBytes(Paths.get(stored[1])), "UTF-8"));
	}

	/** The video row, drawn (it fetches its file), then once fetched tapped: the video screen, opened on that file. */
	public static void videoOpens(Activity chat, ListView msgs, int row) throws Exception {
		// Drawing the row starts the fetch. dataname becomes an absolute path once fetched, and
		// String.valueOf covers a null before that.
		msgs.getAdapter().getView(row, null, msgs);
		assertTrue("the video was not fetched", AgentStart.waitFor(() -> String.valueOf(stored("group_video")[1]).startsWith("/"), 10000));
		String file = stored("group_video")[1];
		assertEquals(VIDEO, new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		// The row is built again after the fetch, so it refers to the local file.
		msgs.getAdapter().getView(row, null, msgs).findViewById(R.id.mm_viv_video).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(ZX_ChatVideoPlayActivityForChat.class.getName(), open.getComponent().getClassName());
		assertEquals(file, open.getStringExtra("videoFileName"));
		// Launched so the video screen's start-up also runs on that intent.
		AgentStart.launch(open);
	}

	/** The stored falg and dataname of the message of that command. */
	private static String[] stored(String command) {
		// Reads the first row of that command; each test stores one per command.
		Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).open()
				.rawQuery("select falg, dataname from chat where command=?", new String[] { command });
		try {
			assertTrue("no " + command + " was stored", c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1) };
		} finally {
			// The cursor is closed even when the assert fails.
			c.close();
		}
	}
}
