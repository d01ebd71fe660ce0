package solrinor.app.xfb.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;

public class CloudCustomerGenJinActivity extends BaseActivity{
	private TextView tv_customer_name;
	private TextView tv_customer_sex;
	private TextView tv_award;
	private Button btn_cloud_genjin_qianyue;
	private Button btn_cloud_genjin_comein;
	private Button btn_cloud_genjin_renchou;
	private Button btn_video_submit;
	private EditText et_cloud_genjin;
	private ImageView iv_header_left;
	private LinearLayout ll_genjin_status;
	private LinearLayout ll_header_right;
	private Display display = null;
	private PopWindow mPopWindow = null;
	private PopWindow_5s mPopWindow_5s = null;
	private LinearLayout ll_chat_list_voice; // 语音的父布局
	private LinearLayout ll_chat_list_voice_play; // 播放语音的父布局
	private LinearLayout ll_text_content; // 文本的父布局
	private ImageView iv_chat_list_voice; // 语音图标
	private ImageView iv_fail; // 语音的发送失败图标
	private TextView tv_chat_list_voice_time; // 语音的时间
	private ProgressBar pb_chat_list_voice; // 语音的进度条
	private int screenW;
	private View view_line;
	private TextView tv_cloud_genjin_msg_num;
	private TextView tv_customer_status_icon;
	private LinearLayout ll_pic_content;
	private RemoteImageView[] imagPicArr;
	private ImageView[] imagDelArr;
	private float scal;
	private int width;
	/** 图片宽度和高度 **/
	private int pic_width, pic_heigth;
	private LinearLayout ll_projname, ll_unit, ll_louceng, ll_house_num;
	private RelativeLayout rl_projname_input, rl_unit_input, rl_louceng_input,
			rl_house_num_input, rl_commission, rl_real_income,
			rl_huyuan_income, rl_qudao_qiye_yongjin, rl_huxing,rl_daofang_person;
	private TextView tv_projname, tv_unit, tv_louceng, tv_house_num,
			tv_commission, tv_allowance, tv_real_income, tv_huxing,tv_daofang_person;
	private String[] arr;
	private EditText et_projname, et_unit, et_louceng, et_house_num, et_area,
			et_current_price, et_sure_money, et_pay_money,
			et_real_allowance, et_huyuan_income, et_qudao_qiye_yongjin,
			et_qianyue_total;
	private LinearLayout ll_real_allowance, ll_allowance;
	/** 首次打款 **/
	private RelativeLayout rl_genjin_first_money;
	private TextView tv_first_pay;
	/** 加选项 **/
	private RelativeLayout rl_genjin_select;
	private TextView tv_pic_title;
	private TextView tv_pic_tip;
	/** 已上传图片3行 **/
	private LinearLayout ll_genjin_rengou, ll_quekedan, ll_tepizhengming;
	/** 图片 **/
	private RemoteImageView[] imagquePicArr,imagtepiArr;
	/** 图片删除 **/
	private ImageView[] imagqueDelArr,imagtepiDelArr;
	/** 认购时间 **/
	private TextView tv_rengou_time, tv_qianyue_time;
	private RelativeLayout rl_rengou_price, // 认购价
			rl_genjin_money_path, // 打款路径
			rl_genjin_pay_money, // 转账金额
			rl_genjin_qianyue_price;// 签约价
	private RelativeLayout rl_qianyue_time;// 签约时间
	/** 认购时间 **/
	private RelativeLayout rl_rengou_time;
	private RelativeLayout rl_genjin_title; // 跟进提醒
	/** 认购时间+ 备注 **/
	private RelativeLayout rl_genjin_remark;
	private TextView tv_genjin_status_tip, tv_genjin_remark,
			tv_customer_proname_tip, tv_genjin_money_tip;
	private ScrollView sv_body;
	float density;
	RelativeLayout.LayoutParams layoutParams;

	/**
	 * 当前页面
	 */
	enum CurrentState {
		/**
		 * Tags are status codes matched against the key passed to getCurrentpage. NOT has a null
		 * tag, so it must never be the receiver of equals; QIANYUE and CHENGJIAO share tag "5" and
		 * differ only in their display text.
		 */
		NOT(null,null),CHANGGUI("0","常规跟进"), DAOFANG("2","到访"), RENGOU("4","认购"),TUIRENGOU("8","退认购"), QIANYUE("5","签约"),CHENGJIAO("5","成交");
	
		private String statutStr;

		/**
		 * tag is the status code and statutStr is its display text.
		 */
		private CurrentState(String tag,String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}
		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}

		private String tag;

	}

	private CurrentState currentPage = CurrentState.CHANGGUI;

	/**
	 * 初始化参数 所有界面显示隐藏在此修改
	 */
	private void initView() {
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		width = dm.widthPixels;

		// scal and density hold the same value; the picture sizes below use scal.
		scal = dm.density;
		pic_width = dm.widthPixels;
		// Three pictures per row with 60dp of total margin. For example, a 1080px wide screen at
		// density 3 gives (1080 - 180) / 3 = 300px per picture.
		pic_width = (int) ((pic_width - scal * 60) / 3);
		// The height is 15dp less than the width, so on the same screen it is 300 - 45 = 255px.
		// The cast truncates toward zero.
		pic_heigth = (int) (pic_width - scal * 15);

		// arr is written here but never created in this class, so it must already hold at least
		// two slots before initView runs. Slot 0 holds "其他" and slot 1 holds "取消".
		arr[0] = "其他";
		arr[1] = "取消";

		et_cloud_genjin = (EditText) findViewById(R.id.et_cloud_genjin);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_cloud_genjin_msg_num = (TextView) findViewById(R.id.tv_cloud_genjin_msg_num);
		tv_pic_tip = (TextView) findViewById(R.id.tv_pic_tip);
		tv_customer_sex = (TextView) findViewById(R.id.tv_customer_sex);
		btn_cloud_genjin_qianyue = (Button) findViewById(R.id.btn_cloud_genjin_qianyue);
		btn_cloud_genjin_comein = (Button) findViewById(R.id.btn_cloud_genjin_comein);
		btn_cloud_genjin_renchou = (Button) findViewById(R.id.btn_cloud_genjin_renchou);
		btn_video_submit = (Button) findViewById(R.id.btn_video_submit);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		ll_genjin_status = (LinearLayout) findViewById(R.id.ll_genjin_status);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_chat_list_voice_play = (LinearLayout) findViewById(R.id.ll_chat_list_voice_play);
		ll_text_content = (LinearLayout) findViewById(R.id.ll_text_content);
		ll_chat_list_voice = (LinearLayout) findViewById(R.id.ll_chat_list_voice);
		iv_chat_list_voice = (ImageView) findViewById(R.id.iv_chat_list_voice);
		iv_fail = (ImageView) findViewById(R.id.iv_fail);
		tv_chat_list_voice_time = (TextView) findViewById(R.id.tv_chat_list_voice_time);
		pb_chat_list_voice = (ProgressBar) findViewById(R.id.pb_chat_list_voice);
		// The voice row starts hidden, and this needs ll_chat_list_voice to be looked up on the
		// line above.
		ll_chat_list_voice.setVisibility(View.GONE);
		view_line = findViewById(R.id.view_line);

		// 获取当前屏幕信息
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wwm.getDefaultDisplay();
		// Display.getWidth is deprecated; it still gives the pixel width used to size both pop
		// windows.
		screenW = display.getWidth();

		// For example, with screenW = 1080 the width is 540 and the second size is 540 - 54 = 486.
		// Integer division drops remainders.
		mPopWindow = new PopWindow(this, null, screenW / 2,
				(screenW / 2) - (screenW / 20));
		// For example, with screenW = 1080 the sizes are 540 and 108.
		mPopWindow_5s = new PopWindow_5s(this, null, screenW / 2, screenW / 10);

		tv_award = (TextView) findViewById(R.id.tv_award);

		// 跟进提醒
		ll_pic_content = (LinearLayout) findViewById(R.id.ll_pic_content);
		// The picture block starts hidden, so its cells can be sized before it is ever shown.
		ll_pic_content.setVisibility(View.GONE);
		// These shared params size every picture cell from pic_width and pic_heigth, so those two
		// values must be set before this line.
		layoutParams = new RelativeLayout.LayoutParams(pic_width, pic_heigth);
		layoutParams.topMargin = Utils.dip2px(this, 10);

		rl_genjin_title = (RelativeLayout) findViewById(R.id.rl_genjin_title);
		rl_genjin_select = (RelativeLayout) findViewById(R.id.rl_genjin_select);
		rl_genjin_first_money = (RelativeLayout) findViewById(R.id.rl_genjin_first_money);
		rl_genjin_money_path = (RelativeLayout) findViewById(R.id.rl_genjin_money_path);
		rl_genjin_pay_money = (RelativeLayout) findViewById(R.id.rl_genjin_pay_money);
		rl_genjin_remark = (RelativeLayout) findViewById(R.id.rl_genjin_remark);

		ll_genjin_rengou = (LinearLayout) findViewById(R.id.ll_genjin_rengou);
		tv_genjin_status_tip = (TextView) findViewById(R.id.tv_genjin_status_tip);

		tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
		tv_customer_status_icon = (TextView) findViewById(R.id.tv_customer_status_icon);

		tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);
		tv_genjin_remark = (TextView) findViewById(R.id.tv_genjin_remark);

		tv_customer_proname_tip = (TextView) findViewById(R.id.tv_customer_proname_tip);
		tv_genjin_money_tip = (TextView) findViewById(R.id.tv_genjin_money_tip);
		// The seven picture slots pair by index with the seven delete buttons in imagDelArr. Both
		// arrays must be allocated with at least seven slots before this runs.
		imagPicArr[0] = (RemoteImageView) findViewById(R.id.iv_pull_pic1);
		imagPicArr[1] = (RemoteImageView) findViewById(R.id.iv_pull_pic2);
		imagPicArr[2] = (RemoteImageView) findViewById(R.id.iv_pull_pic3);
		imagPicArr[3] = (RemoteImageView) findViewById(R.id.iv_pull_pic4);
		imagPicArr[4] = (RemoteImageView) findViewById(R.id.iv_pull_pic5);
		imagPicArr[5] = (RemoteImageView) findViewById(R.id.iv_pull_pic6);
		imagPicArr[6] = (RemoteImageView) findViewById(R.id.iv_pull_pic7);

		imagDelArr[0] = (ImageView) findViewById(R.id.iv_pull_delete1);
		imagDelArr[1] = (ImageView) findViewById(R.id.iv_pull_delete2);
		imagDelArr[2] = (ImageView) findViewById(R.id.iv_pull_delete3);
		imagDelArr[3] = (ImageView) findViewById(R.id.iv_pull_delete4);
		imagDelArr[4] = (ImageView) findViewById(R.id.iv_pull_delete5);
		imagDelArr[5] = (ImageView) findViewById(R.id.iv_pull_delete6);
		imagDelArr[6] = (ImageView) findViewById(R.id.iv_pull_delete7);

		ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
		rl_projname_input = (RelativeLayout) findViewById(R.id.rl_projname_input);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		et_projname = (EditText) findViewById(R.id.et_projname);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		rl_unit_input = (RelativeLayout) findViewById(R.id.rl_unit_input);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		et_unit = (EditText) findViewById(R.id.et_unit);
		ll_louceng = (LinearLayout) findViewById(R.id.ll_louceng);
		rl_louceng_input = (RelativeLayout) findViewById(R.id.rl_louceng_input);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		et_louceng = (EditText) findViewById(R.id.et_louceng);
		ll_house_num = (LinearLayout) findViewById(R.id.ll_house_num);
		rl_house_num_input = (RelativeLayout) findViewById(R.id.rl_house_num_input);
		tv_house_num = (TextView) findViewById(R.id.tv_house_num);
		et_house_num = (EditText) findViewById(R.id.et_house_num);
		rl_commission = (RelativeLayout) findViewById(R.id.rl_commission);
		tv_commission = (TextView) findViewById(R.id.tv_commission);
		ll_allowance = (LinearLayout) findViewById(R.id.ll_allowance);
		tv_allowance = (TextView) findViewById(R.id.tv_allowance);
		ll_real_allowance = (LinearLayout) findViewById(R.id.ll_real_allowance);
		et_real_allowance = (EditText) findViewById(R.id.et_real_allowance);

		et_area = (EditText) findViewById(R.id.et_area);
		et_current_price = (EditText) findViewById(R.id.et_current_price); // 成交价
		et_sure_money = (EditText) findViewById(R.id.et_sure_money); // 汇款金额
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		rl_genjin_qianyue_price = (RelativeLayout) findViewById(R.id.rl_genjin_qianyue_price); // 签约价
		et_qianyue_total = (EditText) findViewById(R.id.et_qianyue_total); // 签约金额
		rl_rengou_time = (RelativeLayout) findViewById(R.id.rl_rengou_time);
		tv_rengou_time = (TextView) findViewById(R.id.tv_rengou_time);

		// 确客单
		ll_quekedan = (LinearLayout) findViewById(R.id.ll_quekedan);

		// The 确客单 pictures and delete buttons pair by index across five slots. Both arrays must
		// hold at least five entries.
		imagquePicArr[0] = (RemoteImageView) findViewById(R.id.iv_queke_pic1);
		imagquePicArr[1] = (RemoteImageView) findViewById(R.id.iv_queke_pic2);
		imagquePicArr[2] = (RemoteImageView) findViewById(R.id.iv_queke_pic3);
		imagquePicArr[3] = (RemoteImageView) findViewById(R.id.iv_queke_pic4);
		imagquePicArr[4] = (RemoteImageView) findViewById(R.id.iv_queke_pic5);
		imagqueDelArr[0] = (ImageView) findViewById(R.id.iv_queke_delete1);
		imagqueDelArr[1] = (ImageView) findViewById(R.id.iv_queke_delete2);
		imagqueDelArr[2] = (ImageView) findViewById(R.id.iv_queke_delete3);
		imagqueDelArr[3] = (ImageView) findViewById(R.id.iv_queke_delete4);
		imagqueDelArr[4] = (ImageView) findViewById(R.id.iv_queke_delete5);

		rl_rengou_price = (RelativeLayout) findViewById(R.id.rl_rengou_price);
		rl_qianyue_time = (RelativeLayout) findViewById(R.id.rl_qianyue_time);
		tv_qianyue_time = (TextView) findViewById(R.id.tv_qianyue_time);
		
		rl_daofang_person=(RelativeLayout) findViewById(R.id.rl_daofang_person);
		tv_daofang_person=(TextView) findViewById(R.id.tv_daofang_person);

		// 特批证明
		ll_tepizhengming = (LinearLayout) findViewById(R.id.ll_tepizhengming);

		// The 特批证明 pictures and delete buttons pair by index across five slots, and both arrays
		// need at least five entries.
		imagtepiArr[0] = (RemoteImageView) findViewById(R.id.iv_tepi_pic1);
		imagtepiArr[1] = (RemoteImageView) findViewById(R.id.iv_tepi_pic2);
		imagtepiArr[2] = (RemoteImageView) findViewById(R.id.iv_tepi_pic3);
		imagtepiArr[3] = (RemoteImageView) findViewById(R.id.iv_tepi_pic4);
		imagtepiArr[4] = (RemoteImageView) findViewById(R.id.iv_tepi_pic5);

		imagtepiDelArr[0] = (ImageView) findViewById(R.id.iv_tepi_delete1);
		imagtepiDelArr[1] = (ImageView) findViewById(R.id.iv_tepi_delete2);
		imagtepiDelArr[2] = (ImageView) findViewById(R.id.iv_tepi_delete3);
		imagtepiDelArr[3] = (ImageView) findViewById(R.id.iv_tepi_delete4);
		imagtepiDelArr[4] = (ImageView) findViewById(R.id.iv_tepi_delete5);
		
		rl_huyuan_income=(RelativeLayout) findViewById(R.id.rl_huyuan_income);
		et_huyuan_income=(EditText) findViewById(R.id.et_huyuan_income);
		rl_qudao_qiye_yongjin=(RelativeLayout) findViewById(R.id.rl_qudao_qiye_yongjin);
		et_qudao_qiye_yongjin=(EditText) findViewById(R.id.et_qudao_qiye_yongjin);
		rl_real_income=(RelativeLayout) findViewById(R.id.rl_real_income);
		tv_real_income=(TextView) findViewById(R.id.tv_real_income);
		rl_huxing=(RelativeLayout) findViewById(R.id.rl_huxing);
		tv_huxing=(TextView) findViewById(R.id.tv_huxing);
		
		// This block sets the default visibility for every optional section. Everything
		// stage-specific starts hidden, and only the status row and its divider start visible.
		rl_daofang_person.setVisibility(View.GONE);//到访人
		
		ll_genjin_status.setVisibility(View.VISIBLE);//跟进状态
		view_line.setVisibility(View.VISIBLE);
		rl_genjin_select.setVisibility(View.GONE);//自定义选择隐藏
		tv_customer_proname_tip.setVisibility(View.GONE);//默认提示信息隐藏
		ll_genjin_rengou.setVisibility(View.GONE);//已上传图片
		rl_genjin_remark.setVisibility(View.GONE);//认购备注
		ll_quekedan.setVisibility(View.GONE);//确客单
		ll_tepizhengming.setVisibility(View.GONE);//特批证明
		rl_rengou_price.setVisibility(View.GONE);//认购价格	
		rl_genjin_money_path.setVisibility(View.GONE);
		rl_genjin_pay_money.setVisibility(View.GONE);
		rl_genjin_qianyue_price.setVisibility(View.GONE);
		rl_qianyue_time.setVisibility(View.GONE);
		rl_genjin_first_money.setVisibility(View.GONE);
		// initView ends in NOT, not in the field's CHANGGUI default. The page state is meant to be
		// set by a later lookup of the real status.
		currentPage = CurrentState.NOT;
	}

	/**
	 * 根据当前状态，判断页面状态
	 * @param st_key
	 */
	private CurrentState getCurrentpage(String st_key) {
		// Any key matching no tag, including null or "0", falls through to CHANGGUI. The tag is
		// the receiver of equals, so a null st_key is compared without throwing.
		CurrentState temp = CurrentState.CHANGGUI;
		if (CurrentState.DAOFANG.getTag().equals(st_key)) {
			temp = CurrentState.DAOFANG;
		}else if (CurrentState.RENGOU.getTag().equals(st_key)) {
			temp = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getTag().equals(st_key)) {
			temp = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getTag().equals(st_key)||CurrentState.CHENGJIAO.getTag().equals(st_key)) {
			temp = CurrentState.QIANYUE;

		}
		return temp;

	}
}
