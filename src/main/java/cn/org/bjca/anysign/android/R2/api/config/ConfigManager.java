package cn.org.bjca.anysign.android.R2.api.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the signature views: dip to pixels, and sizes fitted to this screen. One
 * instance serves the application; a later getInstance refreshes it from the given context.
 */
public class ConfigManager {

	/** Width in dip of the screen the signature sizes are written for. */
	private static final float REFERENCE_WIDTH_DIP = 360f;

	private static ConfigManager instance;

	private float density = 1f;
	private int screenWidth;
	private int screenHeight;
	private String configName;

	private ConfigManager() {
	}

	/**
	 * Each call overwrites the screen measures from its context; a null context or null config
	 * name keeps the old value.
	 */
	public static synchronized ConfigManager getInstance(Context context, String configName) {
		if (instance == null) {
			instance = new ConfigManager();
		}
		if (context != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			instance.density = metrics.density;
			instance.screenWidth = metrics.widthPixels;
			instance.screenHeight = metrics.heightPixels;
		}
		if (configName != null) {
			instance.configName = configName;
		}
		return instance;
	}

	public int dipToPixel(float dip) {
		// Adding 0.5 before truncating rounds to nearest for positive sizes: 10 dip at density
		// 2.25 is 22.5, giving 23.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * A size in dip for a 360 dip wide screen, as pixels on this one (its narrower side).
	 */
	public float getFitPxSize(float size) {
		int shortSide = Math.min(screenWidth, screenHeight);
		// Until a context has measured the screen, this falls back to plain dip scaling.
		if (shortSide <= 0) {
			return size * density;
		}
		// Example: 150 on a 1080 px short side gives 450 px.
		return size * shortSide / REFERENCE_WIDTH_DIP;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public String getConfigName() {
		return configName;
	}
}
