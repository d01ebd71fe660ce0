/*
 * Shows a service agreement by reading two bundled asset files and splitting each on the word
 * "split". Part i of each file goes into the i-th title TextView and the i-th content TextView.
 * inputStream2String turns each asset into one string before the split.
 */
package com.solvivo.agent.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DealActivity extends BaseActivity {
	private String[] titles;
	private String[] contents;
	/**
	 * Parallel to titles, so the i-th id receives titles[i]; the 16 entries set how many parts
	 * each asset must produce.
	 */
	private int[] titleIds = new int[] { R.id.tvTitle1, R.id.tvTitle2,
			R.id.tvTitle3, R.id.tvTitle4, R.id.tvTitle5, R.id.tvTitle6,
			R.id.tvTitle7, R.id.tvTitle8, R.id.tvTitle9, R.id.tvTitle10,
			R.id.tvTitle11, R.id.tvTitle12, R.id.tvTitle13, R.id.tvTitle14,
			R.id.tvTitle15, R.id.tvTitle16 };
	private int[] contentIds = new int[] { R.id.tvContent1, R.id.tvContent2,
			R.id.tvContent3, R.id.tvContent4, R.id.tvContent5,
			R.id.tvContent6, R.id.tvContent7, R.id.tvContent8, R.id.tvContent9,
			R.id.tvContent10, R.id.tvContent11, R.id.tvContent12,
			R.id.tvContent13, R.id.tvContent14, R.id.tvContent15,
			R.id.tvContent16 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.deal);
		setTitle("搜房帮网络服务使用协议");
		AssetManager am = getAssets();
		try {
			titles = inputStream2String(am.open("dealTitle.txt")).split(
					"split");
			contents = inputStream2String(am.open("dealContent.txt")).split(
					"split");
			//以下对象赋值，动态设置有关属性
			for (int i = 0; i < titleIds.length; i++) {
				TextView tvTitle = (TextView) findViewById(titleIds[i]);
				tvTitle.setTextSize(18);
				tvTitle.setPadding(0, 5, 0, 5);
				tvTitle.setText(titles[i]);
			}
			for (int i = 0; i < contentIds.length; i++) {
				TextView tvTitle = (TextView) findViewById(contentIds[i]);
				tvTitle.setText(contents[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stream line by line using the platform default charset and appends "\n" after each
	 * line, so "\r\n" endings become "\n" and the text ends with a newline if any line was read; a
	 * read error returns whatever was collected before it.
	 */
	public static String inputStream2String(InputStream in) {
		StringBuffer out = null;
		try {
			out = new StringBuffer();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine())
				out.append(line + "\n");
		} catch (Exception e) {

		}
		return out.toString();
	}

}
