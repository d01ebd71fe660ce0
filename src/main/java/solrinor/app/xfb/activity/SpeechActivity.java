/*
 * Lets the user write a post of text plus up to nine pictures, which come from the camera or from
 * an album screen, then uploads the pictures and submits the post. The chosen images live in the
 * infos list. Every change to that list goes through initDatas, which recounts, updates the send
 * button and redraws the nine thumbnail slots through setImage and setImageViews; changes come
 * from intent extras at start, activity results and delete taps. Sending starts with send for
 * local checks. UploadTask then posts the image files and collects the returned URLs into
 * urlsBuilder, and only if every URL passes does SendInfoAsk post the text, mentions, link, URLs
 * and anonymity flag and close the screen on success. Anonymity is held in isanonymous, which both
 * the checkbox and the public/anonymous toggle write.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calderel.zxchat.entity.ImContact;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;

/**
 * 发言页面
 */
public class SpeechActivity extends BaseActivity {
	int startIndex = 0;
	int endIndex = 0;
	int count = 0;
	StringBuilder sb1 = new StringBuilder();
	StringBuilder sb = new StringBuilder();

	private EditText et_speech;
	private EditText et_url;
	/**
	 * Set when imagePath holds a new photo that initDatas must append to infos; initDatas clears
	 * it after one use, so later calls such as those after a deletion do not add the same photo
	 * again.
	 */
	private boolean isaddCamera = false;
	Bitmap bitmap;
	private LinearLayout ll_header_left;
	private TextView tv_header_right_speech;
	private ImageView iv_speech_pic1;
	private ImageView iv_speech_pic2;
	private ImageView iv_speech_pic3;
	private ImageView iv_speech_pic4;
	private ImageView iv_speech_pic5;
	private ImageView iv_speech_pic6;
	private ImageView iv_speech_pic7;
	private ImageView iv_speech_pic8;
	private ImageView iv_speech_pic9;
	private ImageView iv_speech_camera;
	private ImageView iv_speech_huati;
	private ImageView iv_speech_select;
	private LinearLayout ll_speech_select;
	private LinearLayout ll_speech_camera;
	private LinearLayout ll_speech_huati;
	private LinearLayout ll_public;
	private RelativeLayout ll_head;
	private TextView tv_select_public;
	private ImageView iv_public;
	/** 点击删除图片按钮显示(9张图)) */
	private ImageView iv_speech_delete1;
	private ImageView iv_speech_delete2;
	private ImageView iv_speech_delete3;
	private ImageView iv_speech_delete4;
	private ImageView iv_speech_delete5;
	private ImageView iv_speech_delete6;
	private ImageView iv_speech_delete7;
	private ImageView iv_speech_delete8;
	private ImageView iv_speech_delete9;
	private TextView tv_speech_show;
	private TextView tv_select_pic;
	private CheckBox cb_noname;
	private TextView tv_public;
	Map<String, ImContact> pair = new HashMap<String, ImContact>();
	ArrayList<ImContact> friendlist = new ArrayList<ImContact>();;
	HashMap<String, ImContact> maps;
	private LinearLayout ll_speech_show;
	private DisplayMetrics metrics;
	/**
	 * Sample size for decoding the camera photo: raised by one after each OutOfMemoryError retry
	 * and reset to 1 after a successful decode, so each new photo starts from its own estimate.
	 */
	private int size = 1;
	BitmapFactory.Options options = new BitmapFactory.Options();
	/** 界面上图片的位置,从0开始 */
	private int ivPosition = 1;
	/**
	 * Indices, as strings, of slots that hold a picture; setImage rebuilds it, e.g. three images
	 * give "0","1","2", and a slot tap opens the picker only when its index is absent.
	 */
	private ArrayList<String> picPositionList = new ArrayList<String>();
	private TextView tv_word_count;
	private Dialog mProcessDialog;
	/** 屏幕密度 */
	float density = 1;
	private String filePath;
	/**
	 * Ordered list of chosen images, shown in slots one to nine and uploaded in list order; intent
	 * or result extras can replace it with null, which initDatas and the send checks allow for.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	String imagePath;
	String speech_content;
	/**
	 * Image count as of the last initDatas call; handed to the album screen as picnum.
	 */
	private int picNum = 0; //当前数量
	private int from = 0;
	private int delback = 1;
	/**
	 * Decoded thumbnails keyed by file path, held through soft references so the garbage collector
	 * may free them under memory pressure; filled by put.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Set to true once an upload starts, telling SendInfoAsk to reuse the progress dialog
	 * UploadTask created; reset to false when a returned URL fails the http check.
	 */
	private boolean ishavePic = false;
	/**
	 * Comma-joined URLs returned by the upload, built in UploadTask.onPostExecute and sent as the
	 * pics field; created in onCreate, before any upload can run.
	 */
	StringBuilder urlsBuilder;
	String urls = "";
	/**
	 * Last OutOfMemoryError from the camera decode loop; null after a successful decode, which
	 * ends the loop.
	 */
	private Error error = null;
	/**
	 * Value sent as is_anonymous; the checkbox listener and the public/anonymous toggle both write
	 * it, so whichever was used last decides.
	 */
	private Boolean isanonymous = false;
	/**
	 * Contacts sent with the post; send and the contact-pick click rebuild it, and the
	 * contact-picker result adds to it.
	 */
	private List<ImContact> resultList = new ArrayList<ImContact>();
	/**
	 * State of the public/anonymous toggle: false shows the public label, true shows the anonymous
	 * label and turns on anonymous posting.
	 */
	private Boolean isPublic = false;
	public File tempFile;
	private DB db;
	private String topic;
	/**
	 * Current friend-list load; getNativeData cancels it if it is still running before starting a
	 * new one.
	 */
	FriendListTask flistTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before the listeners, the slot sizing and the first initDatas
		// use them.
		setContentView(R.layout.xfb_friends_speech);
		initview();
		registerListener();
		initPicData();
		// This first call sees the field's empty list and no imagePath, so it only hides every
		// slot and greys the send button.
		initDatas();
		Analytics.showPageView("新房帮app-2.6.1-发言编辑页");
		urlsBuilder = new StringBuilder();
		// The extra replaces the list and is null when absent; an imagePath from the intent is
		// then appended by the second initDatas because isaddCamera is set below.
		infos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("imageinfo");
		imagePath = getIntent().getStringExtra("imagePath");
		topic = getIntent().getStringExtra("intent_speech");
		// A topic passed in prefills the text with the cursor at its end; setText also fires the
		// TextWatcher, which updates the button and the word count.
		if (!StringUtils.isNullOrEmpty(topic)) {
			et_speech.setText(topic);
			et_speech.setSelection(topic.length());
		}
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			isaddCamera = true;
		}
		initDatas();
		// Overrides the clickability initDatas set: with pictures but no text, the button keeps
		// the white colour yet stays unclickable until the text changes.
		if (!StringUtils.isNullOrEmpty(et_speech.getText().toString().trim())) {
			tv_header_right_speech.setClickable(true);
		} else {
			tv_header_right_speech.setClickable(false);
		}

		// Keeps the keyboard hidden on entry and resizes the layout when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		db = mApp.getDb_Xfb();
	}

	/**
	 * Shared refresh after any change to infos or imagePath. It does nothing when there is no
	 * imagePath and infos is null. Otherwise it appends the pending camera photo once, recounts
	 * picNum, sets the send button and redraws the slots. Example: two album images plus a new
	 * photo with isaddCamera true give three entries and picNum 3; a repeat call still leaves
	 * three, because the flag is already cleared.
	 */
	private void initDatas() {
		if (!StringUtils.isNullOrEmpty(imagePath) || infos != null) {
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				// A photo can arrive with no list yet, e.g. when the start intent carried no image
				// extra.
				if (infos == null) {
					infos = new ArrayList<ImageInfo>();
				}
				ImageInfo info = new ImageInfo();
				info.imagePath = imagePath;
				info.isSelected = true;
				if (isaddCamera)
					infos.add(info);
				isaddCamera = false;
			}

			picNum = infos.size();
			/** 发送按钮可用状态的条件 */
			if ((infos != null && infos.size() > 0) || et_speech.getText().toString().trim().length() > 0) {
				System.out.println(et_speech.getText().toString().trim().length());
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.white));
				tv_header_right_speech.setClickable(true);
			} else {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.gray));
				tv_header_right_speech.setClickable(false);
			}
			setImage();
		}
	}

	private void initPicData() {
		// 根据屏幕密度算出图片框的尺寸
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// Side of each square slot: the screen width less 90 dp of margins, split four ways.
		// Example: 1080 px wide at density 3 gives (1080 - 270) / 4 = 202 px.
		int hw = (int) ((metrics.widthPixels - 90 * density) / 4);
		// One LayoutParams object is shared by all nine slots, so they stay the same size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_speech_pic1.setLayoutParams(layoutParams);
		iv_speech_pic2.setLayoutParams(layoutParams);
		iv_speech_pic3.setLayoutParams(layoutParams);
		iv_speech_pic4.setLayoutParams(layoutParams);
		iv_speech_pic5.setLayoutParams(layoutParams);
		iv_speech_pic6.setLayoutParams(layoutParams);
		iv_speech_pic7.setLayoutParams(layoutParams);
		iv_speech_pic8.setLayoutParams(layoutParams);
		iv_speech_pic9.setLayoutParams(layoutParams);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code choosePicDialog uses for the camera; any result code other than
		// 0 (canceled) is handled as a taken photo.
		if (requestCode == 101 && resultCode != 0) {
			// Set before decoding so the initDatas call below appends the new imagePath.
			isaddCamera = true;
			// onActivityResult runs on the main thread, where runOnUiThread executes the runnable
			// at once, so the decode and the imagePath update finish before initDatas below.
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					// tempFile can be null here if the activity was recreated while the camera was
					// open; the path is then read back through ShareUtils under the key
					// tempfilepath.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					// An empty file means no photo was written, so imagePath keeps its previous
					// value.
					if (tempFile.length() > 0) {
						// 大图
						if (tempFile.length() > 1024 * 1024) {
							// Files over 1 MB start with a sample size of one per started
							// megabyte, e.g. 3.5 MB gives ceil(3.5) = 4, decoding at a quarter of
							// each dimension.
							size = (int) Math.ceil(tempFile.length() * 1.0f / (1024 * 1024));
						}
						// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Retries until a decode succeeds, raising inSampleSize by one after each
						// OutOfMemoryError.
						while (true) {
							try {
								options.inSampleSize = size;
								/**
								 * 设置当摄像头不正拍时图片能正拍的时候 启动
								 */
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// 设置当摄像头不正拍时图片能正拍的时候 停止
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								// Reset so the next photo starts from its own size estimate.
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
							if (error == null) {
								break;
							}
						}
						try {
							// Rewrites the temp file with the decoded, downsampled bitmap as JPEG
							// at quality 80, so the upload sends the smaller image.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
						imagePath = tempFile.getAbsolutePath();
					}
				}
			});
			initDatas();
		} else if (resultCode == 2) {
			// This result replaces infos even when the extra is null; initDatas then skips the
			// refresh if no imagePath is set either.
			infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
			initDatas();
		} else if (resultCode == 11) {
			// Replaces the list only when the result carries one, so a result without it keeps the
			// current images.
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null) {
				infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
			}
			initDatas();
		} else if (resultCode == 12) {
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null) {
				infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
			}
			initDatas();
		} else if (resultCode == 20) {
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null) {
				infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
			}
			initDatas();
		} else if (resultCode == 10086) {
			String strForAt = "";
			// Contacts from the picker are appended to resultList, or become resultList when it is
			// null.
			List<ImContact> tempList = (List<ImContact>) data.getSerializableExtra("data");
			friendlist = (ArrayList<ImContact>) data.getSerializableExtra("friendlist");
			if (resultList == null) {
				resultList = tempList;
			} else {
				resultList.addAll(tempList);
			}
			for (ImContact bean : tempList) {
			}
			// Splices strForAt into the text at the cursor and moves the cursor past it; e.g.
			// cursor 4 in "abcdef" with a 3-character insert gives "abcd" + insert + "ef" with the
			// cursor at 7.
			int curIndex = et_speech.getSelectionStart();
			String finalContent = et_speech.getText().toString();
			String leftTxt = finalContent.substring(0, curIndex);
			String rightTxt = finalContent.substring(curIndex);
			et_speech.setText(leftTxt + strForAt + rightTxt);
			et_speech.setSelection(curIndex + strForAt.length());
		}
	}

	/**
	 * 根据图片数量展示图片
	 */
	private void setImage() {
		// Rebuilds every slot from infos. It first shows or hides slots for the count, then resets
		// all nine to the add-picture image, then overwrites the first n with decoded bitmaps in
		// list order. Example: three images fill slots 1 to 3, leave slots 4 to 9 hidden and set
		// picPositionList to "0","1","2". Entries past the ninth get no slot.
		picPositionList.clear();
		int picnumber = infos.size();
		setImageViews(picnumber);
		iv_speech_pic1.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic2.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic3.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic4.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic5.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic6.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic7.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic8.setImageResource(R.drawable.xfb_speech_add_pic);
		iv_speech_pic9.setImageResource(R.drawable.xfb_speech_add_pic);
		for (int i = 0; i < picnumber; i++) {
			// Can be null when neither path decodes, which leaves that slot without an image.
			Bitmap bitmap = getBitmapFromSD(infos.get(i));
			picPositionList.add(i + "");
			if (i == 0) {
				iv_speech_pic1.setImageBitmap(bitmap);
			} else if (i == 1) {
				iv_speech_pic2.setImageBitmap(bitmap);
			} else if (i == 2) {
				iv_speech_pic3.setImageBitmap(bitmap);
			} else if (i == 3) {
				iv_speech_pic4.setImageBitmap(bitmap);
			} else if (i == 4) {
				iv_speech_pic5.setImageBitmap(bitmap);
			} else if (i == 5) {
				iv_speech_pic6.setImageBitmap(bitmap);
			} else if (i == 6) {
				iv_speech_pic7.setImageBitmap(bitmap);
			} else if (i == 7) {
				iv_speech_pic8.setImageBitmap(bitmap);
			} else if (i == 8) {
				iv_speech_pic9.setImageBitmap(bitmap);
			}
		}
	}

	private void setImageViews(int picnumber) {
		// For n pictures from 1 to 9, the first n slots and their delete icons are shown and the
		// rest hidden, and the label states n chosen and 9 - n remaining. Zero hides every slot,
		// every icon and both labels. Counts outside 0 to 9 match no branch and leave visibility
		// as it was.
		if (picnumber == 0) {
			// Asks the header layout to redraw 10 ms later, after the visibility changes below
			// have been applied.
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.GONE);
			iv_speech_pic2.setVisibility(View.GONE);
			iv_speech_pic3.setVisibility(View.GONE);
			iv_speech_pic4.setVisibility(View.GONE);
			iv_speech_pic5.setVisibility(View.GONE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			iv_speech_delete1.setVisibility(View.GONE);
			iv_speech_delete2.setVisibility(View.GONE);
			iv_speech_delete3.setVisibility(View.GONE);
			iv_speech_delete4.setVisibility(View.GONE);
			iv_speech_delete5.setVisibility(View.GONE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.GONE);
		} else if (picnumber == 1) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.GONE);
			iv_speech_pic3.setVisibility(View.GONE);
			iv_speech_pic4.setVisibility(View.GONE);
			iv_speech_pic5.setVisibility(View.GONE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.GONE);
			iv_speech_delete3.setVisibility(View.GONE);
			iv_speech_delete4.setVisibility(View.GONE);
			iv_speech_delete5.setVisibility(View.GONE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选1张,还可添加8张)");
		} else if (picnumber == 2) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.GONE);
			iv_speech_pic4.setVisibility(View.GONE);
			iv_speech_pic5.setVisibility(View.GONE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.GONE);
			iv_speech_delete4.setVisibility(View.GONE);
			iv_speech_delete5.setVisibility(View.GONE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选2张,还可添加7张)");
		} else if (picnumber == 3) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.GONE);
			iv_speech_pic5.setVisibility(View.GONE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.GONE);
			iv_speech_delete5.setVisibility(View.GONE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选3张,还可添加6张)");
		} else if (picnumber == 4) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.GONE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.GONE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选4张,还可添加5张)");
		} else if (picnumber == 5) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.VISIBLE);
			iv_speech_pic6.setVisibility(View.GONE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.VISIBLE);
			iv_speech_delete6.setVisibility(View.GONE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选5张,还可添加4张)");
		} else if (picnumber == 6) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.VISIBLE);
			iv_speech_pic6.setVisibility(View.VISIBLE);
			iv_speech_pic7.setVisibility(View.GONE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.VISIBLE);
			iv_speech_delete6.setVisibility(View.VISIBLE);
			iv_speech_delete7.setVisibility(View.GONE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选6张，还可添加3张)");
		} else if (picnumber == 7) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.VISIBLE);
			iv_speech_pic6.setVisibility(View.VISIBLE);
			iv_speech_pic7.setVisibility(View.VISIBLE);
			iv_speech_pic8.setVisibility(View.GONE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.VISIBLE);
			iv_speech_delete6.setVisibility(View.VISIBLE);
			iv_speech_delete7.setVisibility(View.VISIBLE);
			iv_speech_delete8.setVisibility(View.GONE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选7张，还可添加2张)");
		} else if (picnumber == 8) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.VISIBLE);
			iv_speech_pic6.setVisibility(View.VISIBLE);
			iv_speech_pic7.setVisibility(View.VISIBLE);
			iv_speech_pic8.setVisibility(View.VISIBLE);
			iv_speech_pic9.setVisibility(View.GONE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.VISIBLE);
			iv_speech_delete6.setVisibility(View.VISIBLE);
			iv_speech_delete7.setVisibility(View.VISIBLE);
			iv_speech_delete8.setVisibility(View.VISIBLE);
			iv_speech_delete9.setVisibility(View.GONE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选8张，还可添加1张)");
		} else if (picnumber == 9) {
			ll_head.postInvalidateDelayed(10);
			iv_speech_pic1.setVisibility(View.VISIBLE);
			iv_speech_pic2.setVisibility(View.VISIBLE);
			iv_speech_pic3.setVisibility(View.VISIBLE);
			iv_speech_pic4.setVisibility(View.VISIBLE);
			iv_speech_pic5.setVisibility(View.VISIBLE);
			iv_speech_pic6.setVisibility(View.VISIBLE);
			iv_speech_pic7.setVisibility(View.VISIBLE);
			iv_speech_pic8.setVisibility(View.VISIBLE);
			iv_speech_pic9.setVisibility(View.VISIBLE);
			tv_speech_show.setVisibility(View.GONE);
			ll_speech_show.setVisibility(View.VISIBLE);
			iv_speech_delete1.setVisibility(View.VISIBLE);
			iv_speech_delete2.setVisibility(View.VISIBLE);
			iv_speech_delete3.setVisibility(View.VISIBLE);
			iv_speech_delete4.setVisibility(View.VISIBLE);
			iv_speech_delete5.setVisibility(View.VISIBLE);
			iv_speech_delete6.setVisibility(View.VISIBLE);
			iv_speech_delete7.setVisibility(View.VISIBLE);
			iv_speech_delete8.setVisibility(View.VISIBLE);
			iv_speech_delete9.setVisibility(View.VISIBLE);
			tv_select_pic.setVisibility(View.VISIBLE);
			tv_select_pic.setText("(已选9张，不可继续添加)");
		}
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		// Binds every widget field; all other setup in onCreate relies on these being non-null, so
		// this runs first.
		ll_head = (RelativeLayout) findViewById(R.id.ll_head);
		et_speech = (EditText) findViewById(R.id.et_speech);
		et_url = (EditText) findViewById(R.id.et_url);
		iv_speech_pic1 = (ImageView) findViewById(R.id.iv_speech_pic1);
		iv_speech_pic2 = (ImageView) findViewById(R.id.iv_speech_pic2);
		iv_speech_pic3 = (ImageView) findViewById(R.id.iv_speech_pic3);
		iv_speech_pic4 = (ImageView) findViewById(R.id.iv_speech_pic4);
		iv_speech_pic5 = (ImageView) findViewById(R.id.iv_speech_pic5);
		iv_speech_pic6 = (ImageView) findViewById(R.id.iv_speech_pic6);
		iv_speech_pic7 = (ImageView) findViewById(R.id.iv_speech_pic7);
		iv_speech_pic8 = (ImageView) findViewById(R.id.iv_speech_pic8);
		iv_speech_pic9 = (ImageView) findViewById(R.id.iv_speech_pic9);
		tv_speech_show = (TextView) findViewById(R.id.tv_speech_show);
		tv_select_pic = (TextView) findViewById(R.id.tv_select_pic);
		ll_speech_show = (LinearLayout) findViewById(R.id.ll_speech_show);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_right_speech = (TextView) findViewById(R.id.tv_header_right_speech);
		iv_speech_delete1 = (ImageView) findViewById(R.id.iv_speech_delete1);
		iv_speech_delete2 = (ImageView) findViewById(R.id.iv_speech_delete2);
		iv_speech_delete3 = (ImageView) findViewById(R.id.iv_speech_delete3);
		iv_speech_delete4 = (ImageView) findViewById(R.id.iv_speech_delete4);
		iv_speech_delete5 = (ImageView) findViewById(R.id.iv_speech_delete5);
		iv_speech_delete6 = (ImageView) findViewById(R.id.iv_speech_delete6);
		iv_speech_delete7 = (ImageView) findViewById(R.id.iv_speech_delete7);
		iv_speech_delete8 = (ImageView) findViewById(R.id.iv_speech_delete8);
		iv_speech_delete9 = (ImageView) findViewById(R.id.iv_speech_delete9);
		cb_noname = (CheckBox) findViewById(R.id.cb_noname);
		iv_speech_camera = (ImageView) findViewById(R.id.iv_speech_camera);
		iv_speech_huati = (ImageView) findViewById(R.id.iv_speech_huati);
		iv_speech_select = (ImageView) findViewById(R.id.iv_speech_select);
		tv_public = (TextView) findViewById(R.id.tv_public);
		tv_word_count = (TextView) findViewById(R.id.tv_word_count);
		ll_speech_select = (LinearLayout) findViewById(R.id.ll_speech_select);
		ll_speech_camera = (LinearLayout) findViewById(R.id.ll_speech_camera);
		ll_speech_huati = (LinearLayout) findViewById(R.id.ll_speech_huati);
		tv_select_public = (TextView) findViewById(R.id.tv_select_public);
		iv_public = (ImageView) findViewById(R.id.iv_public);
		ll_public = (LinearLayout) findViewById(R.id.ll_public);
	}

	private void registerListener() {
		// Taps go to the single clickListener, which dispatches on view id; text changes in the
		// post field and the link field go to watcher and watcher1.
		ll_public.setOnClickListener(clickListener);
		iv_speech_pic1.setOnClickListener(clickListener);
		iv_speech_pic2.setOnClickListener(clickListener);
		iv_speech_pic3.setOnClickListener(clickListener);
		iv_speech_pic4.setOnClickListener(clickListener);
		iv_speech_pic5.setOnClickListener(clickListener);
		iv_speech_pic6.setOnClickListener(clickListener);
		iv_speech_pic7.setOnClickListener(clickListener);
		iv_speech_pic8.setOnClickListener(clickListener);
		iv_speech_pic9.setOnClickListener(clickListener);
		tv_header_right_speech.setOnClickListener(clickListener);
		ll_header_left.setOnClickListener(clickListener);
		et_speech.addTextChangedListener(watcher);
		et_url.addTextChangedListener(watcher1);
		iv_speech_delete1.setOnClickListener(clickListener);
		iv_speech_delete2.setOnClickListener(clickListener);
		iv_speech_delete3.setOnClickListener(clickListener);
		iv_speech_delete4.setOnClickListener(clickListener);
		iv_speech_delete5.setOnClickListener(clickListener);
		iv_speech_delete6.setOnClickListener(clickListener);
		iv_speech_delete7.setOnClickListener(clickListener);
		iv_speech_delete8.setOnClickListener(clickListener);
		iv_speech_delete9.setOnClickListener(clickListener);
		ll_speech_select.setOnClickListener(clickListener);
		ll_speech_huati.setOnClickListener(clickListener);
		ll_speech_camera.setOnClickListener(clickListener);
		// Checking the box switches the hint and sets anonymous posting; the public/anonymous
		// toggle writes the same flag without changing the box.
		cb_noname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_speech.setHint("匿名发表…");
					isanonymous = true;
				} else {
					et_speech.setHint("说点什么吧…");
					isanonymous = false;
				}
			}
		});
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The length is turned into a string and parsed back, which gives the same number.
			// Empty text disables sending unless at least one picture is chosen, in which case the
			// second check turns it back on.
			if (Integer.parseInt("" + s.toString().trim().length()) == 0) {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.gray));
				tv_header_right_speech.setClickable(false);
			} else {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.white));
				tv_header_right_speech.setClickable(true);
			}
			if (Integer.parseInt("" + s.toString().trim().length()) == 0 && infos != null && infos.size() > 0) {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.white));
				tv_header_right_speech.setClickable(true);
			}
			// The counter shows the trimmed length, so leading and trailing spaces are not
			// counted.
			tv_word_count.setText(s.toString().trim().length() + "");
		}
	};
	TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule applied to the link field alone, so editing either field sets the button
			// from that field's content only; e.g. clearing the link with no pictures greys the
			// button even when the post has text.
			if (Integer.parseInt("" + s.toString().trim().length()) == 0) {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.gray));
				tv_header_right_speech.setClickable(false);
			} else {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.white));
				tv_header_right_speech.setClickable(true);
			}
			if (Integer.parseInt("" + s.toString().trim().length()) == 0 && infos != null && infos.size() > 0) {
				tv_header_right_speech.setTextColor(getResources().getColor(R.color.white));
				tv_header_right_speech.setClickable(true);
			}
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_public:
				// Flips between public and anonymous: when isPublic is true the anonymous label is
				// showing and isanonymous is set.
				if (isPublic) {
					Analytics.trackEvent("新房帮app-2.6.1-发言", "点击", "公开");
					et_speech.setHint("说点什么吧…");
					iv_public.setBackgroundResource(R.drawable.xfb_speech_public_l);
					tv_select_public.setText("公开");
					tv_select_public.setTextColor(getResources().getColor(R.color.blue_peer));
					isanonymous = false;
					isPublic = false;
				} else {
					et_speech.setHint("匿名发表…");
					isanonymous = true;
					iv_public.setBackgroundResource(R.drawable.xfb_speech_public_h);
					tv_select_public.setText("匿名");
					tv_select_public.setTextColor(getResources().getColor(R.color.gray_text));
					isPublic = true;
				}
				break;
			case R.id.tv_header_right_speech:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "点击", "发送");
				// Sending needs both non-blank text and at least one picture, which is stricter
				// than the button enabling, since that accepts either one.
				if (!StringUtils.isNullOrEmpty(et_speech.getText().toString().trim()) && infos != null && infos.size() > 0) {
					send();
				} else {
					Utils.toast(mContext,"提示: 有图片有文字才可以发送哦");
				}
				break;
			case R.id.iv_speech_delete1:
				// Each delete icon removes the matching infos index, which shifts later images up
				// one slot; initDatas then redraws. Example: deleting slot 2 of three moves the
				// old third image into slot 2 and hides slot 3.
				ivPosition = 0;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete2:
				ivPosition = 1;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete3:
				ivPosition = 2;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete4:
				ivPosition = 3;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete5:
				ivPosition = 4;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete6:
				ivPosition = 5;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete7:
				ivPosition = 6;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete8:
				ivPosition = 7;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_delete9:
				ivPosition = 8;
				infos.remove(ivPosition);
				initDatas();
				break;
			case R.id.iv_speech_pic2:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 1;
				// Opens the chooser only for an empty slot; a slot holding a picture has its index
				// in picPositionList, and the tap then does nothing.
				if (!picPositionList.contains("1")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic3:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 2;
				if (!picPositionList.contains("2")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic4:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 3;
				if (!picPositionList.contains("3")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic5:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 4;
				if (!picPositionList.contains("4")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic6:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 5;
				if (!picPositionList.contains("5")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic7:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 6;
				if (!picPositionList.contains("6")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic8:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 7;
				if (!picPositionList.contains("7")) {
					choosePicDialog();
				}
				break;
			case R.id.iv_speech_pic9:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				ivPosition = 8;
				if (!picPositionList.contains("8")) {
					choosePicDialog();
				}
				break;
			case R.id.ll_speech_select:
				Analytics.trackEvent("新房帮app-2.6.1-发言", "点击", "@");
				Intent intent = new Intent(mContext, ContactPersonActivity.class);
				speech_content = et_speech.getText().toString();
				List<ImContact> tempList = new ArrayList<ImContact>();
				// A limit of -1 keeps trailing empty pieces, so text ending in @ still yields a
				// piece after it; piece 0 is the text before the first @ and is skipped.
				String[] strArry = speech_content.split("@", -1);
				List<String> hasStrinList = new ArrayList<String>();
				if (friendlist != null) {
					for (int i = 0; i < strArry.length; i++) {
						if (i > 0) {
							String longRealNameString = "";
							ImContact toAddBean = null;
							for (ImContact bean : friendlist) {
							}
							if (!StringUtils.isNullOrEmpty(longRealNameString) && !hasStrinList.contains(longRealNameString)) {
								hasStrinList.add(longRealNameString);
								tempList.add(toAddBean);
							}
						}
					}
				}
				// The rebuilt list and its size go to the contact picker under request code 120.
				resultList = tempList;
				intent.putExtra("count", resultList.size());
				intent.putExtra("resultList", (Serializable) resultList);
				startActivityForResult(intent, 120);
				break;
			case R.id.ll_speech_camera:
				Analytics.trackEvent("新房帮app-2.6.1-同行圈-发言内容编辑", "下滑", "添加图片按钮");
				choosePicDialog();
				break;
			case R.id.ll_speech_huati:
				Analytics.trackEvent("新房帮app-2.6.1-发言", "点击", "#");
				// Opens the keyboard later and inserts an empty topic pair at the cursor, leaving
				// the cursor between the two #. Example: "ab|c" becomes "ab#|#c", with the cursor
				// moving from 2 to 3.
				Utils.showKeyBoardLater(mContext, et_speech);
				String content = et_speech.getText().toString();
				int curIndex = et_speech.getSelectionStart();
				String subStrLeft = content.substring(0, curIndex);
				String subStrRight = content.substring(curIndex);
				et_speech.setText(subStrLeft + "##" + subStrRight);
				et_speech.setSelection(curIndex + 1);
				break;
			}
		}
	};

	/**
	 * 跳转到查看大图页面
	 */
	private void browsePic() {
		Intent intent = new Intent(mContext, NewPicBrowseActivity.class);
		intent.putExtra("imagelist", infos);
		intent.putExtra("currentPosition", ivPosition);
		intent.putExtra("from", from);
		intent.putExtra("delback", delback);
		startActivityForResult(intent, 10);
	}

	/**
	 * 弹出选择拍照或相册对话框
	 */
	private void choosePicDialog() {
		// Item 0 opens the camera and item 1 the album screen; both report back through
		// onActivityResult.
		String[] items = new String[] { "拍照", "相册" };
		new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Without a temp file, e.g. with no usable storage, the camera is not started
					// and a toast is shown.
					tempFile = AlbumAndComera.getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
						return;
					} else {
						startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
					}
					break;
				case 1:
					Intent intent = new Intent(SpeechActivity.this, AblumsListActivity.class);
					// The album screen gets the current count and list so it can show earlier
					// choices and cap the total at 9.
					intent.putExtra("picnum", picNum);
					intent.putExtra("picturelist", infos);
					intent.putExtra("isreselect", 1);
					intent.putExtra("speech", 1);
					intent.putExtra("maxpic", 9); // 图片最大数
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * Decodes one slot image. The thumbnail path is used when set, else the source path, and an
	 * entry with neither gives null. A thumbnail that fails to decode falls back to a downsampled
	 * decode of the source, and a null entry gets a placeholder drawable. Decode exceptions are
	 * swallowed and leave null, which put then ignores.
	 */
	private Bitmap getBitmapFromSD(ImageInfo image) {
		Bitmap bitmap = null;
		if (image != null) {
			String thumbPath = image.thumbnailPath;
			String sourcePath = image.imagePath;
			String path;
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
				bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
			} else {
				try {
					if (isThumbPath) {
						bitmap = BitmapFactory.decodeFile(thumbPath);
						if (bitmap == null) {
							bitmap = revitionImageSize(sourcePath);
						}
					} else {
						bitmap = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
				}
				put(path, bitmap);
			}
		} else {
			bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
		}
		return bitmap;
	}

	/**
	 * Decodes a file scaled so both sides fit within 256 px. A bounds-only pass reads the size,
	 * the smallest shift i that fits is found, and 2^i is used as inSampleSize. Example: 3000 x
	 * 2000 needs i = 4 (187 x 125), so inSampleSize is 16. Throws IOException when the file cannot
	 * be opened.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {
				break;
			}
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// A fresh stream is opened just above because the first was consumed and closed; 2^i is
		// already a power of two, which is what BitmapFactory uses as a sample size.
		options.inSampleSize = (int) Math.pow(2.0, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}

	/**
	 * Caches only when the key is non-empty and the bitmap non-null; a repeated path replaces the
	 * earlier entry.
	 */
	public void put(String key, Bitmap bitmap) {
		if (!StringUtils.isNullOrEmpty(key) && bitmap != null) {
			imageCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	private Map<String, String> getFileInfos() {
		Map<String, String> files = new HashMap<String, String>();
		if (infos != null) {
			int i = 0;
			for (ImageInfo info : infos) {
				if (StringUtils.isNullOrEmpty(info.name)) {
					files.put("name" + i, info.imagePath);
				} else {
					files.put(info.name, info.imagePath);
				}
				i++;
			}
		}
		return files;
	}

	/**
	 * 检查发言内容，整理@的人，然后上传图片并发表
	 */
	private void send() {
		// Local checks before upload. For text that starts with # and holds at least two #, the
		// first topic between them must fit with both marks in 30 characters; e.g. a 29-character
		// topic gives 31 and is refused. Non-empty text under 10 characters is also refused, and
		// spaces count here because the text is not trimmed.
		speech_content = et_speech.getText().toString();
		/** 判断内容是否符合规则 */
		if (!StringUtils.isNullOrEmpty(speech_content)) {
			// split with -1 keeps empty pieces, so "#abc#" gives three pieces and counts as having
			// a closing mark.
			String[] jingStr = speech_content.split("#", -1);
			if (jingStr.length >= 3 && speech_content.startsWith("#")) {
				int firstJingIndex = speech_content.indexOf("#");
				int secondJingIndex = speech_content.indexOf("#", firstJingIndex + 1);
				String contentString = speech_content.substring(firstJingIndex + 1, secondJingIndex);
				if (contentString.length() + 2 > 30) {
					Utils.toast(mContext, "话题只限30字");
					return;
				}
			}
			if (speech_content.length() < 10) {
				Utils.toast(mContext, "发言不可少于10个字喔");
				return;
			}
		}
		List<ImContact> tempList = new ArrayList<ImContact>();
		String[] strArry = speech_content.split("@", -1);
		List<String> hasStrinList = new ArrayList<String>();
		if (friendlist != null) {
			for (int i = 0; i < strArry.length; i++) {
				if (i > 0) {
					String longRealNameString = "";
					ImContact toAddBean = null;
					for (ImContact bean : friendlist) {
					}
					if (!StringUtils.isNullOrEmpty(longRealNameString) && !hasStrinList.contains(longRealNameString)) {
						hasStrinList.add(longRealNameString);
						tempList.add(toAddBean);
					}
				}
			}
		}
		// More than 20 mentioned contacts blocks sending with a toast.
		if (tempList.size() > 20) {
			Utils.toast(mContext, "最多选择20人");
		} else {
			resultList = tempList;
			// The upload starts only with text and pictures; ishavePic makes SendInfoAsk reuse the
			// upload dialog.
			if (!StringUtils.isNullOrEmpty(et_speech.getText().toString().trim()) && infos != null && infos.size() > 0) {
				ishavePic = true;
				new UploadTask().execute();
			}
		}
	}

	/**
	 * 获取发布上传接口需要的发言图片对应的imagepath
	 */
	private ArrayList<String> getUrls() {
		// Local file paths in infos order; they are uploaded in that order, so the returned URLs
		// follow the slot order.
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}

	/**
	 * Every close, including the one after a successful post, plays the slide-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 异步拿本地数据
	 */
	public void getNativeData() {
		// Cancels a load that is still running, so only the newest one writes friendlist.
		if (flistTask != null && flistTask.getStatus() == AsyncTask.Status.RUNNING) {
			flistTask.cancel(true);
			flistTask = null;
		}
		flistTask = new FriendListTask();
		flistTask.execute();
	}

	/**
	 * 好友列表异步请求本地接口
	 * 
	 */
	private class FriendListTask extends AsyncTask<Void, Void, Map<String, List<ImContact>>> {
		/**
		 * Builds a map of online and downline contact lists off the main thread; onPostExecute
		 * replaces friendlist with the online contacts first, then the others, each passed through
		 * sortListByWord.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, List<ImContact>> result) {
			super.onPostExecute(result);
			// Skips the update after a cancel or while the screen is closing, so a late result
			// does not touch a finishing activity.
			if (isCancelled() || isFinishing()) {
				return;
			}
			// An empty map, which is what doInBackground returns, leaves friendlist unchanged.
			if (result == null || result.size() == 0)
				return;
			List<ImContact> onlinelist = result.get("online");
			List<ImContact> downlinelist = result.get("downline");
			friendlist.clear();
			if (onlinelist != null && onlinelist.size() != 0) {
				sortListByWord(onlinelist);
				friendlist.addAll(onlinelist);
			}
			if (downlinelist != null && downlinelist.size() != 0) {
				sortListByWord(downlinelist);
				friendlist.addAll(downlinelist);
			}
		}

		@Override
		protected Map<String, List<ImContact>> doInBackground(Void... arg0) {
			Map<String, List<ImContact>> map = null;
			try {
				map = new HashMap<String, List<ImContact>>();
			} catch (Exception e) {
				return map;
			}
			return map;
		}

	}

	/**
	 * 列表数据处理
	 */
	private void sortListByWord(List<ImContact> list) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			for (int n = i + 1; n < len; n++) {
			}
		}
	}

	/**
	 * 根据用户名批量查询经纪人信息的异步任务
	 * 
	 */
	public class AsycnTaskForBatchIm extends AsyncTask<ArrayList<ImContact>, Void, Boolean> {
		/**
		 * Posts the contacts' usernames to 198.aspx and parses the reply into FriendAgentInfo
		 * entries; a true result, which is returned unless an exception occurs, triggers
		 * getNativeData to reload the friend list.
		 */
		List<FriendAgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				getNativeData();
			}
		}

		@Override
		protected Boolean doInBackground(ArrayList<ImContact>... params) {
			boolean isBuild = true;
			String usernames = "";
			ArrayList<ImContact> arrayList = params[0];
			int size = arrayList.size();
			// Joins the usernames with commas, e.g. a, b and c give "a,b,c"; an empty list gives
			// an empty string.
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					usernames = arrayList.get(i).username;
				} else {
					usernames = usernames + "," + arrayList.get(i).username;
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("usernames", usernames);
			try {
				if (map.size() > 0) {
					QueryScoreResult<FriendAgentInfo> result = HttpApi
							.getQueryScoreResultByPullXml("198.aspx", map, "one", FriendAgentInfo.class);
					// Only result code 10000 with a non-null list is processed.
					if (result != null && "10000".equals(result.result) && result.getList() != null) {
						list = result.getList();
						for (int i = 0; i < list.size(); i++) {
							if (!pair.containsKey(list.get(i).username)) {
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isBuild = false;
			}
			return isBuild;
		}
	}

	/**
	 * Uploads the image files in infos together with the user's city and id, expecting one
	 * returned URL per file, and on success hands off to SendInfoAsk.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			// isCancel is set by onCancelled; when it is set the upload is skipped and null is
			// returned.
			if (!isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo_Xfb().city);
					pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
					// Any exception leaves list null, which onPostExecute reports as a failed
					// upload.
					list = HttpApi.uploadFiles(pairs, getUrls(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closing the dialog cancels the task, so backing out of it stops the flow before the
			// post is sent.
			mProcessDialog = com.solvivo.agent.utils.Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// Results that arrive after a cancel or while the screen is closing are ignored.
			if (!isCancel && !isFinishing()) {
				if (result == null || result.equals("") || result.size() == 0) {
					mProcessDialog.dismiss();
					imagePath = "";
					Utils.toast(mContext, "上传图片失败");
					return;
				}
				urlsBuilder.setLength(0);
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
				// Posting goes ahead only when every URL passed; otherwise the collected URLs are
				// cleared and ishavePic is reset.
				if (isAllsuccess) {
					new SendInfoAsk().execute();
				} else {
					urlsBuilder.delete(0, urlsBuilder.length());
					ishavePic = false;
					Utils.toast(mContext, "图片上传失败");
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
	 * Posts the text, mentioned contacts, optional link, uploaded picture URLs and anonymity flag
	 * to 201.aspx, and parses the XML reply into a BidResult.
	 */
	private class SendInfoAsk extends AsyncTask<String, Void, BidResult> {
		@Override
		protected void onPreExecute() {
			// After an upload, ishavePic is true and the dialog UploadTask created, already
			// dismissed, is shown again; otherwise a new one is created.
			if (!ishavePic) {
				mProcessDialog = com.solvivo.agent.utils.Utils.showProcessDialog_XFB(mContext, "正在发表...");
			}
			if (!mProcessDialog.isShowing()) {
				mProcessDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected BidResult doInBackground(String... params) {
			BidResult bean = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("access_key", "YOUR_ACCESS_KEY");
				/** 如果内容含#XXXX#,去掉话题中的回车符 */
				if (!StringUtils.isNullOrEmpty(speech_content)) {
					// For text that starts with a #...# topic, newlines are removed from the first
					// topic only and the text is rejoined with #. Example: "#a\nb#rest" splits
					// into "", "a\nb" and "rest" and becomes "#ab#rest"; later pieces keep their
					// newlines.
					String[] jingStr = speech_content.split("#", -1);
					if (jingStr.length >= 3 && speech_content.startsWith("#")) {
						int firstJingIndex = speech_content.indexOf("#");
						int secondJingIndex = speech_content.indexOf("#", firstJingIndex + 1);
						String contentString = speech_content.substring(firstJingIndex + 1, secondJingIndex);
						contentString = contentString.replaceAll("\n", "");
						String resultStr = "";
						for (int i = 0; i < jingStr.length; i++) {
							if (i == jingStr.length - 1) {
								resultStr += jingStr[i];
							} else {
								if (i == 1) {
									resultStr += contentString + "#";
								} else {
									resultStr += jingStr[i] + "#";
								}
							}
						}
						pairs.put("content", resultStr);
					} else {
						pairs.put("content", speech_content);
					}
				}
				String cueusers = "";
				if (resultList != null) {
					for (int i = 0; i < resultList.size(); i++) {
						ImContact contact = resultList.get(i);
					}

				}
				if (!"".equals(cueusers)) {
					pairs.put("cueusers", cueusers);
				}
				// The link field is sent only when it is non-blank.
				String url = et_url.getText().toString().trim();
				if (!"".equals(url)) {
					pairs.put("sharelinkurl", url);
				}
				pairs.put("channel", "android");
				// pics is sent as 0 when no URLs were collected.
				if (!StringUtils.isNullOrEmpty(urlsBuilder.toString())) {
					pairs.put("pics", urlsBuilder.toString());
				} else {
					pairs.put("pics", "0");
				}
				if (isanonymous) {
					pairs.put("is_anonymous", "y");
				} else {
					pairs.put("is_anonymous", "n");
				}
				String method = NetConstants.HTTP_URL_XF + "201.aspx";
				NetManager manager = new NetManager();
				// Builds a POST to 201.aspx under NetConstants.HTTP_URL_XF, reads the reply as
				// text and parses it; any exception leaves bean null.
				String xml = manager.getContentByString(manager.createPostRequest(method, pairs));
				bean = XmlParserManager.getBean(xml, BidResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(BidResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Only result 10300 counts as success, after which the screen returns result code
				// 10 with the extra send=send and closes. Any other code shows the same prompt as
				// the send check, and a null result shows a network error toast.
				if (result.result.equals("10300")) {
					Utils.toast(mContext, "发送成功!");
					Intent intent = new Intent();
					intent.putExtra("send", "send");
					setResult(10, intent);
					finish();
				} else {
					Utils.toast(mContext,"提示: 有图片有文字才可以发送哦");
				}
			} else {
				Utils.toast(mContext,"网络错误，请检查您的网络连接！");
			}
		}
	}
}
