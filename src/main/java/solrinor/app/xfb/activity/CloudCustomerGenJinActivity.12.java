package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.fenbao.UtilsLog;

/**
 * Screen for entering a follow-up record on a customer. The record's stage is held in currentPage.
 * The customer record being edited is rengouGenjin, which holds the selected layouts and the
 * online flag.
 */
public class CloudCustomerGenJinActivity extends BaseActivity {
    private TextView tv_allowance;
    private TextView tv_commission;
    private EditText et_real_allowance;

    private Dialog dialog;
    private TextView tv_set_time_pop, tv_hometype_pop;
    private String[] choose_type1, choose_type2, choose_type3, choose_type4;
    private String CHOOSE_TYPE1, CHOOSE_TYPE2, CHOOSE_TYPE3, CHOOSE_TYPE4;
    private WheelView wv_room, wv_hall, wv_toilet, wv_kitchen;

    private String[] images;
    StringBuffer urlsBuilder = new StringBuffer();
    private String last_time;

    private ArrayList<ImageInfo> queimaglist;
    private int width;
    float density;

    /**
     * The stages a follow-up can be in. The tag is the stage's status code and statutStr is its
     * display label. QIANYUE and CHENGJIAO share tag "5", so a lookup by tag cannot tell them
     * apart. NOT carries nulls for both fields.
     */
    enum CurrentState {
        NOT(null, null),
        CHANGGUI("0", "常规跟进"),
        DAOFANG("2", "到访"),
        RENGOU("4", "认购"),
        TUIRENGOU("8", "退认购"),
        QIANYUE("5", "签约"),
        CHENGJIAO("5", "成交");

        private String tag;
        private String statutStr;

        CurrentState(String tag, String statutStr) {
            this.tag = tag;
            this.statutStr = statutStr;
        }

        public String getTag() {
            return this.tag;
        }

        public String getStatutStr() {
            return this.statutStr;
        }
    }


    ;

    private CurrentState currentPage = CurrentState.CHANGGUI;
    private ArrayList<ImageInfo> infos;
    private CloudGenjinInfo rengouGenjin;

    private AlertDialog.Builder alertDialog;

    /**
     * Shows the draft-or-submit choice. The builder is made once and kept, so the listener is
     * bound on first use only.
     */
    private void showRengogDialog() {
        // create() builds a new dialog on every call, so this check reads the state of that new
        // dialog, not of one already on screen.
        if (alertDialog != null && alertDialog.create().isShowing()) {
        } else {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setItems(R.array.gengou_choice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Saving a draft runs isValid(false) and then uploads with draft flag
                            // true. The agreement and ticket images are not required for a draft.
                            case 0: // 存草稿
                                if (isValid(false)) {
                                    ArrayList<String> list = createImage(urlsBuilder, infos);
                                    isUploadPic(true, list);
                                }
                                break;
                            case 1: // 提交认购
                                if (isValid(false)) {
                                    // An empty, non-null infos list blocks submission. A null
                                    // infos list passes this check.
                                    if (infos != null && infos.size() == 0) {
                                        Utils.toast(mContext, "上传认购协议后才可提交审核，请保存草稿");
                                        break;
                                    } else if ((images == null || images.length == 0) && (queimaglist == null || queimaglist.size() == 0)) {
                                        Utils.toast(mContext, "至少上传一张确客单图片才可提交审核");
                                        break;
                                    }
                                    ArrayList<String> list = createImage(urlsBuilder, infos);
                                    isUploadPic(false, list);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    private SimpleDateFormat dateFormat;
    private static int START_YEAR = 1990, END_YEAR = 2100;
    WheelView wheel_year, wheel_month, wheel_day, wheel_hour, wheel_minute, wheel_second;
    private int size = 1;
    PopupWindow popupWindow;
    DecimalFormat decimal;

    final List<String> list_big;
    final List<String> list_little;

    /**
     * Opens a date-time picker seeded from the text of textView. Empty text falls back to the
     * current time, and text that cannot be parsed falls back to now. On confirm the chosen time
     * is written back, but only if it is not later than now.
     */
    @SuppressWarnings("deprecation")
    private void showTimeDialog(final TextView textView) {
        Utils.hideSoftKeyBoard(this);
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        View popView = LayoutInflater.from(mContext).inflate(
                R.layout.xfb_calendar_type_picker, null);
        tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setTextSize(14);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        String time = textView.getText().toString();
        if (StringUtils.isNullOrEmpty(time)) {
            time = StringUtils.getCurrentFormatTime(dateFormat, new Date());
        }
        tv_set_time_pop.setText(time);
        tv_set_time_pop.setTextSize(14);
        Calendar cal = Calendar.getInstance();
        Date date = StringUtils.getStringToDate(dateFormat, time);
        if (date != null) {
            cal.setTime(date);
        } else {
            cal.setTime(new Date());
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
        wheel_year.setViewAdapter(new NumericWheelAdapter(mContext,
                START_YEAR, END_YEAR));
        wheel_year.setCyclic(true);
        // The year wheel is indexed from START_YEAR. For example, 2015 gives item 25. Years
        // outside 1990–2100 would give an out-of-range index.
        wheel_year.setCurrentItem(year - START_YEAR);
        wheel_year.addChangingListener(wheelListener_year);
        wheel_year.addScrollingListener(scrolledListener);

        wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
        wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
        wheel_month.setCyclic(true);
        // Calendar.MONTH is 0-based, which matches the item index of the 1–12 wheel.
        wheel_month.setCurrentItem(month);
        wheel_month.addChangingListener(wheelListener_month);
        wheel_month.addScrollingListener(scrolledListener);

        wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
        wheel_day.setCyclic(true);
        // The day wheel's length follows the month. Months in list_big get 31 days and months in
        // list_little get 30. February gets 29 in Gregorian leap years (for example 2000 and 2024,
        // but not 1900) and 28 otherwise.
        if (list_big.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
            }
        }
        // Days are 1-based and the wheel index is 0-based, so day 15 becomes item 14.
        wheel_day.setCurrentItem(day - 1);
        wheel_day.addChangingListener(changedListener);
        wheel_day.addScrollingListener(scrolledListener);

        wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
        wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
        wheel_hour.setCyclic(true);
        wheel_hour.setCurrentItem(hour);
        wheel_hour.addChangingListener(changedListener);
        wheel_hour.addScrollingListener(scrolledListener);

        wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
        wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59,
                "%02d"));
        wheel_minute.setCyclic(true);
        wheel_minute.setCurrentItem(minute);
        wheel_minute.addChangingListener(changedListener);
        wheel_minute.addScrollingListener(scrolledListener);

        wheel_second = (WheelView) popView.findViewById(R.id.wheel_second);
        wheel_second.setVisibility(View.VISIBLE);
        wheel_second.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59,
                "%02d"));
        wheel_second.setCyclic(true);
        wheel_second.setCurrentItem(second);
        wheel_second.addChangingListener(changedListener);
        wheel_second.addScrollingListener(scrolledListener);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the time from the wheel indexes. The year adds START_YEAR back, and the
                // month and day add 1 back. Each field goes through decimal, so the result must
                // match dateFormat for the parse below to work.
                String time = wheel_year.getCurrentItem() + START_YEAR + "-"
                        + decimal.format(wheel_month.getCurrentItem() + 1)
                        + "-" + decimal.format(wheel_day.getCurrentItem() + 1)
                        + " " + decimal.format(wheel_hour.getCurrentItem())
                        + ":" + decimal.format(wheel_minute.getCurrentItem())
                        + ":" + decimal.format(wheel_second.getCurrentItem());
                if (!StringUtils.isNullOrEmpty(time)) {
                    try {
                        long rengou_long = dateFormat.parse(time).getTime();
                        long now_long = new Date().getTime();
                        // Rejects times in the future. A time equal to now is accepted.
                        if (rengou_long - now_long > 0) {
                            Utils.toast(mContext, "实际" + currentPage.getStatutStr() + "时间要小于当前时间！");
                        } else {
                            textView.setText(time);
                            // A changed time clears the commission and allowance, since those were
                            // computed for the earlier time.
                            if (!time.equals(last_time)) {
                                tv_commission.setText("");
                                tv_allowance.setText("");
                            }
                            dialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // The dialog stays open so the time can be entered again.
                        Utils.toast(mContext, "您重新录入时间！");
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 300 dp converted to pixels. For example, density 2.0 gives 600 px.
        lp.width = (int) (300 * density);// 定义宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    OnWheelChangedListener wheelListener_year;

    OnWheelChangedListener wheelListener_month;

    private OnWheelChangedListener changedListener;

    OnWheelScrollListener scrolledListener;

    /**
     * Mirrors the current wheel positions into the preview text, using the same format as the
     * confirm handler.
     */
    private void updatePopText(WheelView wheel) {
        tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
                + decimal.format(wheel_month.getCurrentItem() + 1) + "-"
                + decimal.format(wheel_day.getCurrentItem() + 1) + " "
                + decimal.format(wheel_hour.getCurrentItem()) + ":"
                + decimal.format(wheel_minute.getCurrentItem()) + ":"
                + decimal.format(wheel_second.getCurrentItem()));
        tv_set_time_pop.setTextSize(14);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    /**
     * Opens the four-wheel layout picker with each wheel preselected to the matching current
     * value. Values not found in the lists fall back to index 0. If a value appears more than
     * once, the last match wins.
     */
    protected void showWheelDialog(final TextView textview) {
        int wv_room_index = 0, wv_hall_index = 0, wv_toilet_index = 0, wv_kitchen_index = 0;
        for (int i = 0; i < choose_type1.length; i++) {
            if (CHOOSE_TYPE1.equals(choose_type1[i])) {
                wv_room_index = i;
            }
        }
        for (int i = 0; i < choose_type2.length; i++) {
            if (CHOOSE_TYPE2.equals(choose_type2[i])) {
                wv_hall_index = i;
            }
        }
        for (int i = 0; i < choose_type3.length; i++) {
            if (CHOOSE_TYPE3.equals(choose_type3[i])) {
                wv_toilet_index = i;
            }
        }
        for (int i = 0; i < choose_type4.length; i++) {
            if (CHOOSE_TYPE4.equals(choose_type4[i])) {
                wv_kitchen_index = i;
            }
        }
        Utils.hideSoftKeyBoard(CloudCustomerGenJinActivity.this);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.xfb_hometype_picker_forth, null);
        tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
        wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
        wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
        wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
        wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        initWheel(wv_room, choose_type1, wv_room_index);
        initWheel(wv_hall, choose_type2, wv_hall_index);
        initWheel(wv_toilet, choose_type3, wv_toilet_index);
        initWheel(wv_kitchen, choose_type4, wv_kitchen_index);

        tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3 + CHOOSE_TYPE4);

        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four wheels at index 0 is refused. At least one item must be non-zero for
                // the selection to be saved.
                if (wv_room.getCurrentItem() == 0 && wv_hall.getCurrentItem() == 0
                        && wv_toilet.getCurrentItem() == 0 && wv_kitchen.getCurrentItem() == 0) {
                    Utils.toast(mContext, "至少选择一项不为0");
                } else {
                    // The CHOOSE_TYPE fields are only updated on confirm. Cancel leaves the
                    // earlier layout selection unchanged.
                    dialog.dismiss();
                    CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
                    CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
                    CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
                    CHOOSE_TYPE4 = choose_type4[wv_kitchen.getCurrentItem()];
                    textview.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3 + CHOOSE_TYPE4);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (300 * density);// 定义宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private OnWheelChangedListener changedHuxingListener;

    /**
     * Mirrors the four layout wheels into the preview text while they move.
     */
    protected void updateHuxingPopText(WheelView wheel) {
        tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()] + choose_type2[wv_hall.getCurrentItem()]
                + choose_type3[wv_toilet.getCurrentItem()] + choose_type4[wv_kitchen.getCurrentItem()]);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    OnWheelScrollListener scrolledHuxingListener;

    /**
     * Layout wheels are not cyclic, unlike the date wheels, so scrolling stops at both ends of
     * each list.
     */
    private void initWheel(WheelView wv, String[] items, int selectItem) {
        wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
        wv.setCurrentItem(selectItem);
        wv.addChangingListener(changedHuxingListener);
        wv.addScrollingListener(scrolledHuxingListener);
        wv.setCyclic(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result code 106 carry the commission or allowance result. Every other result
        // is treated as an image result.
        if (requestCode == 106 && resultCode == 106) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String bundledate = bundle.getString("data");
                // A missing amount shows as "0.00" with no unit. A present amount gets the "元"
                // suffix. That suffix is why comparisons against the commission text use dataStr
                // and not the raw value.
                String dataStr = StringUtils.isNullOrEmpty(bundledate) ? "0.00" : bundle.getString("data") + "元";
                String flag = bundle.getString("flag");
                String sel_huxing = bundle.getString("sel_huxing");
                String isOnline = bundle.getString("isOnline");
                // Flag "1" is a commission result. A changed commission clears the allowance,
                // which has to be picked again against the new commission.
                if ("1".equals(flag)) {
                    String str = tv_commission.getText().toString();
                    rengouGenjin.com_huxing = sel_huxing;
                    if (!dataStr.equals(str)) {
                        tv_commission.setText(dataStr);
                        tv_allowance.setText("");
                    }
                } else if ("2".equals(flag)) {
                    rengouGenjin.isOnline = isOnline;
                    tv_allowance.setText(dataStr);
                    rengouGenjin.butie_huxing = sel_huxing;
                    UtilsLog.i("blj", "onActivityResult----------isOnline =" + rengouGenjin.isOnline);
                    try {
                        et_real_allowance.setEnabled(true);
                        // At the signing stage, a zero allowance fills the real allowance with
                        // that zero and locks the field. dataStr is never empty here, so the real
                        // guard is the stage check.
                        if (!StringUtils.isNullOrEmpty(dataStr) && currentPage == CurrentState.QIANYUE) {
                            // bundledate may be null or not a number. Either case throws, and the
                            // catch below absorbs it with the field left enabled.
                            Float valueOf = Float.valueOf(bundledate);
                            if (valueOf == 0) {
                                et_real_allowance.setText(bundledate);
                                et_real_allowance.setEnabled(false);
                                Utils.toast(mContext, "该时间段签约的订单无购房补贴", true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            uploadImage(requestCode, resultCode, data);
        }
    }

}
