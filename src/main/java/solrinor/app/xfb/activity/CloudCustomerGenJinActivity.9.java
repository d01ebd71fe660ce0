package solrinor.app.xfb.activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostUpload_XFB;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 客户跟进
 * 
 */
public class CloudCustomerGenJinActivity extends BaseActivity {

	private TextView tv_projname,tv_unit,tv_louceng,tv_house_num,tv_huxing,tv_rengou_time,tv_qianyue_time,tv_commission,tv_allowance,tv_real_income;
	private EditText et_projname,et_unit,et_louceng,et_house_num,et_area,et_real_allowance,et_sure_money,et_huyuan_income,et_qudao_qiye_yongjin,et_current_price;
	private EditText et_cloud_genjin;
	private RelativeLayout rl_projname_input,rl_unit_input,rl_louceng_input,rl_house_num_input,rl_commission,rl_huyuan_income,rl_qudao_qiye_yongjin,rl_real_income,rl_rengou_time;
	private LinearLayout ll_chat_list_voice;
	private MyCustomerInfo info;
	/**当前跟进多选按钮Tag*/
	private String currentBtnTag = "";
	/**显示出来的跟进信息和上传到服务器的跟进信息*/
	private String genjin = null;
	private FilePostUpload_XFB filePostUpload = null;
	private String voiceNetPath = null;//声音网络路径
	private String[] images;
	private boolean isFail = false;
	
	/**
	 * QIANYUE and CHENGJIAO share tag "5", so any code that compares tags instead of constants
	 * treats them as the same state. NOT has a null tag and text.
	 */
	enum CurrentState {
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4", "认购"), TUIRENGOU(
				"8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5", "成交");
		private String tag;
		private String statutStr;

		private CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return this.tag;
		}

		public String getStatutStr() {
			return this.statutStr;
		}
	}

	private RelativeLayout rl_genjin_money_path, rl_rengou_price, rl_genjin_pay_money,rl_genjin_qianyue_price;
	private TextView tv_genjin_money_tip;
	private EditText et_pay_money, et_qianyue_total;
	private String[] pay_method;
	/**
	 * These maps are static, so every instance of this screen shares them. pic_map must hold an
	 * entry for whatever currentPage is when setRengouData runs, or intValue() fails.
	 */
	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();
	private static HashMap<String, Integer> fufeiMap = new HashMap<String, Integer>();
	private CurrentState currentPage = CurrentState.CHANGGUI;
	private ArrayList<ImageInfo> infos , queimaglist,tepiimaglist;
	private RemoteImageView[] imagPicArr,imagtepiArr;
	private ImageView[] imagDelArr,imagtepiDelArr;
	private int MAX_PIC_NUM;
	private CloudGenjinInfo rengouGenjin;
	private DecimalFormat df;
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat dateFormat1 = null;
	private RelativeLayout rl_qianyue_time;
	private LinearLayout ll_tepizhengming;
	private String CHOOSE_TYPE1, CHOOSE_TYPE2, CHOOSE_TYPE3, CHOOSE_TYPE4;
	private String CHOOSE_1, CHOOSE_2, CHOOSE_3, CHOOSE_4;

	/** 校验当前页面的跟进信息，并把填写内容写入 rengouGenjin */
	private boolean isValid(boolean isGiveup) {
		boolean valid = false;
		genjin = et_cloud_genjin.getText().toString();
		switch (currentPage) {
		case DAOFANG:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			// A recorded voice takes the place of typed text, so the text is dropped before
			// upload.
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		case QIANYUE:
		case CHENGJIAO:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)
					&& StringUtils.isNullOrEmpty(rengouGenjin.voice)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			// A null infos skips this check. Only an existing but empty list is rejected.
			if (infos != null && infos.size() == 0) {
				Utils.toast(mContext, "请上传至少一张签约凭证");
				return valid;
			}
			// && binds tighter than ||, so this passes when images is non-empty or queimaglist is
			// non-empty.
			if (images != null && images.length != 0 || queimaglist != null && queimaglist.size() != 0) {
				if (ll_tepizhengming.getVisibility() == View.VISIBLE && (tepiimaglist == null || tepiimaglist.size() == 0)) {
					Utils.toast(mContext, "至少上传一张特批证明");
					return valid;
				}
				if (rengouGenjin == null) {
					rengouGenjin = new CloudGenjinInfo();
				}
				String paytype = tv_genjin_money_tip.getText().toString().trim();
				// Payment labels map to codes 1 (贷款), 2 (全款), 3 (分期), and 0 for anything else.
				// Only a loan also requires an amount.
				if ("贷款".equals(paytype)) {
					rengouGenjin.paytype = "1";
					rengouGenjin.paymoney = et_pay_money.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(rengouGenjin.paymoney)) {
						rengouGenjin.paymoney = "";
						Utils.toast(mContext, "您输入的信息不完整");
						return valid;
					}
				} else if ("全款".equals(paytype)) {
					rengouGenjin.paytype = "2";
				} else if ("分期".equals(paytype)) {
					rengouGenjin.paytype = "3";
				} else {
					rengouGenjin.paytype = "0";
				}
				String dealmoney = et_qianyue_total.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(dealmoney)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.dealmoney = dealmoney;
				String qianyue_time = tv_qianyue_time.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(qianyue_time)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.qianyue_time = qianyue_time;
				if (!isRengouTrue()) {
					return valid;
				}
				// Only this break lets a valid signing entry through. Every other path in this
				// case ends at the toast below and returns false.
				break;
			}
			Utils.toast(mContext, "至少上传一张确客单图片");
			return valid;
		case RENGOU:
			if (rengouGenjin == null) {
				rengouGenjin = new CloudGenjinInfo();
			}
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)
					&& StringUtils.isNullOrEmpty(rengouGenjin.voice)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			// isRengouTrue shows its own message on failure, so line 186 returns false silently.
			if (isRengouTrue()) {
				String rengou_time = tv_rengou_time.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(rengou_time)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.rengou_time = rengou_time;
				String total = et_current_price.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(total)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.total = total;
				break;
			}
			return valid;
		case TUIRENGOU:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			if (infos != null && infos.size() == 0) {
				Utils.toast(mContext, "至少上传一张图片");
				return valid;
			}
			break;
		case CHANGGUI:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		default:
			// A selected status button counts as content on its own. Typed text then replaces the
			// generated text, and a voice path clears both.
			if (StringUtils.isNullOrEmpty(currentBtnTag) && StringUtils.isNullOrEmpty(genjin)
					&& StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(currentBtnTag)) {
				genjin = info.realname + "购房状态变更";
			}
			if (!StringUtils.isNullOrEmpty(et_cloud_genjin.getText().toString())) {
				genjin = et_cloud_genjin.getText().toString();
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		}
		// 语音仍在上传时不允许保存
		if (filePostUpload != null) {
			AsyncTask.Status status = filePostUpload.getStatus();
			UtilsLog.i("xfb", "filePostUpload  status" + status);
			// AsyncTask.Status.RUNNING prints as "RUNNING", so the case-insensitive compare blocks
			// saving while the voice upload is still in progress.
			if ("running".equalsIgnoreCase(status.toString())) {
				Utils.toast(mContext, "请上传完语音后在进行保存！");
				return valid;
			}
		}
		// A failed upload blocks saving only while the voice row is still shown. Once the row is
		// hidden, saving goes ahead without the voice.
		if (isFail && ll_chat_list_voice.getVisibility() == View.VISIBLE) {
			Utils.toast(mContext, "请上传完语音后在进行保存！");
		} else {
			valid = true;
		}
		return valid;
	}

	/** 把已有的认购/签约跟进信息回填到页面 */
	private void setRengouData(CloudGenjinInfo tempInfo) {
		initVocieorText(tempInfo);
		// The server returns image paths joined by "|". An empty string means no pictures.
		String imageStr = tempInfo.images;
		String[] myimages = null;
		if (!StringUtils.isNullOrEmpty(imageStr)) {
			myimages = imageStr.split("\\|");
		}
		showNetPic(myimages, infos, imagPicArr, imagDelArr, pic_map.get(currentPage).intValue(), MAX_PIC_NUM);
		tv_commission.setText("");
		tv_allowance.setText("");
		// This compares tags, not constants, so QIANYUE and CHENGJIAO both take the signing branch
		// below.
		if (CurrentState.RENGOU.getTag().equals(currentPage.getTag())) {
			rl_rengou_price.setVisibility(View.VISIBLE);
			rl_rengou_time.setVisibility(View.VISIBLE);
			rl_qianyue_time.setVisibility(View.GONE);
			et_current_price.setText(tempInfo.total);
			// Dates containing "/" are parsed with dateFormat1 and shown in dateFormat. If parsing
			// fails, or there is no "/", the raw string is shown instead.
			if (!StringUtils.isNullOrEmpty(tempInfo.rengou_time) && tempInfo.rengou_time.contains("/")) {
				try {
					Date date = dateFormat1.parse(tempInfo.rengou_time);
					tv_rengou_time.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					tv_rengou_time.setText(tempInfo.rengou_time);
				}
			} else {
				tv_rengou_time.setText(tempInfo.rengou_time);
			}
		} else {
			rl_rengou_price.setVisibility(View.GONE);
			rl_rengou_time.setVisibility(View.GONE);
			rl_genjin_money_path.setVisibility(View.VISIBLE);
			rl_qianyue_time.setVisibility(View.VISIBLE);
			rl_genjin_qianyue_price.setVisibility(View.VISIBLE);
			et_qianyue_total.setText(rengouGenjin.dealmoney);
			if (StringUtils.isNullOrEmpty(rengouGenjin.qianyue_time)) {
				// With no signing time, the field defaults to today and the special-approval slots
				// start out empty.
				tv_qianyue_time.setText(dateFormat.format(new Date()));
				showPic(tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				// A stored time without "/" leaves the text view unchanged.
				if (rengouGenjin.qianyue_time.contains("/")) {
					try {
						Date date = dateFormat1.parse(rengouGenjin.qianyue_time);
						tv_qianyue_time.setText(dateFormat.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
						tv_qianyue_time.setText(rengouGenjin.qianyue_time);
					}
				}
				String special_imgStr = tempInfo.special_img;
				String[] special_images = null;
				if (!StringUtils.isNullOrEmpty(special_imgStr)) {
					special_images = special_imgStr.split("\\|");
				}
				showNetPic(special_images, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length,
						imagtepiArr.length);
			}
			if (StringUtils.isNullOrEmpty(rengouGenjin.paytype)) {
				tv_genjin_money_tip.setText(pay_method[0]);
			} else {
				// A non-numeric code stays 0 and falls to the default entry.
				int paytype = 0;
				try {
					paytype = Integer.valueOf(rengouGenjin.paytype);
				} catch (Exception e) {
					// 非数字按默认付款方式处理
				}
				switch (paytype) {
				case 2:
				case 3:
					// The index is code minus one: 2 shows pay_method[1] and 3 shows
					// pay_method[2]. Any other code shows pay_method[0].
					tv_genjin_money_tip.setText(pay_method[paytype - 1]);
					break;
				default:
					tv_genjin_money_tip.setText(pay_method[0]);
					break;
				}
			}
			if ("贷款".equals(tv_genjin_money_tip.getText().toString().trim())) {
				rl_genjin_pay_money.setVisibility(View.VISIBLE);
				et_pay_money.setText(rengouGenjin.paymoney);
			} else {
				rl_genjin_pay_money.setVisibility(View.GONE);
			}
		}
		// A flag of "1" means the value was typed in by hand. The label then reads "其他" and the
		// typed value goes into the input row. Otherwise the value is shown directly and the input
		// is cleared.
		if ("1".equals(tempInfo.islounum)) {
			rl_projname_input.setVisibility(View.VISIBLE);
			et_projname.setText(tempInfo.lounum);
			tv_projname.setText("其他");
		} else {
			tv_projname.setText(tempInfo.lounum);
			rl_projname_input.setVisibility(View.GONE);
			et_projname.setText("");
		}
		et_projname.clearFocus();
		if ("1".equals(tempInfo.isdanyuan)) {
			rl_unit_input.setVisibility(View.VISIBLE);
			et_unit.setText(tempInfo.danyuan);
			tv_unit.setText("其他");
		} else {
			tv_unit.setText(tempInfo.danyuan);
			rl_unit_input.setVisibility(View.GONE);
			et_unit.setText("");
		}
		et_unit.clearFocus();
		if ("1".equals(tempInfo.islouceng)) {
			rl_louceng_input.setVisibility(View.VISIBLE);
			et_louceng.setText(tempInfo.louceng);
			tv_louceng.setText("其他");
		} else {
			tv_louceng.setText(tempInfo.louceng);
			rl_louceng_input.setVisibility(View.GONE);
			et_louceng.setText("");
		}
		et_louceng.clearFocus();
		if ("1".equals(tempInfo.isfangnum)) {
			rl_house_num_input.setVisibility(View.VISIBLE);
			et_house_num.setText(tempInfo.fangnum);
			tv_house_num.setText("其他");
		} else {
			tv_house_num.setText(tempInfo.fangnum);
			rl_house_num_input.setVisibility(View.GONE);
			et_house_num.setText("");
		}
		et_house_num.clearFocus();
		et_area.setText(tempInfo.area);
		et_area.clearFocus();
		et_real_allowance.setText(tempInfo.butie);
		et_real_allowance.clearFocus();
		et_sure_money.setText(tempInfo.rengoumoney);
		et_sure_money.clearFocus();
		String huxing = tempInfo.HuXing_Combo;
		tv_huxing.setText(huxing);
		if (!StringUtils.isNullOrEmpty(huxing)) {
			if (huxing.contains(CHOOSE_1)) {
				// Keeps the character just before the first match plus the first character of
				// CHOOSE_1. For example, "3室2厅" with "室" gives "3室".
				CHOOSE_TYPE1 = huxing.substring(huxing.indexOf(CHOOSE_1) - 1, huxing.indexOf(CHOOSE_1) + 1);
			}
			if (huxing.contains(CHOOSE_2)) {
				CHOOSE_TYPE2 = huxing.substring(huxing.indexOf(CHOOSE_2) - 1, huxing.indexOf(CHOOSE_2) + 1);
			}
			if (huxing.contains(CHOOSE_3)) {
				CHOOSE_TYPE3 = huxing.substring(huxing.indexOf(CHOOSE_3) - 1, huxing.indexOf(CHOOSE_3) + 1);
			}
			if (huxing.contains(CHOOSE_4)) {
				CHOOSE_TYPE4 = huxing.substring(huxing.indexOf(CHOOSE_4) - 1, huxing.indexOf(CHOOSE_4) + 1);
			}
		}
		// 按付费方式显示收入
		if (!StringUtils.isNullOrEmpty(tempInfo.chargepattern) && fufeiMap.get(tempInfo.chargepattern.trim()) != null) {
			int pattern = fufeiMap.get(tempInfo.chargepattern.trim()).intValue();
			switch (pattern) {
			// Pattern 0 shows only the member income, 1 only the enterprise income, and 2 shows
			// both with their sum as the real income.
			case 0:
				rl_commission.setVisibility(View.GONE);
				rl_huyuan_income.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.GONE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(tempInfo.ChannelMemberIncome);
				tv_real_income.setText(tempInfo.ChannelMemberIncome);
				break;
			case 1:
				rl_commission.setVisibility(View.VISIBLE);
				rl_huyuan_income.setVisibility(View.GONE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_qudao_qiye_yongjin.setText(tempInfo.ChannelEnterpriseIncome);
				tv_real_income.setText(tempInfo.ChannelEnterpriseIncome);
				break;
			case 2: {
				rl_commission.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(tempInfo.ChannelMemberIncome);
				et_qudao_qiye_yongjin.setText(tempInfo.ChannelEnterpriseIncome);
				// A missing or non-numeric income counts as 0 in the sum.
				Double income = 0.0;
				try {
					income = Double.valueOf(tempInfo.ChannelMemberIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Double qiye = 0.0;
				try {
					qiye = Double.valueOf(tempInfo.ChannelEnterpriseIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The sum is rounded through df's pattern before the BigDecimal is built, so
				// floating-point residue such as 0.1 + 0.2 = 0.30000000000000004 does not reach
				// the screen.
				BigDecimal bigDecimal = new BigDecimal(df.format(income.doubleValue() + qiye.doubleValue()));
				tv_real_income.setText(bigDecimal.toString());
				break;
			}
			default:
				break;
			}
		} else {
			rl_huyuan_income.setVisibility(View.GONE);
			rl_qudao_qiye_yongjin.setVisibility(View.GONE);
			rl_real_income.setVisibility(View.GONE);
		}
		// The building list is fetched again after the form is filled.
		new GetLouListAsy().execute(new String[]{"310.aspx"});
	}

}
