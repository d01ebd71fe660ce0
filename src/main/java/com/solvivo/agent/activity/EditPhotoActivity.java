/*
 * Lets the user replace their profile photo: a header menu offers camera capture or gallery
 * selection, either image is passed to a crop activity, and the cropped file is uploaded and then
 * registered with the server in the background. The fields tempFile and imagePath carry state
 * across the steps, so the flow must run in order: click handler, request 101 or 102, crop result
 * 106, then UserProcessTask. On success the shown image, the in-memory user info and the local
 * user database are all updated with the new URL.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.R;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.ui.window.BottomPopWindow;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageCutUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class EditPhotoActivity extends BaseActivity {
	private RemoteImageView iv_photo;
	private BottomPopWindow bottomPopWindow;
	/**
	 * Camera output and crop target; reassigned on every popup click and again when the crop
	 * result arrives.
	 */
	private File tempFile;
	/**
	 * Path produced by the crop step and read by UserProcessTask, so it must be set before that
	 * task is executed.
	 */
	private String imagePath;
	UserInfoDbManager userInfoManager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_edit_photo);
		setRight1Drawable(R.drawable.more);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-我的-个人信息页-编辑头像");
		setTitle("个人头像");
		iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
		DisplayMetrics dm = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int specWidth = dm.widthPixels;
	    // Integer arithmetic runs before the float conversion, so a 1081-pixel width gives 4324 /
	    // 3 = 1441, not 1441.33; the view keeps a 3:4 width-to-height ratio.
	    float specHeight = specWidth*4/3;
	    ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
	    params.width =specWidth;
	    params.height =(int) specHeight;
	    iv_photo.setLayoutParams(params);
		// With no stored photo URL, nothing is loaded and the layout's own image stays.
		if (mApp.getUserInfo().photourl != null)
			LoaderImageExpandUtil.displayImage(mApp.getUserInfo().photourl, iv_photo, R.drawable.agent_icon);
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		// The three labels become the popup's buttons; itemsOnClick acts on the camera and album
		// button ids, and any other id only dismisses the popup.
		bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "拍照", "从手机相册选择", "取消");
		bottomPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Fetched before the switch so the camera branch can check it; a null result means
			// there is no storage to write to.
			tempFile=AlbumAndComera.getTempPath();
				switch (v.getId()) {
				case R.id.btn_take_video:
					
					if(tempFile==null){
						Utils.toast(mContext, "SD卡不可用");
						// Breaking still reaches the dismiss call below, so the popup closes even
						// when capture is refused.
						break;
					}
					Intent PhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(tempFile);
					// The camera writes the full image into tempFile, which request 101 later
					// passes to the crop activity.
					PhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(PhotoIntent, 101);
					break;
				case R.id.btn_pick_video:
					Intent pickWrapIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pickWrapIntent.setType("image/*");
					Intent wrapperIntent = Intent.createChooser(pickWrapIntent, null);
					startActivityForResult(wrapperIntent,102);
					break;
				default:
					break;
				}
			bottomPopWindow.dismiss();
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getWindow().getDecorView().postInvalidate();
		if (resultCode == RESULT_OK) {
			// Built for every result but used only by the camera branch; the album branch gets its
			// crop intent from AlbumAndComera instead.
			Intent intent = new Intent("com.android.camera.action.CROP");
			switch (requestCode) {
			case 101:// 照相
				// Asks for a 3:4 crop scaled to 225 x 300 with the data returned in the result;
				// its reply comes back as request 106.
				intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("outputX", 225);
				intent.putExtra("outputY", 300);
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 4);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, 106);
				break;
			case 102:// 相册
				Uri uri = data.getData();
				// Uris containing "/document" are resolved to a file path and rebuilt as file uris
				// before the format check; other uris are checked by the path resolved from them.
				if(uri!=null && uri.toString().contains("/document")){
					String path = ImageCutUtils.getPath(mContext, uri);
					uri = Uri.fromFile(new File(path));
					if(!isImage(uri.toString())){
						Utils.toast(mContext, "图片格式不正确");
						return;
					}
				}else{
					if(!isImage(ImageCutUtils.getPathForUri(mContext, uri))){
						Utils.toast(mContext, "图片格式不正确");
						return;
					}
				}
				AlbumAndComera.getImageClipIntent(uri, this);
				break;
			case 106:// 裁剪
				// The returned string is shown as the toast text when it does not pass the image
				// check.
				tempFile=AlbumAndComera.getTempPath();
				imagePath = AlbumAndComera.ImagePathResult(data, tempFile);
				if(AlbumAndComera.isImage(imagePath)){
					new UserProcessTask().execute();
				}else{
					Utils.toast(mContext, imagePath);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private final class UserProcessTask extends AsyncTask<Void, Void, String> {
		private Dialog mDialog;
		private Exception mException;

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				HashMap<String, String> map=new HashMap<String, String>();

				// The upload must return a URL starting with "http"; anything else skips
				// registration and the task yields null.
				String imgUrl=AgentApi.uploadFile(imagePath,"");
				if (!StringUtils.isNullOrEmpty(imgUrl)&&imgUrl.startsWith("http")) {
					map.put("messagename", "uploadagentphoto");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("photourl", imgUrl);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					Intent intent = getIntent();
					intent.putExtra("userphoto", imgUrl);
					// The caller's result is set as soon as the upload succeeds, before the
					// registration reply is checked.
					setResult(RESULT_OK, intent);
					Result result = AgentApi.getBeanByPullXml(map, Result.class);
					if (result != null && "1".equals(result.result)) {
						InputStream in = null;
						BufferedInputStream bis = null;
						try {
							in = new FileInputStream(tempFile);
							bis = new BufferedInputStream(in);
							byte[] final_data = new byte[(int) tempFile.length()];
							bis.read(final_data);
						
						} finally {
							if (bis != null) {
								bis.close();
							}
						}
						// The URL is returned only when the server answers "1"; every other path
						// returns null, and exceptions are also kept in mException.
						return imgUrl;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在上传图片");
		}

		@Override
		protected void onPostExecute(String result) {
			// Success requires both no stored exception and a non-null URL; the database manager
			// is created lazily on first success.
			mDialog.dismiss();
			if (!isCancelled()) {
				if (mException == null && result != null) {
					Utils.toast(mContext, "编辑头像成功");
					LoaderImageExpandUtil.displayImage(result, iv_photo, R.drawable.agent_icon);
					mApp.getUserInfo().photourl = result;
					if(userInfoManager==null){
						userInfoManager = new UserInfoDbManager(mContext);
					}
					userInfoManager.UpdateUserInfo(mApp.getUserInfo());
				} else {
					Utils.toast(mContext, "编辑头像失败");
				}
			}
		}
	}
	
	public static boolean isImage(String url){
		boolean flag = false;
		if(!StringUtils.isNullOrEmpty(url)){
			int index = url.indexOf("images");
			if(index>0){
				flag = true;
			}else{
				if(url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".tif")){
					flag = true;
				}
			}
		}
		return flag;
	}

}
