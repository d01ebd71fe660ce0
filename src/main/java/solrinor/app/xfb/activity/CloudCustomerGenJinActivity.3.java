package solrinor.app.xfb.activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.ListGenjintagInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.view.RemoteImageView;

/**
 *         跟进Activity
 * 
 */
public class CloudCustomerGenJinActivity extends BaseActivity {
	private TextView tv_customer_name, tv_customer_sex, tv_cloud_genjin_msg_num, tv_customer_status_icon;
	private MyCustomerInfo info;
	private Dfylinfo dfyInfo;
	private String genjin = null;
	private ListGenjintagInfo genjinTag = null;
	private String[] choose_type1;
	private String[] choose_type2;
	private String[] choose_type3;
	private String[] choose_type4;
	private String[] images;
	private String quekeStr;
	private LinearLayout ll_tepizhengming;
	private RemoteImageView[] imagtepiArr;
	private ImageView[] imagtepiDelArr;
	private CloudGenjinInfo rengouGenjin;
	private ArrayList<ImageInfo> tepiimaglist;

	private SaveDetailAsy saveAsy;

	private void initData() {
		try {
			info = (MyCustomerInfo) getIntent().getSerializableExtra("info");
			dfyInfo = (Dfylinfo) getIntent().getSerializableExtra("dfylinfo");
			if (info != null) {
				quekeStr = info.qkdimg;
			}
			genjinTag = (ListGenjintagInfo) getIntent().getSerializableExtra("taglist");
			if (!StringUtils.isNullOrEmpty(quekeStr)) {
				images = quekeStr.split("\\|");
			}
			String[] temp = getResources().getStringArray(R.array.loupan_type_1);
			// Slot 0 holds an extra "0室" entry ahead of the loupan_type_1 items, so each resource
			// item sits one index higher.
			choose_type1 = new String[temp.length + 1];
			for (int i = 0; i < temp.length + 1; i++) {
				if (i == 0) {
					choose_type1[i] = "0" + "室";
				} else {
					choose_type1[i] = temp[i-1];
				}
			}
			choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
			choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
			choose_type4 = getResources().getStringArray(R.array.loupan_type_4);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "请求失败请重试！");
			finish();
		}
	}

	private void saveDate(boolean isDraft) {
		// Any save still in flight is cancelled first, so only one request to 244.aspx runs at a
		// time.
		if (saveAsy != null) {
			saveAsy.cancel(true);
			saveAsy = null;
		}
		saveAsy = new SaveDetailAsy(genjin,isDraft);
		saveAsy.execute("244.aspx");
	}

	private void setData(MyCustomerInfo info) {
		if (StringUtils.isNullOrEmpty(info.realname)) {
			tv_customer_name.setText("暂无");
		} else {
			tv_customer_name.setText(info.realname);
		}
		tv_cloud_genjin_msg_num.setText("0/200");
		// gender must not be null, because trim() is called on it. "1" and "0" map to titles, and
		// any other value leaves the label blank.
		if ("1".equals(info.gender.trim())) {
			tv_customer_sex.setText("先生");
		} else if ("0".equals(info.gender.trim())) {
			tv_customer_sex.setText("女士");
		} else {
			tv_customer_sex.setText("");
		}
		String str = info.salestatus;
		if (StringUtils.isNullOrEmpty(str)) {
			tv_customer_status_icon.setVisibility(View.GONE);
		} else {
			tv_customer_status_icon.setVisibility(View.VISIBLE);
			// "成交" is shown as "签约"
			if ("成交".equals(str)) {
				str = "签约";
			}
			tv_customer_status_icon.setText(str);
		}
		// -1 selects no button when the screen opens.
		chageBtnState(-1);
	}

	enum CurrentState {
		NOT(null, null),
		CHANGGUI("0", "常规跟进"),
		DAOFANG("2", "到访"), RENGOU("4", "认购"),
		TUIRENGOU("8", "退认购"),
		QIANYUE("5", "签约"), CHENGJIAO("5", "成交");

		private String tag;
		private String statutStr;

		private CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}


	}

	private CurrentState currentPage = CurrentState.CHANGGUI;

	private String formatPoint(String str, int maxInt, int maxPoint, EditText text) {
		// A trailing dot typed after an earlier dot is removed, so "12.3." becomes "12.3". The
		// method then returns null instead of the text.
		if (str.endsWith(".")) {
			int indexOf = str.indexOf(".");
			int len = str.length() - 1;
			if (indexOf != len) {
				Utils.toast(mContext, "请输入正确格式的数据");
				text.setText(str.substring(0, len));
				text.setSelection(text.getText().toString().length());
				return null;
			}
		}
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".")) {
			String[] split = str.split("\\.");
			// Both parts are cut to their limits. With maxInt 3 and maxPoint 2, "1234.567" becomes
			// "123.56". A single trailing dot splits into one part, so "12345." is returned
			// without being cut.
			if (split.length > 1 && (split[1].length() > maxPoint || split[0].length() > maxInt)) {
				StringBuilder temp = new StringBuilder();
				if (split[0].length() > maxInt) {
					temp.append(split[0].substring(0, maxInt));
				} else {
					temp.append(split[0]);
				}
				if (split[1].length() > maxPoint) {
					temp.append(".").append(split[1].substring(0, maxPoint));
				} else {
					temp.append(".").append(split[1]);
				}
				// Each rewrite moves the cursor to the end, so it doesn't jump back to the start.
				text.setText(temp.toString());
				text.setSelection(text.getText().toString().length());
				return temp.toString();
			}
		} else if (str.length() > maxInt) {
			text.setText(str.substring(0, maxInt));
			text.setSelection(text.getText().toString().length());
			return text.getText().toString();
		}
		return str;
	}

	private void isShowTepi(String yingbutieStr, String realbutieStr) {
		// Only the signing page gets the proof section. QIANYUE and CHENGJIAO share tag "5", so
		// both pass this check. A NOT page has a null tag and would throw here.
		if (StringUtils.isNullOrEmpty(yingbutieStr) || StringUtils.isNullOrEmpty(realbutieStr)
				|| !currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
			return;
		}
		// The last character of the expected value is dropped before parsing. A one-character
		// value is parsed as it is.
		if (yingbutieStr.length() > 1) {
			yingbutieStr = yingbutieStr.substring(0, yingbutieStr.length() - 1);
		}
		// Online orders need special proof whenever the actual amount differs from the expected
		// one. Offline orders need it only when the actual amount is higher, for example expected
		// 100 and actual 120. Any other isOnline value hides the section.
		if ("1".equals(rengouGenjin.isOnline)) {
			// Double.valueOf throws NumberFormatException if either string is not numeric after
			// trimming.
			double yingdouble = Double.valueOf(yingbutieStr);
			double shijidouble = Double.valueOf(realbutieStr);
			if (yingdouble != shijidouble) {
				ll_tepizhengming.setVisibility(View.VISIBLE);
				String str = rengouGenjin.special_img;
				String[] image_arr = null;
				if (!StringUtils.isNullOrEmpty(str)) {
					image_arr = str.split("\\|");
				}
				showNetPic(image_arr, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				ll_tepizhengming.setVisibility(View.GONE);
			}
		} else if ("0".equals(rengouGenjin.isOnline)) {
			double yingdouble = Double.valueOf(yingbutieStr);
			double shijidouble = Double.valueOf(realbutieStr);
			if (shijidouble > yingdouble) {
				ll_tepizhengming.setVisibility(View.VISIBLE);
				String str = rengouGenjin.special_img;
				String[] image_arr = null;
				if (!StringUtils.isNullOrEmpty(str)) {
					image_arr = str.split("\\|");
				}
				showNetPic(image_arr, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				ll_tepizhengming.setVisibility(View.GONE);
			}
		} else {
			ll_tepizhengming.setVisibility(View.GONE);
		}
	}
}
