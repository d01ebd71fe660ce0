package solrinor.app.xft.utils;

import android.widget.ImageView;

/** Plays the frames (drawables) on the image view once, each for the given milliseconds, then tells its CallbackUtil. */
public class SceneAnimation {
	private final ImageView mView;
	private final int[] mFrames;
	private final int mDuration;
	private CallbackUtil mCallback;

	public SceneAnimation(ImageView view, int[] frames, int duration) {
		mView = view;
		mFrames = frames;
		mDuration = duration;
		// Starts in the constructor. A callback set right after construction is still heard,
		// because it is read only after the last frame. frames must not be empty.
		play(0);
	}

	public void setUtilsCallbackUtil(CallbackUtil callback) {
		mCallback = callback;
	}

	private void play(final int index) {
		mView.setImageResource(mFrames[index]);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The last frame stays shown once the callback has run.
				if (index + 1 < mFrames.length) {
					play(index + 1);
				} else if (mCallback != null) {
					mCallback.update();
				}
			}
		}, mDuration);
	}
}
