/*
 * Shows a lease contract in a WebView, lets each party draw a signature, saves each drawing as a
 * PNG on external storage, uploads it, and writes the returned URLs into the contract HTML. Slot k
 * of pathArray and imageUrls belongs to role k, and the signature API identifies the same role by
 * uId 20 + k; two slots are used when delegationtype is "2", three otherwise. A signature callback
 * saves the file into its slot, then either uploads that slot alone with UploadSingleTask or, when
 * every slot holds a file, uploads them in order through a chain of UploadTask instances that
 * advance the shared position counter. A successful upload clears its pathArray slot, so a
 * non-null slot means a file still waiting to upload, which the back handlers check before
 * returning the rebuilt HTML and URL list to the caller.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ContractHtmlTemplate;
import com.solvivo.agent.entity.MyTradeList;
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

/**
 * 房屋租赁合同签字页面
 *
 */

public class EB_Rent_LeaseContractActivity extends BaseActivity {

	private WebView webView;

	// 网络上的照片
	private ArrayList<String> imageUrls;

	/**
	 * Contract HTML with signature URLs substituted; restored from the "reloadString" extra and
	 * returned to the caller under the same name.
	 */
	private String reLoadHtml;

	// 合同的html模板
	private com.solvivo.agent.entity.ContractHtmlTemplate template;

	private MyTradeList contractEntity;

	/**
	 * Taken from EB_Rent_JuJianContractActivity's static field rather than created here, so that
	 * activity must have set it before this one starts.
	 */
	private SignatureAPI api;

	/**
	 * Progress dialog shared by the chain of UploadTask steps; a step reuses it while it is still
	 * showing, so one dialog spans the whole queue.
	 */
	private Dialog mProcessDialog;

	// 文件路径
	private String[] pathArray;

	/**
	 * Role labels for the chooser; label index k matches pathArray slot k and signature uId 20 +
	 * k.
	 */
	private String[] role;

	/**
	 * Holds whichever alert is showing so its button handlers can dismiss it; each alert method
	 * overwrites it.
	 */
	private Dialog alertDialog;

	/**
	 * Fixed-size list view over pathArray made by Arrays.asList, so clearing a pathArray slot
	 * after upload shows here too; UploadTask reads the next path from it.
	 */
	private List<String> pathList;

	/**
	 * Index of the next queued file for UploadTask; reset to 0 before each queue start and
	 * advanced after each successful step.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_lease_contract_layout);
		setTitle("房屋租赁合同");
		webView = (WebView) findViewById(R.id.lease_contract_webview);
		api = EB_Rent_JuJianContractActivity.api;
		api.setContext(this);
		contractEntity = (MyTradeList) getIntent().getSerializableExtra("entity");
		// Type "2" has no agent signature, so two roles and two slots; any other value, including
		// null, gets the third agent slot.
		if ("2".equals(contractEntity.delegationtype)) {
			role = new String[] { "出租方", "承租方" };
			pathArray = new String[2];
		} else {
			pathArray = new String[3];
			role = new String[] { "出租方", "承租方", "经纪人" };
		}
		pathList = new ArrayList<String>();

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// Signing is enabled only when a template is passed; otherwise the contract is only shown
		// from its URL, with no signature listener or 签字 button set here.
		if (getIntent().getSerializableExtra("template") != null) {
			template = (ContractHtmlTemplate) getIntent().getSerializableExtra("template");
			setRight1("签字");
			// A reloadString extra carries HTML already filled with signature URLs, as this
			// activity returns it on exit; the matching URL list comes from signUrls.
			if (getIntent().getStringExtra("reloadString") != null) {
				reLoadHtml = getIntent().getStringExtra("reloadString");
				imageUrls = getIntent().getStringArrayListExtra("signUrls");
				webView.loadDataWithBaseURL(null, getIntent().getStringExtra("reloadString"), "text/html", "utf-8", null);
			} else {
				imageUrls = new ArrayList<String>();
				webView.loadDataWithBaseURL(null, template.htmlstring, "text/html", "utf-8", null);
			}
			initXxsApi();
		} else {
			webView.loadUrl(contractEntity.htmlurl);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		AlertDialog.Builder dia = new AlertDialog.Builder(this);
		dia.setTitle("请选择");
		// The chosen item index picks the signature box: role index k opens input dialog 20 + k,
		// the same uId later mapped back to pathArray slot uId - 20.
		dia.setItems(role, new DialogInterface.OnClickListener() {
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
					Log.e(getClass().getName(), e.getMessage());
				}

			}
		});
		AlertDialog Adialog = dia.create();
		Adialog.setCanceledOnTouchOutside(true);

		Adialog.show();
	}

	private void initXxsApi() {

		OnSignatureResultListener signatureListener = new OnSignatureResultListener() {
			@Override
			public void onSignatureResult(int uId, Bitmap signatureBmp) {
				// The file is saved before the readiness check, so pathArray already holds its
				// path when the upload prompt uses it.
				savePicture(signatureBmp, uId);
				// 签字完成后提示提交合同体
				if (api.isReadyToUpload()) {
					alertModifyContractDialog(uId);
				}
			}

			@Override
			public void onDialogCancel(int uId) {
			}

			@Override
			public void onDialogDismiss(int uId) {

			}

			public void onBufferSaved(boolean isSigned) {
			}

			@Override
			public void onDataDeleted(int uId, boolean isSigned) {

			}
		};
		api.setOnSignatureResultListener(signatureListener);

	}

	private void alertModifyContractDialog(final int i) {

		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("签字已完成,预览后点击返回进行合同体提交")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						try {
							// 有签字图片未上传时只上传当前签字，否则按队列上传全部签字
							if ("1".equals(contractEntity.delegationtype)
									&& (pathArray[0] == null || pathArray[1] == null || pathArray[2] == null)) {
								new UploadSingleTask(i - 20).execute(pathArray[i - 20]);
							} else if ("2".equals(contractEntity.delegationtype)
									&& (pathArray[0] == null || pathArray[1] == null)) {
								new UploadSingleTask(i - 20).execute(pathArray[i - 20]);
							} else {
								// Queue mode: pathList views pathArray and UploadTask chains
								// itself from index 0 to the last slot.
								pathList = Arrays.asList(pathArray);
								position = 0;
								new UploadTask(0).execute(pathList.get(0));
							}
						} catch (Exception e) {
							Log.e(getClass().getName(), e.getMessage());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).show();

	}

	/**
	 * Draws the signature over an opaque white bitmap of the same size, so transparent areas
	 * become white in the PNG, then writes it under a random UUID name in the external cache
	 * folder. Slot uId - 20 is set only after the write succeeds; on an exception it keeps its old
	 * value and the error is logged.
	 */
	private void savePicture(Bitmap signatureBmp, int i) {
		Bitmap bmp = Bitmap.createBitmap(signatureBmp.getWidth(), signatureBmp.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canv = new Canvas(bmp);
		canv.drawColor(Color.WHITE);
		canv.drawBitmap(signatureBmp, 0, 0, null);
		String picName = UUID.randomUUID().toString() + ".png";
		String picPath = Environment.getExternalStorageDirectory() + "/Solvivo_Agent/cache/pic_cache/";
		File pictureFile = new File(picPath, picName);
		// Creates the folder first so opening the output stream does not fail on a missing
		// directory.
		new File(picPath).mkdirs();
		if (pictureFile.exists()) {
			pictureFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(pictureFile);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			pathArray[i - 20] = pictureFile.getAbsolutePath();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	// 点击返回按钮时，提示重新签字
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();

		// When the API is ready, a non-null slot is a saved signature not yet uploaded, so the
		// user is asked what to do; with every slot cleared, the rebuilt HTML and URLs go back as
		// RESULT_OK. When not ready, the user is warned that signatures will be lost.
		if (api.isReadyToUpload()) {
			// 当上传图片的步骤被中断的时候，判断是否所有图片已经上传
			if ("1".equals(contractEntity.delegationtype)
					&& (pathArray[0] != null || pathArray[1] != null || pathArray[2] != null)) {
				// 有一个没有执行完成。进行弹 框询问选择
				alertBackDialog();
			} else if ("2".equals(contractEntity.delegationtype) && (pathArray[0] != null || pathArray[1] != null)) {
				// 有一个没有执行完成。进行弹 框询问选择
				alertBackDialog();
			} else {
				// 全部上传成功。直接返回。
				try {
					// The caller gets the HTML and URL list under the same extra names onCreate
					// reads, so reopening this activity with them restores the signed view.
					Intent intent = new Intent();
					intent.putExtra("reloadString", reLoadHtml);
					intent.putStringArrayListExtra("signUrls", imageUrls);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage());
				}
			}
		} else {
			alertReturnDialog();
		}
	}

	// 点击手机返回按钮时，提示重新签字
	public void onBackPressed() {
		// super.onBackPressed is not called, so the system back key never closes the activity
		// directly; it runs the same checks as the header back button.
		if (api.isReadyToUpload()) {
			// 当上传图片的步骤被中断的时候，判断是否所有图片已经上传
			if ("1".equals(contractEntity.delegationtype)
					&& (pathArray[0] != null || pathArray[1] != null || pathArray[2] != null)) {
				// 有一个没有执行完成。进行弹 框询问选择
				alertBackDialog();
			} else if ("2".equals(contractEntity.delegationtype) && (pathArray[0] != null || pathArray[1] != null)) {
				// 有一个没有执行完成。进行弹 框询问选择
				alertBackDialog();
			} else {
				// 全部上传成功。直接返回。
				try {
					Intent intent = new Intent();
					intent.putExtra("reloadString", reLoadHtml);
					intent.putStringArrayListExtra("signUrls", imageUrls);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage());
				}
			}
		} else {
			alertReturnDialog();
		}
	}

	// 直接点击返回按钮时，提示是否直接返回
	private void alertReturnDialog() {
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("签字未完成,返回需重新签字，是否返回？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// 在取消签字的时候，删除已经存入的签字数据。
						api.deleteData(20);
						api.deleteData(21);
						api.deleteData(22);
						// Finishing without setResult leaves the caller with the default cancelled
						// result.
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).show();
	}

	private void deletePic(String path) {

	}

	// 签字图片未全部上传时，提示继续上传或直接返回
	private void alertBackDialog() {
		// 直接返回 discards all three signature entries and returns result code 10001 instead of
		// RESULT_OK, so the caller can tell this exit apart from a finished upload.
		alertDialog = new SolvivoDialog.Builder(this).setTitle("提示")
				.setMessage("签字图片未完全上传,返回需重新签字")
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

	/**
	 * Resumes pending uploads: with every slot still filled it runs the ordered queue, otherwise
	 * each non-null slot gets its own UploadSingleTask. Example: type "1" with pathArray = [null,
	 * p1, p2] starts tasks for slots 1 and 2.
	 */
	private void backUploadPic() {
		if ("1".equals(contractEntity.delegationtype) && pathArray[0] != null && pathArray[1] != null
				&& pathArray[2] != null) {
			/**
			 * 任务队列
			 */
			pathList = Arrays.asList(pathArray);
			position = 0;
			new UploadTask(0).execute(pathList.get(0));
		} else if ("2".equals(contractEntity.delegationtype) && pathArray[0] != null && pathArray[1] != null) {
			/**
			 * 任务队列
			 */
			pathList = Arrays.asList(pathArray);
			position = 0;
			new UploadTask(0).execute(pathList.get(0));

		} else {
			if (pathArray[0] != null) {
				new UploadSingleTask(0).execute(pathArray[0]);
			}
			if (pathArray[1] != null) {
				new UploadSingleTask(1).execute(pathArray[1]);
			}
			if ("1".equals(contractEntity.delegationtype) && pathArray[2] != null) {
				new UploadSingleTask(2).execute(pathArray[2]);
			}
		}
	}

	/**
	 * One step of the ordered upload queue: uploads the file at index pos, records its URL, then
	 * starts the step for the next index; the last step rebuilds the contract HTML.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		String filePath;
		private boolean isCancel = false;

		int pos;

		public UploadTask(int position) {
			pos = position;
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			if (!isCancel) {
				try {
					Thread.sleep(100);
					filePath = params[0];
					UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
					// A null result, whether from a thrown exception or from the API, is treated
					// as failure in onPostExecute.
					result = AgentApi.newUploadFile(filePath, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			// Each step replaces the listener, so dismissing the shared dialog cancels the step
			// that is currently running.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);

				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (isCancel || isFinishing())
				return;
			// On failure no next step is started, so the failed slot and those after it keep their
			// paths for a later retry through backUploadPic.
			if ((result == null || result.equals(""))) {
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
			} else {
				// 手动删除句柄
				pathArray[pos] = null;
				// 替换本地数据
				imageUrls.add(pos, result);
				// The line above inserts rather than replaces: from an empty list, steps 0, 1, 2
				// append in order so URL k lands at index k.
				position++;
				if (position < pathList.size()) {
					// 继续上传队列中的下一张图片
					new UploadTask(position).execute(pathList.get(position));
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Each placeholder attribute is swapped for a sized image; e.g.
							// src="P" where P is rentpartysign becomes width="100" height="100"
							// src="URL0". The seal placeholder is filled only for type "1".
							reLoadHtml = template.htmlstring.replace("src=\"" + template.rentpartysign + "\"",
									"width=\"100\" height=\"100\" src=\"" + imageUrls.get(0) + "\"");
							reLoadHtml = reLoadHtml.replace("src=\"" + template.leasepartysign + "\"",
									"width=\"100\" height=\"100\" src=\"" + imageUrls.get(1) + "\"");
							if ("1".equals(contractEntity.delegationtype)) {
								reLoadHtml = reLoadHtml.replace("src=\"" + template.seal + "\"",
										"width=\"100\" height=\"100\" src=\"" + imageUrls.get(2) + "\"");
							}
							webView.loadDataWithBaseURL(null, reLoadHtml, "text/html", "utf-8", null);
						}
					});
					mProcessDialog.dismiss();
				}
			}
		}

		/**
		 * Records the cancellation in isCancel, which doInBackground and onPostExecute check
		 * before doing work.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

	}

	/**
	 * Uploads one slot outside the queue; each instance shows its own progress dialog because
	 * mDialog starts null, and on success rebuilds the whole contract HTML with every known URL.
	 */
	private class UploadSingleTask extends AsyncTask<String, Void, String> {

		String filePath;
		private boolean isCancel = false;
		private Dialog mDialog;
		int pos;

		public UploadSingleTask(int position) {
			pos = position;
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			if (!isCancel) {
				try {
					Thread.sleep(100);
					filePath = params[0];
					UtilsLog.e("info", "开始上传，路径为     ===   " + filePath);
					result = AgentApi.newUploadFile(filePath, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null) {
				mDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadSingleTask.this.cancel(true);

				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (isCancel || isFinishing())
				return;
			if ((result == null || result.equals(""))) {
				Utils.toast(mContext, "上传图片失败");
				mDialog.dismiss();
			} else {
				// 手动删除句柄
				pathArray[pos] = null;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Pads the list so every slot index exists before replacing one; e.g. type
						// "2", empty list, pos 1 gives ["", ""] then ["", URL], and unsigned roles
						// get src="".
						while (imageUrls.size() < pathArray.length) {
							imageUrls.add("");
						}
						imageUrls.remove(pos);
						imageUrls.add(pos, result);
						// Rebuilt from the original template, not from reLoadHtml, so every
						// placeholder is substituted again from the current list.
						reLoadHtml = template.htmlstring.replace("src=\"" + template.rentpartysign + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(0) + "\"");
						reLoadHtml = reLoadHtml.replace("src=\"" + template.leasepartysign + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(1) + "\"");
						if ("1".equals(contractEntity.delegationtype)) {
							reLoadHtml = reLoadHtml.replace("src=\"" + template.seal + "\"", "width=\"100\" height=\"100\" src=\"" + imageUrls.get(2) + "\"");
						}
						webView.loadDataWithBaseURL(null, reLoadHtml, "text/html", "utf-8", null);
					}
				});
				mDialog.dismiss();

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

	}
}
