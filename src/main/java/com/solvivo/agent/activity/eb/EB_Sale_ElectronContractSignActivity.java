/*
 * Shows a contract either as a PDF loaded from a URL or, when a template extra is passed, as HTML
 * that three parties can sign through the shared signature API. Each signature bitmap is flattened
 * onto white and saved as a PNG, and its path goes into pathArray at the slot given by signer id
 * minus 20. Once the API reports it is ready to upload, the saved images are uploaded either one
 * at a time (UploadSingleTask) or all three in a chain (UploadTask). Each returned URL replaces a
 * placeholder image source in the template HTML, which is then reloaded. An uploaded slot is set
 * back to null, so leaving with every slot null hands the datagram, HTML and URLs back to the
 * caller; otherwise a dialog offers to finish uploading or to discard every signature.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.Signer;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ContractInformationEntity;
import com.solvivo.agent.entity.EbContractHtmlTemplate;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class EB_Sale_ElectronContractSignActivity extends BaseActivity {

	private WebView webView;
	private ContractInformationEntity contractEntity;
	private SignatureAPI api;
	private byte[] bTemplate;
	private Dialog alertDialog;
	/**
	 * Menu labels in signer-id order: position 0, 1 and 2 open the input dialogs for ids 20, 21
	 * and 22.
	 */
	private String[] role;
	/**
	 * Saved PNG paths indexed by signer id minus 20; null means no image is waiting for upload in
	 * that slot.
	 */
	private String[] pathArray;
	private Signer signer;
	/**
	 * Index of the file that the UploadTask chain uploads next.
	 */
	private int position;
	private List<String> pathList;
	/**
	 * Uploaded image URLs by signer index 0 to 2; they fill the three placeholders in the template
	 * HTML.
	 */
	private ArrayList<String> imageUrls;
	private EbContractHtmlTemplate template;
	private Dialog mProcessDialog;
	private Dialog mDialog;
	/**
	 * Template HTML with the signature sources already replaced; it is returned to the caller and
	 * comes back in through the "reloadString" extra.
	 */
	private String reLoadHtml;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb__sale__electron_contract_sign);
		setTitle("合同文件");
		initView();
		initData();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing every dialog here keeps none of them showing after the activity's window is
		// gone.
		if (alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		if (mProcessDialog != null && mProcessDialog.isShowing()){
			mProcessDialog.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web_pdf);
	}

	private void initData() {
		role = new String[] { "业主签字", "客户签字", "经纪人签字" };
		pathList = new ArrayList<String>();
		pathArray = new String[3];
		WebSettings settings = webView.getSettings();
		contractEntity = (ContractInformationEntity) getIntent().getSerializableExtra("item");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		// The template extra selects the mode: signing on HTML when it is present, or a read-only
		// view of the PDF path otherwise.
		if (getIntent().getSerializableExtra("template") != null) {
			// Reuses the API object held statically by the detail activity; setContext rebinds it
			// to this activity so its input dialogs open here.
			api = EB_Sale_ElectronContractDetailActivity.api;
			api.setContext(this);
			template = (EbContractHtmlTemplate) getIntent().getSerializableExtra("template");
			setRight1("签字");
			// When the screen is reopened, the earlier HTML and URL list come back, so signatures
			// already uploaded stay visible and later uploads build on that list.
			if (getIntent().getStringExtra("reloadString") != null){
				reLoadHtml = getIntent().getStringExtra("reloadString");
				imageUrls = getIntent().getStringArrayListExtra("signUrls");
				webView.loadDataWithBaseURL(null, getIntent().getStringExtra("reloadString"), "text/html", "utf-8", null);
			}else{
				imageUrls = new ArrayList<String>();
				webView.loadDataWithBaseURL(null, template.htmlstring, "text/html", "utf-8", null);
			}
			// The result listener is attached only in signing mode, after api has been assigned.
			initXxsApi();
		} else {
			webView.loadUrl(contractEntity.econtractpdfpath);
		}

	}

	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		// 指定下拉列表的显示数据
		builder.setItems(role, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (which == 0) {
						api.showInputDialog(20);
					}
					if (which == 1) {
						api.showInputDialog(21);
					}
					if (which == 2) {
						api.showInputDialog(22);
					}
				} catch (Exception e) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}

			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initXxsApi() {

		// Every signature result is saved before the readiness check, so pathArray already holds
		// the new file when the confirm dialog decides what to upload.
		api.setOnSignatureResultListener(new OnSignatureResultListener() {

			@Override
			public void onSignatureResult(int signerid, Bitmap sealimg) {

				savePicture(sealimg, signerid);
				if (api.isReadyToUpload()) {
					alertModifyContractDialog(signerid);
				}

			}

			@Override
			public void onDialogDismiss(int signerid) {
			}

			@Override
			public void onDialogCancel(int signerid) {
			}

			@Override
			public void onBufferSaved(boolean isNewdata) {
			}

			@Override
			public void onDataDeleted(int isNewdata, boolean deleteSolvivoData) {
			}
		});

	}

	private void alertModifyContractDialog(final int i) {
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("签字已完成,预览后点击返回进行合同体提交")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						try {
							// If any slot is empty, only the signer just captured is uploaded; for
							// example, signer 21 uploads pathArray[1]. If all three slots are
							// filled, the chain starts at slot 0.
							if (null == pathArray[0] || null == pathArray[1] || null == pathArray[2]) {
								new UploadSingleTask(i-20).execute(pathArray[i-20]);
							}else{
								// Arrays.asList returns a fixed-size list backed by pathArray, so
								// its size stays 3 while UploadTask nulls slots.
								pathList = Arrays.asList(pathArray);
								position = 0;
								new UploadTask(0).execute(pathList.get(0));
							}
						} catch (Exception e) {
							UtilsLog.e(getClass().getName(), e.getMessage());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).show();
	}

	private void savePicture(Bitmap sealimg, int i) {
		// Draws the signature onto a white-filled copy, so transparent pixels come out white in
		// the PNG.
		Bitmap bm = Bitmap.createBitmap(sealimg.getWidth(), sealimg.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(sealimg, 0, 0, null);
		// A random UUID name gives every signature its own file in the cache folder.
		String picName = UUID.randomUUID().toString() + ".png";
		String picPath = Environment.getExternalStorageDirectory() + "/Solvivo_Agent/cache/pic_cache/";
		File pictureFile = new File(picPath, picName);
		new File(picPath).mkdirs();
		if (pictureFile.exists()) {
			pictureFile.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(pictureFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// The slot is set only after the file has been written; if writing throws, the slot
			// keeps its previous value.
			pathArray[i - 20] = pictureFile.getAbsolutePath();

		} catch (Exception e) {
			UtilsLog.e(getClass().getName(), e.getMessage());
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (api == null) {
			return;
		}
		if (api.isReadyToUpload()) {
			// All slots null means no saved image is still waiting for upload, so the result can
			// be returned.
			if (null == pathArray[0] && null == pathArray[1] && null == pathArray[2]) {
				try {
					Intent intent = new Intent();
					String uploadString = (String) api.getUploadDataGram();
					intent.putExtra("uploadString", uploadString);
					intent.putExtra("reloadString", reLoadHtml);
					intent.putStringArrayListExtra("signUrls", imageUrls);
					// The extras use the same "reloadString" and "signUrls" keys that initData
					// reads, so the caller can pass them back to reopen the signed state.
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			} else {
				alertBackDialog();
			}
		} else {
			alertReturnDialog();
		}
	}

	@Override
	public void onBackPressed() {
		if (api == null) {
			return;
		}
		// Follows the same decision as the header's left button.
		if (api.isReadyToUpload()) {
			if (null == pathArray[0] && null == pathArray[1] && null == pathArray[2]) {
				try {
					Intent intent = new Intent();
					String uploadString = (String) api.getUploadDataGram();
					intent.putExtra("uploadString", uploadString);
					intent.putExtra("reloadString", reLoadHtml);
					intent.putStringArrayListExtra("signUrls", imageUrls);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					UtilsLog.e(getClass().getName(), e.getMessage());
				}
			} else {
				alertBackDialog();
			}
		} else {
			alertReturnDialog();
		}

	}

	private void alertReturnDialog() {
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("签字未完成,返回需重新签字，是否返回？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// Discards captured data for all three signer ids, and reports 10001 to
						// the caller instead of RESULT_OK.
						api.deleteData(20);
						api.deleteData(21);
						api.deleteData(22);
						setResult(10001);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).show();
	}

	private void deletePic(final String path) {

	}

	private void alertBackDialog() {
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("签字图片未完全上传,返回需重新签字")
				.setPositiveButton("完成上传", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						backUploadPic();
					}
				}).setNegativeButton("直接返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						api.deleteData(20);
						api.deleteData(21);
						api.deleteData(22);
						setResult(10001);
						finish();
					}
				}).show();
	}

	private void backUploadPic() {
		// Uploads each non-null slot with its own task. For example, {path, null, path} starts
		// tasks 0 and 2. These tasks share mDialog, and the later task replaces the dismiss
		// listener.
		if (null == pathArray[0] || null == pathArray[1] || null == pathArray[2]) {
			if(null!=pathArray[0])
				new UploadSingleTask(0).execute(pathArray[0]);
			if(null!=pathArray[1])
				new UploadSingleTask(1).execute(pathArray[1]);
			if(null!=pathArray[2])
				new UploadSingleTask(2).execute(pathArray[2]);
		} else {
			pathList = Arrays.asList(pathArray);
			position = 0;
			new UploadTask(0).execute(pathList.get(0));
		}
	}
	/**
	 * Uploads one slot, then on success starts the next position until all of pathList is done,
	 * and then builds the HTML from all three URLs.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		String filePath;
		int pos;

		public UploadTask(int i) {
			this.pos = i;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			if (!isCancel) {
				try {
					Thread.sleep(100);
					filePath = params[0];
					UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
					// A null or empty returned URL counts as a failed upload in onPostExecute.
					url = AgentApi.newUploadFile(filePath, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused along the chain; each task replaces the
			// dismiss listener, so dismissing it cancels the latest task.
			if (null == mProcessDialog && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, and
					// onCancelled sets isCancel.
					UploadTask.this.cancel(true);
					mProcessDialog = null;
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				if (null != result && !result.equals("")) {
					// Clearing the slot marks this image as uploaded for the back-navigation
					// checks.
					pathArray[pos] = null;
					imageUrls.add(pos, result);
					position++;
					if (position < pathList.size()) {
						new UploadTask(position).execute(pathList.get(position));
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Starts from the untouched template each time, so replacements
								// never stack; URLs 0, 1 and 2 fill the jia, yi and agent
								// placeholders at a fixed size of 100 by 100.
								reLoadHtml = template.htmlstring.replace("src=\"" + template.jiasignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(0) + "\"");
								reLoadHtml = reLoadHtml.replace("src=\"" + template.yisignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(1) + "\"");
								reLoadHtml = reLoadHtml.replace("src=\"" + template.agentsignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(2) + "\"");
								webView.loadDataWithBaseURL(null, reLoadHtml, "text/html", "utf-8", null);
							}
						});

						// Dismissing runs the listener, which nulls mProcessDialog, so the next
						// upload creates a fresh dialog.
						mProcessDialog.dismiss();
					}
				} else {
					// A failure stops the chain; the remaining slots keep their paths and can be
					// retried through the back dialog.
					Utils.toast(mContext, "上传图片失败");
					mProcessDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}

	}

	/**
	 * Uploads one signer's image, then rebuilds the HTML from every URL known so far.
	 */
	private class UploadSingleTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		String filePath;
		int pos;

		public UploadSingleTask(int i) {
			this.pos = i;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			if (!isCancel) {
				try {
					Thread.sleep(100);
					filePath = params[0];
					UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
					url = AgentApi.newUploadFile(filePath, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null == mDialog && !isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadSingleTask.this.cancel(true);
					mDialog = null;
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				if (null != result && !result.equals("")) {
					// Replace any URL already stored for this signer instead of adding a second
					// one. Signers before this one who have not uploaded yet keep a null slot, so
					// the URL lands at the signer's own index.
					while(imageUrls.size()<=pos){
						imageUrls.add(null);
					}
					imageUrls.set(pos, result);
					pathArray[pos] = null;
					// Replaces only as many placeholders as there are URLs; for example, pos 1
					// with the list [url0] gives [url0, url1], size 2, so jia and yi are replaced
					// and agent stays.
					int imageSize = imageUrls.size();
					if (imageSize > 0) {
						reLoadHtml = template.htmlstring.replace("src=\"" + template.jiasignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(0) + "\"");
						if(imageSize>1){
							reLoadHtml = reLoadHtml.replace("src=\"" + template.yisignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(1) + "\"");
							if(imageSize>2){
								reLoadHtml = reLoadHtml.replace("src=\"" + template.agentsignature + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(2) + "\"");
							}
						}
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadDataWithBaseURL(null, reLoadHtml, "text/html", "utf-8", null);
						}
					});

					// Dismissal nulls mDialog through the listener, ready for the next single
					// upload.
					mDialog.dismiss();
				} else {
					Utils.toast(mContext, "上传图片失败");
					mDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}

	}
}
