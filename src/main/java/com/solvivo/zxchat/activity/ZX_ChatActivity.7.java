package com.solvivo.zxchat.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText et_keywored;// 输入文本
    /**
     * This holds the last accepted 450-character input, which is restored when the text grows past
     * the limit.
     */
    private String mostMsg;// 发送的文本消息，防止过长
    private ImageView iv_call_yiyuan;
    
    private TextView iv_interest;
    private TextView iv_proj_msg;
    private TextView tv_call_num;
    View ll_call;
    View num_line;
    TextView tv_call_yiyuan;
    private ArrayList<MessageTypeMore>messageTypeMoreList;//更多列表项

    // 保存消息和联系人信息的chat
    Chat chat;
    /**
     * This stays false until CallAgentAsycnTask returns a customer with displayable details. Until
     * then, flings do not toggle the bottom panel.
     */
    private boolean have_num;//有推荐客源才打开底部的菜单

    private Map<String, String> chatCA;
    private boolean ll_start_more;
    private boolean ll_list_more;

    /**
     * 对话adapter
     */
    public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

        public ChatMsgViewAdapter(Context context, List<Chat> values) {
            super(context, values);
        }

        @Override
        public int getItemViewType(int position) {
            Chat chat = mValues.get(position);
            // A value of 0 in isComMsg maps to view type 0, and any other value maps to type 1.
            // Both must stay below getViewTypeCount, or the list recycles views of the wrong
            // layout.
            if (chat.isComMsg == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // This must equal the number of distinct values getItemViewType can return.
            return 2;
        }
    }

    /**
     * 查询当前聊天客户的推荐客源信息，并显示在底部菜单中
     */
    public class CallAgentAsycnTask extends AsyncTask<Void, Void, RecommendCustomer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RecommendCustomer doInBackground(Void... arg0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetCustomer_qianke_new");
            map.put("x", UtilsVar.LOCATION_X);
            map.put("y", UtilsVar.LOCATION_Y);
            // The server is sent the trimmed contact name with every "客户" removed, so "A客户" is
            // sent as "A".
            map.put("tempname", chat.form.trim().replace("客户", ""));
            UtilsLog.e("tt","-------------"+chat.form.trim().replace("客户", ""));
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            RecommendCustomer customer;
            // Any failure in the request or the XML parsing becomes a null result. onPostExecute
            // treats that as having no recommended customer.
            try {
                customer = AgentApi.getBeanByPullXml(map, RecommendCustomer.class);
            } catch (Exception e) {
                e.printStackTrace();
                customer = null;
            }

            return customer;
        }

        /**
         * The result is checked for null before any field is read. The local copy is null exactly
         * when the request failed.
         */
        @SuppressWarnings("null")
        @Override
        protected void onPostExecute(RecommendCustomer result) {
            super.onPostExecute(result);
            RecommendCustomer customer = null;
            // A null result only clears have_num. The bottom panel keeps whatever visibility it
            // had before.
            if (result!=null) {
                customer = result;
                    iv_interest.setText(chat.form + "可能感兴趣：");
                    iv_proj_msg.setText(customer.projname
                            + (StringUtils.isNullOrEmpty(customer.room) ? " " : " " + customer.room + "居")
                            + (StringUtils.isNullOrEmpty(customer.bulidingarea) ? " " : " " + customer.bulidingarea + "平")
                            + (StringUtils.isNullOrEmpty(customer.bulidingarea) ? " " : " " + customer.bulidingarea + "平"));
                    // The nearby count is shown only when it parses to a number above 0. The
                    // trimmed text must be numeric, or Integer.valueOf throws. An absent count
                    // hides the count text.
                    if (!StringUtils.isNullOrEmpty(customer.num_nearby)) {
                        if (Integer.valueOf(customer.num_nearby.trim()) > 0) {
                            tv_call_num.setVisibility(View.VISIBLE);
                            num_line.setVisibility(View.VISIBLE);
                            tv_call_num.setText("7天内距离你2公里内的次数："+customer.num_nearby+"次");
                        } else {
                            tv_call_num.setVisibility(View.GONE);
                            num_line.setVisibility(View.GONE);
                        }
                    }else{
                        tv_call_num.setVisibility(View.GONE);
                    }
                    // In bizname, "e" selects the purchase wording with prices in 万, and "z"
                    // selects the rental wording in 元/月. Any other value shows only the project,
                    // purpose, rooms and area.
                    if (!StringUtils.isNullOrEmpty(customer.bizname) && customer.bizname.equals("e")) {
                        tv_call_yiyuan.setText("购买意愿：");
                        // A price is used only when it is non-empty and its part before the first
                        // dot is not "0". For example, "0.00" counts as absent and "120.5" is
                        // shown as 120. With both bounds present the text shows a range like
                        // "80-120万". With only the maximum it shows "以下", otherwise "以上".
                        if (!StringUtils.isNullOrEmpty(customer.pricemax)
                                && (customer.pricemax == null || customer.pricemax.split("\\.").length <=0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
                            if (!StringUtils.isNullOrEmpty(customer.pricemin)
                                    && (customer.pricemin == null || customer.pricemin.split("\\.").length <=0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
                                try {
                                    // Only the integer part is kept, so "80.0" becomes "80" before
                                    // it goes into the label.
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                    customer.pricemin = customer.pricemin.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin
                                        + "-" + customer.pricemax + "万" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? ""
                                        : (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "万"
                                        : (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin + "万" : ""))));
                            } else {
                                customer.pricemax = customer.pricemax.split("\\.")[0];
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemax + "万以下" : ""));
                            }
                        } else {
                            customer.pricemin = customer.pricemin.split("\\.")[0];
                            iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                    + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "万以上" : ""));
                        }

                    } else if (!StringUtils.isNullOrEmpty(customer.bizname) && customer.bizname.equals("z")) {
                        tv_call_yiyuan.setText("租房意愿:  ");
                        // The rental branch uses the same price rules as the purchase branch, with
                        // 元/月 in place of 万.
                        if (!StringUtils.isNullOrEmpty(customer.pricemax)
                                && (customer.pricemax == null || customer.pricemax.split("\\.").length <=0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
                            if (!StringUtils.isNullOrEmpty(customer.pricemin)
                                    && (customer.pricemin == null || customer.pricemin.split("\\.").length <=0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
                                try {
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                    customer.pricemin = customer.pricemin.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.bulidingarea) ? customer.bulidingarea + "平" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin
                                        + "-" + customer.pricemax + "元/月" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? ""
                                        : (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "元/月"
                                        : (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin + "元/月" : ""))));
                            } else {
                                try {
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemax + "元/月以下" : ""));
                            }
                        } else {
                            try {
                                customer.pricemin = customer.pricemin.split("\\.")[0];
                            } catch (Exception e) {
                            }
                            iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                    + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平" : "")
                                    + (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "元/月以上" : ""));
                        }
                    } else {
                        iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                + (!StringUtils.isNullOrEmpty(customer.bulidingarea) ? customer.bulidingarea + "平" : ""));
                    }

                    // A rank from 1 to 5 chooses the matching qk_ drawable. Any other number
                    // leaves the previous background unchanged, and a non-numeric rank throws.
                    if (!StringUtils.isNullOrEmpty(customer.rank.trim())) {
                        switch (Integer.valueOf(customer.rank.trim())) {
                            case 1:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_1);
                                break;
                            case 2:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_2);
                                break;
                            case 3:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_3);
                                break;
                            case 4:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_4);
                                break;
                            case 5:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_5);
                                break;

                        }
                    }
                    ll_call.setVisibility(View.VISIBLE);
                    
                    // Both flags are set only after a non-null result. have_num lets the fling
                    // gesture show or hide the panel.
                    ll_start_more=true;
                    have_num=true;
            } else {
                have_num=false;
            }
            // If the result has no project name, room count or area, there is nothing to
            // recommend. The panel is hidden and fling is disabled, overriding the flags set just
            // above.
            if(customer!=null&&StringUtils.isNullOrEmpty(customer.projname)
                    && StringUtils.isNullOrEmpty(customer.room)
                    && StringUtils.isNullOrEmpty(customer.bulidingarea)){
                ll_call.setVisibility(View.GONE);
                have_num=false;
            }
        }
    }

    /**
     * 监听手势 用来判断用户手势方向
     *
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	try {
                // An upward fling shows the panel, and the matching downward fling hides it. Each
                // needs more than 25 px of vertical travel, a vertical speed over 90, a non-empty
                // business_id and a loaded recommendation.
                if (e1.getY() - e2.getY() > 25 && Math.abs(velocityY) > 90 && !(StringUtils.isNullOrEmpty(chatCA.get("business_id"))) && have_num) {
        			UtilsLog.e("juhe", "向上");
        			ll_list_more = true;
        			ll_call.setVisibility(View.VISIBLE);
        		}

                if (e2.getY() - e1.getY() > 25 && Math.abs(velocityY) > 90 && !(StringUtils.isNullOrEmpty(chatCA.get("business_id"))) && have_num) {
        			UtilsLog.e("juhe", "向下");
        			ll_list_more = true;
        			ll_call.setVisibility(View.GONE);
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            // Returning false leaves the event unconsumed, so the list underneath still scrolls.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
    
	 /**
	  * 限制输入框最多输入450字
	  */
	 private class TextListener implements TextWatcher {
			public TextListener(){
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
					String str= s.toString().trim();
					// Length is measured after trimming, so surrounding spaces do not count toward
					// the 450 limit. At exactly 450 characters the text is saved as the last
					// accepted value.
					if (str.length() == 450) {
						mostMsg = str;
					}else if(str.length()>450){
						if(mostMsg!=null){
							et_keywored.setText(mostMsg);
						}else{
							mostMsg=str.substring(0, 449);
							et_keywored.setText(mostMsg);
						}
						// The cursor is moved to the end because setText would otherwise leave it
						// at the start of the restored text.
						et_keywored.setSelection(mostMsg.length());
						Utils.toast(mContext, "你最多可输入450字");
					}
			}
		}

    /**
     * 更多列表项
     *
     */
    class MessageTypeMore {
        int type;
        String title;
        int imageResId;

        public MessageTypeMore(int type, String name, int imageResId) {
            this.type = type;
            this.title = name;
            this.imageResId = imageResId;
        }
    }

    /**
     * This adapter backs the "more" grid and reads messageTypeMoreList directly. The list must be
     * filled before the adapter is attached.
     */
    class MessageTypeMoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageTypeMoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageTypeMoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, so ids are not stable if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is not reused. That is
            // acceptable only for a short, fixed list.
            View convertView2 = LayoutInflater.from(mContext).inflate(R.layout.zxchat_gv_message_type_more_item, null);
            ImageView iv_icon = (ImageView) convertView2.findViewById(R.id.iv_message_type_more_icon);
            TextView tv_title = (TextView) convertView2.findViewById(R.id.tv_message_type_more_title);
            MessageTypeMore item = messageTypeMoreList.get(position);
            tv_title.setText(item.title);
            iv_icon.setImageResource(item.imageResId);
            return convertView2;
        }
    }

    /**
     * 用户信息变更时关闭当前界面
     */
    public class ChangeUserInfoBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
