/*
 * Adds nothing to the agentcloud GalleryViewPager it extends; both constructors pass their
 * arguments straight to the parent class.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's GalleryViewPager: the same as com.solvivo.agentcloud.ui.gallery.GalleryViewPager.
 */
public class GalleryViewPager extends com.solvivo.agentcloud.ui.gallery.GalleryViewPager {
	public GalleryViewPager(Context context) {
		super(context);
	}
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
