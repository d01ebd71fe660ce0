package com.zenbevio.secure.net;

import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LianLian card pay service, which can't be had. JsonRequestTask asks it when no
 * service address is set (JsonRequestTask.SERVER_URL empty).
 * <p>
 * It opens a payment session (wallet init) for the order it is sent, with no bound cards and the
 * bank list a test gave it (none by default), and refuses every other request, so a payment
 * ends unpaid. Only a test's own call to setPaid(no_order) makes the card payment of that order
 * succeed.
 */
public final class PayServiceStandIn {

    private static final Set<String> paidOrders = new HashSet<String>();
    /**
     * Each wallet-init request, kept under the token handed out for it, so later requests find
     * their order by token.
     */
    private static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private static JSONObject bankList;
    /**
     * Shared by session tokens ("T1", "T2") and bill numbers ("B3"), so each number is used once.
     * reset does not restart it.
     */
    private static int counter = 0;

    private PayServiceStandIn() {
    }

    /** For tests only: the card payment of this order succeeds. */
    public static synchronized void setPaid(String noOrder) {
        paidOrders.add(noOrder);
    }

    /** For tests only: the banks offered (debit_banklist / credit_banklist of bankcode, bankname). */
    public static synchronized void setBankList(JSONObject banks) {
        bankList = banks;
    }

    /** For tests only: forgets paid orders, banks and sessions. */
    public static synchronized void reset() {
        paidOrders.clear();
        sessions.clear();
        bankList = null;
    }

    /** The service's answer (JSON text) to one request. */
    public static synchronized String answer(JSONObject request) {
        // Synchronized with the test setters, because JsonRequestTask calls this from its
        // background thread.
        String transcode = JsonUtils.getString(request, "transcode");
        JSONObject resp = new JSONObject();
        JsonUtils.put(resp, "transcode", transcode);
        if (TransCode.TRANS_LLWALLET_INIT.code.equals(transcode)) {
            // The first init after process start gives token "T1" and bank_version "standin-1".
            String token = "T" + (++counter);
            sessions.put(token, request);
            JsonUtils.put(resp, "ret_code", "0000");
            JsonUtils.put(resp, "token", token);
            JsonUtils.put(resp, "oid_userno", JsonUtils.getString(request, "user_id"));
            JsonUtils.put(resp, "user_login", JsonUtils.getString(request, "user_id"));
            JsonUtils.put(resp, "oid_traderno", JsonUtils.getString(request, "oid_partner"));
            JsonUtils.put(resp, "name_goods", JsonUtils.getString(request, "name_goods"));
            JsonUtils.put(resp, "money_order", JsonUtils.getString(request, "money_order"));
            JsonUtils.put(resp, "mod_passwd", "1");
            JsonUtils.put(resp, "need_signcode", "false");
            JsonUtils.put(resp, "need_paypasswd", "false");
            JsonUtils.put(resp, "count_bind", "0");
            JsonUtils.put(resp, "resultList", new JSONArray());
            JsonUtils.put(resp, "firstcard_bind", new JSONObject());
            JSONObject banks = new JSONObject();
            JsonUtils.put(banks, "bank_version", "standin-" + counter);
            // A bank list that lacks either array gives an empty array for that kind.
            JsonUtils.put(banks, "debit_banklist",
                    bankList != null && bankList.optJSONArray("debit_banklist") != null
                            ? bankList.optJSONArray("debit_banklist") : new JSONArray());
            JsonUtils.put(banks, "credit_banklist",
                    bankList != null && bankList.optJSONArray("credit_banklist") != null
                            ? bankList.optJSONArray("credit_banklist") : new JSONArray());
            JsonUtils.put(resp, "bank_list", banks);
            return resp.toString();
        }
        // An unknown or missing token gives null, which falls through to the refusal below.
        JSONObject order = sessions.get(JsonUtils.getString(request, "token"));
        // Success needs all three: a card-pay transcode, a known session, and that session's
        // no_order marked paid by setPaid.
        if (TransCode.TRANS_BANKCARD_PAY.code.equals(transcode) && order != null
                && paidOrders.contains(JsonUtils.getString(order, "no_order"))) {
            JsonUtils.put(resp, "ret_code", "0000");
            JsonUtils.put(resp, "ret_msg", "交易成功");
            JsonUtils.put(resp, "result_pay", "SUCCESS");
            JsonUtils.put(resp, "oid_partner", JsonUtils.getString(order, "oid_partner"));
            JsonUtils.put(resp, "no_order", JsonUtils.getString(order, "no_order"));
            JsonUtils.put(resp, "dt_order", JsonUtils.getString(order, "dt_order"));
            JsonUtils.put(resp, "money_order", JsonUtils.getString(order, "money_order"));
            JsonUtils.put(resp, "info_order", JsonUtils.getString(order, "info_order"));
            JsonUtils.put(resp, "oid_paybill", "B" + (++counter));
            return resp.toString();
        }
        // Every other request, including card pay of an unpaid order, is refused with 1001 and
        // FAILURE.
        JsonUtils.put(resp, "ret_code", "1001");
        JsonUtils.put(resp, "ret_msg", "支付服务不可用，订单未支付");
        JsonUtils.put(resp, "result_pay", "FAILURE");
        return resp.toString();
    }
}
