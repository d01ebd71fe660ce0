/*
 * Holds seven strings read by key from a JSON string. Unlike Chat, it uses JSONObject.getString
 * directly, so any missing key makes the constructor throw instead of leaving the field empty.
 */
package solrinor.app.xfb.chatManager.tools;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    public String wsurl, desc, publickey, ip, port, state, username;

    public ChatMessage(String msgString) throws Exception {
        JSONObject jo = new JSONObject(msgString);

        wsurl = jo.getString("wsurl");
        desc = jo.getString("desc");
        publickey = jo.getString("publickey");
        ip = jo.getString("ip");
        port = jo.getString("port");
        state = jo.getString("state");
        username = jo.getString("username");
    }
}
