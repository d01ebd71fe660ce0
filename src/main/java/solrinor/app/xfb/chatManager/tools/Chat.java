/*
 * Turns a JSON chat message into a serializable record, URL-decoding each field it reads and
 * turning a missing or empty value into "". The constructor then fixes up the recipient and the
 * timestamp, and builds a conversation key, user_key, from the command, the two parties and
 * business_id. equals and hashCode compare only user_key, so all records of one conversation
 * collapse into a single entry in hash-based collections. When the sender has the form "x:<name>",
 * parsing reads the current user's service_name from AgentApp, so that app state must be ready
 * first.
 */
package solrinor.app.xfb.chatManager.tools;

import com.solvivo.agent.AgentApp;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

import solrinor.app.xfb.fenbao.StringUtils;

public class Chat implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Neither constructor sets this; it stays 0 until assigned from outside.
     */
    public long _id = 0;
    /**
     * The JSON constructor copies form into tousername and sendto into username, and command
     * selects the user_key pattern; callstate is not read from JSON.
     */
    public String command, messageid, form, sendtime, sendto, message, messagetime, typeid, callstate;
    /**
     * 聊天类型（1：标准）
     */
    public String type;
    /**
     * 标识客户端类型
     */
    public String clienttype;
    /**
     * 消息状态(0为发送失败，1为发送成功)
     */
    public String state = "0";
    /**
     * City is read with the capitalised JSON key "City", matching the field name exactly.
     */
    public String ip, houseid, port, City;

    /**
     * Neither constructor fills these two, so they stay null unless assigned elsewhere.
     */
    public String dataname, form_realname;

    /**
     * These default to 0 for the no-arg constructor, while the JSON constructor sets both to 1.
     */
    public Integer isComMsg = 0;

    public Integer newcount = 0;

    /**
     * 区别是新的消息（1）和老消息（0）（1：新的消息，0：老消息）
     */
    public String falg = "0";
    /**
     * isanswer and videoInfo are not read by the JSON constructor, and neither is messagetype.
     */
    public String isanswer;
    public String videoInfo;

    public String datetime;
    public String username;
    public String tousername;
    /**
     * 联系人唯一ID
     */
    public String user_key;
    /**
     * 业务id，如果是message则是newcode，如果是comp_msg则是问答id，短信为短信id，资讯为资讯id
     */
    public String business_id;
    public String token;
    public String agentname;
    public String projname, projinfo, housetitle, housetype, name, customerId, agentId, saleorLease, shopType, shopID,
            msgPageName, mallName, msgContent, comarea, houseprice, housecity, purpose, msg, messagekey;
    public String messagetype;

    /**
     * Keeps the field defaults (state "0", falg "0", counts 0) and leaves user_key null, so all
     * chats built this way are equal to each other.
     */
    public Chat() {

    }

    /**
     * Malformed JSON makes the JSONObject constructor throw. A key that is absent only leaves its
     * field as "".
     */
    public Chat(String msgString) throws Exception {
        JSONObject jo = new JSONObject(msgString);

        command = getString(jo, "command");
        messageid = getString(jo, "messageid");
        houseid = getString(jo, "houseid");
        form = getString(jo, "form");
        sendtime = getString(jo, "sendtime");
        sendto = getString(jo, "sendto");
        // This ensures the recipient carries the "x:" prefix, for example "123" becomes "x:123".
        // An absent sendto becomes just "x:", so username always starts with "x:".
        if (!sendto.startsWith("x:")) {
            sendto = "x:" + sendto;
        }
        message = getString(jo, "message");
        messagetime = getString(jo, "messagetime");
        // Keeps only the text before the first dot, so "12:30:45.123" becomes "12:30:45".
        if (!StringUtils.isNullOrEmpty(messagetime) && messagetime.contains(".")) {
            String[] temp;
            temp = messagetime.split("\\.");
            // The length check matters because a value of "." splits into an empty array; in that
            // case messagetime is left as ".".
            if (temp.length > 0) {
                messagetime = temp[0];
            }
        }
        type = getString(jo, "type");
        clienttype = getString(jo, "clienttype");
        state = getString(jo, "state");
        ip = getString(jo, "ip");
        typeid = getString(jo, "typeid");
        port = getString(jo, "port");
        City = getString(jo, "City");
        business_id = getString(jo, "business_id");
        token = getString(jo, "token");
        projname = getString(jo, "projname");
        projinfo = getString(jo, "projinfo");
        housetype = getString(jo, "housetype");
        name = getString(jo, "name");
        customerId = getString(jo, "customerId");
        agentId = getString(jo, "agentId");
        saleorLease = getString(jo, "saleorLease");
        shopType = getString(jo, "shopType");
        shopID = getString(jo, "shopID");
        msgPageName = getString(jo, "msgPageName");
        mallName = getString(jo, "mallName");
        msgContent = getString(jo, "msgContent");
        messagekey = getString(jo, "messagekey");

        housetitle = getString(jo, "housetitle");
        agentname = getString(jo, "agentname");
        // getString never returns null; an absent "housetitle" yields "", so an empty value
        // falls back to "title".
        if (StringUtils.isNullOrEmpty(housetitle))
            housetitle = getString(jo, "title");

        msg = getString(jo, "msg");
        comarea = getString(jo, "comarea");
        houseprice = getString(jo, "houseprice");
        housecity = getString(jo, "housecity");
        purpose = getString(jo, "purpose");

        // These overwrite whatever the JSON gave; in particular the parsed state is replaced by
        // "1", which makes ChatContactAdapter show the new-message count.
        isComMsg = 1;
        state = "1";
        newcount = 1;
        // datetime is derived from messagetime after the fractional part has been cut off.
        datetime = Tools.getDateTime(messagetime);
        datetime = Tools.getDateTime(messagetime);

        // The parties are crossed over here: tousername holds the sender and username holds the
        // recipient.
        tousername = form;
        username = sendto;
        falg = "1";

        // If the sender is "x:<name>" and <name> equals the current user's service_name, the
        // display name becomes "客服" + name. For example, "x:svc" with service_name "svc" gives
        // "客服svc".
        if (!StringUtils.isNullOrEmpty(form) && form.startsWith("x:")) {
            String servicename = AgentApp.getSelf().getUserInfo_Xfb().service_name;
            String user = form.substring(2);
            if (!StringUtils.isNullOrEmpty(servicename) && !StringUtils.isNullOrEmpty(user)
                    && servicename.equals(user)) {
                agentname = "客服" + user;
            }
        }

        // When command is empty, user_key stays null unless the service-account block below sets
        // it. For example, with username "x:A" and command "comp_msg" with business_id "42", the
        // key is "x:A_;comp_msg_42".
        if (!StringUtils.isNullOrEmpty(command)) {
            if ("comp_msg".equals(command) || "area_msg".equals(command) || "shop_msg".equals(command)
                    || "solvivo_msg".equals(command) || "short_msg".equals(command) || "xf_notice".equals(command)) {
                user_key = username + "_;" + command + "_" + business_id;
            } else if ("img".equals(command) || "video".equals(command) || "voice".equals(command)) {
                user_key = username + "_;" + tousername + "_chat";
            } else if ("chat".equals(command)) {
                user_key = username + "_;" + tousername + "_" + command;
            } else {
                // There is no separator between tousername and command here: command "foo" with
                // business_id "7" gives "x:A_;x:Bfoo_7".
                user_key = username + "_;" + tousername + command + "_" + business_id;
            }
        }

        // This runs after the command branches and replaces their key for messages from the
        // current service account, whatever the command. For example, "x:A_;客服svc_chat".
        if (!StringUtils.isNullOrEmpty(form) && form.startsWith("x:")) {
            String servicename = AgentApp.getSelf().getUserInfo_Xfb().service_name;
            String user = form.substring(2);
            if (!StringUtils.isNullOrEmpty(servicename) && !StringUtils.isNullOrEmpty(user)
                    && servicename.equals(user)) {
                user_key = username + "_;" + "客服" + user + "_" + "chat";
            }
        }
    }

    /**
     * A missing key or wrong type makes jo.getString throw, and that maps to "". A failed decode
     * keeps the raw text, and an empty result is also returned as "".
     */
    private String getString(JSONObject jo, String name) {
        String value;
        try {
            value = jo.getString(name);
            try {
                // URLDecoder turns "%20" and "+" into spaces, so "a%20b" and "a+b" both become "a
                // b".
                value = URLDecoder.decode(value, "utf-8");
            } catch (Exception e) {
            }
            if (StringUtils.isNullOrEmpty(value)) {
                value = "";
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * The output leaves out agentname, msg, callstate, dataname, form_realname, isanswer,
     * videoInfo and messagetype.
     */
    @Override
    public String toString() {
        return "Chat [_id=" + _id + ", command=" + command + ", messageid=" + messageid + ", form=" + form
                + ", sendto=" + sendto + ", message=" + message + ", messagetime=" + messagetime + ", datetime="
                + datetime + ", type=" + type + ", ip=" + ip + ", houseid=" + houseid + ", clienttype=" + clienttype
                + ", sendtime=" + sendtime + ", state=" + state + ", typeid=" + typeid + ", port=" + port + ", City="
                + City + ", isComMsg=" + isComMsg + ", newcount=" + newcount + ", username=" + username
                + ", tousername=" + tousername + ", user_key=" + user_key + ", business_id=" + business_id + ", token="
                + token + ", projname=" + projname + ", projinfo=" + projinfo + ", housetype=" + housetype + ", name="
                + name + ", customerId=" + customerId + ", agentId=" + agentId + ", saleorLease=" + saleorLease
                + ", shopType=" + shopType + ", shopID=" + shopID + ", msgPageName=" + msgPageName + ", mallName="
                + mallName + ", msgContent=" + msgContent + ", housetitle=" + housetitle + ", comarea=" + comarea
                + ", houseprice=" + houseprice + ", housecity=" + housecity + ", purpose=" + purpose + ", falg=" + falg
                + ", messagekey=" + messagekey + "]";
    }

    /**
     * Only user_key goes into the hash, to stay consistent with equals. A null key hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((user_key == null) ? 0 : user_key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Chat other = (Chat) obj;
        // Two chats whose user_key is null count as equal.
        if (user_key == null) {
            if (other.user_key != null)
                return false;
        } else if (!user_key.equals(other.user_key))
            return false;
        return true;
    }

}
