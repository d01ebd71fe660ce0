package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.utils.VoiceDecoder;

public class CloudCustomerGenJinActivity extends BaseActivity {

	private String currentBtnTag = "";
	private EditText et_cloud_genjin;

	private String voiceNetPath = null;
	private VoiceDecoder voiceDecoder;

	private RelativeLayout rl_daofang_person,  rl_genjin_pay_money,  rl_unit_input, rl_louceng_input,
			rl_house_num_input;

	private Button btn_cloud_genjin_comein, btn_cloud_genjin_qianyue, btn_cloud_genjin_renchou;

	private TextView tv_unit,  tv_louceng, tv_house_num;
	private EditText et_unit,  et_louceng, et_house_num;

	/**
	 * tag is the status code and statutStr the label shown in the picker. QIANYUE and CHENGJIAO
	 * share tag "5", so the tag alone cannot tell them apart. chageText2enum goes by the label
	 * text instead.
	 */
	enum CurrentState {
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"),
		RENGOU("4", "认购"), TUIRENGOU("8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5", "成交");

		private String tag;
		private String statutStr;

		CurrentState(String tag, String statutStr) {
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

	private UploadTask uploadtask = null;
	private UploadTepiTask uploadTepiPic = null;

	/**
	 * The page starts in routine follow-up. tempPage holds a picked state until the server reply
	 * confirms it.
	 */
	private CurrentState currentPage = CurrentState.CHANGGUI;
	private CurrentState tempPage = null;
	private ArrayList<ProjnameList> donglist;

	private String dongid;
	private String danyuan;
	private String danyuanStr;

	private String[] danyuanarray;
	private ArrayList<ProjnameList> loucenglist;

	private String louceng;
	private String fanghao;

	private String[] arr;

	private ArrayList<ImageInfo> queimaglist;

	private StringBuffer urlsQuekeBuilder;

	private int anchang_pos;

	/**
	 * If there are regular images, they are uploaded together with any missing-guest images. With
	 * none, missing-guest images go up only if createImage yields some. If there are no images at
	 * all, the missing-guest list is reset and the data is saved directly.
	 */
	private void isUploadPic(boolean isDraft, ArrayList<String> list) {
		if(list.size() != 0){
			ArrayList<String> mylist = createImage(urlsQuekeBuilder, queimaglist);
			uploadPic(isDraft, list, mylist, true, false);
		}else{
			if(queimaglist != null && queimaglist.size() != 0){
				ArrayList<String> mylist = createImage(urlsQuekeBuilder, queimaglist);
				if(mylist != null && mylist.size() > 0){
					uploadPic(isDraft, list, mylist, true, true);
				}else {
					saveDate(isDraft);
				}
			}else{
				resetPicList(urlsQuekeBuilder, queimaglist);
				saveDate(isDraft);
			}
		}
	}
	
	/**
	 * Any running upload is cancelled first, so at most one UploadTask is active per activity.
	 */
	private void uploadPic(boolean isDraft, ArrayList<String> list, ArrayList<String> quekelist, boolean isneedQue,boolean isQueke) {
		if (uploadtask != null) {
			uploadtask.cancel(true);
			uploadtask = null;
		}
		uploadtask = new UploadTask(isDraft, list, quekelist,isneedQue, isQueke);
		uploadtask.execute();
	}

	/**
	 * Same single-task rule as uploadPic, applied to the special-picture upload.
	 */
	private void tepiiPicUpload(boolean isTrue, ArrayList<String> list, ArrayList<String> list2) {
		if (uploadTepiPic != null) {
			uploadTepiPic.cancel(true);
			uploadTepiPic = null;
		}
		uploadTepiPic = new UploadTepiTask(isTrue, list, list2);
		uploadTepiPic.execute();
	}

	/**
	 * isStatus chooses the dialog: 1 is follow-up status, 2 is payment, 3 is the cascading
	 * building, unit, floor and room picker, and anything else is a plain picker. The current
	 * label text preselects its entry, falling back to 0 when it is empty or not in arr.
	 */
	private void showDialog(String title, String[] arr, final TextView tv, final RelativeLayout goneView, int isStatus) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = StringUtils.isNullOrEmpty(s) ? 0 : getItemPosition(arr, s);
		position = position == -1 ? 0 : position;

		if (isStatus == 1) {
			showGenjinDialog(title, arr, tv, position);
		} else if (isStatus == 2) {
			showPayDialog(title, arr, tv, position);
		} else if (isStatus == 3) {
			// The toast does not stop the call, so showFangDialog still runs with a null goneView.
			if (goneView == null) {
                Utils.toast(mContext,"请重试！");
            }
            showFangDialog(title, arr, tv, goneView, position);
        } else {
			showDialog(title, arr, tv, position);
		}
	}

	/**
	 * Returns 0 for an empty or null s, -1 when s is not found or arr is null, else the first
	 * matching index.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null) {
			if (StringUtils.isNullOrEmpty(s))
				return 0;
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	private void showFangDialog(String title, final String[] arr, final TextView tv, final RelativeLayout goneView, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last entry never changes anything and only closes the dialog. The
						// second-to-last entry clears the stored ids instead of indexing the
						// lists. With five entries, index 4 does nothing, index 3 clears, and 0 to
						// 2 read from the list at that index.
						if (which > -1 && which != arr.length - 1) {
							tv.setText(arr[which]);

							final String tag = tv.getTag().toString();
							if ("lounum".equals(tag)) {
								if (which == arr.length - 2) {
									dongid = "";
									danyuanStr = "";
								} else {
									// A list index maps straight to an arr index, so donglist must
									// hold its items in the same order as arr, minus the two
									// trailing entries.
									dongid = donglist.get(which).dongid;
									danyuanStr = donglist.get(which).danyuan;
								}
								// Choosing a building makes unit, floor and room stale. All three
								// labels, inputs and input rows are reset in cascade.
								tv_unit.setText("");
								et_unit.setText("");
								rl_unit_input.setVisibility(View.GONE);
								tv_louceng.setText("");
								et_louceng.setText("");
								rl_louceng_input.setVisibility(View.GONE);
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							} else if ("danyuan".equals(tag)) {
								if (which == arr.length - 2) {
									danyuan = "";
								} else {
									// danyuanarray must line up index for index with arr, the same
									// way donglist does.
									danyuan = danyuanarray[which];
								}
								// A unit change only invalidates floor and room. The building
								// choice stays.
								tv_louceng.setText("");
								et_louceng.setText("");
								rl_louceng_input.setVisibility(View.GONE);
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							} else if ("louceng".equals(tag)) {
								if (which == arr.length - 2) {
									louceng = "";
									fanghao = "";
								} else {
									louceng = loucenglist.get(which).louceng;
									fanghao = loucenglist.get(which).fanghao;
								}
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							}

							// 选择“其他”时显示对应的输入行
							if("其他".equals(arr[which])){
								goneView.setVisibility(View.VISIBLE);
							}else{
								goneView.setVisibility(View.GONE);
							}
							
						}
						dialog.dismiss();
					}
				}).show();
		// This runs as soon as the dialog is shown, not on a click. It seeds louceng and fanghao
		// from the preselected index, and a later click overwrites them. A preselected index of 0
		// with an empty loucenglist would throw here.
		final String tag = tv.getTag().toString();
		if ("louceng".equals(tag)) {
			if (which == arr.length - 2) {
				louceng = "";
				fanghao = "";
			} else {
				louceng = loucenglist.get(which).louceng;
				fanghao = loucenglist.get(which).fanghao;
			}
		}
	}

	// 跟进状态
	private void showGenjinDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {

							// tempPage is never null, since an unknown text maps to NOT. NOT has a
							// null status string, but its getter's result is only used as the
							// receiver of equals here.
							tempPage = chageText2enum(arr[which], null);
							if (voiceDecoder != null) {
								voiceDecoder.stopPlay();
							}
							// Only the routine follow-up state resets the page locally. Every
							// other state clears the visitor row and asks the server through
							// 374.aspx before any switch happens.
							if (tempPage.getStatutStr().equals(CurrentState.CHANGGUI.getStatutStr())) {
								clearPic();
								currentPage = tempPage;
								voiceNetPath = null;
								et_cloud_genjin.setText("");
								initPage();
							} else {
								rl_daofang_person.setVisibility(View.GONE);
								new GetGenJinStatusAsy().execute("374.aspx");
							}

						}
						dialog.dismiss();
					}
				}).show();
	}

    // 付款方式，选“贷款”时显示贷款金额一行
	private void showPayDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							// The loan amount row is shown only for the "贷款" entry and hidden for
							// every other choice.
							if ("贷款".equals(arr[which])) {
                                rl_genjin_pay_money.setVisibility(View.VISIBLE);
							} else {
                                rl_genjin_pay_money.setVisibility(View.GONE);
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	private Dialog dialog;

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							// anchang_pos keeps the last picked index for later use. It is written
							// only on a real selection.
							anchang_pos = which;
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * intState is not read. The mapping is by display label only, and anything unmatched,
	 * including null, gives NOT.
	 */
	private CurrentState chageText2enum(String text, String intState) {
		CurrentState page;

		if (CurrentState.CHANGGUI.getStatutStr().equals(text)) {
			page = CurrentState.CHANGGUI;
		} else if (CurrentState.DAOFANG.getStatutStr().equals(text)) {
			page = CurrentState.DAOFANG;
		} else if (CurrentState.RENGOU.getStatutStr().equals(text)) {
			page = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getStatutStr().equals(text)) {
			page = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getStatutStr().equals(text)) {
			page = CurrentState.QIANYUE;
		} else if (CurrentState.CHENGJIAO.getStatutStr().equals(text)) {
			page = CurrentState.CHENGJIAO;
		} else {
			page = CurrentState.NOT;
		}

		return page;
	}

	// 点按钮改变按钮状态
	private void chageBtnState(int selectid) {
		switch (selectid) {
		case R.id.btn_cloud_genjin_renchou:
			if ("4".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "4";
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;

		case R.id.btn_cloud_genjin_comein:
			if ("2".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "2";
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;
		case R.id.btn_cloud_genjin_qianyue:
			if ("5".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "5";
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;

		// Any other view id clears the selection outright.
		default:
			currentBtnTag = "";
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		}

        // 再一次选择清空选择
		if (StringUtils.isNullOrEmpty(currentBtnTag)) {
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}

	// 根据状态设置
	private void chageBtnState2(String curState) {

		if (StringUtils.isNullOrEmpty(curState)) {
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
		}else{
			int intValue = 0;
			// A non-numeric state leaves the buttons exactly as they were.
			try {
				intValue = Integer.valueOf(curState);
			} catch (Exception e) {
				e.printStackTrace();
				// 不显示
				return;
			}
			
			switch (intValue) {
					case 4:
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
					case 2:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						break;
					case 5:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
				// Codes other than 2, 4 and 5, such as 0 or 8, show no button selected.
				default:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
			}
		}
	}
	
}
