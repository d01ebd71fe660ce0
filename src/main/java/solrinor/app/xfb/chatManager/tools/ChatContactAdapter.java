/*
 * Shows a list of Chat records, one single-TextView row per chat, reusing recycled rows through a
 * tag holder. Each row's name comes first from the local DB, looked up by the chat's tousername
 * (the sender) and the current user id. If that lookup gives nothing, agentname is used with a
 * leading "x:" or "l:" removed. The new-message count is appended only when state is "1".
 */
package solrinor.app.xfb.chatManager.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;

import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.fenbao.StringUtils;

public class ChatContactAdapter extends BaseListAdapter<Chat> {

    protected TextView view;
    private DB db;

    public ChatContactAdapter(Context context, List<Chat> values) {
        super(context, values);
        // The DB handle is taken once from AgentApp when the adapter is built, and reused for
        // every row.
        db = AgentApp.getSelf().getDb_Xfb();
    }

    @Override
    protected View getItemView(View convertView, final int position) {

        // A fresh row is inflated and its holder stored as the tag. A recycled row returns its
        // holder, which avoids another findViewById call.
        viewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = mInflater.inflate(R.layout.xfb_chatitem, null);
            viewHolder.tv_chat = (TextView) convertView.findViewById(R.id.tv_chatitem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        Chat chat = mValues.get(position);

        // The lookup runs on the UI thread once for every row that gets bound.
        String usename = db.queryForChat(chat.tousername, AgentApp.getSelf().getUserInfo_Xfb().userid);
        if (StringUtils.isNullOrEmpty(usename)) {
            usename = chat.agentname;
            if (!StringUtils.isNullOrEmpty(chat.agentname)
                    && (chat.agentname.startsWith("x:") || chat.agentname.startsWith("l:"))) {
                // An agentname of "x:Lee" is shown as "Lee". Names without those prefixes are
                // shown as they are.
                usename = chat.agentname.substring(2);
            }
        }

        // With state "1" and newcount 3, the row reads the name, a tab, then "3条新消息". Chats parsed
        // from JSON always have state "1".
        if ("1".equals(chat.state)) {
            viewHolder.tv_chat.setText(usename + "\t" + (chat.newcount) + "条新消息");
        } else {
            viewHolder.tv_chat.setText(usename);
        }
        return convertView;
    }

    public class viewHolder {
        public TextView tv_chat;
    }

}
