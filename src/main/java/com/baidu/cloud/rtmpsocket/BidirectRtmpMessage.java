package com.baidu.cloud.rtmpsocket;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds a command name plus a string map of parameters, built either from a MessageType for
 * sending or from a flat key/value array on receipt.
 */
public class BidirectRtmpMessage {
    // Message type:
    public static enum MessageType {
        CALL("call"),
        INVITE("invite"),
        ACK("ack"),
        CANCEL("cancel"),
        KICK("kick"),
        BYE("bye"),
        PING("ping"),
        INFO("info"),
        CALL_RES("call_res"),
        INVITE_RES("invite_res");

        private String name = "";

        private MessageType(String name) {
            this.name = name;
        }

        /**
         * Returns the wire name, such as "call_res" for CALL_RES.
         */
        final public String getType() {
            return name;
        }
    }

    public static enum ResponseCode {
        // the same to 200
        OK("OK"),
        // the same to 400
        DENIED("DENIED"),
        // the same to 300
        TIMEOUT("TIMEOUT"),
        // the same to 201
        RINGING("RINGING"),
        // the same to 401
        OFFLINE("OFFLINE");

        private String name = "";

        private ResponseCode(String value) {
            this.name = value;
        }

        /**
         * Numeric codes are derived from the name string, and any name not matched here reports
         * 200. For example, RINGING gives 201 and OFFLINE gives 401.
         */
        final public int getCode() {
            if (name.equals("DENIED")) {
                return 400;
            } else if (name.equals("OFFLINE")) {
                return 401;
            } else if (name.equals("TIMEOUT")) {
                return 300;
            } else if (name.equals("RINGING")) {
                return 201;
            }
            return 200;
        }

        final public String getType() {
            return name;
        }
    }

    /**
     * Matches a colon followed by one or more digits. Only the first match is removed, so
     * "host:1935/app" becomes "host/app", and a second ":digits" anywhere later in the string
     * stays.
     */
    private static final String REGS_OF_PORT = ":\\d+";


    private String  mCmdName       = "";

    private HashMap mParamPairs = null;

    /**
     * Create a Bidirectional RTMP message of type, and initializes the protocl version
     * sign  "version".
     *
     * @param cmd Command name of @MessageType
     *
     **/
    public BidirectRtmpMessage(MessageType cmd) {
        mCmdName = cmd.getType();
        // Messages built from a type always carry "version"; messages parsed from an array carry
        // it only if the array held it.
        mParamPairs = new HashMap();
        mParamPairs.put("version", "LCS/1.0");
    }

    /**
     * Create a Bidirectional RTMP message from SignalType0 data
     *
     * @param dataArray Array of arguments
     *
     **/
    public BidirectRtmpMessage(String[] dataArray) {
        // The array must hold whole key/value pairs whose first key is "signal_type"; the second
        // element is then read as the command name. A null element 0 throws NullPointerException
        // rather than IllegalArgumentException.
        if ((dataArray == null) || (dataArray.length == 0) || (dataArray.length % 2 != 0) ||
                (!dataArray[0].equals("signal_type"))) {
            throw new IllegalArgumentException("Wrong parameters");
        }

        mCmdName = dataArray[1];
        int size = dataArray.length;
        mParamPairs = new HashMap();

        // Pairs start after the leading "signal_type"/command pair, so keys sit at even indexes
        // from 2 and values follow them. For a 6-element array, indexes 2/3 and 4/5 become two
        // entries; a repeated key keeps its last value.
        for (int i = 0; i + 3 < size; i += 2) {
            mParamPairs.put(dataArray[i+2], dataArray[i + 3]);
        }

    }

    /**
     * Gets the command name of the message.
     *
     * @return command name
     *
     **/
    public String getCommandName() {
        return mCmdName;
    }

    /**
     * Gets the streamid of the message sender.
     *
     * @return streamid
     *
     **/
    public String getFromStreamId() {
        // Returns "" when the key is missing, so callers never get null.
        String value = (String)mParamPairs.get("from_stream_id");
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Gets the user id of the message sender.
     *
     * @return user id
     *
     **/
    public String getFromUserId() {
        // Returns "" when the key is missing, so callers never get null.
        String value = (String)mParamPairs.get("from_id");
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Gets the attached JSON format string of the message
     *
     * @return Extended json string
     *
     **/
    public String getMessageExtJson() {
        String value = (String)mParamPairs.get("ext_json");

        // A stored empty string and a missing key both come back as "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }

    /**
     * Gets all parameters of the message.
     *
     * @return A flat array of alternating keys and values.
     *
     **/
    public String[] getParamsList() {
        // The array size is twice the entry count, so every slot is filled by the loop. Map
        // iteration order is unspecified, so only adjacency of each key and its value is kept.
        String[] paramPairs = new String[mParamPairs.size() * 2];
        int index = 0;
        Set set = mParamPairs.entrySet();
        Iterator i = set.iterator();

        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            paramPairs[index++] = (String)entry.getKey();
            paramPairs[index++] = (String)entry.getValue();
        }

        return paramPairs;
    }

    /**
     * Gets value of response code of the message.
     *
     * @return Value of response code
     *
     **/
    public ResponseCode getResponseCode() {
        String value = (String)mParamPairs.get("code");

        if (TextUtils.isEmpty(value)) {
            // A missing or empty code maps to TIMEOUT, while any unrecognised non-empty code falls
            // through to OK.
            return ResponseCode.TIMEOUT;    // code is not found, but for tolerance
        } else if (value.equals("DENIED")) {
            return ResponseCode.DENIED;
        } else if (value.equals("OFFLINE")) {
            return ResponseCode.OFFLINE;
        } else if (value.equals("TIMEOUT")) {
            return ResponseCode.TIMEOUT;
        } else if (value.equals("RINGING")) {
            return ResponseCode.RINGING;
        } else {
            return ResponseCode.OK;
        }
    }

    /**
     * Set user streamid of the message sender.
     *
     * @param fromStreamId streamid value
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setFromStreamId(String fromStreamId) {
        // The sender stream id is required; this throws on null or "".
        if (TextUtils.isEmpty(fromStreamId)) {
            throw new IllegalArgumentException("fromStreamId is empty");
        }

        // cut off the port string of the streamid.
        fromStreamId = fromStreamId.replaceFirst(REGS_OF_PORT, "");
        mParamPairs.put("from_stream_id", fromStreamId);
        return this;
    }

    /**
     * Sets the user id of the message sender.
     *
     * @param fromUserId Value of user id.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setFromUserId(String fromUserId) {
        if (fromUserId == null) {
            fromUserId = "";
        }

        mParamPairs.put("from_id", fromUserId);
        return this;
    }

    /**
     * Sets the user name of the message sender.
     *
     * @param fromUserName Value of user name.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setFromUserName(String fromUserName) {
        if (fromUserName == null) {
            fromUserName = "";
        }

        mParamPairs.put("from_name", fromUserName);
        return this;
    }

    /**
     * Attaches/sets the Extended JSON format string of the message.
     *
     * @param messageExtJson Value of extend json format string.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setMessageExtJson(String messageExtJson) {
        if (messageExtJson == null) {
            messageExtJson = "";
        }
        mParamPairs.put("ext_json", messageExtJson);
        return this;
    }

    /**
     * Sets the response code for the message.
     *
     * @param rsCode Type of enum ResponseCode.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setResponseCode(ResponseCode rsCode) {
        // Stores the name such as "RINGING", not the numeric code, so getResponseCode can map it
        // back by name.
        mParamPairs.put("code", rsCode.getType());
        return this;
    }

    /**
     * Sets session id for the message.
     *
     * @param sessionId The value of session id.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setSessionId(String sessionId) {
        // The session id is required; this throws on null or "".
        if (TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("sessionId is empty");
        }

        mParamPairs.put("session_id", sessionId);
        return this;
    }

    /**
     * Sets the user streamid of the message receiver.
     *
     * @param toStreamId The value of streamid.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setToStreamId(String toStreamId) {
        if (toStreamId == null) {
            toStreamId = "";
        }

        // cut off the port string of the streamid.
        toStreamId = toStreamId.replaceFirst(REGS_OF_PORT, "");
        mParamPairs.put("to_stream_id", toStreamId);
        return this;
    }

    /**
     * Sets the user Id of the message receiver.
     *
     * @param toUserId The value of user Id of message receiver.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setToUserId(String toUserId) {
        if (toUserId == null) {
            toUserId = "";
        }

        mParamPairs.put("to_id", toUserId);
        return this;
    }

    /**
     * Sets the user name of the message receiver.
     *
     * @param toUserName The value of user name of message receiver.
     *
     * @return Self reference for method chaining.
     *
     **/
    public BidirectRtmpMessage setToUserName(String toUserName) {
        if (toUserName == null) {
            toUserName = "";
        }

        mParamPairs.put("to_name", toUserName);
        return this;
    }

    /**
     * These constants hold the same strings written literally in the methods above, so a change
     * here alone does not alter the keys used.
     */
    private static final String VERSION_VALUE          = "LCS/1.0";
    private static final String VERSION_KEY            = "version";
    private static final String RES_CODE_KEY           = "code";

    private static final String FROM_USER_ID_KEY       = "from_id";
    private static final String FROM_STREAM_ID_KEY     = "from_stream_id";
    private static final String FROM_USER_NAME_KEY     = "from_name";
    private static final String TO_USER_ID_KEY         = "to_id";
    private static final String TO_USER_NAME_KEY       = "to_name";
    private static final String TO_STREAM_ID_KEY       = "to_stream_id";
    private static final String EXT_JSON_KEY           = "ext_json";
    private static final String SESSION_ID_KEY         = "session_id";

}
