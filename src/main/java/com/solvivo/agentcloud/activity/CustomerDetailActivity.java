/*
 * Shows one customer record from the local customer database and lets the user act on it: call,
 * text, add a follow-up entry, chat, set a reminder, edit or delete the record, and open house
 * matching. onResume reads the intent extras and binds views and listeners. It then loads the
 * customer by position on a worker thread and posts to handler, which runs initData on the main
 * thread. initData picks which rows to show from the info type and purpose, Detail fills them, and
 * addView lists the follow-up entries. Actions that need an account open a login dialog, and
 * loginResult uses loginflag to resume the action that asked. New follow-up entries are saved
 * locally and, when syncing applies, uploaded by AddUpdateThread, whose XML reply getResultId
 * parses so the server ids can be stored.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.BinderInfo;
import com.solvivo.agentcloud.entity.ClientGenjin;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.RequireDisposition;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.dialog.MyDialog;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.Riqitoxiqi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 客户详情
 */
@SuppressLint("SimpleDateFormat")
public class CustomerDetailActivity extends BaseActivity implements LoginUtils.LoginFinishListener {
	/**
	 * Filled on the worker thread started in onResume and read by handler and every display method
	 * after it; it stays null until that load finishes, and a null value there ends in the
	 * handler's error toast.
	 */
	private Customer customer;// 客户
	private TextView tv_genjicom, tv_updatetime;
	/**
	 * Copied from requiredinfo in handler before initData runs; initData and Detail branch on it,
	 * 1 and 2 taking the range-based area text and the other values the numeric area.
	 */
	private Integer infotype;
	private ImageView iv_genjin_tu;
	private LinearLayout ll_projname, ll_city, ll_renttype, ll_louceng, ll_huxing, ll_saleprice, ll_one, ll_two,
			ll_genjin, ll_header_right1, ll_chat, ll_tixing;
	private TextView tv_status, tv_purpose;
	private TextView tv_projname, tv_city, tv_discrit, tv_comparea, tv_price, tv_area, tv_louceng, tv_zutype,
			tv_huxing, tv_other, tv_phone;
	private TextView tv_username, tv_mail;
	private TextView text_price;
	private TextView didian;
	private Integer floor, totalfloor, renttype;
	private LinearLayout llb_genjin;
	private LinearLayout ll_message, ll_phone;
	private Button pi_pei_one, pi_pei_two,pi_pei_new_one;
	/**
	 * Requirement part of the loaded customer, set in handler; Detail reads almost every displayed
	 * field from it.
	 */
	RequireDisposition requiredinfo;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static Activity activity;
	private String flag;
	private CustomerDbManager dcm;
	/**
	 * Cleared at the start of onClicker and set again at its end, so a second click is ignored
	 * only while one click is still being handled.
	 */
	private boolean isClickable = true;// 防止点击过快而停廖的标记
	AlertDialog alertDialog;
	private ImageView iv_chat, iv_phone, iv_message, iv_genjin, iv_tixing;
	/**
	 * Kept from the login dialog so loginResult can save the plain password and pass both values
	 * to loginMainApp after the reply arrives.
	 */
	private String username = "", password = "";
	/**
	 * When this extra is 0 (its default) or form is empty, onResume hides the chat button.
	 */
	private int fromstate;
	/**
	 * Set to "pi_pei_two" or "ll_chat" just before a login starts, so loginResult knows which
	 * action to continue.
	 */
	private String loginflag;
	private String form;
	private String position;
	/**
	 * Which bottom button is highlighted: 1 phone, 2 message, 3 follow-up, 4 chat, 5 reminder,
	 * matching the cases in buttBac. It starts at 1.
	 */
	private int butt_state = 1;
	private View refresh_pop;
	private ListView lv_refresh_pop;
	/**
	 * Popup with the edit and delete items; showPop creates, shows, dismisses and drops it.
	 */
	private PopupWindow mPopView;
	protected LayoutInflater mInflater;
	/**
	 * Created with the default constructor on the main thread, so handleMessage runs there and can
	 * touch views once the worker thread has loaded customer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Any failure here or in initData, such as a null customer, a non-numeric
				// condition or an array index out of range, is caught and shown only as a toast.
				requiredinfo = customer.getRequireDisposition();
				infotype = requiredinfo.getInfoType();
				initData();
			} catch (Exception e) {
				Utils.toast(mContext, "系统异常");
			}
		}
	};

	/**
	 * Only the frame is set up here; views, listeners and data are bound in onResume, so they are
	 * refreshed each time the screen returns to the foreground.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.customer_detail);
		setTitle("客户详情");
		setRight1(". . .");
		activity = this;
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-客户管理详情页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read again on every resume; position is the key for the database lookup and
		// is also passed to the reminder screen.
		position = getIntent().getStringExtra("position");
		flag = getIntent().getStringExtra("flag");
		form = getIntent().getStringExtra("form");
		fromstate = getIntent().getIntExtra("fromstate", 0);
		// A new manager is made on each resume; the worker thread, the listeners and
		// AddUpdateThread all use the current one.
		dcm = new CustomerDbManager(mContext);
		initViews();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		registerListener();
		if (fromstate == 0 || StringUtils.isNullOrEmpty(form)) {
			ll_chat.setVisibility(View.GONE);
		}
		// With no position nothing is loaded, handler never fires and the screen keeps its layout
		// defaults. Otherwise the lookup runs off the main thread, and sendEmptyMessage hands
		// control back to handler once customer is set.
		if (position != null) {
			new Thread() {
				@Override
				public void run() {
					customer = dcm.getCRDAndClientStatus(position);
					handler.sendEmptyMessage(0);
				};
			}.start();
		}
		// The popup is dismissed but the reference is kept, so the next showPop goes to its third
		// branch and builds a new window.
		if (mPopView!=null&&mPopView.isShowing()) {
			mPopView.dismiss();
		}
		getSharedPreferences("cus_detail_hint", Context.MODE_APPEND).getBoolean("isCusDetailHint", true);
	}

	/**
	 * Called on every resume after initViews, so the listeners are attached to the views just
	 * found.
	 */
	private void registerListener() {
		ll_message.setOnClickListener(onClicker);
		ll_phone.setOnClickListener(onClicker);
		llb_genjin.setOnClickListener(onClicker);
		ll_tixing.setOnClickListener(onClicker);
		ll_chat.setOnClickListener(onClicker);

		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position follows the adapter built in initViews: index 0 is edit and index 1 is
			// delete.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击删除

				if (position == 1) {
					new AlertDialog.Builder(mContext)
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								// Pressing back while the confirmation is open closes the dialog
								// and also finishes this activity.
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									boolean rtn = false;
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										finish();
										rtn = true;
									}
									return rtn;
								}
							}).setTitle("提示").setMessage("确定删除此客户信息？一经删除无法恢复")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "删除联系人");
									dialog.dismiss();
									// The static flag on the list screen is set before the row is
									// deleted and this screen closes.
									CustomerListActivity.ref=true;
									dcm.deleteCRD(customer.getClientId());
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					// 点击编辑联系人
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "编辑联系人");
					// The first record returned for the client id is passed as a Serializable
					// extra; an empty result list throws here.
					Intent intent = new Intent();
					intent.putExtra("customerInfo",
							(Serializable) dcm.getCustomerInfosByClientId(customer.getClientId()).get(0));
					intent.setClass(CustomerDetailActivity.this, CustomerAddOrUpdateActivity.class);
					// Request code 200 marks the return from the edit screen.
					startActivityForResult(intent, 200);
				}
			}
		});

		// 新一键匹配基于数据库
		pi_pei_one.setOnClickListener(new View.OnClickListener() {

			// Matching against local data: the whole customer is passed with "from" set to "db".
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MatchHouseActivity2.class).putExtra("customer", customer).putExtra(
						"from", "db"));
			}
		});

		// 新一键匹配基于服务器
		pi_pei_two.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Server-based matching needs a login; without one a login dialog is shown, and
				// loginResult continues from loginflag "pi_pei_two".
				if (mApp.isLogin()) {
					startActivity(new Intent(mContext, MatchHouseActivity2.class).putExtra("customer", customer).putExtra(
							"from", "web"));
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "匹配房源");
				} else {
					// 弹出登录框
					View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_input, null);
					final EditText et_username = (EditText) dialogview.findViewById(R.id.et_username);
					final EditText et_password = (EditText) dialogview.findViewById(R.id.et_password);
					// Back closes the dialog and the activity. The positive button is labelled
					// cancel and the negative button starts the login.
					new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean rtn = false;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								finish();
								rtn = true;
							}
							return rtn;
						}
					}).setTitle("请先登录搜房帮账号").setView(dialogview)
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setNegativeButton("登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Both fields are checked before trimming, so input made only
									// of spaces passes the check and is sent as empty strings.
									if (!StringUtils.isNullOrEmpty(et_username.getText().toString())
											&& !StringUtils.isNullOrEmpty(et_password.getText().toString())) {
										dialog.dismiss();
										password = et_password.getText().toString().trim();
										username = et_username.getText().toString().trim();
										loginflag = "pi_pei_two";
										// This activity is passed in and implements
										// LoginFinishListener; its loginResult handles the
										// outcome.
										LoginUtils loginUtils = new LoginUtils(CustomerDetailActivity.this, username,
												password, "2", "0");
										loginUtils.login();
									} else {
										Utils.toast(mContext, "用户名或密码不能为空");
									}
								}
							}).show();
				}
			}
		});
		// Does the same as pi_pei_one: database-based matching with "from" set to "db".
		pi_pei_new_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MatchHouseActivity2.class).putExtra("customer", customer).putExtra(
						"from", "db"));
			}
		});

	}

	private void customerToLinshi(String form) {
	}

	/**
	 * Walks the XML reply event by event and fills one ResultId. Tags named result, id, customerid
	 * and followid, in any letter case and at any depth, each set the matching int. For example a
	 * reply holding result 1 and followid 42 gives result=1, followid=42, and 0 for id and
	 * customerid.
	 */
	public ResultId getResultId(InputStream xml) throws Exception {
		ResultId addResult = null;
		try {
			XmlPullParser parser;
			parser = Xml.newPullParser();
			parser.setInput(xml, "UTF-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The object is created at START_DOCUMENT, which is the parser's first event,
					// so later tags always have a target.
					addResult = new ResultId();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					if (addResult != null && "result".equalsIgnoreCase(tagName)) {
						// nextText reads the element's text; a non-numeric value throws and the
						// catch below returns the fields already filled, with the rest left at 0.
						addResult.result = Integer.parseInt(parser.nextText());
					}

					if (addResult != null && "id".equalsIgnoreCase(tagName)) {
						addResult.id = Integer.parseInt(parser.nextText());
					}

					if (addResult != null && "customerid".equalsIgnoreCase(tagName)) {
						addResult.customerid = Integer.parseInt(parser.nextText());
					}
					if (addResult != null && "followid".equalsIgnoreCase(tagName)) {
						addResult.followid = Integer.parseInt(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Parse errors are only printed; the caller sees a partly filled result and must check
			// result itself.
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not parsing succeeded; an IOException from close
			// leaves through the declared throws.
			xml.close();
		}
		return addResult;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the highlight left on the button that launched another screen, such as the dialer
		// or the SMS app.
		buttBac(butt_state);
	}

	/**
	 * Turns the button pair for the given state back to its normal drawables; the onClicker cases
	 * set the pressed ones. Values outside 1 to 5 change nothing.
	 */
	public void buttBac(int butt_state) {
		switch (butt_state) {
		case 1:
			ll_phone.setBackgroundResource(R.drawable.cus_dial_bac_n);
			iv_phone.setBackgroundResource(R.drawable.phone_bootom_n);
			break;
		case 2:
			ll_message.setBackgroundResource(R.drawable.cus_dial_bac_n);
			iv_message.setBackgroundResource(R.drawable.message_bootom_n);
			break;
		case 3:
			llb_genjin.setBackgroundResource(R.drawable.cus_dial_bac_n);
			iv_genjin.setBackgroundResource(R.drawable.follow_bootom_n);
			break;
		case 4:
			ll_chat.setBackgroundResource(R.drawable.cus_dial_bac_n);
			iv_chat.setBackgroundResource(R.drawable.chat_bootom_n);
			break;
		case 5:
			ll_tixing.setBackgroundResource(R.drawable.cus_dial_bac_n);
			iv_tixing.setBackgroundResource(R.drawable.remaind_bootom_n);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs requiredinfo and customer set by handler. It picks the button row from the info type,
	 * fills the header fields, shows or hides rows by info type and purpose, calls Detail in every
	 * branch and then lists the follow-ups.
	 */
	private void initData() {
	 if (requiredinfo.getInfoType() == 1
				|| requiredinfo.getInfoType() == 2) {
			ll_one.setVisibility(View.GONE);
			ll_two.setVisibility(View.VISIBLE);
		} else {
			ll_two.setVisibility(View.GONE);
			ll_one.setVisibility(View.VISIBLE);
		}
	 
		// CATEGORY is indexed directly by the info type, and on the next line CLIENT by condition
		// + 1, so a condition of "-1" reads index 0; an index out of range or a non-numeric
		// condition throws to the handler's catch.
		tv_purpose.setText(
				CustomerListActivity.CATEGORY[requiredinfo.getInfoType()] + requiredinfo.getPurpose());
		
		// 状态
		tv_status.setText(CustomerListActivity.CLIENT[Integer.valueOf(customer.condition) + 1]);

		tv_username.setText(customer.getName());
		tv_phone.setText(customer.getTel());
		// A null or blank email clears the field so no earlier text is left.
		final String email = customer.getEmail();
		if (email != null && !"".equals(email.trim())) {
			tv_mail.setText(email);
		} else {
			tv_mail.setText("");
		}

		// For each info type, purposes other than 住宅 and 别墅 also hide the room layout row. Type 2
		// relabels the price as rent; types 3 and above show the project and floor rows and
		// relabel the location as city.
		if (infotype == 1) {
			if ("住宅".equals(requiredinfo.getPurpose())
					|| "别墅".equals(requiredinfo.getPurpose())) {
				Detail();
			} else {
				ll_huxing.setVisibility(View.GONE);
				Detail();
			}

		} else if (infotype == 2) {

			if ("住宅".equals(requiredinfo.getPurpose())
					|| "别墅".equals(requiredinfo.getPurpose())) {
				Detail();
				// For type 2 with purpose 住宅 or 别墅 the rent type row is shown as well.
				text_price.setText("租        金 ：");
				ll_renttype.setVisibility(View.VISIBLE);
			} else {
				Detail();
				text_price.setText("租        金 ：");
				ll_huxing.setVisibility(View.GONE);
			}

		} else if (infotype == 3) {
			if ("住宅".equals(requiredinfo.getPurpose())
					|| "别墅".equals(requiredinfo.getPurpose())) {
				ll_projname.setVisibility(View.VISIBLE);
				ll_louceng.setVisibility(View.VISIBLE);
				didian.setText("所在城市 ：");
				Detail();
			} else {
				ll_projname.setVisibility(View.VISIBLE);
				ll_louceng.setVisibility(View.VISIBLE);
				didian.setText("所在城市 ：");
				ll_huxing.setVisibility(View.GONE);
				Detail();
			}
		} else {
			// Every info type other than 1, 2 and 3 lands here, combining the city layout of type
			// 3 with the rent label and rent type row of type 2.
			if ("住宅".equals(requiredinfo.getPurpose())
					|| "别墅".equals(requiredinfo.getPurpose())) {
				ll_projname.setVisibility(View.VISIBLE);
				didian.setText("所在城市 ：");
				text_price.setText("租        金 ：");
				ll_renttype.setVisibility(View.VISIBLE);
				ll_louceng.setVisibility(View.VISIBLE);
				Detail();
			} else {
				ll_projname.setVisibility(View.VISIBLE);
				didian.setText("所在城市 ：");
				text_price.setText("租        金 ：");
				ll_louceng.setVisibility(View.VISIBLE);
				ll_huxing.setVisibility(View.GONE);
				Detail();
			}
		}

		// Called last so the follow-up rows are rebuilt after the requirement fields.
		addView();

	}

	/**
	 * Fills each requirement field and falls back to "暂无" when a value is missing, so no earlier
	 * text is left on screen.
	 */
	private void Detail() {
		if (requiredinfo.getProjname() != null && !"".equals(requiredinfo.getProjname())) {
			tv_projname.setText(requiredinfo.getProjname());
		} else {
			tv_projname.setText("暂无");
		}

		// Rent type 0 shows 不限, 1 shows 整租, and every other value shows 合租; null shows 暂无.
		if (requiredinfo.getRentType() != null && !"".equals(requiredinfo.getRentType())) {
			if (requiredinfo.getRentType() == 0) {
				tv_zutype.setText("不限");
			} else if (requiredinfo.getRentType() == 1) {
				tv_zutype.setText("整租");
			} else {
				tv_zutype.setText("合租");
			}
		} else {
			tv_zutype.setText("暂无");
		}

		// Kept in fields for the nested checks below, which come down to four outcomes.
		floor = requiredinfo.getFloor();
		totalfloor = requiredinfo.getTotalFloor();
	
		// Outcomes by trace: floor 3 and total 20 give "第3层,共20层"; floor 3 with total null or 0
		// gives "第3层"; floor null or 0 with total 20 gives "共20层"; both null or 0 give "暂无".
		if ((floor != null && !"".equals(floor) && floor != 0)
				|| (totalfloor != null && totalfloor != 0 && !"".equals(totalfloor))) {
			if ((floor != null && !"".equals(floor) && floor != 0)
					|| (totalfloor == 0 && totalfloor == null && "".equals(totalfloor))) {
				if ((floor == null && "".equals(floor) && floor == 0)
						|| (totalfloor != null && totalfloor != 0 && !"".equals(totalfloor))) {
					if (floor != null && !"".equals(floor) && floor != 0 && totalfloor != null && totalfloor != 0
							&& !"".equals(totalfloor)) {
						tv_louceng.setText("第"	+ requiredinfo.getFloor() + "层" + "," + "共" + totalfloor + "层");
					}
				} else {
					tv_louceng.setText("第" + requiredinfo.getFloor() + "层");
				}
			} else {
				tv_louceng.setText("共" + requiredinfo.getTotalFloor() + "层");
			}
		} else {
			tv_louceng.setText("暂无");
		}

		// The 请选择 placeholder counts as no city. The district and area checks below run anyway, so
		// those fields can still show text next to 暂无.
		if (requiredinfo.getInfoCity() == null || "".equals(requiredinfo.getInfoCity())
				|| "请选择".equals(requiredinfo.getInfoCity())) {
			tv_city.setText("暂无");
			tv_discrit.setText("");
			tv_comparea.setText("");
		} else {
			tv_city.setText(requiredinfo.getInfoCity());
		}
		// District and business area are shown with a leading "-" so they read as suffixes of the
		// city text.
		if (requiredinfo.getDistrict() == null || StringUtils.isNullOrEmpty(requiredinfo.getDistrict())) {
			tv_discrit.setText("");
		} else {
			tv_discrit.setText("-" + requiredinfo.getDistrict());
		}
		if (requiredinfo.getComarea() == null || StringUtils.isNullOrEmpty(requiredinfo.getComarea())) {
			tv_comparea.setText("");
		} else {
			tv_comparea.setText("-" + requiredinfo.getComarea());
		}

		// The range text wins unless it is empty, "-", "0", "0.0" or 暂无. Then a non-zero numeric
		// price is used: 150.0 shows as "150" plus the price type, while 150.5 stays "150.5".
		if (requiredinfo.getPriceRange() != null && !"".equals(requiredinfo.getPriceRange())
				&& !"-".equals(requiredinfo.getPriceRange()) &&!"0".equals(requiredinfo.getPriceRange().toString()) && !"0.0".equals(requiredinfo.getPriceRange().toString())
				&& !"暂无".equals(requiredinfo.getPriceRange().toString())) {
			tv_price.setText(requiredinfo.getPriceRange() + requiredinfo.getPriceType());
		} else if(requiredinfo.getPrice() != null && 
				requiredinfo.getPrice()!= 0.0 && requiredinfo.getPrice() != 0.0){
			String price = requiredinfo.getPrice().toString();
			if(price.endsWith(".0")){
				tv_price.setText(price.substring(0,price.indexOf(".")) + requiredinfo.getPriceType());
			}else{
				tv_price.setText(price + requiredinfo.getPriceType());
			}
		}else{
			tv_price.setText("暂无");
		}

		// Types 1 and 2 use the range text, filtered the same way as the price range. Other types
		// use the numeric area with the same ".0" trimming, so 89.0 becomes "89平米".
		if (infotype == 1 || infotype == 2) {
			if (requiredinfo.getAreaRange() != null && !"".equals(requiredinfo.getAreaRange())
					&& !"-".equals(requiredinfo.getAreaRange()) && !"0".equals(requiredinfo.getAreaRange().toString()) && !"0.0".equals(requiredinfo.getAreaRange().toString())
					&& !"暂无".equals(requiredinfo.getAreaRange().toString())) {
				tv_area.setText(requiredinfo.getAreaRange() + "平米");
			} else{
				tv_area.setText("暂无");
			} 
		} else {
			if (requiredinfo.getArea()!=null && requiredinfo.getArea() != 0.0 &&requiredinfo.getArea() != 0.0 ) {
				String area = requiredinfo.getArea().toString();
				if(area.endsWith(".0")){
					tv_area.setText(area.substring(0, area.indexOf(".")) + "平米");
				}else{
					tv_area.setText(area + "平米");
				}
			} else{
				tv_area.setText("暂无");
			} 
		}
		// Only room is null-checked; hall and toilet are joined as they are. With no room the
		// fixed text 1室1厅1卫 is shown.
		if (requiredinfo.getRoom() != null && !"".equals(requiredinfo.getRoom())) {
			tv_huxing.setText(requiredinfo.getRoom() + "室" + requiredinfo.getHall() + "厅" + requiredinfo.getToilet()
					+ "卫");
		} else {
			tv_huxing.setText("1室1厅1卫");
		}
		// Null, empty and 暂无 comments all show 暂无.
		if (requiredinfo.getComments() == null || "".equals(requiredinfo.getComments())
				|| "暂无".equals(requiredinfo.getComments())) {
			tv_other.setText("暂无");
		} else {
			tv_other.setText(requiredinfo.getComments());
		}
		// The null check uses the customer's modify time, while the text is formatted from the
		// requirement's modify time.
		if (customer.getModifyTime() == null) {
			tv_updatetime.setText("暂无");
		} else {
			tv_updatetime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(requiredinfo.getModifyTime()));
		}

		// In the "pipeiDetail" mode both match button rows and the header's right button are
		// hidden, and this overrides the row choice made at the start of initData.
		if ("pipeiDetail".equals(flag)) {
			ll_two.setVisibility(View.GONE);
			ll_one.setVisibility(View.GONE);
			ll_header_right1.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view again on each resume and builds the popup's list content.
	 */
	private void initViews() {

		iv_genjin_tu = (ImageView) findViewById(R.id.iv_genjin_tu);
		tv_genjicom = (TextView) findViewById(R.id.tv_genjicom);
		tv_updatetime = (TextView) findViewById(R.id.tv_updatetime);

		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_mail = (TextView) findViewById(R.id.tv_mail);

		didian = (TextView) findViewById(R.id.didian);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_discrit = (TextView) findViewById(R.id.tv_discrit);
		tv_comparea = (TextView) findViewById(R.id.tv_comparea);
		text_price = (TextView) findViewById(R.id.text_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);

		tv_zutype = (TextView) findViewById(R.id.tv_zutype);

		tv_other = (TextView) findViewById(R.id.tv_other);

		tv_huxing = (TextView) findViewById(R.id.tv_huxing);

		ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_renttype = (LinearLayout) findViewById(R.id.ll_renttype);
		ll_louceng = (LinearLayout) findViewById(R.id.ll_louceng);

		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_saleprice = (LinearLayout) findViewById(R.id.ll_saleprice);

		ll_genjin = (LinearLayout) findViewById(R.id.ll_genjin);
		llb_genjin = (LinearLayout) findViewById(R.id.llb_genjin);
		ll_tixing = (LinearLayout) findViewById(R.id.ll_tixing);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_genjin = (ImageView) findViewById(R.id.iv_genjin);
		iv_tixing = (ImageView) findViewById(R.id.iv_tixing);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);

		// The popup content is inflated fresh each call, and the item order set here (edit, then
		// delete) is what the item-click position check relies on.
		refresh_pop = LayoutInflater.from(this).inflate(R.layout.custmer_refresh_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		lv_refresh_pop.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item__customer, new String[] {
				"编辑联系人", "删除联系人" }));

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_purpose = (TextView) findViewById(R.id.tv_purpose);
		pi_pei_one = (Button) findViewById(R.id.pi_pei_one);// 基于数据库
		pi_pei_two = (Button) findViewById(R.id.pi_pei_two);// 基于服务器

		pi_pei_new_one = (Button) findViewById(R.id.pi_pei_new_one);// 基于数据库

		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);

		// The header's right container, hidden only in the "pipeiDetail" mode.
		ll_header_right1 = (LinearLayout) findViewById(R.id.ll_header_right);
	}

	/**
	 * 添加跟进详细布局
	 */
	private void addView() {
		// Loads the stored follow-ups for this client and adds one row per entry under the
		// follow-up container, or shows the empty hint when there are none.
		List<ClientGenjin> list = dcm.getClientGenjin(customer.getClientId());
		if (list.size() > 0) {
			tv_genjicom.setVisibility(View.GONE);
			iv_genjin_tu.setVisibility(View.GONE);
			LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Old rows are removed first, so calling this again after a new follow-up is saved
			// does not duplicate entries.
			ll_genjin.removeAllViews();
			// 将resource的xml加载成View
			for (int i = 0; i < list.size(); i++) {
				View childView = mInflater.inflate(R.layout.customerlist_genjin, null);

				TextView tv_data = (TextView) childView.findViewById(R.id.tv_data);
				TextView tv_time = (TextView) childView.findViewById(R.id.tv_time);
				// followtime must have the "yyyy-MM-dd HH:mm:ss" form written by the follow-up
				// listener: the part after the space is shown as the time, and a value with no
				// space throws here.
				tv_time.setText(list.get(i).followtime.split(" ")[1].trim());

				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					// On a parse failure the trace is printed and date stays null.
					date = s.parse(list.get(i).followtime.split(" ")[0].trim());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Only month and day are shown, so the date part yyyy-MM-dd is displayed as MM-dd.
				tv_data.setText(new SimpleDateFormat("MM-dd").format(date));

				TextView tv_libai = (TextView) childView.findViewById(R.id.tv_libai);
				tv_libai.setText(list.get(i).LiBai);

				TextView tv_content = (TextView) childView.findViewById(R.id.tv_content);
				tv_content.setText(list.get(i).followinfo);
				ll_genjin.addView(childView, llp);
			}
		} else {
			iv_genjin_tu.setVisibility(View.VISIBLE);
			tv_genjicom.setVisibility(View.VISIBLE);
			tv_genjicom.setText("您还没有添加跟进信息" + "\n" + "请点击添加跟进按钮");
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header's right button toggles the edit/delete popup.
		showPop(view);
	}

	/**
	 * Three states: no window creates one and shows it below the anchor; a showing window is
	 * dismissed and dropped; a window that exists but is hidden is replaced by a new one that
	 * ignores outside touches.
	 */
	public void showPop(View view) {
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(view, 0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			// Dropping the reference makes the next tap take the first branch and show a fresh
			// window.
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(view, 0, 0);
			mPopView.update();
		}
	}

	/**
	 * 拨打电话前弹出提示框
	 * 
	 * @param phonenumber
	 */
	void phoneDialog(final String phonenumber) {
		// Text starting with 电话号码 is the empty-number notice from the phone case, so only an OK
		// button is offered; any other text is treated as a number to call.
		if (phonenumber.startsWith("电话号码")) {

			new AlertDialog.Builder(mContext).setMessage(phonenumber).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					buttBac(butt_state);
				}
			}).show();
		} else {
			new AlertDialog.Builder(mContext).setMessage(phonenumber).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancel clears the phone button highlight at once; after Call it is cleared
					// in onRestart when the user comes back.
					buttBac(butt_state);
				}
			}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
					startActivity(intent1);
				}
			}).show();
		}
	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared handler for the bottom buttons; each case first clears the previous
			// highlight, highlights its own button and records it in butt_state.
			if (isClickable) {
				isClickable = false;

				switch (v.getId()) {
				// 发短信
				case R.id.ll_message:
					buttBac(butt_state);
					ll_message.setBackgroundResource(R.drawable.cus_dial_bac_c);
					iv_message.setBackgroundResource(R.drawable.message_bootom_h);
					butt_state = 2;
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "发送短信");
					String phoneNum = tv_phone.getText().toString();
					// On an empty number the case stops after the toast, and the highlight stays
					// until the next click or restart.
					if (phoneNum == null || "".equals(phoneNum)) {
						Utils.toast(CustomerDetailActivity.this, "拨打出错");
						break;
					}
					Uri uri = Uri.parse("smsto:" + phoneNum);
					Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);
					intent2.putExtra("sms_body", "");
					startActivity(intent2);
					break;
				// 拨打电话
				case R.id.ll_phone:
					buttBac(butt_state);
					ll_phone.setBackgroundResource(R.drawable.cus_dial_bac_c);
					iv_phone.setBackgroundResource(R.drawable.phone_bootom_h);
					butt_state = 1;
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "拨打电话");
					String phoneNum1 = tv_phone.getText().toString();
					// An empty number is replaced by the notice text, which phoneDialog recognises
					// by its prefix.
					if (StringUtils.isNullOrEmpty(phoneNum1)) {
						phoneDialog("电话号码为空，不能拨打");
					} else {
						phoneDialog(phoneNum1);
					}
					break;
				// 跟进
				case R.id.llb_genjin:
					buttBac(butt_state);
					llb_genjin.setBackgroundResource(R.drawable.cus_dial_bac_c);
					iv_genjin.setBackgroundResource(R.drawable.follow_bootom_h);
					butt_state = 3;
					// Runs when the input dialog returns text; it builds the follow-up, saves it,
					// refreshes the list and may upload it.
					MyDialog.OnSureClickListener listener = new MyDialog.OnSureClickListener() {

						@Override
						public void getText(String string) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "添加跟进");
							ClientGenjin clientGenjin = new ClientGenjin();
							clientGenjin.followinfo = string;
							Date date = new Date();
							// This format is the one addView later splits on the space to show
							// date and time.
							String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
							clientGenjin.followtime = dateStr;
							Riqitoxiqi ri = new Riqitoxiqi();
							try {
								// Only the date part is passed to Riqitoxiqi; its output is stored
								// as LiBai and shown in each follow-up row. An IOException leaves
								// LiBai null.
								ri.input((dateStr.split(" "))[0]);
								ri.CalcDay();
								String LiBai = ri.output();
								clientGenjin.LiBai = LiBai;
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// Agent id and city come from the binder settings and stay null when
							// none are stored.
							BinderInfo binderInfo = mApp.getSettingManager().getCustomerBinderInfo();
							if (binderInfo != null) {
								clientGenjin.agentid = String.valueOf(binderInfo.agentId);
								clientGenjin.city = binderInfo.city;
							}
							if (mApp.getUserInfo() != null) {
								clientGenjin.followman = mApp.getUserInfo().agentname;
							}
							// Saved before CustomerClientId is set on the object; that id is set
							// afterwards for the upload.
							dcm.addGenJin(customer.getClientId(), clientGenjin);
							addView();
							clientGenjin.CustomerClientId = customer.getClientId();
							// Uploading needs a synchronous binder and a login. When the isWifi
							// setting is false it uploads at once; when true it uploads only while
							// SynchService.iswifi is set.
							if (binderInfo != null && binderInfo.synchronous) {
								if (AgentApp.isLogin()) {
									if (!mApp.getSettingManager().isWifi()) {
										new AddUpdateThread(clientGenjin).start();
									} else if (SynchService.iswifi) {
										new AddUpdateThread(clientGenjin).start();
									}

								}
							}
						}
					};
					MyDialog d = new MyDialog(mContext, listener);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.show();
					// Clears the follow-up highlight however the dialog closes.
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							buttBac(butt_state);
						}
					});
					break;
				// 聊天
				case R.id.ll_chat:
					if (mApp.isLogin()) {
						customerToLinshi(form);
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "聊天");
						buttBac(butt_state);
						ll_chat.setBackgroundResource(R.drawable.cus_dial_bac_c);
						iv_chat.setBackgroundResource(R.drawable.chat_bootom_h);
						butt_state = 4;
						Intent intent = new Intent(CustomerDetailActivity.this, ChatActivity.class);
						intent.putExtra("form", form);
						startActivity(intent);
						// This screen closes after opening chat, with form passed through as an
						// extra.
						finish();
					} else {
						// 弹出登录框
						View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_input, null);
						final EditText et_username = (EditText) dialogview.findViewById(R.id.et_username);
						final EditText et_password = (EditText) dialogview.findViewById(R.id.et_password);
						new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean rtn = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									finish();
									rtn = true;
								}
								return rtn;
							}
						}).setTitle("请先登录搜房帮账号").setView(dialogview)
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setNegativeButton("登录", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!StringUtils.isNullOrEmpty(et_username.getText().toString())
												&& !StringUtils.isNullOrEmpty(et_password.getText().toString())) {
											dialog.dismiss();
											password = et_password.getText().toString().trim();
											username = et_username.getText().toString().trim();
											// After login, loginResult sees "ll_chat", calls
											// customerToLinshi and finishes without opening chat.
											loginflag = "ll_chat";
											LoginUtils loginUtils = new LoginUtils(CustomerDetailActivity.this,
													username, password, "3", "0");
											loginUtils.login();
										} else {
											Utils.toast(mContext, "用户名或密码不能为空");
										}
									}
								}).show();
					}
					break;
				// 提醒
				case R.id.ll_tixing:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理详情页", "点击", "提醒");
					// The previous highlight is cleared even when the user is not logged in, and
					// then nothing is highlighted.
					buttBac(butt_state);
					if (mApp.isLogin()) {
						ll_tixing.setBackgroundResource(R.drawable.cus_dial_bac_c);
						iv_tixing.setBackgroundResource(R.drawable.remaind_bootom_h);
						butt_state = 5;
						Intent tixing = new Intent(CustomerDetailActivity.this, CalendarAddOrUpdateRemindActivity.class);
						tixing.putExtra("user_name", tv_username.getText());
						// The reminder screen gets the displayed name and the same position key
						// that loaded this customer.
						tixing.putExtra("position", position);
						startActivity(tixing);
					} else {
						Utils.toast(mContext, "登录后才可使用日程提醒功能");
					}
					break;
				default:
					break;
				}
				// Reached after every case, including the early break for an empty phone number.
				isClickable = true;
			}
		}
	};

	/**
	 * Uploads one follow-up off the main thread and, on success, writes the server's ids back to
	 * the local record.
	 */
	private class AddUpdateThread extends Thread {
		private ClientGenjin clientGenjin;

		public AddUpdateThread(ClientGenjin clientGenjin) {
			this.clientGenjin = clientGenjin;
		}

		@Override
		public void run() {
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// Each value is joined with "", so a null field is sent as the text "null".
				pairs.put("agentid", clientGenjin.agentid + "");
				pairs.put("city", clientGenjin.city + "");
				pairs.put("CustomerID", clientGenjin.CustomerID + "");
				pairs.put("CustomerClientId", clientGenjin.CustomerClientId + "");
				pairs.put("followman", clientGenjin.followman + "");
				pairs.put("followinfo", clientGenjin.followinfo + "");
				// A null user info throws here and, like any network or parse failure, is only
				// printed by the catch.
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("messagename", "addcustomfollow");
				InputStream in = AgentApi.getInputStream(pairs);
				ResultId resultId = getResultId(in);
				// Only a result of 1 counts as success; followid becomes serverId and customerid
				// becomes CustomerID before the local row is updated.
				if (resultId != null && resultId.result == 1) {
					clientGenjin.serverId = String.valueOf(resultId.followid);
					clientGenjin.CustomerID = String.valueOf(resultId.customerid);
					dcm.updateGenJinId(clientGenjin);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the ints read by getResultId; tags missing from the reply leave their field at 0.
	 */
	class ResultId {
		int result;
		int id;
		int customerid;
		int followid;

		@Override
		public String toString() {
			return "ResultId [result=" + result + ", id=" + id + ", customerid=" + customerid + "]";
		}

	}

	@Override
	public void loginResult(UserInfo result) {
		if (result == null) {
			Utils.toast(mContext, "网络连接超时，请稍后再试！");
		} else {
			if ("100".equals(result.result)) {
				if ("2".equals(result.usertype)) {
					Utils.toast(mContext, "用户名为企管账户不能登录！");
				} else {
					Utils.toast(mContext, "登录成功");
					// The plain password from the dialog is kept on the result before it is handed
					// to the app's login state.
					result.nomd5password = password;
					mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
					mApp.loginMainApp(username, password, result.photourl, result);
					if ("ll_chat".equals(loginflag)) {
						customerToLinshi(form);
						finish();
					}else if("pi_pei_two".equals(loginflag)){
						Intent intent = null;
						// When agentrole contains none of "1", "2" or "3", matching opens
						// directly; otherwise the app returns to MainTabActivity.
						if((!StringUtils.isContainStr(mApp.getUserInfo().agentrole, "1"))&&
						   (!StringUtils.isContainStr(mApp.getUserInfo().agentrole,"2"))&&
						   (!StringUtils.isContainStr(mApp.getUserInfo().agentrole,"3"))){
							CustomerListActivity.returnBol = true;
							intent = new Intent(mContext, MatchHouseActivity2.class).putExtra("customer", customer).putExtra(
									"from", "web");
						}else{
							// CLEAR_TOP with SINGLE_TOP reuses an existing main tab screen instead
							// of stacking a new one, and switchid 0 is passed along to it.
							intent = new Intent(mContext, MainTabActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("switchid", 0);
						
						}
						startActivity(intent);
					}
				}
			} else {
				Utils.toast(mContext, result.message);
			}
		}
	}
}
