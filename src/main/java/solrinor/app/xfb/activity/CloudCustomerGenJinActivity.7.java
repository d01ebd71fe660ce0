package solrinor.app.xfb.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

public class CloudCustomerGenJinActivity extends BaseActivity {
	private LinearLayout ll_header_right;
	private Button btn_cloud_genjin_comein;
	private Button btn_cloud_genjin_renchou;
	private Button btn_cloud_genjin_qianyue;
	private EditText et_current_price;// 实际成交价
	private EditText et_qianyue_total;// 签约总价
	private EditText et_area;// 面积
	private TextView tv_genjin_status_tip;
	private TextView tv_daofang_person;
	private TextView tv_genjin_money_tip;
	private TextView tv_qianyue_time;

	private RelativeLayout rl_genjin_select;
	private RelativeLayout rl_daofang_person;
	private RelativeLayout rl_genjin_money_path;
	private RelativeLayout rl_qianyue_time;

	private RelativeLayout rl_projname_input;
	private RelativeLayout rl_unit_input;
	private RelativeLayout rl_louceng_input;
	private RelativeLayout rl_house_num_input;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_rengou_time;
	private RelativeLayout rl_commission;

	private LinearLayout ll_projname;
	private LinearLayout ll_unit;
	private LinearLayout ll_louceng;
	private LinearLayout ll_house_num;
	private LinearLayout ll_allowance;// 特批津贴
	private LinearLayout ll_tepizhengming;//特批证明

	private TextView tv_louceng;
	private String danyuan;
	private String danyuanStr;
	private String[] danyuanarray;
	private String fanghao;
	private String[] fanghaoarray;
	private String[] dongarray;

	private TextView tv_projname;// 楼栋
	private TextView tv_unit;// 单元
	private TextView tv_house_num;// 房间号
	private TextView tv_rengou_time;// 认购时间
	private TextView tv_huxing;// 户型
	private TextView tv_commission;// 佣金

	private MyCustomerInfo info;
	private String last_time;
	private Dialog dialog;
	private String TAG = "bai";

	private ImageView[] imagDelArr;// 删除
	private RemoteImageView[] imagPicArr;// 增加或者是图片

	private int MAX_PIC_NUM;// 图片最大张数
	// 各页面的图片张数上限
	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();

	private String[] pay_method;
	private String[] genjin_arr;
	private String[] arr;

	private ArrayList<ImageInfo> infos;
	private CurrentState currentPage = CurrentState.CHANGGUI;
	private CloudGenjinInfo rengouGenjin;
	
	// 案场人员
	private String[] choose_anchang;
	// 到访确客图片
	private RemoteImageView[] imagquePicArr;// 增加或者是图片
	private ImageView[] imagqueDelArr;// 删除
	private ArrayList<ImageInfo> queimaglist;

	// 录音参数
	private String cVoiceFilePath = null;
	private int viiceSize = 0;
	private int voiceTime = 0;
	// 记录是否发送失败
	private boolean isFail = false;
	private ImageView iv_fail;

	// 特批证明图片
	private RemoteImageView[] imagtepiArr;
	private ArrayList<ImageInfo> tepiimaglist;

	private int size = 1;

	StringBuffer urlsBuilder = new StringBuffer();
	private StringBuffer urlsTepiBuilder;

	private String checktime;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_header_right:
			if (isValid(false)) {
				// Routine follow-ups save at once. Signing and cancelled subscription ask for
				// confirmation first, because they cannot be edited after saving.
				if (currentPage == CurrentState.NOT || currentPage == CurrentState.CHANGGUI) {
					saveDate(false);
				} else {
					if (currentPage == CurrentState.QIANYUE || currentPage == CurrentState.TUIRENGOU) {
						SolvivoDialog.Builder solvivoDb = new SolvivoDialog.Builder(this);
						solvivoDb.setMessage("保存后不可修改，是否继续保存");
						solvivoDb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ArrayList<String> list = createImage(urlsBuilder, infos);
								// The special-approval images are uploaded along with the others
								// only when their section is visible and has new local files;
								// otherwise only the main images are uploaded.
								if (currentPage == CurrentState.QIANYUE && ll_tepizhengming.getVisibility() == View.VISIBLE) {
									// 如果是签约含有特批证明
									ArrayList<String> list2 = createImage(urlsTepiBuilder, tepiimaglist);
									if (list2 != null && list2.size() > 0) {
										tepiiPicUpload(false, list, list2);
									} else {
										isUploadPic(false, list);
									}
								} else {
									isUploadPic(false, list);
								}
							}
						});
						solvivoDb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						solvivoDb.show();
					} else {
						if (currentPage == CurrentState.RENGOU) {// 认购
							showRengogDialog();
						} else if (currentPage == CurrentState.DAOFANG) {// 到访
							ArrayList<String> list = createImage(urlsBuilder, infos);
							isUploadPic(false, list);
						}
					}
				}
			}
			break;

		case R.id.rl_huxing:
			showWheelDialog(tv_huxing);
			break;
		case R.id.ll_projname:// 楼栋
			// Buildings are fetched from the server only once; after dongarray is filled, the
			// cached list is shown.
			if (dongarray == null || dongarray.length == 0) {
				new GetLoupInfoListAsy().execute(new String[] { "310.aspx" });
			} else {
				showDialog("请选择楼栋", dongarray, tv_projname, rl_projname_input, 3);
			}
			break;
		case R.id.ll_louceng://楼层
			// Selection runs in the order building, unit, floor, room; each step refuses to open
			// until the previous field is filled.
			if (StringUtils.isNullOrEmpty(tv_unit.getText().toString())) {
				Utils.toast(mContext, "请先选择单元！");
				break;
			}
			// With no unit data the fixed arr choices are shown. Otherwise the building info is
			// fetched again, presumably for the floors of the chosen unit.
			if (StringUtils.isNullOrEmpty(danyuan)) {
				showDialog("请选择楼层", arr, tv_louceng, rl_louceng_input, 3);
			} else {
				new GetLoupInfoListAsy().execute(new String[] { "310.aspx" });
			}
			break;
		case R.id.btn_cloud_genjin_comein:
		case R.id.btn_cloud_genjin_renchou:
		case R.id.btn_cloud_genjin_qianyue:
			chageBtnState(id);
			break;
		case R.id.rl_genjin_select:// 选择跟进状况
			setTitle("客户跟进");
			setRight1("保存");
			showDialog("请选择跟进状态", genjin_arr, tv_genjin_status_tip, null, 1);
			break;
		case R.id.rl_daofang_person:// 选择案场人员
			if (choose_anchang == null || choose_anchang.length == 0) {
				new GetDaofangPersionListAsy().execute(new String[] { "372.aspx" });
			} else {
				showDialog("请选择案场人员", choose_anchang, tv_daofang_person, null, 4);
			}
			break;
		case R.id.rl_genjin_money_path:// 选择付款方式
			showDialog("请选择付款方式", pay_method, tv_genjin_money_tip, null, 2);
			break;
		case R.id.rl_qianyue_time:// 实际签约时间
			// The previous time is kept in last_time before the picker opens.
			last_time = tv_qianyue_time.getText().toString();
			showTimeDialog(tv_qianyue_time);
			break;

		case R.id.ll_unit:
			if (StringUtils.isNullOrEmpty(tv_projname.getText().toString())) {
				Utils.toast(mContext, "请先选择楼栋！");
				break;
			}
			if (StringUtils.isNullOrEmpty(danyuanStr)) {
				showDialog("请选择单元", arr, tv_unit, rl_unit_input, 3);
			} else {
				// Units come as a "|"-separated list, and the first two entries of arr are added
				// after them. For "1|2" the choices become {"1","2",arr[0],arr[1]}.
				String[] temparr = danyuanStr.split("\\|");
				int len = temparr.length;
				danyuanarray = new String[len + 2];
				for (int i = 0; i < len; i++) {
					danyuanarray[i] = temparr[i];
				}
				danyuanarray[len] = arr[0];
				danyuanarray[len + 1] = arr[1];
				showDialog("请选择单元", danyuanarray, tv_unit, rl_unit_input, 3);
			}
			break;
		case R.id.ll_house_num://房号
			if (StringUtils.isNullOrEmpty(tv_louceng.getText().toString())) {
				Utils.toast(mContext, "请先选择楼层！");
				break;
			}
			if (StringUtils.isNullOrEmpty(fanghao)) {
				showDialog("请选择房号", arr, tv_house_num, rl_house_num_input, 3);
			} else {
				// Built the same way as the unit list: the room numbers split on "|", followed by
				// arr[0] and arr[1].
				String[] temparr = fanghao.split("\\|");
				int len = temparr.length;
				fanghaoarray = new String[len + 2];
				for (int i = 0; i < len; i++) {
					fanghaoarray[i] = temparr[i];
				}
				fanghaoarray[len] = arr[0];
				fanghaoarray[len + 1] = arr[1];
				showDialog("请选择房号", fanghaoarray, tv_house_num, rl_house_num_input, 3);
			}
			break;
		case R.id.rl_rengou_time://认购时间
			last_time = tv_rengou_time.getText().toString();
			showTimeDialog(tv_rengou_time);
			break;

		case R.id.rl_commission: {//佣金
			String moneny;
			// The subscription page takes its price and time from the subscription fields. Every
			// other page uses the signing total and signing time.
			if (currentPage.getTag().equals(CurrentState.RENGOU.getTag())) {
				moneny = et_current_price.getText().toString().trim();
				checktime = tv_rengou_time.getText().toString();
			} else {
				moneny = et_qianyue_total.getText().toString().trim();
				checktime = tv_qianyue_time.getText().toString();
			}
			if (StringUtils.isNullOrEmpty(moneny)) {
				Utils.toast(mContext, "请先输入成交价!");
			} else {
				if (StringUtils.isNullOrEmpty(checktime)) {
					Utils.toast(mContext, "请先选择实际" + currentPage.getStatutStr() + "时间");
				} else {
					String area = et_area.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(area)) {
						Utils.toast(mContext, "请先输入面积!");
					} else {
						Intent intent = new Intent(this, CloudCustomerGenjinhuxingListActivity.class);
						intent.putExtra("mallid", info.mallid);
						intent.putExtra("moneny", moneny);
						intent.putExtra("area", area);
						intent.putExtra("time", checktime);
						intent.putExtra("flag", "1");
						intent.putExtra("aid", info.aid);
						startActivityForResult(intent, 106);
					}
				}
			}
			break;
		}
		case R.id.ll_allowance: {// 特批津贴
			if (currentPage.getTag().equals(CurrentState.RENGOU.getTag())) {
				checktime = tv_rengou_time.getText().toString();
			} else {
				checktime = tv_qianyue_time.getText().toString();
			}
			String moneny = tv_commission.getText().toString().trim();
			// A missing commission only blocks when its row is visible; when the row is hidden,
			// the sum uses 0 for the commission.
			if (StringUtils.isNullOrEmpty(moneny) && rl_commission.getVisibility() == View.VISIBLE) {
				Utils.toast(mContext, "请先选择佣金!");
			} else {
				if (StringUtils.isNullOrEmpty(checktime)) {
					Utils.toast(mContext, "请先选择实际" + currentPage.getStatutStr() + "时间");
				} else {
					try {
						// An empty servicemoney counts as 0, so the sum is just the commission. A
						// non-numeric value makes Float.valueOf throw, which the catch turns into
						// a retry toast.
						String s1 = StringUtils.isNullOrEmpty(rengouGenjin.servicemoney) ? "0" : rengouGenjin.servicemoney;
						String allM = "0";
						if (!StringUtils.isNullOrEmpty(moneny)) {
							// Drops the last character of the commission text, which holds a unit
							// suffix after the number. For "1200元" this gives "1200", and the
							// intent then carries 1200 plus servicemoney.
							allM = moneny.substring(0, moneny.length() - 1);
						}
						
						float money1 = Float.valueOf(s1);
						float money2 = Float.valueOf(allM);
						float totalMoney = money1+money2;
						Intent intent = new Intent(this, CloudCustomerGenjinhuxingListActivity.class);
						intent.putExtra("mallid", info.mallid);
						intent.putExtra("moneny", totalMoney + "");
						intent.putExtra("time", checktime);
						intent.putExtra("aid", info.aid);
						intent.putExtra("flag", "2");
						startActivityForResult(intent, 106);
					} catch (Exception e) {
						e.printStackTrace();
						Utils.toast(mContext, "请先重试!");
					}
				}
			}
			break;
		}
		case R.id.iv_pull_pic1:
		case R.id.iv_pull_pic2:
		case R.id.iv_pull_pic3:
		case R.id.iv_pull_pic4:
		case R.id.iv_pull_pic5:
		case R.id.iv_pull_pic6:
		case R.id.iv_pull_pic7:
			// The add-picture slot opens only while the count is below this page's limit in
			// pic_map. A page with no entry in the map always shows the limit toast.
			if (infos != null && pic_map.get(currentPage) != null && pic_map.get(currentPage) > infos.size()) {
				choosePicDialog(0);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_pull_delete1:
		case R.id.iv_pull_delete2:
		case R.id.iv_pull_delete3:
		case R.id.iv_pull_delete4:
		case R.id.iv_pull_delete5:
		case R.id.iv_pull_delete6:
		case R.id.iv_pull_delete7:
			String numStr = v.getTag().toString();
			Integer num = Integer.valueOf(numStr);
			// The delete icon's tag holds a 1-based position, so "1" removes the first image. The
			// list is then redrawn so the icons match the shorter list.
			infos.remove(num - 1);
			showPic(infos, imagPicArr, imagDelArr, pic_map.get(currentPage), MAX_PIC_NUM);
			break;
		case R.id.iv_queke_pic1:
		case R.id.iv_queke_pic2:
		case R.id.iv_queke_pic3:
		case R.id.iv_queke_pic4:
		case R.id.iv_queke_pic5:
			if (queimaglist != null && pic_map.get(CurrentState.DAOFANG) != null
					&& pic_map.get(CurrentState.DAOFANG) > queimaglist.size()) {
				choosePicDialog(1);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_queke_delete1:
		case R.id.iv_queke_delete2:
		case R.id.iv_queke_delete3:
		case R.id.iv_queke_delete4:
		case R.id.iv_queke_delete5:
			String numStr1 = v.getTag().toString();
			Integer num1 = Integer.valueOf(numStr1);
			queimaglist.remove(num1 - 1);
			showPic(queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG), pic_map.get(CurrentState.DAOFANG));
			break;
		case R.id.iv_tepi_pic1:
		case R.id.iv_tepi_pic2:
		case R.id.iv_tepi_pic3:
		case R.id.iv_tepi_pic4:
		case R.id.iv_tepi_pic5:
			// The number of special-approval pictures is capped by the number of image views, not
			// by pic_map.
			if (tepiimaglist != null && tepiimaglist.size() < imagtepiArr.length) {
				choosePicDialog(2);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_tepi_delete1:
		case R.id.iv_tepi_delete2:
		case R.id.iv_tepi_delete3:
		case R.id.iv_tepi_delete4:
		case R.id.iv_tepi_delete5:
			String numStr2 = v.getTag().toString();
			Integer num2 = Integer.valueOf(numStr2);
			tepiimaglist.remove(num2 - 1);
			showTepiPic();
			break;
		case R.id.iv_fail:
			UtilsLog.i(TAG, "iv fail path = " + cVoiceFilePath);
			// Returns without calling super.onClick, unlike the other branches.
			if (StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				Utils.toast(mContext, "请点击叹号重新上传！");
				return;
			} else {
				isFail = true;
				StringBuffer sbuffer = new StringBuffer();
				// Resends the voice message as "size;duration;" with the cached file. If no file
				// path is kept, the method returns early and super.onClick is skipped.
				sbuffer.append(viiceSize).append(";").append(voiceTime).append(";");
				sendMessage(sbuffer.toString(), cVoiceFilePath);
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * QIANYUE and CHENGJIAO share tag "5", so code that compares getTag() cannot tell them apart;
	 * only identity comparison distinguishes them. NOT carries null for both fields, so calling
	 * equals on its tag throws.
	 */
	enum CurrentState {
		NOT(null, null), // 默认
		CHANGGUI("0", "常规跟进"), // 常规跟进
		DAOFANG("2", "到访"), // 到访
		RENGOU("4", "认购"),// 认购
		TUIRENGOU("8", "退认购"), // 退认购
		QIANYUE("5", "签约"), // 签约
		CHENGJIAO("5", "成交");// 成交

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


	/**
	 * 根据图片路径创建集合，返回尚未上传的本地图片路径；若全部已上传，则把地址用"|"拼入sb
	 */
	private ArrayList<String> createImage(StringBuffer sb, ArrayList<ImageInfo> list) {
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageInfo im : list) {
			if (!im.imagePath.startsWith("http://") && !StringUtils.isNullOrEmpty(im.imagePath)) {
				urls.add(im.imagePath);
			}
		}
		// The builder is rebuilt only when nothing is left to upload. Otherwise it keeps its
		// earlier contents, and the caller uploads the returned paths first.
		if (urls.size() == 0) {
			// Clears any earlier join so that repeated saves do not append twice. Three uploaded
			// images give "a|b|c", with no trailing separator.
			sb.delete(0, sb.toString().length());
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String imgUrl = list.get(i).imagePath;
				if (i == size - 1) {
					sb.append(imgUrl);
				} else {
					sb.append(imgUrl + "|");
				}
			}
		}
		return urls;
	}

	private StringBuffer resetPicList(StringBuffer urlBuilder, ArrayList<ImageInfo> list) {
		urlBuilder.delete(0, urlBuilder.toString().length());
		if (list != null && list.size() > 0) {
			for (ImageInfo info : list) {
				urlBuilder.append(info.imagePath).append("|");
			}
			// Removes the trailing "|" that the loop leaves after the last path. An empty or null
			// list leaves the builder empty.
			if (urlBuilder.length() > 0) {
				urlBuilder.deleteCharAt(urlBuilder.length() - 1);
			}
		}
		return urlBuilder;
	}

}
