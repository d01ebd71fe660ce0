/*
 * Drives a screen for setting or cancelling a label on one house listing. initData starts getData,
 * which loads the label detail; tagstatus "0" makes the page editable. picList (full-size paths or
 * URLs to submit) and showList (thumbnails shown) are kept index-aligned by every add and remove.
 * Camera and gallery results append to both lists. submit validates the form and then either runs
 * SetRealHouse, which uploads the local pictures and sends the form, or asks the view to confirm
 * cancelling, which leads to UnRealHouse. relaxLable is null until getData succeeds, so setCheck,
 * checkButton and submit need that load to finish first.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.RelaxLable;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SetHouseRelaxLablePresenter {

	private AgentApp mApp;
	/**
	 * Cities where a record id must be typed before the label can be set; checkCity compares the
	 * user's city against this list.
	 */
	private String[] warnCitys = new String[] { "深圳" };
	private List<String> warnCityList = Arrays.asList(warnCitys);

	private SetHouseRelaxLableViewInterface<RelaxLable> vinter;
	private String houseid;
	private String housetype;
	private boolean isForbitCity;// 是否在限制放心房标签设置的城市

	private RelaxLable relaxLable;
	/**
	 * Entries are either "local:"-prefixed thumbnail paths or remote URLs; position i matches
	 * position i of picList.
	 */
	private List<String> showList;
	/**
	 * True only when the server reports tagstatus "0". While false, the edit methods return early
	 * and the button acts as a cancel action.
	 */
	private boolean isEditable;
	private List<String> picList;

	public SetHouseRelaxLablePresenter(AgentApp mApp,
			SetHouseRelaxLableViewInterface<RelaxLable> vinter) {
		super();
		this.mApp = mApp;
		this.vinter = vinter;

		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-放心房标签设置页");
	}

	public String getHouseid() {
		return houseid;
	}

	public String getHouseType() {
		return housetype;
	}

	public List<String> getShowList() {
		return showList;
	}

	public boolean getIsForbitCity() {
		return isForbitCity;
	}

	/**
	 * 判断当前城市是否在限制放心房标签设置的城市列表中
	 */
	private void checkCity() {
		String city = mApp.getUserInfo().city;
		// isForbitCity is only ever set to true here and never reset, so calling initData again
		// leaves it true.
		if (!StringUtils.isNullOrEmpty(city) && warnCityList.contains(city)) {
			isForbitCity = true;
		}
	}

	/**
	 * Keeps the first non-empty houseid and housetype, so later calls cannot change the house. The
	 * lists are created only if absent, and then the detail load starts.
	 */
	public void initData(String houseid, String housetype) {

		if (StringUtils.isNullOrEmpty(this.houseid)) {
			this.houseid = houseid;
		}
		if (StringUtils.isNullOrEmpty(this.housetype)) {
			this.housetype = housetype;
		}
		if (picList == null) {
			picList = new ArrayList<String>();
		}
		if (showList == null) {
			showList = new ArrayList<String>();
		}
		checkCity();

		new getData().execute();
	}

	public void initFragment() {
		vinter.initFragment(showList, isEditable);
	}

	/**
	 * The analytics event is sent before the editability check, so it is recorded even when
	 * nothing else happens. Only the tag "add" opens the upload menu.
	 */
	public void addPic(String tag) {
		doGA("添加图片");
		if (!isEditable) {
			return;
		}
		if (!StringUtils.isNullOrEmpty(tag)) {
			if ("add".equals(tag)) {
				vinter.showAgreementPopup();// 弹出上传图片的方式底层菜单
			}
		}
	}

	/**
	 * index is 1-based: index 1 removes element 0. Each list is size-checked separately before its
	 * removal.
	 */
	public void deletePic(int index) {
		if (!isEditable) {
			return;
		}
		if (picList.size() > index - 1) {
			picList.remove(index - 1);
		}
		if (showList.size() > index - 1) {
			showList.remove(index - 1);
		}
		vinter.updateFragment(showList, isEditable);
	}

	/**
	 * 设置勾选框的值
	 */
	public void setCheck() {
		if (!isEditable) {
			return;
		}
		if (relaxLable.hascommitment != null) {
			if ("0".equals(relaxLable.hascommitment)) {
				relaxLable.hascommitment = "1";
			} else {
				relaxLable.hascommitment = "0";
			}
		} else {
			relaxLable.hascommitment = "1";
		}
		if (!StringUtils.isNullOrEmpty(relaxLable.hascommitment)
				&& "1".equals(relaxLable.hascommitment)) {// 已勾选
			vinter.updateChecked(R.drawable.sethouserelaxlable_rb_checked,
					"checked");
			doGA("我已阅读并同意放心房协议");
		} else {
			vinter.updateChecked(R.drawable.sethouserelaxlable_rb_notcheck,
					"notcheck");
		}

	}

	/**
	 * When not editable, the button is an enabled cancel action. When tagset is set and not "1",
	 * it is disabled if no tags remain (tagsurplus empty or "0") or if a restricted city has empty
	 * text. Otherwise it is enabled when there is a picture, text or a tick. When tagset is empty
	 * or "1", the button is grey yet clickable.
	 */
	public void checkButton(String etstr, String checked) {
		if (!isEditable) {
			vinter.setButton("取消设置", Color.parseColor("#228ce2"), true);
		} else {
			if (!StringUtils.isNullOrEmpty(relaxLable.tagset)
					&& !"1".equals(relaxLable.tagset)) {
				if (StringUtils.isNullOrEmpty(relaxLable.tagsurplus)
						|| "0".equals(relaxLable.tagsurplus)) {
					vinter.setButton("无可用标签", Color.parseColor("#888888"), false);
				} else {
					if (isForbitCity && StringUtils.isNullOrEmpty(etstr)) {
						vinter.setButton("立即设置", Color.parseColor("#888888"), false);
					} else {
						if ((picList != null && picList.size() > 0)
								|| (!StringUtils.isNullOrEmpty(etstr))
								|| (checked != null && "checked"
										.equals(checked))) {
							vinter.setButton("立即设置", Color.parseColor("#228ce2"),
									true);
						} else {
							vinter.setButton("立即设置", Color.parseColor("#888888"),
									false);
						}
					}
				}
			} else {
				vinter.setButton("立即设置", Color.parseColor("#888888"), true);
			}
		}

	}

	/**
	 * Not editable: always true. Editable: a restricted city needs text, and the text must be all
	 * digits. As a side effect, the text is stored in relaxLable.recordid, which SetRealHouse
	 * sends as infoCode. Examples: "12a" gives false; "" with no pictures and no tick gives false;
	 * "" with one picture gives true.
	 */
	private boolean checkSubmit(String edittext, String checked) {
		boolean isSubmit =true;
		if (!isEditable) {
			isSubmit = true;
		}else{
		if (isForbitCity && StringUtils.isNullOrEmpty(edittext)) {
			isSubmit = false;
		}else{
		Pattern pattern = Pattern.compile("[0-9]*");
		if (!StringUtils.isNullOrEmpty(edittext)
				&& !pattern.matcher(edittext).matches()) {
			isSubmit = false;
		}else{
		// 是否可以提交数据给后台
		relaxLable.recordid=edittext;
		
			// At least one of these must be present: a picture, a record id or the commitment
			// tick.
			if ((picList == null || picList.size() == 0)// 无图片
					&& StringUtils.isNullOrEmpty(relaxLable.recordid)
					&& (checked == null || !"checked".equals(checked))) {
				isSubmit = false;
			} else {// 有一个有值
				isSubmit = true;
			}
		}
		}
		}
		return isSubmit;
	}

	/**
	 * When not editable, the view shows a confirmation; unSetLable then runs UnRealHouse to remove
	 * the label.
	 */
	public void submit(String edittext, String checked) {
		if (checkSubmit(edittext,checked)) {
			if (!isEditable) {
				vinter.getUnRealDialog();// 得到取消设置的信息
			} else {
				doGA("立即设置");
				new SetRealHouse().execute();
			}
		}
	}

	public void unSetLable() {
		UtilsLog.e("duoduo", "unSetLable");
		new UnRealHouse().execute();
	}

	/**
	 * Requests HouseTagDetail with tagtype "3". Exceptions are swallowed, so a null result means
	 * failure.
	 */
	class getData extends AsyncTask<Void, Void, RelaxLable> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			vinter.showDialog();
		}

		@Override
		protected RelaxLable doInBackground(Void... params) {
			RelaxLable result = null;
			HashMap<String, String> map = new HashMap<String, String>();


			map.put("messagename", "HouseTagDetail");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("housetype", housetype);
			map.put("houseid", houseid);
			map.put("tagtype", "3");

			try {
				result = AgentApi.getBeanByPullXml(map, RelaxLable.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(RelaxLable result) {
			super.onPostExecute(result);
			vinter.dismissDialog();
			if (result != null) {
				relaxLable = result;
				// tagstatus "0" means no label is set, so the lists start empty and commission is
				// cleared. Otherwise commission is a comma-joined list of URLs; for example
				// "a.jpg,b.jpg" appends two entries to each list.
				if (!StringUtils.isNullOrEmpty(result.tagstatus)
						&& "0".equals(result.tagstatus)) {
					showList = new ArrayList<String>();
					picList = new ArrayList<String>();
					result.commission = "";
				} else {
					if (!StringUtils.isNullOrEmpty(result.commission)) {
						try {
							String[] temp = result.commission.split(",");
							for (int i = 0; i < temp.length; i++) {
								showList.add(temp[i]);
								picList.add(temp[i]);
							}
						} catch (Exception e) {
							showList = new ArrayList<String>();
							picList = new ArrayList<String>();
						}
					} else {
						showList = new ArrayList<String>();
						picList = new ArrayList<String>();
					}
				}

				if ("0".equals(relaxLable.tagstatus)) {
					isEditable = true;

				} else {
					isEditable = false;
				}

				vinter.setData(relaxLable, isEditable);
			} else {

				// A failure on the first load (relaxLable still null) shows the error view. A
				// failure on a reload keeps the old data and only shows a toast.
				if (relaxLable != null) {
					vinter.showToast("数据获取异常");
				} else {
					vinter.showError();
				}

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			vinter.dismissDialog();
			if (relaxLable == null) {
				vinter.showError();
			} else {
				vinter.showToast("数据获取异常");
			}
		}

	}

	/**
	 * Runs checkPic in the background because it uploads pictures, then sends the image URLs,
	 * record id and commitment flag. Result "1" means success and closes the page.
	 */
	class SetRealHouse extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vinter.showDialog();
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result rst;
			boolean checkresult = checkPic();
			if (!checkresult) {
				// An upload failure is turned into a result "0" with a message, so onPostExecute
				// shows it as a toast like a server refusal.
				rst = new com.solvivo.agent.entity.Result();
				rst.message = "图片上传失败";
				rst.result = "0";
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "SetRealHouse");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("housetype", housetype);
				map.put("houseid", houseid);
				map.put("RealHouseImgUrl", relaxLable.commission);
				map.put("infoCode", relaxLable.recordid);
				map.put("Commitment", relaxLable.hascommitment);

				try {
					rst = AgentApi.getBeanByPullXml(map,
							com.solvivo.agent.entity.Result.class);
					
				} catch (Exception e) {
					// A connection failure is reported the same way, so rst is never null here.
					rst = new com.solvivo.agent.entity.Result();
					rst.message = "连接失败";
					rst.result = "0";
				}
			}
			return rst;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			vinter.dismissDialog();
			if (result != null) {
				if ("1".equals(result.result)) {
					vinter.showToast(result.message);
					vinter.returnActivity();
				} else {
					vinter.showToast(result.message);
				}
			} else {
				vinter.showToast("数据获取异常");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			vinter.dismissDialog();
			vinter.showToast("数据获取异常");
		}
	}

	/**
	 * Removes the label from the house. The same result "1" check decides between toast-and-return
	 * and toast only.
	 */
	class UnRealHouse extends
			AsyncTask<Void, Void, QueryResult2<com.solvivo.agent.entity.Result>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			vinter.showDialog();
		}

		@Override
		protected QueryResult2<com.solvivo.agent.entity.Result> doInBackground(
				Void... params) {
			QueryResult2<com.solvivo.agent.entity.Result> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UnRealHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("housetype", housetype);
			map.put("houseid", houseid);

			try {
				result = AgentApi
						.getQueryResult2ByPullXml(map, "result",
								com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResult2<com.solvivo.agent.entity.Result> result) {
			super.onPostExecute(result);
			vinter.dismissDialog();
			if (result == null) {
				vinter.showToast("数据获取异常");
			} else {
				if ("1".equals(result.result)) {
					vinter.showToast(result.message);
					vinter.returnActivity();
				} else {
					vinter.showToast(result.message);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			vinter.dismissDialog();
			vinter.showToast("数据获取异常");
		}
	}

	/**
	 * 上传的图片
	 */
	private boolean checkPic() {

		// Cleared first so that entries from an earlier submit are not appended to.
		relaxLable.commission = "";
		for (int i = 0; i < picList.size(); i++) {
			if(picList.get(i)==null){
				picList.remove(i);
				showList.remove(i);
				continue;
			}else{
			if (!StringUtils.isNullOrEmpty(picList.get(i))) {
				if (picList.get(i).startsWith("local:")) {
					UtilsLog.e("duoduo", i + ":" + picList.get(i));
					String picurl = uploadPic(picList.get(i));
					if (StringUtils.isNullOrEmpty(picurl)) {
						return false;
					} else {
						UtilsLog.e("url", "pic" + i + "url:" + picurl);
						picList.set(i, picurl);
					}
				}
			}
			relaxLable.commission += picList.get(i) + ",";
			}
		}
		// Each entry is followed by a comma, so the final one is cut off.
		if (relaxLable.commission.endsWith(",")) {
			relaxLable.commission = relaxLable.commission.substring(0,
					relaxLable.commission.lastIndexOf(","));
		}
		return true;
	}

	/**
	 * 上传图片
	 * 
	 * @param local
	 * @return
	 */
	private String uploadPic(String local) {
		String picUrl = local;
		if (!StringUtils.isNullOrEmpty(local)) {
			if (local.startsWith("local:")) {
				local = local.substring("local:".length());
				// 处理图片
				picUrl = AgentApi.newUploadFile(local, 0);
			} else {
				picUrl = local;
			}
		}
		return picUrl;
	}

	/**
	 * Camera output target: set by shootPic and read back by getShootPic after the camera returns.
	 */
	private File tempFile;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Request codes passed to the view's _startActivityForResult: CAPTURE for the camera, PICTURE
	 * for the gallery picker.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;

	/**
	 * Builds a millisecond-timestamped .jpg path under PIC_PATH on external storage and creates
	 * the directory if needed. Returns null when the storage is not mounted.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;

	}

	/**
	 * Writes a JPEG at quality 80. The path is returned even if the stream could not be opened.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File toPath = getTempPath();
		if (toPath == null) {
			return null;
		}
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					new FileOutputStream(toPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// toPath is null when external storage is unavailable, and null is returned above in that
		// case.
		return toPath.getAbsolutePath();
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full image into tempFile, which getShootPic then
	 * processes.
	 */
	public void shootPic() {
		tempFile = getTempPath();
		if (tempFile == null) {// sd卡不可用
			vinter.showToast("SD卡不可用");
		} else {
			Intent takePictureIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(tempFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			vinter._startActivityForResult(takePictureIntent, CAPTURE);
		}
	}

	private Error error = null;
	/**
	 * Static, so the value is shared by every instance of this presenter.
	 */
	private static String imagePath = "";
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * An empty tempFile (for example, the camera was cancelled) adds nothing. Otherwise the image
	 * is decoded, rotated by its EXIF degree and written back over tempFile as a JPEG.
	 */
	public void getShootPic() {
		imagePath = "";
		try {
			if (tempFile.length() > 0) {
				imagePath = tempFile.getAbsolutePath();
				int degree = ImageUtils.readPictureDegree(imagePath);
				Bitmap rotaBitmap = null;
				// RGB_565 uses 2 bytes per pixel instead of 4, which lowers the memory needed for
				// each decode attempt.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// This retries the decode while OutOfMemoryError occurs. inSampleSize starts at 2
				// and doubles on every failed try, so the loop ends once the decode succeeds.
				options.inSampleSize = 2;
				while (true) {
					try {
						rotaBitmap = BitmapFactory.decodeFile(
								tempFile.getAbsolutePath(), options);
						rotaBitmap = ImageUtils
								.rotaingImageView(degree, rotaBitmap);
						error = null;
					} catch (OutOfMemoryError e) {
						error = e;
					}
					if (error != null) {
						options.inSampleSize *= 2;
						continue;
					} else {
						try {
							rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					// The full image goes to picList for upload and an 84x63 thumbnail goes to
					// showList, so both lists grow together.
					picList.add("local:" + imagePath);

					Bitmap newBitmap = BitmapFactory.decodeFile(imagePath,
							options);
					Bitmap xt = ImageUtils.getXT(newBitmap);
					Bitmap thumbBmp = ImageUtils.extractThumbnail(rotaBitmap,

					84, 63);
					String thumPic = writeBitmapToDisk(thumbBmp);
					showList.add("local:" + thumPic);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fragment is refreshed even when no picture was added.
		vinter.initFragment(showList, isEditable);
	}

	/**
	 * Passes the cap of 4 pictures and the current count so the picker knows how many are already
	 * chosen.
	 */
	public void findLocalPic(Context context) {
		tempFile = getTempPath();
		Intent intent = new Intent(context, GetPhoneImageActivity.class);
		intent.putExtra("totalmax", 4);
		if (picList != null) {
			intent.putExtra("number", picList.size());
		} else {
			intent.putExtra("number", 0);
		}
		vinter._startActivityForResult(intent, PICTURE);

	}

	/**
	 * resultCode 1 means the picker returned a selection. imagePaths and ids are read as parallel
	 * lists: each id is parsed as an int MediaStore image id to fetch its micro thumbnail, which
	 * is saved to disk for showList, while the full path goes to picList.
	 */
	public void getLocalPic(int resultCode, Intent data, Context context) {
		if (resultCode == 1) {// 返回数据集合
			ArrayList<String> result = data.getStringArrayListExtra("imagePaths");
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					picList.add("local:" + result.get(i));
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							context.getContentResolver(),
							Integer.parseInt(ids.get(i)),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
					Bitmap thumbBmp = ImageUtils.getXT(bitmap);
					String thumPic = writeBitmapToDisk(thumbBmp);
					showList.add("local:" + thumPic);
				}
			}
		}
		vinter.initFragment(showList, isEditable);
	}

	/**
	 * index is 1-based and is sent to the viewer as index-1. The viewer opens only in non-editable
	 * mode, with the comma-joined commission URLs.
	 */
	public void initBigImageView(int index,Context context) {
		if (relaxLable != null) {
			if (!isEditable) {
				context.startActivity(new Intent(context,
						ShowImagesActivity.class)
						.putExtra("housephotourl", relaxLable.commission)
						.putExtra("index", index-1));
			}
		}
	}

	/**
	 * Each event is sent on a new thread, so the caller, often the UI thread, does not wait on
	 * analytics.
	 */
	public void doGA(final String label) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-放心房标签设置页", "点击", label, 1);
			}
		}).start();
	}
}
