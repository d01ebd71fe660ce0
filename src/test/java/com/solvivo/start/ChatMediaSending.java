package com.solvivo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.server.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Sending media in an open chat screen (ZX_ChatActivity) as a user does, for the job tests of both programs. The
 * phone's recorder and camera are the device's: Robolectric's MediaRecorder writes nothing, so the recording's file
 * gets its bytes here, and the recorded video's file a frame for its thumbnail.
 */
public final class ChatMediaSending {

	/**
	 * 按住说话 (the voice button shown) held twice for a second, then + → 视频 → 录取视频 and the video screen's answer,
	 * the message list laid out after each as the screen draws it (the rows upload their files): the list, once its last
	 * three rows show as voice, voice and video rows.
	 */
	public static ListView twoVoicesAndAVideo(Activity chat) throws Exception {
		// The list is looked up once; the same view is laid out after each message and returned
		// for the checks.
		ListView msgs = (ListView) chat.findViewById(R.id.lv);
		chat.findViewById(R.id.iv_chat_list_word_voice).performClick();
		for (int i = 0; i < 2; i++) {
			View button = chat.findViewById(R.id.btn_chat_list_voice_btn_word);
			long t = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // recording starts after 600 ms
			// The recorder writes nothing, so the screen's voice file gets 3000 bytes here, after
			// the 600 ms idle has let recording start.
			write(new File((String) ReflectionHelpers.getField(chat, "cVoiceFilePath")), 3000);
			Thread.sleep(1100); // held past the 900 ms minimum, on the clock the screen reads (System.currentTimeMillis)
			button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
			layOut(msgs);
		}
		((GridView) chat.findViewById(R.id.gv_message_type_more)).performItemClick(null, 2, 2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_video).performClick();
		// The started camera intent is kept, since receiveResult must be handed that same intent.
		Intent camera = shadowOf(chat).getNextStartedActivity();
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video1.mp4");
		write(video, 4096);
		String path = video.getAbsolutePath();
		// The video file is given an 8×8 size, a 2000 ms length and an 8×8 frame at 1,000,000 µs
		// (1 s in), for the thumbnail.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// videoSize 4 and videoTime 2 are the numbers the relayed video message carries after its
		// address.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("videoFile", path).putExtra("videoSize", 4).putExtra("videoTime", 2));
		layOut(msgs);
		// Adapter positions are turned into child indexes: with 12 rows and row 4 first on screen,
		// the last three are children 5, 6 and 7.
		int first = msgs.getAdapter().getCount() - 3 - msgs.getFirstVisiblePosition();
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, msgs.getChildAt(first + i).findViewById(i < 2 ? R.id.ll_chat_list_voice : R.id.rl_mm_video).getVisibility());
		}
		return msgs;
	}

	/** Measures and lays out the list with its rows, as the screen draws it. */
	public static void layOut(ListView list) {
		// An exact 480×1600 size makes the list create its row views; without a layout, getChildAt
		// returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
	}

	/** The ChatVideo uploads (voice and video) that the server got. */
	public static long uploads(ApiServer api) {
		return api.requests().stream().filter(r -> "ChatVideo".equals(r.name)).count();
	}

	private static void write(File file, int bytes) throws Exception {
		// The parent directories are created first, so the stream can open a file in a cache
		// directory that is not there yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
