/*
 * Paints the source picture through a shader onto a bitmap of the same size, taken from Glide's
 * pool when one is free. The picture is clipped to a rounded rectangle inset by the margin.
 */
package com.calderel.zxchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds a picture's corners (radius and margin in dp) for the message
 * bubbles; tailRight tells on which side the bubble's tail is.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

	private final float radius;
	private final float margin;
	private final boolean tailRight;

	public RoundedCornersTransformation(Context context, int radiusDp, int marginDp, boolean tailRight) {
		super(context);
		// Converts dp to pixels: a radius of 6dp at density 2 gives 12px.
		float d = context.getResources().getDisplayMetrics().density;
		this.radius = radiusDp * d;
		this.margin = marginDp * d;
		this.tailRight = tailRight;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int w = source.getWidth(), h = source.getHeight();
		Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (out == null)
			out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// With w 200 and a margin of 8px, the rectangle spans 8 to 192, so an 8px band at each
		// edge is left unpainted.
		canvas.drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
		return out;
	}

	@Override
	public String getId() {
		// Glide keys its cached results by this id, so pictures transformed with a different
		// radius or margin are kept apart.
		return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", tailRight=" + tailRight + ")";
	}
}
