/*
 * Lists Chat messages as rows with text, send time and a button. Pressing the button opens
 * WebActivity on a page built from the message's msgContent plus the logged-in agent's city, agent
 * id and verify code. The listener is re-attached on every bind, so it captures the chat at that
 * row's current position.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.WebActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class QiangpaiAdapter extends BaseListAdapter<Chat>
{
    public QiangpaiAdapter(Context mContext, List<Chat> mValues)
    {
        super(mContext, mValues);
    }

    @Override
    protected View getItemView(View convertView, int position)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qiangpai_list_item, null);
            holder = new ViewHolder();
            holder.paiinfo = (TextView) convertView.findViewById(R.id.paiinfo);
            holder.paiinfo_date = (TextView) convertView.findViewById(R.id.paiinfo_date);
            holder.qiangpai_bt = (Button) convertView.findViewById(R.id.bt_qiangpai);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Chat info = new Chat();
        info = mValues.get(position);
        // A null item leaves the recycled row's text unchanged.
        if(info!=null){
        holder.paiinfo.setText(info.message);
        holder.paiinfo_date.setText(info.sendtime);
        }
        // Binding again replaces the listener left from the row's previous position, so a recycled
        // button does not open an old message.
        handle(holder.qiangpai_bt,info);
		
        return convertView;
    }

    void handle(Button bt_qiangpai,final Chat chat){
    	bt_qiangpai.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				switch (v.getId())
		    	{
		    	case R.id.bt_qiangpai:
					UserInfo self = AgentApp.getSelf().getUserInfo();
					String wapurl="";
					try {
						// msgContent is placed right after the scheme as host and path, and only
						// the city is URL-encoded, in GBK; agentid and verifycode are appended as
						// they are. If encoding fails, wapurl stays empty and the page still
						// opens.
						wapurl ="http://"+chat.msgContent+"&city="+URLEncoder.encode(self.city, "gbk")+"&agentid="+self.agentid+"&verifyCode="+self.verifycode;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("wapUrl", wapurl);
					// The chat's title is passed so the web page shows the message's own heading.
					intent.putExtra("title", chat.title);
					mContext.startActivity(intent);
		    	}
		
			}
        	
        });

		}

    public class ViewHolder {
        public TextView paiinfo;
        public TextView paiinfo_date;
        public Button qiangpai_bt;
    }
}
