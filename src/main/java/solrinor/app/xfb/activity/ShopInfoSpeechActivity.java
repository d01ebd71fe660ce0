/*
 * Lets the user write a title and body, attach up to nine pictures from the camera or an album
 * picker, and post them. The list infos is the shared state: picker results, camera shots and
 * delete taps change it, and initDatas with setImage redraws the nine picture slots from it.
 * Sending checks both texts first. If there are pictures, UploadTask uploads the files and joins
 * the returned URLs into urlsBuilder, then SendMsgListAsy posts title, content, newcode and those
 * URLs. On success it returns result code 10 to the caller and closes.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;

/**
 * 商铺动态
 */
public class ShopInfoSpeechActivity extends BaseActivity {
	private LinearLayout ll_header_left;
	private TextView tv_header_right_shop_speech;
	private EditText et_title_speech;
	private EditText et_build_info;
	private LinearLayout ll_shop_info_head;
	private ImageView iv_shop_pic1;
	private ImageView iv_shop_pic2;
	private ImageView iv_shop_pic3;
	private ImageView iv_shop_pic4;
	private ImageView iv_shop_pic5;
	private ImageView iv_shop_pic6;
	private ImageView iv_shop_pic7;
	private ImageView iv_shop_pic8;
	private ImageView iv_shop_pic9;
	private ImageView iv_shop_delete1;
	private ImageView iv_shop_delete2;
	private ImageView iv_shop_delete3;
	private ImageView iv_shop_delete4;
	private ImageView iv_shop_delete5;
	private ImageView iv_shop_delete6;
	private ImageView iv_shop_delete7;
	private ImageView iv_shop_delete8;
	private ImageView iv_shop_delete9;
	private TextView tv_shop_show;
	private LinearLayout ll_shop_show;
	private boolean ishavePic = false;
	/**
	 * Camera output file. choosePicDialog sets it before launching the camera; onActivityResult
	 * reads it back, or rebuilds it from a stored path when it is null.
	 */
	public File tempFile;
	/**
	 * Decoded camera photo, which is recompressed back into tempFile.
	 */
	Bitmap bitmap;
	private TextView tv_select_shop_pic;
	private String sendtitle;
	private String sendcontent;
	private Dialog mProcessDialog;
	/**
	 * Path of the latest camera photo. initDatas adds it to infos only while isaddCamera is set.
	 */
	String imagePath;
	String urls = "";
	private ProjnameList shop_projname;
	private String newcode;
	private int from = 0;
	/**
	 * Indexes "0" to "8" of the slots that currently hold a picture, rebuilt by setImage. A tap on
	 * a slot opens the chooser only when its index is absent.
	 */
	private ArrayList<String> picPositionList = new ArrayList<String>();
	/**
	 * Selected pictures in slot order: index i is shown in slot i+1 and is removed by delete
	 * button i+1.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Index of the last tapped slot; the delete handlers use it directly as the index into infos.
	 */
	private int ivPosition = 1;
	/**
	 * Set when the camera returns a photo and cleared by initDatas, so later redraws do not append
	 * the same imagePath again.
	 */
	private boolean isaddCamera = false;
	/**
	 * Picture count passed to the album picker so it knows how many are already chosen.
	 */
	private int picNum = 0;
	/**
	 * Decoded thumbnails keyed by file path, held softly so the collector can reclaim them under
	 * memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	float density = 1.0f;
	private DisplayMetrics metrics;
	/**
	 * Sample size for decoding a camera photo. It starts at 1, is raised to the file's size in
	 * whole megabytes, grows by one on each OutOfMemoryError and is reset to 1 after a successful
	 * decode.
	 */
	private int size = 1;
	/**
	 * Comma-joined URLs of the uploaded pictures. It is cleared at the start of each send and
	 * after a failed upload, so a retry never carries stale URLs.
	 */
	StringBuilder urlsBuilder;
	/**
	 * Decode options reused by each camera-photo decode; inSampleSize and inPreferredConfig are
	 * set on it in onActivityResult.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds the last OutOfMemoryError from the camera decode loop, or null after a success.
	 */
	private Error error = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound by initview before listeners, sizes and images are applied to them.
		// urlsBuilder is only needed once the user sends.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_shop_info_speech);
		initview();
		registerListener();
		initDatas();
		initPicData();
		urlsBuilder = new StringBuilder();
		Analytics.showPageView("新房帮app-2.6.1-动态发布页");
		shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		// newcode stays null unless the current shop project has a non-empty code; it is posted as
		// is.
		if (!StringUtils.isNullOrEmpty(shop_projname.newcode)) {
			newcode = shop_projname.newcode;
		}
	}
	
	/**
	 * Sizes every picture slot as a square of (screen width − 90 dp) / 4. For example, a 1080 px
	 * screen at density 3 gives (1080 − 270) / 4 = 202 px per side. A single LayoutParams object
	 * is shared by all nine views.
	 */
	private void initPicData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		int hw = (int) ((metrics.widthPixels - 90 * density) / 4);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_shop_pic1.setLayoutParams(layoutParams);
		iv_shop_pic2.setLayoutParams(layoutParams);
		iv_shop_pic3.setLayoutParams(layoutParams);
		iv_shop_pic4.setLayoutParams(layoutParams);
		iv_shop_pic5.setLayoutParams(layoutParams);
		iv_shop_pic6.setLayoutParams(layoutParams);
		iv_shop_pic7.setLayoutParams(layoutParams);
		iv_shop_pic8.setLayoutParams(layoutParams);
		iv_shop_pic9.setLayoutParams(layoutParams);
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onclickListener);
		tv_header_right_shop_speech.setOnClickListener(onclickListener);
		iv_shop_pic1.setOnClickListener(onclickListener);
		iv_shop_pic2.setOnClickListener(onclickListener);
		iv_shop_pic3.setOnClickListener(onclickListener);
		iv_shop_pic4.setOnClickListener(onclickListener);
		iv_shop_pic5.setOnClickListener(onclickListener);
		iv_shop_pic6.setOnClickListener(onclickListener);
		iv_shop_pic7.setOnClickListener(onclickListener);
		iv_shop_pic8.setOnClickListener(onclickListener);
		iv_shop_pic9.setOnClickListener(onclickListener);
		iv_shop_delete1.setOnClickListener(onclickListener);
		iv_shop_delete2.setOnClickListener(onclickListener);
		iv_shop_delete3.setOnClickListener(onclickListener);
		iv_shop_delete4.setOnClickListener(onclickListener);
		iv_shop_delete5.setOnClickListener(onclickListener);
		iv_shop_delete6.setOnClickListener(onclickListener);
		iv_shop_delete7.setOnClickListener(onclickListener);
		iv_shop_delete8.setOnClickListener(onclickListener);
		iv_shop_delete9.setOnClickListener(onclickListener);
	}

	/**
	 * Validates and then starts sending. If StringUtils.substring throws, both counts stay 0 and
	 * the user sees the empty-title message. The title is checked before the content, so only one
	 * message appears.
	 */
	private void send() {
		int titlecount = 0;
		int contentcount = 0;
		sendtitle = et_title_speech.getText().toString().trim();
		sendcontent = et_build_info.getText().toString().trim();
		try {
			titlecount = StringUtils.substring(sendtitle);
			contentcount = StringUtils.substring(sendcontent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (titlecount == 0) {
			Utils.toast(mContext, "标题不能为空");
		} else if (contentcount == 0) {
			Utils.toast(mContext, "动态内容不能为空");
		} else {
				// drop picture urls left over from an earlier send attempt
				urlsBuilder.delete(0, urlsBuilder.length());
				// With at least one picture, the upload runs first and its onPostExecute starts
				// the post. Without pictures the post starts directly and sends "0" as the picture
				// field.
				if (infos != null && infos.size() > 0) {
					ishavePic = true;
					new UploadTask().execute();
				} else {
					new SendMsgListAsy().execute();
				}
		}
	}

	private void initview() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_right_shop_speech = (TextView) findViewById(R.id.tv_header_right_shop_speech);
		et_title_speech = (EditText) findViewById(R.id.et_title_speech);
		et_build_info = (EditText) findViewById(R.id.et_build_info);
		iv_shop_pic1 = (ImageView) findViewById(R.id.iv_shop_pic1);
		iv_shop_pic2 = (ImageView) findViewById(R.id.iv_shop_pic2);
		iv_shop_pic3 = (ImageView) findViewById(R.id.iv_shop_pic3);
		iv_shop_pic4 = (ImageView) findViewById(R.id.iv_shop_pic4);
		iv_shop_pic5 = (ImageView) findViewById(R.id.iv_shop_pic5);
		iv_shop_pic6 = (ImageView) findViewById(R.id.iv_shop_pic6);
		iv_shop_pic7 = (ImageView) findViewById(R.id.iv_shop_pic7);
		iv_shop_pic8 = (ImageView) findViewById(R.id.iv_shop_pic8);
		iv_shop_pic9 = (ImageView) findViewById(R.id.iv_shop_pic9);
		iv_shop_delete1 = (ImageView) findViewById(R.id.iv_shop_delete1);
		iv_shop_delete2 = (ImageView) findViewById(R.id.iv_shop_delete2);
		iv_shop_delete3 = (ImageView) findViewById(R.id.iv_shop_delete3);
		iv_shop_delete4 = (ImageView) findViewById(R.id.iv_shop_delete4);
		iv_shop_delete5 = (ImageView) findViewById(R.id.iv_shop_delete5);
		iv_shop_delete6 = (ImageView) findViewById(R.id.iv_shop_delete6);
		iv_shop_delete7 = (ImageView) findViewById(R.id.iv_shop_delete7);
		iv_shop_delete8 = (ImageView) findViewById(R.id.iv_shop_delete8);
		iv_shop_delete9 = (ImageView) findViewById(R.id.iv_shop_delete9);
		tv_shop_show = (TextView) findViewById(R.id.tv_shop_show);
		ll_shop_show = (LinearLayout) findViewById(R.id.ll_shop_show);
		tv_select_shop_pic = (TextView) findViewById(R.id.tv_select_shop_pic);
		ll_shop_info_head = (LinearLayout) findViewById(R.id.ll_shop_info_head);
	}

	/**
	 * Redraws the picture area from infos. A pending camera photo is appended only while
	 * isaddCamera is true, and the flag is cleared right after. imagePath keeps its value, so
	 * later calls build an ImageInfo but do not add it again. picNum is refreshed so the album
	 * picker gets the current count.
	 */
	private void initDatas() {
		if (!StringUtils.isNullOrEmpty(this.imagePath) || infos != null) {
			if (!StringUtils.isNullOrEmpty(this.imagePath)) {
				if (infos == null) {
					infos = new ArrayList<ImageInfo>();
				}
				ImageInfo info = new ImageInfo();
				info.imagePath = this.imagePath;
				info.isSelected = true;
				if (isaddCamera) {
					infos.add(info);
				}
				isaddCamera = false;
			}
			picNum = infos.size();
			setImage();
		}

	}

	/**
	 * First resets all nine slots to the add-picture image, then puts a bitmap into the first
	 * infos.size() slots. The slot right after the last picture keeps the add image and works as
	 * the add button. Entries past the ninth are not drawn. A null bitmap from getBitmapFromSD
	 * leaves that slot empty.
	 */
	private void setImage() {
		picPositionList.clear();
		int picnumber = infos.size();
		setImageViews(picnumber);
		iv_shop_pic1.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic2.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic3.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic4.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic5.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic6.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic7.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic8.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_shop_pic9.setImageResource(R.drawable.xfb_speech_add_pic);
		// Each filled index is recorded as a string so the click handler can tell a filled slot
		// from the add slot.
		for (int i = 0; i < picnumber; i++) {
			Bitmap bitmap = getBitmapFromSD(infos.get(i));
			picPositionList.add("" + i);
			if (i == 0) {
				iv_shop_pic1.setImageBitmap(bitmap);
			} else if (i == 1) {
				iv_shop_pic2.setImageBitmap(bitmap);
			} else if (i == 2) {
				iv_shop_pic3.setImageBitmap(bitmap);
			} else if (i == 3) {
				iv_shop_pic4.setImageBitmap(bitmap);
			} else if (i == 4) {
				iv_shop_pic5.setImageBitmap(bitmap);
			} else if (i == 5) {
				iv_shop_pic6.setImageBitmap(bitmap);
			} else if (i == 6) {
				iv_shop_pic7.setImageBitmap(bitmap);
			} else if (i == 7) {
				iv_shop_pic8.setImageBitmap(bitmap);
			} else if (i == 8) {
				iv_shop_pic9.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * For n pictures it shows n+1 slots (at most nine) and n delete buttons. For n = 9 all nine
	 * slots hold pictures and there is no add slot. For n = 0 only the first slot and the hint
	 * text are shown and the counter is hidden. Cases 1 to 9 write a counter of selected pictures
	 * and remaining room, which add up to nine. Any other n changes nothing. Each case asks the
	 * header to redraw after 10 ms.
	 */
	private void setImageViews(int picnumber) {
		switch (picnumber) {
		case 0:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.GONE);
			iv_shop_pic3.setVisibility(View.GONE);
			iv_shop_pic4.setVisibility(View.GONE);
			iv_shop_pic5.setVisibility(View.GONE);
			iv_shop_pic6.setVisibility(View.GONE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			iv_shop_delete1.setVisibility(View.GONE);
			iv_shop_delete2.setVisibility(View.GONE);
			iv_shop_delete3.setVisibility(View.GONE);
			iv_shop_delete4.setVisibility(View.GONE);
			iv_shop_delete5.setVisibility(View.GONE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setVisibility(View.GONE);
			break;
		case 1:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.GONE);
			iv_shop_pic4.setVisibility(View.GONE);
			iv_shop_pic5.setVisibility(View.GONE);
			iv_shop_pic6.setVisibility(View.GONE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.GONE);
			iv_shop_delete3.setVisibility(View.GONE);
			iv_shop_delete4.setVisibility(View.GONE);
			iv_shop_delete5.setVisibility(View.GONE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选1张,还可添加8张)");
			break;
		case 2:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.GONE);
			iv_shop_pic5.setVisibility(View.GONE);
			iv_shop_pic6.setVisibility(View.GONE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.GONE);
			iv_shop_delete4.setVisibility(View.GONE);
			iv_shop_delete5.setVisibility(View.GONE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选2张,还可添加7张)");
			break;
		case 3:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.GONE);
			iv_shop_pic6.setVisibility(View.GONE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.GONE);
			iv_shop_delete5.setVisibility(View.GONE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选3张,还可添加6张)");
			break;
		case 4:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.GONE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.GONE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选4张,还可添加5张)");
			break;
		case 5:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.VISIBLE);
			iv_shop_pic7.setVisibility(View.GONE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.VISIBLE);
			iv_shop_delete6.setVisibility(View.GONE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选5张,还可添加4张)");
			break;
		case 6:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.VISIBLE);
			iv_shop_pic7.setVisibility(View.VISIBLE);
			iv_shop_pic8.setVisibility(View.GONE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.VISIBLE);
			iv_shop_delete6.setVisibility(View.VISIBLE);
			iv_shop_delete7.setVisibility(View.GONE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选6张，还可添加3张)");
			break;
		case 7:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.VISIBLE);
			iv_shop_pic7.setVisibility(View.VISIBLE);
			iv_shop_pic8.setVisibility(View.VISIBLE);
			iv_shop_pic9.setVisibility(View.GONE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.VISIBLE);
			iv_shop_delete6.setVisibility(View.VISIBLE);
			iv_shop_delete7.setVisibility(View.VISIBLE);
			iv_shop_delete8.setVisibility(View.GONE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选7张，还可添加2张)");
			break;
		case 8:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.VISIBLE);
			iv_shop_pic7.setVisibility(View.VISIBLE);
			iv_shop_pic8.setVisibility(View.VISIBLE);
			iv_shop_pic9.setVisibility(View.VISIBLE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.VISIBLE);
			iv_shop_delete6.setVisibility(View.VISIBLE);
			iv_shop_delete7.setVisibility(View.VISIBLE);
			iv_shop_delete8.setVisibility(View.VISIBLE);
			iv_shop_delete9.setVisibility(View.GONE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选8张，还可添加1张)");
			break;
		case 9:
			ll_shop_info_head.postInvalidateDelayed(10);
			iv_shop_pic1.setVisibility(View.VISIBLE);
			iv_shop_pic2.setVisibility(View.VISIBLE);
			iv_shop_pic3.setVisibility(View.VISIBLE);
			iv_shop_pic4.setVisibility(View.VISIBLE);
			iv_shop_pic5.setVisibility(View.VISIBLE);
			iv_shop_pic6.setVisibility(View.VISIBLE);
			iv_shop_pic7.setVisibility(View.VISIBLE);
			iv_shop_pic8.setVisibility(View.VISIBLE);
			iv_shop_pic9.setVisibility(View.VISIBLE);
			tv_shop_show.setVisibility(View.GONE);
			ll_shop_show.setVisibility(View.VISIBLE);
			iv_shop_delete1.setVisibility(View.VISIBLE);
			iv_shop_delete2.setVisibility(View.VISIBLE);
			iv_shop_delete3.setVisibility(View.VISIBLE);
			iv_shop_delete4.setVisibility(View.VISIBLE);
			iv_shop_delete5.setVisibility(View.VISIBLE);
			iv_shop_delete6.setVisibility(View.VISIBLE);
			iv_shop_delete7.setVisibility(View.VISIBLE);
			iv_shop_delete8.setVisibility(View.VISIBLE);
			iv_shop_delete9.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setVisibility(View.VISIBLE);
			tv_select_shop_pic.setText("(已选9张，不可继续添加)");
			break;

		}

	}

	/**
	 * Picks the thumbnail path when it is non-empty, otherwise the source path. If neither exists
	 * it returns null, and a null ImageInfo gets a placeholder drawable instead. A thumbnail that
	 * fails to decode falls back to a downscaled source. Exceptions such as a missing file are
	 * swallowed, leaving null. Any decoded result is cached under the chosen path.
	 */
	private Bitmap getBitmapFromSD(ImageInfo image) {
		Bitmap thumb = null;
		String path;
		if (image != null) {
			String thumbPath = image.thumbnailPath;
			String sourcePath = image.imagePath;
			boolean isThumbPath;
			if (!StringUtils.isNullOrEmpty(thumbPath)) {
				path = thumbPath;
				isThumbPath = true;
			} else if (!StringUtils.isNullOrEmpty(sourcePath)) {
				path = sourcePath;
				isThumbPath = false;
			} else {
				return null;
			}
			if (StringUtils.isNullOrEmpty(path)) {
				thumb = ImageUtils
						.drawableToBitmap(getResources().getDrawable(
								R.drawable.zxchat_chat_not_load_or_upload));
			} else {
				try {

					if (isThumbPath) {
						
							thumb = BitmapFactory.decodeFile(thumbPath);
						
						if (thumb == null) {
							thumb = revitionImageSize(sourcePath);
						}
					} else {
						
						thumb = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {

				}
				put(path, thumb);
			}
		} else {
			thumb = ImageUtils.drawableToBitmap(getResources().getDrawable(
					R.drawable.zxchat_chat_not_load_or_upload));
		}
		return thumb;
	}

	/**
	 * Ignores empty paths and null bitmaps. A repeated path replaces the earlier cache entry.
	 */
	public void put(String path, Bitmap bmp) {
		if (!StringUtils.isNullOrEmpty(path) && bmp != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	/**
	 * Two-pass decode. The first pass reads only the dimensions. The loop then finds the smallest
	 * shift i that brings both width and height to 256 or less, and the second pass decodes with
	 * inSampleSize 2^i. For example, 3000×2000 needs i = 4 (187×125), so the sample size is 16. A
	 * missing file throws FileNotFoundException to the caller.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {

			// If the bounds pass cannot read the image, both dimensions are −1, which passes this
			// test at once, so i stays 0.
			if (options.outWidth >> i <= 256
					&& options.outHeight >> i <= 256) {
				break;
			}
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = ((int) Math.pow(2.0D, i));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}

	/**
	 * Applies the slide-right transition on every close, including the one after a successful
	 * send.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Request 101 is the camera from choosePicDialog; any non-zero result code counts as a photo
	 * taken. The album picker answers with result codes 2, 11, 12 or 20 and an "imageinfo" list
	 * that replaces infos. For code 2 the list is assigned even when null; the other codes keep
	 * the old list when none is returned.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode != 0) {
			isaddCamera = true;
			// onActivityResult already runs on the main thread, so runOnUiThread runs this at
			// once. imagePath is therefore set before initDatas is called below.
			runOnUiThread(new Runnable() {
				private String photourl;

				public void run() {
					bitmap = null;
					// When tempFile is null, the path stored in shared preferences under
					// "tempfilepath" is used instead.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare(
								"tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					// An empty or missing file skips decoding, so imagePath keeps its previous
					// value.
					if (tempFile.length() > 0) {
						// Files over 1 MB start with a sample size equal to their size in
						// megabytes, rounded up. A 2.5 MB photo starts at 3.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math.ceil(tempFile.length() * 1.0f
									/ (1024 * 1024f));
						}
						// RGB_565 uses two bytes per pixel instead of four, halving decode memory.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// retry with a larger sample size until decoding fits in memory
						while (true) {
							try {
								options.inSampleSize = size;
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(
										tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								// Each OutOfMemoryError raises the sample size by one and loops
								// back to decode a smaller bitmap.
								error = e;
								size++;
								if (error != null) {
									continue;
								}
							}
							try {
								// Overwrites the camera file with a JPEG at quality 80 and records
								// its path for initDatas. Either outcome returns, so the loop runs
								// only until one decode succeeds.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										new FileOutputStream(tempFile));
								imagePath = tempFile.getAbsolutePath();
								return;
							} catch (FileNotFoundException e) {

								e.printStackTrace();
								return;
							}
						}
					}
				}
			});
			initDatas();
		} else if (resultCode == 2) {
			infos = (ArrayList<ImageInfo>) data
					.getSerializableExtra("imageinfo");
			initDatas();
		} else if (resultCode == 11) {
			if (((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo")) != null) {
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");
			}
			initDatas();
		} else if (resultCode == 12) {
			if (((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo")) != null) {
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");
			}
			initDatas();
		} else if (resultCode == 20) {

			if (((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo")) != null) {
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");
			}
			initDatas();
		}
	}

	/**
	 * Uploads every selected picture file on a background thread while a progress dialog is shown,
	 * then checks the returned URLs and starts the post.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * Set by onCancelled and checked before uploading and before handling the result.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing the dialog cancels the upload. onPostExecute also dismisses
							// it, but by then the task has finished and cancel has no effect.
							UploadTask.this.cancel(true);
						}
					});
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!isCancel)
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo_Xfb().city);
					pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
					list = HttpApi.uploadFiles(pairs, getUrls(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& ShopInfoSpeechActivity.this != null
					&& !ShopInfoSpeechActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (!isCancel
					&& !ShopInfoSpeechActivity.this.isFinishing()) {
				if (result != null && !result.equals("") && result.size() != 0) {
					UtilsLog.d("aa", "===" + result.get(0).toString());
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://")) {
							isAllsuccess = false;
						}
						if (i == result.size() - 1) {
							urlsBuilder.append(result.get(i));
						} else {
							urlsBuilder.append(result.get(i) + ",");
						}
					}
						// Only when every entry is a URL does the post start. Otherwise the
						// partial list is cleared and the user is told, so nothing is posted with
						// missing pictures.
						if (isAllsuccess) {
							new SendMsgListAsy().execute();
						} else {
							urlsBuilder.delete(0, urlsBuilder.length());
							Utils.toast(mContext, "读取图片失败!");
						}
				} else {
					// A null or empty result clears the URLs and the pending camera path before
					// telling the user the upload failed.
					urlsBuilder.delete(0, urlsBuilder.length());
					mProcessDialog.dismiss();
					imagePath = "";
					Utils.toast(mContext, "上传图片失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Returns the local file paths of infos in slot order, which are what gets uploaded. It
	 * returns an empty list when infos is null.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}

	/**
	 * Handles the header buttons, the nine slots and the nine delete buttons. A slot tap opens the
	 * chooser only when that slot is empty, which in the layout is the add slot. A delete tap
	 * removes infos at that index, and later pictures shift left. For example, with three
	 * pictures, deleting slot 2 removes index 1 and the old third picture moves into slot 2.
	 */
	View.OnClickListener onclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.tv_header_right_shop_speech:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "发送按钮");
				send();
				break;
			case R.id.iv_shop_pic1:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 0;
				if (!picPositionList.contains("0")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete1:
				ivPosition = 0;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic2:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 1;
				if (!picPositionList.contains("1")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete2:
				ivPosition = 1;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic3:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 2;
				if (!picPositionList.contains("2")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete3:
				ivPosition = 2;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic4:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 3;
				if (!picPositionList.contains("3")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete4:
				ivPosition = 3;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic5:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 4;
				if (!picPositionList.contains("4")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete5:
				ivPosition = 4;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic6:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 5;
				if (!picPositionList.contains("5")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete6:
				ivPosition = 5;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic7:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 6;
				if (!picPositionList.contains("6")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete7:
				ivPosition = 6;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic8:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 7;
				if (!picPositionList.contains("7")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete8:
				ivPosition = 7;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_shop_pic9:
				Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
				ivPosition = 8;
				if (!picPositionList.contains("8")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_shop_delete9:
				ivPosition = 8;
				infos.remove(ivPosition);
				initDatas();
				break;
			}
		}

		// Offers two choices, camera or album. Both results come back through onActivityResult.
		private void choosePicDialog() {

			String[] items = new String[] { "拍照", "相册" };
			new AlertDialog.Builder(mContext).setTitle("请选择")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// Camera: a fresh temp file is needed as the capture target. If
								// none can be made, a toast is shown and the camera is not
								// launched. Request code 101 must match the check in
								// onActivityResult.
								tempFile = AlbumAndComera.getTempPath();
								if (tempFile == null) {
									Utils.toast(mContext, "sd卡不可用");
									break;
								}
								startActivityForResult(
										IntentUtils.createShotIntent(tempFile),
										101);
								break;
							case 1:
								// Album: passes the current count, the current list and a limit of
								// 9, so the picker can show existing choices and cap the total. It
								// answers with one of the result codes handled in
								// onActivityResult.
								Intent intent = new Intent(
										ShopInfoSpeechActivity.this,
										AblumsListActivity.class);
								intent.putExtra("picnum", picNum);
								intent.putExtra("picturelist", infos);
								intent.putExtra("isreselect", 1);
								intent.putExtra("speech", 1);
								intent.putExtra("maxpic", 9);
								startActivityForResult(intent, 1);
								break;
							}
						}
					}).show();
		}
	};
	/**
	 * Posts the text and the picture URLs on a background thread and reports the outcome.
	 */
	private class SendMsgListAsy extends AsyncTask<String, Void, Result> {

		@Override
		protected Result doInBackground(String... params) {
			Result beanByPullXml = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("title", sendtitle);
			pairs.put("content", sendcontent);
			pairs.put("newcode", newcode);
			if (!StringUtils.isNullOrEmpty(urlsBuilder.toString())) {
				pairs.put("picsurl", urlsBuilder.toString());
				System.out.println("121212----url--" + urlsBuilder.toString());
			} else {
				pairs.put("picsurl", "0");
			}
			try {
				beanByPullXml = HttpApi.getBeanByPullXml("240.aspx", pairs,
						Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only this result code counts as success. Any other code shows the server's own
				// message and keeps the screen open for another try.
				if (result.result.equals("13200")) {
					Utils.toast(mContext, "发送成功!");
					Intent intent = new Intent();
					intent.putExtra("send", "send");
					// Result code 10 with the "send" extra tells the calling screen that a post
					// was made before this one closes.
					setResult(10, intent);
					finish();

				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toast(mContext, "网络错误，请检查您的网络连接！");

			}
		}

	}
}
