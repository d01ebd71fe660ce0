/*
 * Shows a community's name and address from an Assess passed in the launching Intent, and lets the
 * agent sign in there. onCreate reads the Assess, binds the views, wires the listeners and fills
 * the text, in that order, because the listeners and display() depend on the views and on the
 * Assess. The sign-in button starts SignAsync, which posts the agent's credentials and the
 * community's details and finishes the activity on a "1" result. SignableMarkedWordsAsync fetches
 * sign-in counts and chooses the wording and display-share percentage from them. GetMap requests a
 * PNG map centred on the stored coordinates and sized to the screen.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Assess;
import com.solvivo.agent.entity.Sign;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 带推荐小区签到界面 （展示小区签到界面，获取小区的已签到经纪人数量以判断当前用户是否需要支付购买）
 */
public class SignPmsActivity extends BaseActivity {
	private RelativeLayout rl_pms_error;// 显示获取小区信息错误的界面
	private LinearLayout ll_pms_success;// 获取小区信息成功 显示的界面
	private TextView tv_pms_projname, tv_pms_tip;// 小区名称
	private TextView tv_pms_address; // 小区的地址
	private Button btn_pms_sign;// 立即签到按钮
	private TextView tv_sign_pms_num; // 已签到人数
	private TextView tv_ccapro_sign_pms_num; // 已签到的CCA Pro用户数
	private TextView tv_pms_baifenbi;// 通过签到，您将享有本小区 **% 展示权，购买CCA Pro并签到，您将享有小区100%的展示权
	/**
	 * Compared with 0, together with the server's resultcount, to choose which text
	 * SignableMarkedWordsAsync shows.
	 */
	private int signCCAamount;// 已签到的CCA用户数
	private Assess assess;// 小区信息
	private Dialog dialog = null;
	/**
	 * Raw coordinate strings copied from the Assess in initData; GetMap joins them as "x_y" for
	 * both the map centre and the marker.
	 */
	private String x;
	private String y;
	/**
	 * Builds a map-image request sized to the screen and decodes the reply into a Bitmap in the
	 * background.
	 */
	class GetMap extends AsyncTask<String, Void, Bitmap> {
		private Dialog mProcessDialog;

		private int height = 360;
		private int Screenwidth = 480;
		/**
		 * First execute argument; only "0" makes onCancelled show a loading dialog.
		 */
		private String flag;

		@Override
		protected Bitmap doInBackground(String... params) {
            if (params.length > 0) {
                flag = params[0];
            }
            try {
                // Height is three quarters of the width, with integer division done first: 1080
                // gives 270*3 = 810, which keeps a 4:3 image.
                Screenwidth = getWindowManager().getDefaultDisplay().getWidth();
                height = (Screenwidth / 4) * 3;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A zero width from the display falls back to the default 480x360 size.
            if (Screenwidth == 0) {
                height = 360;
                Screenwidth = 480;
            }
			// String.valueOf turns a null coordinate into the text "null" rather than throwing.
			String X = String.valueOf(SignPmsActivity.this.x);
			String Y = String.valueOf(SignPmsActivity.this.y);

			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "map8");
			pairs.put("format", "png");
			pairs.put("size", Screenwidth + "x" + height);
			pairs.put("zoom", "13");
			pairs.put("codeform", "1");
			pairs.put("customer", "3");
			pairs.put("center", X + "_" + Y);
			// The marker reuses the centre point, followed by fixed style fields and an icon
			// address.
			pairs.put("markers", X + "_" + Y
					+ ", ,0,-20,0,12,http://img2.maps.example/wap/images/dot.png");

			try {
				// Any network or stream exception is printed and the task yields null;
				// decodeStream also returns null for data it cannot decode.
				InputStream is = AgentApi.getInputStream(pairs);
				return BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only when flag is "0" and the activity is still alive is a loading dialog shown;
			// dismissing that dialog cancels this task.
			if ("0".equals(flag)) {
				if (!SignPmsActivity.this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在加载地图...");
				}

				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								GetMap.this.cancel(true);
							}
						});
			}

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
            // The dialog exists only if onCancelled created it, hence the null check.
            if (mProcessDialog != null) {
                mProcessDialog.dismiss();
            }
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.signpms);
		this.setTitle("小区");
		// initData must run before display(), which reads assess; initView must run before
		// registerListener, which attaches listeners to the bound views.
		initData();
		initView();
		registerListener();
		display();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// The Assess arrives as a Serializable extra under "assess"; its coordinates are copied
		// out for GetMap.
		assess = (Assess) getIntent().getSerializableExtra("assess");
		x = assess.coordx;
		y = assess.coordy;
	}

	/**
	 * 给所有的UI添加事件监听
	 */
	private void registerListener() {
		btn_pms_sign.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-小区签到页 ", "点击", "立即签到");
				// Each tap starts a fresh SignAsync, because an AsyncTask instance can run only
				// once.
				new SignAsync().execute((Void[]) null);
			}
		});
		rl_pms_error.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the error panel hides it and fills in the name and address again.
				rl_pms_error.setVisibility(View.GONE);
				display();
			}
		});

	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		tv_pms_projname = (TextView) findViewById(R.id.tv_pms_projname);
		tv_pms_address = (TextView) findViewById(R.id.tv_pms_address);
		btn_pms_sign = (Button) findViewById(R.id.btn_pms_sign);
		tv_pms_tip = (TextView) findViewById(R.id.tv_pms_tip);
		tv_sign_pms_num = (TextView) this.findViewById(R.id.tv_sign_pms_num);
		tv_ccapro_sign_pms_num = (TextView) this
				.findViewById(R.id.tv_ccapro_sign_pms_num);
		tv_pms_baifenbi = (TextView) this.findViewById(R.id.tv_pms_baifenbi);
		rl_pms_error = (RelativeLayout) findViewById(R.id.rl_pms_error);
		ll_pms_success = (LinearLayout) findViewById(R.id.ll_pms_success);
		rl_pms_error.setVisibility(View.GONE);
		ll_pms_success.setVisibility(View.VISIBLE);
		// The tip stays hidden, and the button is made clickable with its normal background.
		tv_pms_tip.setVisibility(View.GONE);
		btn_pms_sign.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_bg));
		btn_pms_sign.setClickable(true);
	}

	/**
	 * 显示小区名称和地址
	 */
	private void display() {
		tv_pms_projname.setText(assess.projname);
		// When a district is present, it is prefixed to the address with no separator, so district
		// "A" and address "B" show as 地址：AB.
		if (assess.district == null) {
			tv_pms_address.setText("地址："+assess.address);
		} else {
			tv_pms_address.setText("地址："+assess.district+ assess.address);
		}
	}

	/**
	 * 
	 * 获取小区签到的已签到的经纪人数量以判断当前用户是否需要支付购买信息
	 * 
	 */
	private class SignableMarkedWordsAsync extends AsyncTask<Void, Void, Sign> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Sign result) {
			// 关闭dialog
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// With a server result, resultcount is parsed as an integer and combined with
			// signCCAamount. Zero and zero shows the empty message. CCA users only shows the CCA
			// count and a share. A count of 1 to 20 shows that count and a share. Above 20 shows
			// the counts with no share line. A negative signCCAamount matches no branch and leaves
			// the text as it was.
			if (result != null) {
				tv_sign_pms_num.setVisibility(View.VISIBLE);
				tv_ccapro_sign_pms_num.setVisibility(View.GONE);
				// 非CCA状态 且已签到经纪人数等于零
				if (signCCAamount == 0
						&& Integer.valueOf(result.resultcount).intValue() == 0) {
					tv_sign_pms_num.setText("还没有人在这里签到过哦！");
					tv_pms_baifenbi.setVisibility(View.GONE);
					// 有CCA用户签到过 且CCA Pro签到数等于零
				} else if (signCCAamount > 0
						&& Integer.valueOf(result.resultcount).intValue() == 0) {
					tv_sign_pms_num.setText(Html.fromHtml("已有<font color='#0088e7'>"
							+ signCCAamount + "</font>位CCA用户在本小区签到过"));
					tv_pms_baifenbi.setVisibility(View.VISIBLE);
					// 计算展示权的比例
					double ccafangfa = 1.00 / (Double.valueOf(signCCAamount) + 1);
					double cca1 = new BigDecimal(ccafangfa).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					tv_pms_baifenbi
							.setText("通过签到,您将享有本小区搜索" + (int) (cca1 * 100)
									+ "%的展示权,购买CCA Pro并签到,您将享有本小区搜索100%的展示权！");

					// CCA Pro签到数大于0且不超过20 根据当前用户是否已支付显示文案
				} else if (signCCAamount >= 0
						&& Integer.valueOf(result.resultcount).intValue() > 0
						&& Integer.valueOf(result.resultcount).intValue() <= 20) {
					tv_pms_baifenbi.setVisibility(View.VISIBLE);
					tv_sign_pms_num.setText(Html.fromHtml("已有<font color='#0088e7'>"
							+ result.resultcount + "</font>位CCA Pro用户在本小区签到过"));
					// Same formula applied to resultcount: 3 users give 1/4 = 0.25, so 25%.
					double chigyouquan = 1.00 / (Double
							.valueOf(result.resultcount) + 1);
					double cca = new BigDecimal(chigyouquan).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					// A certificationispay value of "1" selects the text for an agent who has
					// already paid; any other value selects the buy-then-sign wording.
					if (mApp.getUserInfo().certificationispay.equals("1")) {
						tv_pms_baifenbi.setText("签到本小区,您享有本小区搜索"
								+ (int) (cca * 100) + "%的展示权！");
					} else {
						tv_pms_baifenbi.setText("购买CCA Pro并签到,您将享有本小区搜索"
								+ (int) (cca * 100) + "%的展示权！");
					}

				}
				// CCA Pro签到数超过20
				else if (signCCAamount > 0
						&& Integer.valueOf(result.resultcount).intValue() > 20) {
					// Above 20, the second count view is shown and the share line is hidden.
					tv_ccapro_sign_pms_num.setVisibility(View.VISIBLE);
					tv_sign_pms_num.setText(Html.fromHtml("已有<font color='#0088e7'>"
							+ signCCAamount + "</font>位CCA用户在本小区签到过"));
					tv_ccapro_sign_pms_num.setText(Html
							.fromHtml("已有<font color='#0088e7'>"
									+ result.resultcount
									+ "</font>位CCA Pro用户在本小区签到过"));
					tv_pms_baifenbi.setVisibility(View.GONE);
				} else if (signCCAamount == 0
						&& Integer.valueOf(result.resultcount).intValue() > 20) {
					tv_sign_pms_num.setText(Html.fromHtml("已有<font color='#0088e7'>"
							+ result.resultcount + "</font>位CCA Pro用户在本小区签到过"));
					tv_pms_baifenbi.setVisibility(View.GONE);
				}
			} else {
				// Without a result, only signCCAamount decides: zero shows the empty message, and
				// a positive value shows the CCA count and share as in the matching branch above.
				tv_sign_pms_num.setVisibility(View.VISIBLE);
				tv_ccapro_sign_pms_num.setVisibility(View.GONE);
				// 非CCA状态 且已签到经纪人数等于零
				if (signCCAamount == 0) {
					tv_sign_pms_num.setText("还没有人在这里签到过哦！");
					tv_ccapro_sign_pms_num.setVisibility(View.GONE);
					tv_pms_baifenbi.setVisibility(View.GONE);
					// 有CCA用户签到过 显示展示权百分比
				} else if (signCCAamount > 0) {
					tv_sign_pms_num.setText(Html.fromHtml("已有<font color='#0088e7'>"
							+ signCCAamount + "</font>位CCA用户在本小区签到过"));
					tv_pms_baifenbi.setVisibility(View.VISIBLE);
					// 计算展示权的比例
					double ccafangfa = 1.00 / (Double.valueOf(signCCAamount) + 1);
					double cca1 = new BigDecimal(ccafangfa).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					tv_pms_baifenbi
							.setText("通过签到,您将享有本小区搜索" + (int) (cca1 * 100)
									+ "%的展示权,购买CCA Pro并签到,您将享有本小区搜索100%的展示权！");
				}

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 当Activity没结束时,执行dialog操作
			if (!SignPmsActivity.this.isFinishing()) {
				// The dialog is stored in the shared field so onPostExecute can close it;
				// dismissing it by hand cancels the task.
				dialog = Utils.showProcessDialog(mContext, "正在初始化数据...");
			}
			// 当取消dialog时执行cancel
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					SignableMarkedWordsAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected Sign doInBackground(Void... params) {
			Sign sign = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getSignAgents");
				// Counts are requested by the city and project code of the current Assess; errors
				// are printed and null is returned, which onPostExecute handles as the no-result
				// case.
				map.put("city", assess.city);
				map.put("projcodes", assess.projcode);
				sign = (Sign) AgentApi.getBeanByPullXml(map, Sign.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sign;
		}
	}

	/**
	 * 签到的异步类
	 */
	private class SignAsync extends AsyncTask<Void, Void, Sign> {
		// 签到时的等待dialog
		private Dialog mProcessDialog;

		/**
		 * Holds the last non-null reply, set in onPostExecute.
		 */
		private Sign sign;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 当Activity没结束时,执行dialog操作
			if (!SignPmsActivity.this.isFinishing()) {
				// Dismissing this dialog, whether by the user or through onCancelled, triggers
				// cancel(true) on this task.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在签到...");
			}
			// 当取消dialog时执行cancel
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							SignAsync.this.cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Closes the waiting dialog once the task is cancelled; AsyncTask then skips
			// onPostExecute.
			mProcessDialog.dismiss();

		}

		@Override
		protected Sign doInBackground(Void... params) {
			Sign sign = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "AdvisorSignIn");
				// Agent id, city and verify code come from the logged-in user; the remaining
				// fields describe the community from the Assess.
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("projname", assess.projname);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("coord_x", assess.coordx);
				map.put("coord_y", assess.coordy);
				map.put("address", assess.address);
				map.put("distance", assess.distance);
				map.put("newcode", assess.newcode);
				sign = AgentApi.getBeanByPullXml(map, Sign.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sign;
		}

		@Override
		protected void onPostExecute(Sign result) {
			// A result of "1" means success and produces a toast, an analytics event and finish().
			// Any other result shows the server's message, and null shows a network-failure toast.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					sign = result;
					if ("1".equals(sign.result)) {
						Utils.toast(mContext, "签到成功");
						Analytics.trackEvent("搜房帮-"
								+ UtilsLog.version
								+ "-A-小区签到页",
								"点击", "签到成功");
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接异常，签到失败，请重试");
				}
			}
		}
	}
}
