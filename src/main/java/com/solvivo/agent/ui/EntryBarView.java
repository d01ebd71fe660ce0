/*
 * Compound row of a left image and two titles, inflated from a layout into this LinearLayout. The
 * XML constructors read the image resource and both titles through setData before intView runs, so
 * the inflated views start with those values. The setters later change a stored value and its view
 * together.
 */
package com.solvivo.agent.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

public class EntryBarView extends LinearLayout {
	private TextView textView1,textView2;
	private ImageView im_left;
	private String stextTitle1,stextTitle2;
	private int  leftImage;
	
	public EntryBarView(Context context) {
		super(context);
		intView(context);
	}

	
	public EntryBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EntryBarView);
		setData(a);
		intView(context);
	}
	
	public EntryBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EntryBarView, defStyle, 0);
		setData(a);
		intView(context);
	}
	
	/**
	 * A title left null or empty keeps the layout's own text, while a missing image attribute
	 * gives resource 0, which clears the image's background.
	 */
	public void intView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_entry_bar, this);
		im_left = (ImageView) findViewById(R.id.im_left);
		textView1 = (TextView) findViewById(R.id.tv_title1);
		textView2 = (TextView) findViewById(R.id.tv_title2);
		im_left.setBackgroundResource(leftImage);
		if(!StringUtils.isNullOrEmpty(stextTitle1))textView1.setText(stextTitle1);
		if(!StringUtils.isNullOrEmpty(stextTitle2))textView2.setText(stextTitle2);
	}
	
	public void setData(TypedArray a){
		this.leftImage = a.getResourceId(0, 0);
		this.stextTitle1 = a.getString(1);
		this.stextTitle2 = a.getString(2);
	}
	
	/**
	 * Safe to call only once intView has bound textView1, which every constructor does before
	 * returning.
	 */
	public void setTextTitle1(String textTitle1){
		this.stextTitle1 = textTitle1;
		textView1.setText(stextTitle1);
	}
	
	public void setTextTitle2(String textTitle2){
		this.stextTitle2 = textTitle2;
		textView2.setText(stextTitle2);
	}
	
	public void setLeftImage(int left){
		this.leftImage = left;
		im_left.setBackgroundResource(leftImage);
	}

}
