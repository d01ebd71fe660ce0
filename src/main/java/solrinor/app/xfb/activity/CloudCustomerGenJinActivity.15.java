package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import solrinor.app.xfb.entity.AnCahangInfo;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;

/*
 * Activity for adding follow-up records for a cloud customer.
 */
public class CloudCustomerGenJinActivity extends BaseActivity
{

	private Dialog dialog;
	private MyCustomerInfo info;
	private LinearLayout.LayoutParams params;
	private String currentBtnTag = "";// 当前状态按钮的tag
	private String genjin = null;
	private int voiceTime = 0;
	private String voiceNetPath = null;
	

	private int size = 1;// 上传的照片个数
	StringBuffer urlsBuilder = new StringBuffer();


	/** 当前是哪个页面 */
	private CurrentState currentPage = CurrentState.CHANGGUI;

	// 跟进状态枚举
	enum CurrentState
	{
		/**
		 * QIANYUE and CHENGJIAO share tag "5", so the server gets the same salestatus for both;
		 * only the label differs. NOT has no tag, so its status comes from currentBtnTag instead.
		 */
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4", "认购"), TUIRENGOU(
				"8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5", "成交");

		private String tag;
		private String statutStr;

		private CurrentState(String tag, String statutStr)
		{
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag()
		{
			return tag;
		}

		public String getStatutStr()
		{
			return statutStr;
		}
	}

	private String[] genjin_arr;

	// 提交保存认购和签约报备等信息
	private CloudGenjinInfo rengouGenjin;

	/** 认购器中的单元 */
	private String danyuan;
	/** 认购器中的楼层 */
	private String louceng;


	private DecimalFormat df;

	/** 确客单图片地址 */
	private StringBuffer urlsQuekeBuilder;
	/** 特批单图片地址 */
	private StringBuffer urlsTepiBuilder;
	/** 案场经理列表 */
	private List<AnCahangInfo> persionlist;
	/** 选中的案场经理位置 */
	private int anchang_pos;
	/** 户型组合的选项 */
	private String CHOOSE_TYPE1;
	private String CHOOSE_TYPE2;
	private String CHOOSE_TYPE3;
	private String CHOOSE_TYPE4;

	/** 提交 **/
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult>
	{

		private String genjin;
		/** 只有认购的时候才会用到 确定是否是草稿 */
		private boolean isDraft;
		private boolean isCancel;

		public SaveDetailAsy(String genjin, boolean isDraft)
		{
			this.genjin = genjin;
			this.isDraft = isDraft;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// The dialog is dismissed here too, because onPostExecute does not run after a cancel.
			dialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
		}

		@Override
		protected QueryScoreResult doInBackground(String... requestParams)
		{
			// requestParams[0] is the path appended to UtilsLog.HTTP_URL_XF. Without it nothing is
			// sent, and the null result shows the network toast.
			if (requestParams == null || requestParams[0] == null)
			{
				return null;
			}
			try
			{
				// Cancellation is checked only here. Once the map is being built, the request
				// still goes out.
				if (isCancel)
				{
					return null;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("desc_text", genjin);
				if (!StringUtils.isNullOrEmpty(voiceNetPath))
				{
					map.put("voice", voiceNetPath + "|" + voiceTime);
				}
				// Regular follow-ups never upload photos. For DAOFANG, a non-empty 确客单 list below
				// replaces this pic_url entry.
				if (currentPage != CurrentState.NOT
						&& currentPage != CurrentState.CHANGGUI
						&& urlsBuilder != null && urlsBuilder.length() > 0)
				{
					map.put("pic_url", urlsBuilder.toString());
				}
				// NOT sends the tag of the pressed status button. CHANGGUI sends no salestatus at
				// all.
				if (currentPage == CurrentState.NOT)
				{
					map.put("salestatus", currentBtnTag);
				}
				else if (currentPage == CurrentState.DAOFANG
						|| currentPage == CurrentState.RENGOU
						|| currentPage == CurrentState.QIANYUE
						|| currentPage == CurrentState.CHENGJIAO
						|| currentPage == CurrentState.TUIRENGOU)
				{
					map.put("salestatus", currentPage.getTag());
				}
				map.put("contactid", info.contactid);
				// 跟进类型
				switch (currentPage)
				{
				case DAOFANG:
					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("pic_url", urlsQuekeBuilder.toString());
					}
					// 添加案场经理邮箱,userid
					if (persionlist != null && persionlist.size() > 0
							&& anchang_pos < persionlist.size()
							&& anchang_pos != -1)
					{
						map.put("ac_email", persionlist.get(anchang_pos).Email);
						map.put("ac_userid", persionlist.get(anchang_pos).UserID);
					}
					break;
				case RENGOU:
					// 认购
					map.put("draft", isDraft ? "1" : "0");// 是否是草稿
					map.put("area", rengouGenjin.area);
					// An empty total is sent as 0, formatted by df. butie, rengoumoney and
					// ying_butie have no such default. Empty or non-numeric text there throws, the
					// catch returns null, and the user sees the network toast.
					Double total = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.total) ? "0"
							: rengouGenjin.total);
					map.put("total", df.format(total));
					if (!StringUtils.isNullOrEmpty(rengouGenjin.commission))
					{
						Double commission = Double.valueOf(rengouGenjin.commission);
						map.put("commission", df.format(commission));
					}
					Double butie = Double.valueOf(rengouGenjin.butie);
					map.put("butie", df.format(butie));
					Double rengou = Double.valueOf(rengouGenjin.rengoumoney);
					map.put("rengou", df.format(rengou));
					map.put("danyuan", rengouGenjin.danyuan);
					map.put("louceng", rengouGenjin.louceng);
					map.put("fangnum", rengouGenjin.fangnum);
					map.put("lounum", rengouGenjin.lounum);
					Double ying_butie = Double.valueOf(rengouGenjin.ying_butie);
					map.put("ying_butie", df.format(ying_butie));
					// The is_other flags are sent as one string, for example
					// "lounum:1|fangnum:0|louceng:0|danyuan:1".
					map.put("is_other", "lounum:" + rengouGenjin.islounum + "|fangnum:"
							+ rengouGenjin.isfangnum + "|louceng:" + rengouGenjin.islouceng
							+ "|danyuan:" + rengouGenjin.isdanyuan);
					map.put("rengoutime", rengouGenjin.rengou_time);
					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("qkdimg", urlsQuekeBuilder.toString());
					}
					// A newly recorded voice ("path|seconds") wins over the voice saved earlier
					// with the 认购 record. This entry replaces the one put before the switch.
					if (!StringUtils.isNullOrEmpty(voiceNetPath))
					{
						map.put("voice", voiceNetPath + "|" + voiceTime);
					}
					else if (!StringUtils.isNullOrEmpty(rengouGenjin.voice))
					{
						map.put("voice", rengouGenjin.voice);
					}
					map.put("serviceMoney", rengouGenjin.servicemoney);// 服务费
					map.put("com_huxing", rengouGenjin.com_huxing);// 优惠后户型
					map.put("butie_huxing", rengouGenjin.butie_huxing);// 补贴户型
					// Only the first character of each of the four choices is sent. For example,
					// choices starting with "3", "2", "1" and "1" give "3,2,1,1". Each choice must
					// be non-empty, or charAt throws and the save fails like a network error.
					String huxing = CHOOSE_TYPE1.charAt(0) + "," + CHOOSE_TYPE2.charAt(0) + ","
							+ CHOOSE_TYPE3.charAt(0) + "," + CHOOSE_TYPE4.charAt(0);
					map.put("HuXing_Combo", huxing);// 户型组合

					// 佣金计算
					map.put("ChannelMemberIncome", rengouGenjin.ChannelMemberIncome);
					map.put("ChannelEnterpriseIncome", rengouGenjin.ChannelEnterpriseIncome);
					map.put("ChannelActualIncome", rengouGenjin.ChannelActualIncome);
					break;
				case QIANYUE:
				case CHENGJIAO:

					map.put("paytype", rengouGenjin.paytype);
					map.put("paymoney", rengouGenjin.paymoney);
					Double dealmoney = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.dealmoney) ? "0"
							: rengouGenjin.dealmoney);

					map.put("dealprice", df.format(dealmoney));
					map.put("qianyuetime", rengouGenjin.qianyue_time);
					map.put("area", rengouGenjin.area);
					if (!StringUtils.isNullOrEmpty(rengouGenjin.commission))
					{
						Double commission = Double.valueOf(rengouGenjin.commission);
						map.put("commission", df.format(commission));
					}
					// Unlike the 认购 branch, an empty butie is sent here as 0.
					Double butie1 = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.butie) ? "0"
							: rengouGenjin.butie);
					map.put("butie", df.format(butie1));
					Double rengou1 = Double.valueOf(rengouGenjin.rengoumoney);
					map.put("rengou", df.format(rengou1));
					map.put("danyuan", rengouGenjin.danyuan);
					map.put("louceng", rengouGenjin.louceng);
					map.put("fangnum", rengouGenjin.fangnum);
					map.put("lounum", rengouGenjin.lounum);
					Double ying_butie1 = Double.valueOf(rengouGenjin.ying_butie);
					map.put("ying_butie", df.format(ying_butie1));
					map.put("is_other", "lounum:" + rengouGenjin.islounum + "|fangnum:"
							+ rengouGenjin.isfangnum + "|louceng:" + rengouGenjin.islouceng
							+ "|danyuan:" + rengouGenjin.isdanyuan);

					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("qkdimg", urlsQuekeBuilder.toString());
					}
					if (!StringUtils.isNullOrEmpty(voiceNetPath))
					{
						map.put("voice", voiceNetPath + "|" + voiceTime);
					}
					else if (!StringUtils.isNullOrEmpty(rengouGenjin.voice))
					{
						map.put("voice", rengouGenjin.voice);
					}
					map.put("serviceMoney", rengouGenjin.servicemoney);// 服务费

					map.put("com_huxing", rengouGenjin.com_huxing);// 优惠后户型
					map.put("butie_huxing", rengouGenjin.butie_huxing);// 补贴户型
					// 特批单 images are sent only for 签约/成交.
					if (urlsTepiBuilder != null && urlsTepiBuilder.length() > 0)
					{
						map.put("special_img", urlsTepiBuilder.toString());// 特批单图片
					}
					String huxing1 = CHOOSE_TYPE1.charAt(0) + "," + CHOOSE_TYPE2.charAt(0) + ","
							+ CHOOSE_TYPE3.charAt(0) + "," + CHOOSE_TYPE4.charAt(0);
					map.put("HuXing_Combo", huxing1);// 户型组合
					// 佣金计算
					map.put("ChannelMemberIncome", rengouGenjin.ChannelMemberIncome);
					map.put("ChannelEnterpriseIncome", rengouGenjin.ChannelEnterpriseIncome);
					map.put("ChannelActualIncome", rengouGenjin.ChannelActualIncome);

					break;
				default:
					break;
				}
				
				// The response is XML parsed into QueryScoreResult. Any exception in this method
				// ends as a null result.
				String url = UtilsLog.HTTP_URL_XF + requestParams[0];

				NetManager nm = new NetManager();

				String content = nm.getContentByString(nm
						.createPostRequest(url, map));
				return XmlParserManager.getBean(content,
						QueryScoreResult.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result)
		{
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			// A null result covers every failure in doInBackground, not only a missing network.
			if (result == null)
			{
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
			else
			{
				// 13600 is plain success. 13606 is success where the 到访 bonus has already been
				// paid out. Both close the screen.
				if ("13600".equals(result.result))
				{
					UtilsLog.i("blj", "currentPage  =" + currentPage.getStatutStr());
					List<String> asList = null;
					if (genjin_arr != null)
					{
						asList = Arrays.asList(genjin_arr);
						UtilsLog.i("blj", "asList  size=" + asList.size());
					}
					// If 认购 is still among the offered follow-up labels, the customer has not
					// subscribed yet. Signing without it gets a warning about settlement.
					if ((currentPage == CurrentState.QIANYUE || currentPage == CurrentState.CHENGJIAO)
							&& asList != null
							&& asList.contains(CurrentState.RENGOU.getStatutStr()))
					{
						Utils.toast(mContext,
								"添加跟进成功！\n友情提示：该客户未认购，无认购信息将无法结算业绩，请尽快跟进！",
								true);// 签约未认购
					}
					else
					{
						// The missing-card reminder applies only to a submitted 认购, not to a
						// draft.
						if((currentPage == CurrentState.RENGOU) && "0".equals(info.isbanka) && !isDraft)
						{
							Utils.toast(mContext,"添加跟进成功！\n友情提示：该客户还未办卡，请尽快跟进！",true);
						}
						else
						{
							Utils.toast(mContext, "添加跟进成功！", true);
						}
					}
					finish();
				}
				else if ("13606".equals(result.result))
				{
					Utils.toast(mContext, "保存成功，到访奖金已发送至客户账户！", true);
					finish();
				}
				else if ("16401".equals(result.result)) {// 未注册或未验证搜房通
					showTipMsgDialog("该客户未注册或未验证搜房通行证，是否放弃到访奖？");
				}
				else
				{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "操作失败!"
							: result.message, true);
				}
			}

		}
	}

};
