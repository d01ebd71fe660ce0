/*
 * Builds a small vertical panel with two text lines and attaches it to a container view of the
 * activity: a grey line for the merchant and goods, and an orange line for the amount. The
 * constructor creates the views and then fills them through setTraderInfo, which can be called
 * again later to refresh both lines from new trader info.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.JsonUtils;

import org.json.JSONObject;

/**
 * The order summary at the top of the pay screens: goods name, merchant and amount, from the
 * trader info of the init answer, shown in the container with the given id.
 */
public class ProductInfoLayout {

    private final TextView goodsText;
    private final TextView moneyText;

    public ProductInfoLayout(Activity activity, int containerId, JSONObject traderInfo) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Converts 8 dp to pixels for the screen's density; at density 2.0 this gives 16 px of
        // padding on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        box.setPadding(pad, pad, pad, pad);
        goodsText = new TextView(activity);
        goodsText.setTextColor(Color.DKGRAY);
        moneyText = new TextView(activity);
        moneyText.setTextColor(Color.rgb(0xff, 0x66, 0x00));
        box.addView(goodsText);
        box.addView(moneyText);
        View container = activity.findViewById(containerId);
        // If the id finds no view, or finds a view that cannot hold children, the panel is still
        // built and filled but is never shown.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(box);
        }
        // This runs last because setTraderInfo writes into the two text views, which must already
        // exist.
        setTraderInfo(traderInfo);
    }

    public void setTraderInfo(JSONObject traderInfo) {
        String trader = JsonUtils.getString(traderInfo, "name_trader");
        String goods = JsonUtils.getString(traderInfo, "name_goods");
        // With name_trader "Shop" and name_goods "Tea" the line reads "Shop  Tea" with two spaces;
        // an empty trader name shows only the goods.
        goodsText.setText(trader.length() > 0 ? trader + "  " + goods : goods);
        String money = JsonUtils.getString(traderInfo, "money_order");
        // An empty amount clears the line instead of showing a bare currency sign; "12.50" becomes
        // "¥12.50".
        moneyText.setText(money.length() > 0 ? "¥" + money : "");
    }
}
