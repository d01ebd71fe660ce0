/*
 * Lets the user attach one picture or one video, choose a tag, a project and a note, and then
 * either upload a new post or update an existing one. onCreate reads the mode from the launching
 * intent and the passed Picture. That mode sets the titles, which popup appears and what the send
 * button does. Camera and picker results come back through onActivityResult, which stores local
 * paths and the ';'-joined video info in fields that send reads later. Sending chains background
 * tasks (UploadImageTask then UploadInfoTask, SspUploadVideo then VideoTask, or UpdateTask), all
 * sharing the one dialog field for progress.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.database.SspDbManager;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueueInfo;
import com.solvivo.agentcloud.entity.UploadResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.RequestEntity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.BottomPopWindow_SSP;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class RandomShootingActivity extends BaseActivity {
	/**
	 * Refreshed from the app after a successful upload so that houselimit and housecurrent can be
	 * compared before the listing dialog is offered.
	 */
	private UserInfo userInfo;
	/**
	 * Filled in onCreate before initViews, because setWidth_px reads its widthPixels to size the
	 * preview.
	 */
	DisplayMetrics metric;

	public static final int IV_CHAT_PIC = 1;
	public static final int IV_CHAT_RECORD_VIDEO = 2;

	/**
	 * Set once in onCreate from the mode: IV_CHAT_RECORD_VIDEO when addorupdate is above 1,
	 * otherwise IV_CHAT_PIC. The popup handler uses it to decide whether the same button starts a
	 * picture flow or a video flow.
	 */
	private int flag; // 1图片，2视频

	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private TextView tv_header_right;
	private TextView tv_title;

	private RelativeLayout rl_sign;
	private RelativeLayout rl_projname;
	private TextView tv_sign;
	private TextView tv_projname;
	private ArrayList<ImageView> arriv = new ArrayList<ImageView>();
	private ImageView iv_play;// 播放视频
	private RemoteImageView iv_picssp;
	private Button bt_delpic;// 删除选定图片
	private EditText et_comment;
	private LinearLayout ll_pic1;
	private LinearLayout ll_pic2;
	private LinearLayout ll_pic3;
	
	/**
	 * The two fixed tag choices. The tag dialog preselects index 1 only when the current tag text
	 * equals the second entry, and index 0 in every other case.
	 */
	private String[] signs = new String[] { "房产", "生活" };

	/**
	 * Progress dialog shared by the send flows. The click or task that starts a chain shows it and
	 * the task that ends the chain dismisses it; for example, UploadImageTask shows it and
	 * UploadInfoTask closes it.
	 */
	private Dialog dialog;
	private Picture info;
	private Assess assess;
		/**
		 * Starts from the intent extra, but onCreate overrides it to 1 or 3 whenever a Picture
		 * with albumid "203" or "204" is passed. Odd values are edits, so addorupdate % 2 == 1
		 * selects the edit path, and values above 1 select video.
		 */
		private int addorupdate=0;//0上传图片，1编辑图片，2上传视频，3编辑视频
	/**
	 * Rebuilt on each preview click with labels for the current mode; itemsOnClick handles its
	 * buttons.
	 */
	private BottomPopWindow_SSP bottomPopWindow;
	private Context mContext;// 写在oncreate中
	private View header;
	/**
	 * Local picture paths written by the camera and gallery results. Send copies
	 * picurl_local_small into both of info's local path fields, and adding a picture is blocked
	 * while that value is empty.
	 */
	private String picurl_local_big,picurl_local_small;
	/**
	 * Holds the first 200 characters of the note when the text watcher trims it.
	 */
	private String temp;
	/**
	 * From the defaultLife extra. It only matters when the passed Picture has no tag, and then it
	 * picks the second tag instead of the first.
	 */
	private boolean isLifeChecked;
	

	/**
	 * Request codes for startActivityForResult that onActivityResult switches on. The project
	 * picker uses the literal 65 instead and is handled separately.
	 */
	private final int CAPTURE = 200;
	private final int PICTURE = 201;
	private final int TAKE_VIDEO = 202;
	private final int PICK_VIDEO = 203;
	/**
	 * Limit in megabytes for picked videos. Each pick branch converts the size to megabytes before
	 * comparing, and a video above the limit is rejected with a toast.
	 */
	private final int MAX_VIDEO_SIZE = 20;
	/**
	 * Path of the chosen or recorded video. Null or empty means no video; the play button, the
	 * popup labels and the video upload all test for that.
	 */
	private String videoFile; // 视频
	/**
	 * Fields are joined with ';'. The play button parses field 1 as the duration in seconds. If
	 * size or time was 0, both of those fields are written as -1, so the layout is always the same.
	 */
	private String vInfo; // 视频信息,大小;时间;lan;lng;位置,或者大小-1;时间-1;-1;-1;""
	private final String TAG = "RandomShootingActivity";
	/**
	 * Created only when the user confirms saving a draft.
	 */
	private SspDbManager dbManager = null;

	
	/**
	 * True only when external storage reports MEDIA_MOUNTED. The picture camera and album actions
	 * and the popup opener check it before doing anything.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Handles the bottom popup's buttons. The popup is dismissed first, then flag decides whether
	 * a button means a picture action or a video action, so one popup layout serves both modes.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
				public void onClick(View v) {                          
		    	bottomPopWindow.dismiss();
	            switch (v.getId()) {
		            case R.id.btn_take_video:
						if(flag==IV_CHAT_PIC){
							Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "拍照上传", 1);
							if(hasSdcard()){
								Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(cameraintent, CAPTURE);
							}else{
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
						// Recording goes to the in-app recorder with a time limit. Its result
						// returns as TAKE_VIDEO, carrying a bare file name plus size, time and
						// location extras.
						if (flag == IV_CHAT_RECORD_VIDEO) {// 拍摄视频
							// Only the analytics label depends on whether a video already exists:
							// a first recording versus a retake.
							if(StringUtils.isNullOrEmpty(videoFile)){
								Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "录取视频", 1);
							}else{
								Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "重拍", 1);
							}
							Intent videointent = new Intent(RandomShootingActivity.this, SfpRecordVideoActivity_new.class);
							videointent.putExtra("maxtime", 600);//录制时间,秒为单位
							videointent.putExtra("from", "ssp");
							startActivityForResult(videointent, TAKE_VIDEO);
						}
						break;
					case R.id.btn_pick_video:
						if(flag==IV_CHAT_PIC){//选图片
							Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "手机相册上传", 1);
							if(hasSdcard()){
								Intent pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(pickIntent, PICTURE);
							}else{
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
						if (flag == IV_CHAT_RECORD_VIDEO) {//选视频
							if(StringUtils.isNullOrEmpty(videoFile)){
								Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "手机相册上传", 1);
							}else{
								Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "重选", 1);
							}
							// Any video type may be picked through a chooser; format and size are
							// checked later in the PICK_VIDEO result, not here.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
							intent.setType("video/*");
							Intent wrapperIntent = Intent.createChooser(intent, null);
							startActivityForResult(wrapperIntent, PICK_VIDEO);
						}
						break;
					case R.id.btn_bo_video: //播放
						Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "播放", 1);
						if(!StringUtils.isNullOrEmpty(videoFile)){
							Intent intent = new Intent();
							intent.setClass(mContext, CSInputVideoPlayActivity.class);
							intent.putExtra("videoFileName", videoFile);
							// Field 1 of vInfo is the duration in seconds, or -1 after a recording
							// or pick whose size or time came back as zero. Deleting clears
							// videoFile and vInfo together, so the emptiness check above keeps
							// this from parsing an empty vInfo.
							intent.putExtra("videoTime", Integer.parseInt(vInfo.split(";")[1]));
							startActivity(intent);
						}else{
							Utils.toast(mContext, "视频不能为空");
						}
						break;
					default: 
						break;
	            }          
			} 
	};
	  
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Order matters here. The mode and info are settled before initViews, the play icon is shown
	 * only after the views exist, and initDatas runs last because it fills the views from info and
	 * the mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.randomshooting);
		StatusBarUtil.addTranslucentBar(this, true);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mContext = this;
	
		Intent intent = getIntent();
		addorupdate=intent.getIntExtra("addorupdate",0);
		isLifeChecked = intent.getBooleanExtra("defaultLife", false);
		info= (Picture) intent.getSerializableExtra("info");
		// A fresh Picture is made when none is passed, so later code can write into info without
		// null checks. A passed Picture's albumid switches the screen into edit mode.
		if (info == null) {
			info = new Picture();
		} else {
			if (info.albumid.equals("203")) {//图片
				addorupdate=1;//编辑status
			} 
			if (info.albumid.equals("204")) {//视频
				addorupdate = 3;//编辑status
			}
			Assess assess=new Assess();
			assess.projname=info.projname;
			assess.projcode=info.newcode;
			info.assess=assess;
		}
		// Values 2 and 3 are the video modes. For example, a video passed with albumid "204"
		// becomes mode 3, which selects IV_CHAT_RECORD_VIDEO and the video page view.
		if(addorupdate>1){
			flag = IV_CHAT_RECORD_VIDEO;
			Analytics.showPageView("示例应用-" + UtilsLog.version + "-A-录入-随手拍发送视频页");
		}else{
			flag = IV_CHAT_PIC;
			Analytics.showPageView("示例应用-" + UtilsLog.version + "-A-录入-随手拍发送图片页");
		}
		initViews();
		// Editing a video shows the play icon at once, because initDatas loads the existing server
		// thumbnail instead of a local file.
		if(addorupdate==3){
			iv_play.setVisibility(View.VISIBLE);
		}
		registerListener();
		initDatas();
	}

	/**
	 * The project picker is checked before the RESULT_OK switch because it reports success with
	 * result code 1 rather than RESULT_OK. Every other branch runs only on RESULT_OK and stores
	 * its outcome in fields that the send button reads later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65) {
			if (resultCode == 1) {
				// The chosen project goes into the assess field, which send copies into info and
				// which UpdateTask reads directly.
				assess = (Assess) data.getSerializableExtra("info");
				if (assess != null)
				tv_projname.setText(assess.projname);
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			 // ====拍照====================================================================================
            case CAPTURE: { 
                            // The camera intent passes no output URI, so only the small bitmap in
                            // the "data" extra comes back. It is scaled by 2 in each direction
                            // before saving; for example, 160x120 becomes 320x240.
                            Bundle bundle = data.getExtras();
                            Bitmap cbitmap = (Bitmap) bundle.get("data");
                            Matrix cMatrix = new Matrix();
                            cMatrix.setScale(2.0f, 2.0f);
                            cbitmap = Bitmap.createBitmap(cbitmap, 0, 0,
                                            cbitmap.getWidth(), cbitmap.getHeight(), cMatrix,
                                            true);
                            // When the cache manager returns no name, the picture is not saved and
                            // only a log line is written; the delete button is shown either way.
                            String cImgName = ChatFileCacheManager
                                            .getInstance().createSSPPicFile();

                            String cImgFilePath = ChatFileCacheManager
                                            .getInstance().getSSPPicPath()
                                            + File.separator + cImgName;

 							if (!StringUtils.isNullOrEmpty(cImgName)) {
											try {
                                            FileOutputStream fos = new FileOutputStream(
                                                            cImgFilePath);
                                            if (cbitmap != null) {
                                                            cbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                            }
                                            // The preview is decoded back from the saved JPEG, so
                                            // it shows the compressed file rather than the
                                            // in-memory bitmap. The big path reuses the same file
                                            // name under the large-image directory.
                                            iv_picssp.setImageBitmap(BitmapFactory
                                                            .decodeFile(cImgFilePath));
                                            picurl_local_small=cImgFilePath;
                                            picurl_local_big= ChatFileCacheManager
                                            .getInstance().getLargeImgPath()
                                            + File.separator + cImgName;
                                            fos.flush();
                                            fos.close();
                            } catch (Exception e) {
                                            e.printStackTrace();
                                            // Returning here skips both showing the delete button
                                            // and super.onActivityResult.
                                            return;
                            }
                            } else {
                                            UtilsLog.d("devuser", "chatactivity———————》创建图片文件出现问题");
                            }
 							bt_delpic.setVisibility(View.VISIBLE);
                            break;
					}
					// ====选图片====================================================================================
					case PICTURE: {
								// The picked image's path is read from column index 1 of the first
								// cursor row, and a missing row ends the result early. A file that
								// is missing or shorter than 10 bytes is deleted and the pick is
								// ignored.
								Uri uri = null;
								Cursor cursor = null;
								String imgPath = null;
								uri = data.getData();
								cursor = getContentResolver().query(uri, null,null, null, null);
			                try {
								cursor.moveToFirst();
							} catch (Exception e) {
								return;
							}		
									// 检查图片文件是否有效
                                try {
                                    imgPath = cursor.getString(1);
                                    File f = new File(imgPath);
                                    if (!f.exists() || f.length() < 10) {
                                        f.delete();
                                        return;
                                    }
                                } catch (Exception e) {
                                    cursor.close();
                                    return;
                                }
                           // EXIF orientation 6 is the only value handled, and it rotates the
                           // bitmap by 90 degrees. Any other value, or an EXIF read error, leaves
                           // the bitmap unrotated.
                           Matrix matrix = null;
                           try {
                               ExifInterface exifInterface = new ExifInterface(imgPath);
                               String imgOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                               if ("6".equals(imgOrientation)) {
                                    matrix = new Matrix();
                                    matrix.setRotate(90);
                               }

                           } catch (IOException e) {
                                e.printStackTrace();
                           }                                 
									// Two-pass decode: the first pass reads only the dimensions,
									// the cache manager turns them into inSampleSize, and the
									// second pass decodes the downsampled bitmap, so large gallery
									// photos are not decoded at full size.
									BitmapFactory.Options opts = new BitmapFactory.Options(); 
									opts.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(imgPath, opts);
									opts.inSampleSize = ChatFileCacheManager.getInstance().computeSampleSize(opts, -1,307200); 
									opts.inJustDecodeBounds = false;
									Bitmap bitmap= BitmapFactory.decodeFile(imgPath, opts);

									// The rotated copy replaces the original, and the original is
									// recycled only when createBitmap returned a new object.
									// Recycling a bitmap that is still the one in use would break
									// the compress call below.
									if (matrix == null || bitmap == null) {
                                        } else {
                                              Bitmap rotatedBitmap = Bitmap.createBitmap(
                                             bitmap, 0, 0, bitmap.getWidth(),
                                             bitmap.getHeight(), matrix, true);
                                            if (bitmap != rotatedBitmap) {
                                                             bitmap.recycle();
                                                            bitmap = rotatedBitmap;
                                            }
                                    }
                                    // The downsampled and rotated bitmap is saved as a new JPEG in
                                    // the small-image directory and shown as the preview. Both
                                    // stored paths still hold the gallery file's own path, so the
                                    // upload sends the original file.
                                    String imgName = ChatFileCacheManager.getInstance().createImgFile();
									String imgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath()+ File.separator + imgName;
								       if(!StringUtils.isNullOrEmpty(imgName)){
                                            try {
                                                FileOutputStream fos = new FileOutputStream(imgFilePath);
                                                if(bitmap!=null){
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
                                                } 
                                            iv_picssp.setImageBitmap(BitmapFactory.decodeFile(imgFilePath));
                                            picurl_local_small=imgPath;
                                            picurl_local_big=imgPath;
                                            fos.flush();
                                            fos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }   
                                    }
							cursor.close();
							bt_delpic.setVisibility(View.VISIBLE);
							break;
					}
					case TAKE_VIDEO: {// 从创建视频文件返回
							UtilsLog.i("ChatActivity", "从创建视频文件跳回");
							// The recorder returns a bare file name plus size, time, latitude,
							// longitude and place text. vInfo becomes size;time;lat;lng;place; for
							// example, size 2048 and time 15 give "2048;15;lat;lng;place", while a
							// zero in either gives "-1;-1;lat;lng;place".
							Bundle b = data.getExtras();
							videoFile = b.getString("videoFile");
							UtilsLog.i("fangyuan", "videoFile==" + videoFile);
							StringBuffer sbuffer = new StringBuffer();
                            // 返回视频大小，录取时间，经纬度，经纬度详细信息
							long videoSize = 0;
							long videoTime = 0;
							videoSize = b.getInt("videoSize");
							videoTime = b.getInt("videoTime");
							if(videoSize!=0 && videoTime!=0){
								sbuffer.append(videoSize);
								sbuffer.append(";");
								sbuffer.append(videoTime);
								sbuffer.append(";");
							}else{
								UtilsLog.i(TAG, "录制视频，返回数据出现问题");
								sbuffer.append("-1;-1;");
							}
							// A missing latitude or longitude extra is written as -1, which keeps
							// all five fields present.
							double lan = b.getDouble("lan", -1);
							double lng = b.getDouble("lng", -1);
							String positionInfo = b.getString("positionInfo");
							sbuffer.append(lan);
							sbuffer.append(";");
							sbuffer.append(lng);
							sbuffer.append(";");
							sbuffer.append(positionInfo);
							bt_delpic.setVisibility(View.VISIBLE);
							iv_play.setVisibility(View.VISIBLE);
							vInfo = sbuffer.toString();
							// The bare name is turned into a full path under the recorder's cache
							// directory on external storage. The thumbnail, the play button and
							// the upload all use this full path.
							videoFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Example_Agent/video_cache"+"/mm_voice_cache/"+videoFile;
	
						    Bitmap bm=ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MICRO_KIND);
						    if(bm!=null){
						    	iv_picssp.setImageBitmap(bm);
						    }
							break;
					}
					case PICK_VIDEO: {// 选视频
	
							long videoPickSize = 0;
							long videoPickTime = 0;
							StringBuffer pickSbuffer = new StringBuffer();
							Uri videoUri = data.getData();
	
							UtilsLog.i("juhe", "agent_videoUri====" + videoUri);
							if(videoUri.toString().indexOf("file://")>-1){
								videoFile = videoUri.toString().replace("file://", "");
								// Size here is bytes divided by 1024, i.e. KB, and the check
								// divides by 1024 again to get MB. For example, 31457280 bytes
								// gives 30720 KB, i.e. 30 MB, which is above 20 and rejected. This
								// branch records no duration, so videoPickTime stays 0 and vInfo
								// gets -1;-1.
								videoPickSize =(int)new File(videoFile).length()/1024;
								// Only paths containing ".mp4" are accepted. This return also
								// skips super.onActivityResult.
								if (!videoFile.contains(".mp4")) {
									Utils.toast(mContext,  "不支持这种视频格式，您可以去录制一段");
									videoFile="";
									return;
								}else if(videoPickSize/1024>MAX_VIDEO_SIZE){
									Utils.toast(mContext,  "该视频过大，仅支持20M以内的视频，您可以去录制一段");
									videoFile="";
									return;
								}
							}else{
								UtilsLog.i("juhe", "Build.VERSION.SDK_INT===="+ android.os.Build.VERSION.SDK_INT);
								if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.KITKAT){
									// Columns are read by index: 1 as the path, 3 as the size in
									// bytes, and 8 as the duration in milliseconds. The breaks
									// below leave the whole PICK_VIDEO case, so vInfo keeps its
									// previous value.
									Cursor cursor = getContentResolver().query(videoUri, null, null,null, null);
									cursor.moveToFirst();
									UtilsLog.i("ChatActivity", "从创建视频文件跳回");
									videoFile = cursor.getString(1);
									if (!videoFile.contains(".mp4")) {
										videoFile="";
										Utils.toast(mContext,  "不支持这种视频格式，您可以去录制一段");
										break;
									}
									UtilsLog.i("ChatActivity", "从创建视频文件大小为："+ cursor.getString(3));
									videoPickSize =Integer.valueOf(cursor.getString(3)) /1024;
									if(videoPickSize/1024>MAX_VIDEO_SIZE){
										Utils.toast(mContext,  "该视频过大，仅支持20M以内的视频，您可以去录制一段");
										videoFile="";
										cursor.close();
										break;
									}
	
									videoPickTime = -1;
									try {
										Long.valueOf(cursor.getString(8));
	
										videoPickTime = Long.valueOf(cursor
												.getString(8));
	
										// Milliseconds are rounded up to whole seconds. For
										// example, 12345 gives 12 with remainder 345, so 13, while
										// an exact 12000 gives 12.
										if (videoPickTime % 1000 > 0) {
	
											videoPickTime = videoPickTime / 1000 + 1;
										} else {
											videoPickTime = videoPickTime / 1000;
										}
									} catch (Exception e) {
										videoPickSize = -1;
	
									}
	
									UtilsLog.i(TAG, "从相册选择的视频时间为：" + videoPickTime);
								}else{
									try {
										// The KitKat-and-later path expects size in bytes and
										// duration in milliseconds. A result that does not split
										// into exactly three fields is refused, and each break
										// leaves the case before vInfo is built. An exception is
										// only printed, and the code then falls through to build
										// vInfo from whatever values were set.
										videoFile = FileUtils.getPath(this, videoUri);
										UtilsLog.i("juhe", "videoUri====" + videoFile);
										if(StringUtils.isNullOrEmpty(videoFile) || videoFile.split(";").length != 3){
											Utils.toast(mContext,  "获取视频失败！");
											break;
										}
									// 返回格式：路径;大小;时长
									videoPickSize = Long.valueOf(videoFile.split(";")[1]);
									videoPickTime = Integer.valueOf(videoFile.split(";")[2]);
										videoFile = videoFile.split(";")[0];
									if (!videoFile.contains(".mp4")) {
										videoFile="";
										videoPickTime=0;
										videoPickSize=0;
										Utils.toast(mContext,  "不支持这种视频格式，您可以去录制一段");
										break;
									}else if(videoPickSize/1024/1024>MAX_VIDEO_SIZE){
										Utils.toast(mContext,  "该视频过大，仅支持20M以内的视频，您可以去录制一段");
										videoFile="";
										break;
									}
									videoPickTime = Long.valueOf(videoPickTime);
									// Rounding is the same as in the pre-KitKat branch: any
									// leftover milliseconds add one second.
									if (videoPickTime % 1000 > 0) {
										videoPickTime = videoPickTime / 1000 + 1;
									} else {
										videoPickTime = videoPickTime / 1000;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							}
							// A zero size or time writes both of those fields as -1, the same as after
							// recording. The location fields are always -1 because a picked video
							// has none.
							if(videoPickSize!=0 && videoPickTime!=0){
								pickSbuffer.append(videoPickSize);
								pickSbuffer.append(";");
								pickSbuffer.append(videoPickTime);
								pickSbuffer.append(";");
							}else{
								UtilsLog.i(TAG, "选择视频出现问题！");
								pickSbuffer.append("-1;-1;");
							}		
							pickSbuffer.append(-1);// 默认-1,不能定位选的视频
							pickSbuffer.append(";");
							pickSbuffer.append(-1);
							pickSbuffer.append(";");
							pickSbuffer.append("");
							vInfo = pickSbuffer.toString();
						
							UtilsLog.i(TAG, "录制视频返回的数据位：" + pickSbuffer.toString());
	
							// The thumbnail doubles as a final format check. If none can be made,
							// the video is dropped, the play and delete controls are hidden, and
							// the add placeholder returns.
							if(!StringUtils.isNullOrEmpty(videoFile)){
								UtilsLog.i("juhe", "videoFile-f--" + videoFile);
								iv_play.setVisibility(View.VISIBLE);
								bt_delpic.setVisibility(View.VISIBLE);
								Bitmap tempbitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MICRO_KIND);
								UtilsLog.i("juhe",  "videoFile-bm1--" + tempbitmap);
								if(tempbitmap!=null){
									iv_picssp.setImageBitmap(tempbitmap);
								}else{
									Utils.toast(mContext, "对不起，不支持这种视频格式！");
									videoFile="";
									iv_play.setVisibility(View.GONE);
									bt_delpic.setVisibility(View.GONE);
									iv_picssp.setBackgroundResource(R.drawable.house_input_add);
								}
							}
							break;
					}
			}
		}
		// Reached only when no branch returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the title, send label and note hint from the mode, then the tag, note and project from
	 * info. Finally it writes info's local paths, timestamp and upload flag from the current
	 * fields, which no result has set yet at this point in onCreate.
	 */
	private void initDatas() {
		switch (addorupdate) {
		case 0:
			tv_title.setText("上传图片");
			tv_header_right.setText("上传");
			et_comment.setHint("添加备注来管理你的图片");
			break;
		case 1:
			tv_title.setText("编辑");
			tv_header_right.setText("确认修改");
			et_comment.setHint("添加备注来管理你的图片");
			break;
		case 2:
			tv_title.setText("上传视频");
			tv_header_right.setText("上传");
			et_comment.setHint("添加备注来管理你的视频");
			break;
		case 3:
			tv_title.setText("编辑");
			tv_header_right.setText("确认修改");
			et_comment.setHint("添加备注来管理你的视频");
			break;
		}
		// A tag carried by the passed Picture takes priority; otherwise the defaultLife extra
		// picks between the two fixed tags.
		if(StringUtils.isNullOrEmpty(info.tagnames)){
			if (!isLifeChecked) {
				tv_sign.setText("房产");
			} else {
				tv_sign.setText("生活");
			}
		}else{
			tv_sign.setText(info.tagnames);
		}
		
		// An existing note is restored with the cursor at its end, and the keyboard is raised
		// later so editing continues where the text ends.
		if(!StringUtils.isNullOrEmpty(info.description)){
			et_comment.setCursorVisible(true);
			et_comment.setText(info.description);
			et_comment.setSelection(info.description.length());
			Utils.showKeyBoardLater(this, et_comment);
		}
		// Only the odd edit modes, 1 and 3, load info.picturethumburl into the preview, since only
		// an edited Picture comes with a server thumbnail.
		if(addorupdate%2 == 1) { // 编辑
			iv_picssp.setYxdCacheImage(info.picturethumburl,0,200);
		}
		if(!StringUtils.isNullOrEmpty(info.projname)){  
            tv_projname.setText(info.projname);  
        }
		info.picurl_loacl_small=picurl_local_small;
		info.picurl_loacl_big=picurl_local_small;
		info.addedtime = String.valueOf(System.currentTimeMillis());
		info.assess = assess;
		info.isupload = false;
		
	} 
	/**  *   
	 * 是否保存到草稿箱
	 */
	private void saveToDraftDialog(){
		// The message separates a timeout while a network exists from having no network at all.
		// Confirming stores a QueueInfo through SspDbManager. Either button finishes with
		// RESULT_OK.
		String message ="";
		if(isOpenNetwork()){
			message ="网络连接超时，请稍后再试。是否将信息保存至草稿箱？";
		}else{
			message ="未检查到可用网络，请稍后再试。是否将信息保存至草稿箱？";
		}
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QueueInfo qinfo = new QueueInfo();
				qinfo.tagnames = info.tagnames; // 标签
				qinfo.description = info.description; // 备注
				if (info.albumid == "203") {//图片
					qinfo.which = "1";
				} 
				if (info.albumid == "204") {//视频
					qinfo.which = "2";
				}
				// isEdit becomes "1" for the edit modes 1 and 3 and "0" for the add modes 0 and 2.
				qinfo.isEdit = addorupdate % 2 + "";
				// What is stored as media depends on the mode: a new picture keeps its local path,
				// an edited picture or video keeps info.picturethumburl, and a new video keeps the
				// local file with the length and duration held in info.
				if (addorupdate == 0) {//上传图片 增加
					qinfo.pic_small1 = info.picurl_loacl_small;
					qinfo.pic_big1 = info.picurl_loacl_small;
				} else if (addorupdate == 1) {//编辑图片 编辑
					qinfo.pic_small1 = info.picturethumburl;
				} else if (addorupdate == 2) {//上传视频 增加
					qinfo.video_path = videoFile;
					// 保存到草稿箱的视频时间和大小
					qinfo.videoSize = info.len;
					qinfo.videoTime = info.timelen;
				} else if (addorupdate == 3) {// 编辑视频 编辑
					qinfo.video_path = info.picturethumburl;
				}
				if (info.assess != null) {
					qinfo.projname = info.assess.projname;
					qinfo.newcode = info.assess.projcode;
				}
				qinfo.pictureid = info.pictureid;
				dbManager = new SspDbManager(mContext);
				dbManager.insertSsp(qinfo);
				Intent dataIntent = new Intent();
				setResult(Activity.RESULT_OK, dataIntent);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent dataIntent = new Intent();
				setResult(Activity.RESULT_OK, dataIntent);
				finish();
			}
		}).create().show();
	}
	/**  *   
	 * 注册监听
	 */
	private void registerListener() {
		// All clickable views share the one listener, which switches on the view id. The preview
		// and the three ll_pic layouts all open the same popup.
		rl_sign.setOnClickListener(listener);
		rl_projname.setOnClickListener(listener);
		ll_header_right.setOnClickListener(listener);
		ll_header_left.setOnClickListener(listener);
		bt_delpic.setOnClickListener(listener);
		iv_picssp.setOnClickListener(listener);
		ll_pic1.setOnClickListener(listener);
		ll_pic2.setOnClickListener(listener);
		ll_pic3.setOnClickListener(listener);
		
		et_comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Input longer than 200 characters is cut to its first 200 and the cursor moves to
				// the end. setText re-enters this watcher, but the cut text is exactly 200 long,
				// so the check fails and the recursion stops.
				if (!StringUtils.isNullOrEmpty(s.toString()) && s.length() > 200) {
					temp = s.toString().substring(0, 200);
					Toast.makeText(RandomShootingActivity.this, "输入字符在200字符以内", Toast.LENGTH_SHORT).show();
					et_comment.setText(temp);
					et_comment.setSelection(temp.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	/**  *   
	 * 判断网络是否可用
	 */
	private boolean isOpenNetwork() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		// Returns false when there is no active network; otherwise returns that network's
		// isAvailable().
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the picture screen with a new Picture whose big path is the local small path.
			// The local variable named info shadows the activity's info, so the activity's info is
			// not changed.
			case R.id.iv_pic: {
				Picture info = new Picture();
				Intent intent = new Intent(mContext,SSPPictureActivity.class);
				info.picurl_loacl_big=picurl_local_small;
				intent.putExtra("info", info);
				startActivity(intent);
				break;
			}
			case R.id.rl_projname:
				// Request code 65 matches the check at the top of onActivityResult.
				startActivityForResult(new Intent(mContext, XQListActivity.class).putExtra("frompic", true), 65);
				Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "选择小区");
				break;
			case R.id.bt_delpic:
				String delpicMessage = "";
				if(addorupdate < 2) {//图片
					delpicMessage = "要删除此张图片吗？";
					Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击", "删除图片", 1);
				} else {//视频
					delpicMessage = "要删除此段视频吗？";
					Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送视频页", "点击","删除视频", 1);
				}
				// The positive button is labelled cancel and does nothing, while the negative
				// button confirms. Confirming hides both controls, restores the add placeholder
				// and clears vInfo, videoFile and picurl_local_small.
				new AlertDialog.Builder(RandomShootingActivity.this).setMessage(delpicMessage).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						bt_delpic.setVisibility(View.GONE);
						iv_play.setVisibility(View.GONE);
						iv_picssp.setImageResource(R.drawable.house_input_add);
						vInfo = "";
						videoFile = "";
						picurl_local_small="";
					}
				}).create().show();
				
				break;
			case R.id.rl_sign:
				int index = 0;
				// The dialog preselects the current tag. Picking the same tag again leaves the
				// text as it is and only closes the dialog.
				if(signs[1].equals(tv_sign.getText().toString())) {
					index = 1;
				}
				new AlertDialog.Builder(mContext).setTitle("修改标签").setSingleChoiceItems(signs, index, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!signs[which].equals(tv_sign.getText().toString())) {
							tv_sign.setText(signs[which]);
						}
						Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "选择标签");
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_header_right://发送
				// Send copies the form into info before branching on the mode, and albumid becomes
				// "203" for modes 0 and 1 or "204" for modes 2 and 3. The three if blocks below
				// exclude each other, because addorupdate holds a single value from 0 to 3.
				info.tagnames = tv_sign.getText().toString().trim();
				info.description = et_comment.getText().toString().trim();
				info.picurl_loacl_small=picurl_local_small;
				info.picurl_loacl_big=picurl_local_small;
				info.addedtime = String.valueOf(System.currentTimeMillis());
				info.assess = assess;
				info.isupload = false;
				if(addorupdate<2){
					info.albumid ="203";
				}else{
					info.albumid ="204";
				}
				if(!StringUtils.isNullOrEmpty(info.description)){
					Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "添加备注");
				}
					Intent data = new Intent();
					data.putExtra("info", info);
					
					// A new picture needs a local path and a network. UploadImageTask then shows
					// the progress dialog itself.
					if(addorupdate==0){
						if(StringUtils.isNullOrEmpty(info.picurl_loacl_big)){
							Utils.toast(mContext, "图片不能为空");
						}else{
							if(isOpenNetwork()){
								new UploadImageTask().execute(info);
							}else{
								Toast.makeText(RandomShootingActivity.this, "网络请求失败，请稍后再试。", Toast.LENGTH_SHORT).show();
							}
						}
					}
					// Edits send only metadata, so no media is checked. The progress dialog is
					// shown here and UpdateTask dismisses it.
					if(addorupdate%2 == 1){// 编辑
						if(isOpenNetwork()){
							dialog = Utils.showProcessDialog(mContext);
							new UpdateTask().execute(info);
						}else{
							Toast.makeText(RandomShootingActivity.this, "网络请求失败，请稍后再试。", Toast.LENGTH_SHORT).show();
						}
					}
					if (addorupdate == 2) {// 上传视频
						if(!StringUtils.isNullOrEmpty(videoFile)){
							 if(isOpenNetwork()){
								 try{
									 // Headers start from AgentHttpClient's defaults plus agentid,
									 // and the three-argument SspUploadVideo constructor adds
									 // user-agent and city to this same map.
									 Map<String, String> map = AgentHttpClient.getHeadrs();
									 map.put("agentid", mApp.getUserInfo().agentid);
									 SspUploadVideo filePostUpload = new SspUploadVideo(new FileBackDataI() {
	
											@Override
											public void onPostBack(String backString,
													boolean isSuccess, Object backObject) {
												// The upload reply is comma-separated and must have
												// more than 7 fields. Fields 1, 2, 4, 5 and 6 fill
												// length, duration, video URL, picture URL and the
												// second video URL before VideoTask registers the
												// post. SspUploadVideo already reports failures, so
												// only success is handled here.
												if (isSuccess) {
													// 上传视频成功，提交服务器
													final String[] videoinfo = backString.split(",");
													if (videoinfo == null || videoinfo.length <= 7) {
														// This closes the dialog that SspUploadVideo showed
														// in its onPreExecute.
														dialog.dismiss();
														Utils.toast(mContext, "视频上传失败！");
														return;
													}
													info.albumid = "204";
													info.len = videoinfo[1];
													info.timelen = videoinfo[2];
													info.videourl = videoinfo[4];// 视频网络地址
													info.picturethumburl = videoinfo[5]; // 图片服务器路径
													info.pictureurl = videoinfo[5];
													info.videourl2 = videoinfo[6]; // 标清视频
													new VideoTask().execute(info);
												}
											}
										}, map, mApp.getUserInfo().city);
										// params[0] is the upload URL and params[1] the local
										// file; doInBackground returns null if either is empty.
										filePostUpload.execute(new String[] {"https://video-upload.example/httpclient/sfbHouseVideoUpload",videoFile});
								 }catch(Exception e){
										e.printStackTrace();
								 }
						     }else{
						    	 Toast.makeText(RandomShootingActivity.this, "网络请求失败，请稍后再试。", Toast.LENGTH_SHORT).show();
						     }
						}else{
							Utils.toast(mContext, "视频不能为空");
						}
					}
				Analytics.trackEvent("示例应用-"+UtilsLog.version+"-A-随手拍发送图片页", "点击", "发送");
				break;
			case R.id.iv_picssp:
			case R.id.ll_pic1:
			case R.id.ll_pic2:
			case R.id.ll_pic3:
				// The keyboard is hidden first so it does not cover the popup. Mode 0 offers
				// camera and album, and mode 2 offers record and pick, or play, retake and
				// reselect once a video exists. The edit modes open no popup.
				Utils.hideSoftKeyBoard(RandomShootingActivity.this);
				if(hasSdcard()){
					if (addorupdate==0) {//上传图片
						bottomPopWindow = new BottomPopWindow_SSP(RandomShootingActivity.this,itemsOnClick, "","拍照", "从相册选择","取消","横向图片（比例为4：3）可获得更好的展示效果");
						bottomPopWindow.showAtLocation(RandomShootingActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else if(addorupdate==2){//录视频
						if(StringUtils.isNullOrEmpty(picurl_local_big)){
							if(StringUtils.isNullOrEmpty(videoFile)){
								bottomPopWindow = new BottomPopWindow_SSP(RandomShootingActivity.this,itemsOnClick, "","录入视频", "手机相册上传","取消","横向视频（比例为4：3）可获得更好的展示效果");
							}else{
								bottomPopWindow = new BottomPopWindow_SSP(RandomShootingActivity.this,itemsOnClick, "播放","重拍", "重选","取消","横向视频（比例为4：3）可获得更好的展示效果");
							}
						}
						bottomPopWindow.showAtLocation(RandomShootingActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}else{
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			}
		}
	};
	
	/**
	 * First step of adding a picture: it shows the shared progress dialog, uploads the local file
	 * in the background and passes the returned URL to UploadInfoTask. Dismissing the dialog
	 * cancels this task.
	 */
	class UploadImageTask extends AsyncTask<Picture, Void, String> {

		private Picture info;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);//弹出dailog
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){ 
                @Override 
                public void onDismiss(DialogInterface dialogInterface) { 
                    cancel(true); 
                }});
		}

		@Override
		protected String doInBackground(Picture... params) {
			// isupload marks the Picture as busy during the upload. An OutOfMemoryError leaves url
			// empty, which onPostExecute reports as a timeout.
			info = params[0];
			info.isupload = true;
			String url = "";
			try {
				url = AgentApi.uploadFile(info.picurl_loacl_big,  1);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// isupload is cleared just before the test below, so the test always passes and
			// UploadInfoTask starts whenever a URL came back.
			info.isupload = false;
			if (!StringUtils.isNullOrEmpty(result)) {
				info.pictureurl = result;
			if (!info.isupload) {
				new UploadInfoTask().execute(info);
			}
			} else {
				dialog.dismiss();
				Toast.makeText(mContext, "网络连接超时，请稍后再试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Second step of adding a picture: registers the uploaded URL with its tag, note and project
	 * under albumid "203". In the note, newlines become spaces and runs of spaces collapse; for
	 * example, "a\n  b" becomes "a b".
	 */
	class UploadInfoTask extends AsyncTask<Picture, Void, UploadResult> {

		private Picture info;
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UploadResult doInBackground(Picture... params) {
			info = params[0];
			info.isupload = true;
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "saveuserpictures_V2");
					pairs.put("userid", AgentApp.getSelf().getUserInfo().userid);
					pairs.put("albumid", "203");
					pairs.put("albumname", "");
					pairs.put("privacystate", "1");
					pairs.put("username", AgentApp.getSelf().getUserInfo().username);
					pairs.put("cityname", AgentApp.getSelf().getUserInfo().city);
					pairs.put("tags", info.tagnames);
					pairs.put("path", info.pictureurl);
					pairs.put("localname", "");
					pairs.put("description", info.description.replace("\n", " ").replaceAll(" +", " "));
					if (params[0].assess != null) {
						pairs.put("projname", info.assess.projname);
						pairs.put("newcode", info.assess.projcode);
					}
					pairs.put("coordinates", "");

			UploadResult result = null;
			try {
				// Any exception becomes a null result, which onPostExecute reports as a timeout.
				result = AgentApi.getBeanByPullXml(pairs,UploadResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UploadResult result) {
			super.onPostExecute(result);
			info.isupload = false;
			dialog.dismiss();
			// Success is the result "100". Attaching the picture to a listing is offered only
			// while the integer houselimit exceeds housecurrent; otherwise the screen just
			// finishes with RESULT_OK.
			if (result != null && "100".equals(result.result)) { // 上传成功
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				userInfo = mApp.getUserInfo();
				if (Integer.parseInt(userInfo.houselimit) > Integer.parseInt(userInfo.housecurrent)) {// 可新发
					new AlertDialog.Builder(RandomShootingActivity.this).setMessage("上传成功,是否将图片添加至房源？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						// Cancel returns to the caller with the tag in the which extra.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent dataIntent = new Intent();
							dataIntent.putExtra("which", info.tagnames);
							setResult(Activity.RESULT_OK, dataIntent);
							finish();
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Confirm sets SSPListNewActivity.isFromMain before opening
							// SSPHoulistRent with the picture, the video URL and the video id.
							SSPListNewActivity.isFromMain=true;
							Intent intent = new Intent(RandomShootingActivity.this, SSPHoulistRent.class);
							intent.putExtra("picture", info);
							intent.putExtra("videourl", info.videourl);
							intent.putExtra("videoid", info.videoid);
							startActivity(intent);
							finish();
						} 
					}).create().show();
				} else {
					Intent dataIntent = new Intent();
					setResult(Activity.RESULT_OK, dataIntent);
					finish();
				}
			} else {
				Toast.makeText(mContext, "网络连接超时，请稍后再试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends only metadata for an edited picture or video, identified by pictureid. The project
	 * comes from the activity's assess field, which here is set only by the project picker, so an
	 * untouched project is not sent.
	 */
	class UpdateTask extends AsyncTask<Picture, Void, UploadResult> {

		private Picture info;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UploadResult doInBackground(Picture... params) {
			info = params[0];

			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "updateUserPicture");
			pairs.put("userid", AgentApp.getSelf().getUserInfo().userid);
			pairs.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			
			pairs.put("pictureid", info.pictureid);
			pairs.put("tagnames", info.tagnames);
			// A space is appended to the description before sending.
			pairs.put("description", info.description + " ");
			pairs.put("picturename", info.picturename);
			if (assess != null) {
				pairs.put("newcode", assess.projcode);
				pairs.put("projname", assess.projname);
			}
					

			UploadResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(pairs, UploadResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UploadResult result) {
	
			// Any result other than "100" shows the server's result text as the toast.
			dialog.dismiss();
			super.onPostExecute(result);
			if (result != null) {
				if (result.result.equals("100")) {
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					Intent dataIntent = new Intent();
					setResult(Activity.RESULT_OK, dataIntent);
					finish();
				} else {
					Toast.makeText(mContext, result.result, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "网络连接超时，请稍后再试。", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/** 上传视频 */
	class VideoTask extends AsyncTask<Picture, Void, UploadResult> {

		private Picture info;
		private String newcomment;

		/**
		 * Registers an uploaded video using the fields that the SspUploadVideo callback wrote into
		 * info. The description key is put twice, and the second put, with newlines and repeated
		 * spaces collapsed, is the value sent. The tag and the project name are each sent under
		 * two keys.
		 */
		@Override
		protected UploadResult doInBackground(Picture... params) {
			info = params[0];

			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("isssp", "1");
			pairs.put("messagename", "addvideoinfo");
			pairs.put("tag", info.tagnames);
			pairs.put("tags", info.tagnames);
			pairs.put("userid", AgentApp.getSelf().getUserInfo().userid);
			pairs.put("albumname", "");
			pairs.put("privacystate", "1");
			pairs.put("albumid", info.albumid);
			pairs.put("cityname", AgentApp.getSelf().getUserInfo().city);
			pairs.put("description", info.description);
			pairs.put("sourcefile", info.videourl2);
			pairs.put("slpath", info.picturethumburl);
			pairs.put("filepath", info.videourl);
			pairs.put("username", AgentApp.getSelf().getUserInfo().username);
			pairs.put("path", info.pictureurl);
			pairs.put("localname", "");
			pairs.put("description", info.description.replace("\n", " ") .replaceAll(" +", " "));
			pairs.put("coordinates", "");
			pairs.put("len", info.len);
			pairs.put("TimeLen",info.timelen);
			pairs.put("agentid",AgentApp.getSelf().getUserInfo().agentid);
			pairs.put("source", "2");

			if (info.assess != null) {
				pairs.put("projectname", info.assess.projname);
				pairs.put("projname", info.assess.projname);
				pairs.put("newcode", info.assess.projcode);
			}

			UploadResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(pairs, UploadResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UploadResult result) {
			// Checks the dialog first, since the shared field may be null or already closed.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			super.onPostExecute(result);
			if (result != null && "100".equals(result.result)) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				// The new video id from the result is stored on info, so the listing screen
				// receives it as videoid.
				info.videoid = result.vinfoid;
				userInfo = mApp.getUserInfo();
				if (Integer.parseInt(userInfo.houselimit) > Integer.parseInt(userInfo.housecurrent)) {
					new AlertDialog.Builder(RandomShootingActivity.this) .setMessage("上传成功,是否将视频添加至房源？") .setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent dataIntent = new Intent();
							dataIntent.putExtra("which", info.tagnames);
							setResult(Activity.RESULT_OK, dataIntent);
							finish();
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SSPListNewActivity.isFromMain=true;
							Intent intent = new Intent(RandomShootingActivity.this, SSPHoulistRent.class);
							intent.putExtra("picture", info);
							intent.putExtra("videourl", info.videourl);
							intent.putExtra("videoid", info.videoid);
							startActivity(intent);
							 finish();
						}
					}).create().show();
				} else {
					Intent dataIntent = new Intent();
					setResult(Activity.RESULT_OK, dataIntent);
					finish();
				}
			} else {
				Toast.makeText(mContext, "网络连接超时，请稍后再试。", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	
	/**
	 * Posts one file as a multipart "data" part and hands the response body to a FileBackDataI
	 * callback. Success means a non-empty body from HTTP 200. The constructors differ in how they
	 * fill the header map.
	 */
	public class SspUploadVideo extends AsyncTask<String, Void, String> {
		private final String TAGS = "FilePostUpload";
		private FileBackDataI mBackData;
		private Map<String, String> mHeader;
		private Object mObject;
		private View mProgressBar;
		
		/**
		 * Starts from a new AgentHttpClient header map instead of the header argument, adds
		 * user-agent and city, and keeps a view that is shown during the upload.
		 */
		public SspUploadVideo(FileBackDataI backData,Map<String, String> header,View progressBar,Object object,String city) {
			Map<String, String> headrs= AgentHttpClient.getHeadrs();
			headrs.put("user-agent", RequestEntity.USER_AGENT_NEW);
			headrs.put("city", city);
			mBackData = backData;
			mHeader = headrs;
			mObject = object;
			mProgressBar = progressBar;
		}
		
		public SspUploadVideo(FileBackDataI backData,Map<String, String> header,Object object) {
			mBackData = backData;
			mHeader = header;
			mObject = object;
		}
		
		public SspUploadVideo(FileBackDataI backData, Map<String, String> header,String city) {
			header.put("user-agent", RequestEntity.USER_AGENT_NEW);
			header.put("city", city);
			mBackData = backData;
			mHeader = header;
		}

		/**
		 * This constructor URL-encodes the city as UTF-8 and also sets agentid. If encoding fails,
		 * the city header is left out.
		 */
		public SspUploadVideo(FileBackDataI backData, Map<String, String> header,String city,String agentId) {
			header.put("user-agent", RequestEntity.USER_AGENT_NEW);
			header.put("agentid", agentId);
			try {
				header.put("city", URLEncoder.encode(city, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mBackData = backData;
			mHeader = header;
		}
		
		@Override
		protected String doInBackground(String... params){
			// Needs two non-empty parameters, the URL and then the file path; otherwise it returns
			// null, which onPostExecute reports as a failed upload.
			if (params.length<2||TextUtils.isEmpty(params[0])||TextUtils.isEmpty(params[1])) {
				return null;
			}

			String result = null;
			Log.e(TAGS, "上传的参数为：" + params[0]+ "~~~" + params[1]);
			Log.e("info", "上传的参数为：" + params[0]+ "~~~" + params[1]);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				// 设置连接超时和 Socket 超时
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

				HttpPost httpPost = new HttpPost(params[0]);
				httpPost.setHeader("ContentType", "multipart/form-data");
				httpPost.setHeader("enctype", "multipart/form-data");
				if (mHeader != null) {
					UtilsLog.i("info", "mHeader===" + mHeader.toString());
					for (Map.Entry<String, String> entry : mHeader.entrySet()) {
						UtilsLog.i(TAGS, "=====" + entry.getKey() + "====="+ entry.getValue());
						httpPost.addHeader(entry.getKey(),entry.getValue());
					}
				}

				MultipartEntity multipartContent = new MultipartEntity();
				ContentBody fileBody = new FileBody(new File(params[1]));
				multipartContent.addPart("data", fileBody);
				httpPost.setEntity(multipartContent);

				// Only status 200 yields a result. Any other status logs the body and returns
				// null, so the caller sees a failure.
				HttpResponse response = httpClient.execute(httpPost,httpContext);

				// Check for success/
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					Log.e("info", "上传返回OK：");
					result = EntityUtils.toString(response.getEntity());
				} else {
					UtilsLog.i("info", "code=====" + EntityUtils.toString(response.getEntity()));
				}
			} catch (Exception e) {
				UtilsLog.w("info", "视频上传出现异常=" + e.toString());
			}

			return result;
		}
		@Override
		protected void onPreExecute() {
			// Dismissing this progress dialog cancels the upload task.
			if(!isFinishing())
				dialog= Utils.showProcessDialog(mContext,"正在上传...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			if (null != mProgressBar) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (null != mProgressBar) {
				mProgressBar.setVisibility(View.GONE);
			}

			// On success the dialog stays open so the follow-up VideoTask can close it. On failure
			// it is closed here and the callback still runs, with isSuccess false.
			if (!TextUtils.isEmpty(result)) {
				Log.e("info", "resultresultresultresultresultresult=-====" + result);
				mBackData.onPostBack(result, true, mObject);
			} else {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
				mBackData.onPostBack(result, false, mObject);
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Header widgets are looked up inside the included header view and the rest in the activity
	 * layout. The preview is sized from setWidth_px with a 4:3 width-to-height ratio.
	 */
	private void initViews() {
		header = (View) findViewById(R.id.header);
		ll_header_left = (LinearLayout) header.findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) header.findViewById(R.id.tv_header_middle);
		ll_header_right = (LinearLayout) header.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView)header.findViewById(R.id.tv_header_right);
		rl_sign = (RelativeLayout)findViewById(R.id.rl_sign);
		rl_projname = (RelativeLayout)findViewById(R.id.rl_projname);
		tv_sign = (TextView)findViewById(R.id.tv_sign);
		tv_projname = (TextView)findViewById(R.id.tv_projname);
		arriv.add((ImageView) findViewById(R.id.iv_pic1));
		arriv.add((ImageView) findViewById(R.id.iv_pic2));
		arriv.add((ImageView) findViewById(R.id.iv_pic3));
		arriv.add((ImageView) findViewById(R.id.iv_pic4));
		arriv.add((ImageView) findViewById(R.id.iv_pic5));
		arriv.add((ImageView) findViewById(R.id.iv_pic6));
		arriv.add((ImageView) findViewById(R.id.iv_pic7));
		arriv.add((ImageView) findViewById(R.id.iv_pic8));
		arriv.add((ImageView) findViewById(R.id.iv_pic9));
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_picssp = (RemoteImageView) findViewById(R.id.iv_picssp);
		iv_picssp.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
		iv_picssp.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bt_delpic = (Button) findViewById(R.id.bt_delpic);
		et_comment = (EditText) findViewById(R.id.et_comment);
		ll_pic1 = (LinearLayout) findViewById(R.id.ll_pic1);
		ll_pic2 = (LinearLayout) findViewById(R.id.ll_pic2);
		ll_pic3 = (LinearLayout) findViewById(R.id.ll_pic3);
	}
	
	/**
	 * Converts the screen width to dp, subtracts 40 dp, takes a third with integer division and
	 * converts back. For example, 1080 px at density 3 gives 360 dp, (360-40)/3 = 106 dp, then 318
	 * px; initViews then sets the height to 318*3/4 = 238 px.
	 */
	public int setWidth_px() {
		return dip2px(   (   px2dip(metric.widthPixels) -40) / 3   );
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dipValue) {

		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
		// example, 106 dp at density 2.75 is 291.5, which gives 292.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {

		// Uses the same rounding in the other direction. For example, 1080 px at density 2.75 is
		// about 392.7 dp, which gives 393.
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
