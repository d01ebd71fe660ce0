/*
 * Lets the user pick a person from the phone's address book or call log and returns that person's
 * name and number to the caller as the activity result. onCreate reads the starting tab, creates
 * the lists and views, then getView runs a ContactsAsyncTask for the tab unless that tab has
 * finished loading. onPostExecute stores the list and refresh attaches a new ContactsAdapter. The
 * address book is flattened into arrayEn, which holds letter headers and phone numbers. The
 * adapter and click listener map each row position through arrayEn back to a Contact by its phone
 * number.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 导入联系人
 */
public class ReadContactActivity extends BaseActivity {

    final int length = 2;
    /**
     * Address book rows from readContact. Each letter group starts with a header Contact that has
     * only its name set to the letter, followed by one Contact per phone number.
     */
    List<Contact> contactList;
    /**
     * Filled by the adapter's getView in the order rows are drawn, header rows included.
     */
    List<Contact> contactList2; // 按列表显示顺序记录的联系人
    /**
     * Call log rows from readCallRecord: one per distinct number, sorted newest first.
     */
    List<Contact> contactRecord; // 通话记录

    /**
     * Rows shown ahead of the lettered section. The adapter and click listener subtract its size
     * from a position before indexing arrayEn.
     */
    List<Contact> contactnumList; // 手机号
    /**
     * One buffer per entry of ch, created when the first number falls in that group. It holds the
     * lowercase letter followed by ";number" per phone, for example "l;222;333".
     */
    private StringBuffer[] array;
    /**
     * All buffers split on ";" and joined in ch order, so letter headers are followed by their
     * numbers, e.g. ["a","111","l","222","333"]. Row positions on the address book tab index this
     * array.
     */
    private String[] arrayEn;

    ListView lv_contact;
    RadioGroup rg;
    RadioButton rb1;
    RadioButton rb2;
    TextView tv_none;
    private int position_one;

    private ImageView iv_bottom_line;
    private DisplayMetrics metrics;
    /**
     * Both flag arrays are indexed by the tab value, so currentTag must only ever be 0 or 1.
     */
    private boolean[] isRequested = new boolean[] { false, false };// 表示某个类别是否已经开始请求，防止多次请求（第一次打开该类别时）
    private boolean[] isEnd = new boolean[] { false, false };// 表示某个类别请求是否已经完成，用于判断是重新请求还是刷新列表（已经请求过的情况下再次打开该类别时）
    ContactsAdapter adapter;

    private Dialog mProcessDialog;
    /**
     * Index i means the same group here, in strEnLower and in array. The last slot '*' collects
     * names that do not start with a Chinese character.
     */
    private char ch[] = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', '*' };

    /**
     * Lowercase forms of ch. An arrayEn entry equal to one of these is a header row, not a phone
     * number.
     */
    private String[] strEnLower = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
            "t", "u", "v", "w", "x", "y", "z", "*" };
    private int currentTag = 0;// 0表示通讯录，1表示通话记录，默认通讯录

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.contact_list);
        setTitle("导入客户信息");

        // The caller must pass "id" as the text "0" or "1"; it picks the tab shown first.
        String id = getIntent().getStringExtra("id");
        currentTag = Integer.valueOf(id);
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-客户管理导入通讯录页");

        // Lists must exist before the views and listeners, because display calls getView, which
        // resets and fills them.
        initData();
        initViews();
        registerListener();
        display();
    }

    private void initData() {
        initContactData();
        initRecordData();
    }

    /** 设置选项卡切换动画 */
    private void typeChangeAnim(int position) {
        // Slides the underline from the previous tab's offset to the current one. Callers pass the
        // tab being left: 1 when moving to tab 0 and 0 when moving to tab 1. On a 1080 px screen,
        // moving to tab 1 slides the line from 0 to 540.
        TranslateAnimation animation = new TranslateAnimation(position_one * position, currentTag * position_one, 0, 0);
        animation.setFillAfter(true);
        // 动画时长300毫秒
        animation.setDuration(300);
        iv_bottom_line.startAnimation(animation);
    }

    private void initWidth() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;

        // One tab's width, since the two tabs share the screen equally.
        position_one = (int) (screenW / 2.0);

        // -------------设置下划线的宽度（选项卡宽度的4/5）与边距-----------------------------
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
        // The 1/10 margins on each side centre the 4/5-wide line in its tab. For a 540 px tab the
        // line is 432 px wide with 54 px margins.
        params.setMargins(position_one / 10, 0, position_one / 10, 0);

        iv_bottom_line.setLayoutParams(params);
    }

    /** 联系人数据 **/
    private void initContactData() {
        // Also clears the per-letter buffers, so a reload rebuilds arrayEn from scratch. The array
        // has 27 slots, one per ch entry.
        array = new StringBuffer[ch.length];
        contactList = new ArrayList<Contact>();
        contactList2 = new ArrayList<Contact>();
        contactnumList = new ArrayList<Contact>();
    }

    /** 通话记录数据 **/
    private void initRecordData() {
        contactRecord = new ArrayList<Contact>();
    }

    private void initViews() {
        rg = (RadioGroup) findViewById(R.id.rg);
        lv_contact = (ListView) findViewById(R.id.lv_contact);
        tv_none = (TextView) findViewById(R.id.tv_none);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        // The change listener is not registered yet, so checking a button here does not trigger a
        // load.
        if (currentTag == 0) {
            rb1.setChecked(true);
        } else {
            if (currentTag == 1) {
                rb2.setChecked(true);
            }
        }
        iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
        initWidth();
    }

    private void registerListener() {
        lv_contact.setOnItemClickListener(listener);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == rb1.getId()) {
                            currentTag = 0;

                            // refresh first shows whatever the tab already holds, or its empty
                            // text. getView then either refreshes again or starts a load.
                            refresh();
                            getView();
                            typeChangeAnim(0 + 1);
                        } else {
                            currentTag = 1;

                            refresh();
                            getView();
                            typeChangeAnim(1 - 1);
                        }
                    }
                });
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
    }

    private void display() {
        getView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -------------将选项卡下划线还原到当前选项卡位置-----------------------------
        TranslateAnimation anim = new TranslateAnimation(0, currentTag * position_one, 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        iv_bottom_line.startAnimation(anim);
    }

    private void getView() {
        // A finished tab only rebuilds its adapter. Any other tab, including one still loading,
        // has its data reset and a new task started.
        if (isRequested[currentTag] && isEnd[currentTag]) {// 已经开始请求并已经完成
            if (isEnd[currentTag]) {
                refresh();
            }
        } else {// 未开始/未完成请求
            isRequested[currentTag] = true;
            if (currentTag == 0) {
                initContactData();
            } else {
                initRecordData();
            }
            new ContactsAsyncTask(currentTag).execute();
            if (tv_none.getVisibility() == View.VISIBLE) {
                tv_none.setVisibility(View.GONE);
            }
        }
    }

    /** 读取联系人 */
    private List<Contact> readContact(Context mContext) {
        List<Contact> contacts = new ArrayList<Contact>();
        ContentResolver cr = mContext.getContentResolver();
        // 查询所有的联系人
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
        cursor.getCount();
        while (cursor.moveToNext()) {
            // 获得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contactName = cursor.getString(nameFieldColumnIndex);
            if (contactName == null) {
                contactName = "未知";
            }
            // The full pinyin of the name, for example "张三" gives "zhangsan"; its first letter
            // selects the group.
            String sort_key = getPinYin(contactName);
            // 获得联系人的ID号
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // 根据ID号获得联系人的电话号码
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                    + "=" + contactId, null, null);
            while (phone.moveToNext()) {
                // 获得联系人的电话号码
                Contact contact = new Contact();
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contact.name = contactName;
                contact.phone = phoneNumber;
                contact.sort_key = sort_key;
                // A name starting with a digit or with a non-Chinese character goes to the '*'
                // group, so "Tom" and "8号" both land there. Resetting the local sort_key keeps the
                // contact's later numbers in the same group.
                if (startsWithDigit(contact.name) || !StringUtils.isChinese(contactName == null ? ' ' : contactName.toCharArray()[0])) {
                    contact.sort_key = "*";
                    sort_key = "*";
                    UtilsLog.i("msg", "record name：" + contact.name);
                }

                // Finds the group for the key's first letter. The first number in a group also
                // adds a header Contact and seeds the buffer with the lowercase letter. For
                // example, "李四" with two numbers gives the buffer "l;n1;n2" and adds three rows:
                // header "L", then one per number.
                for (int i = 0; i < ch.length; i++) {
                    if (ch[i] == sort_key.toUpperCase().charAt(0)) {
                        if (array[i] == null) {
                            array[i] = new StringBuffer();
                            array[i].append(sort_key.toLowerCase().charAt(0));
                            Contact contact2 = new Contact();
                            contact2.name = strEnLower[i].toUpperCase();
                            contact2.phone = null;
                            contact2.sort_key = null;
                            contacts.add(contact2);
                        }
                        array[i].append(";").append(phoneNumber);
                        contacts.add(contact);
                    }
                }
            }
            phone.close();
        }

        cursor.close();

        // Flattens the groups in ch order into arrayEn, which the adapter and click listener
        // index.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                list.addAll(Arrays.asList(array[i].toString().split(";")));
            }
        }

        String[] s = new String[list.size()];
        arrayEn = list.toArray(s);
        return contacts;
    }

    /** 读取通话记录 **/

    private List<Contact> readCallRecord(Context mContext) {
        // Keyed by number, so each number yields one row. The first (newest) cursor row for a
        // number is kept.
        HashMap<String, Contact> contactRecords = new HashMap<String, Contact>();
        ContentResolver cr = mContext.getContentResolver();
        // Fetches only the columns used, excluding rows whose number is -1, in the provider's
        // default order.
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                CallLog.Calls.DATE }, "number!=-1", null, CallLog.Calls.DEFAULT_SORT_ORDER);

        for (int i = 0; i < cursor.getCount(); i++) {
            Contact contact = new Contact();
            cursor.moveToPosition(i);
            String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

            // Time is stored as text to the second. Contact.compareTo parses it back to sort the
            // call log.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))));
            String time = sfd.format(date);
            contact.name = name;
            contact.phone = phone;
            contact.time = time;
            if (!contactRecords.containsKey(phone)) {
                contactRecords.put(phone, contact);
            }
        }
        // HashMap iteration order is arbitrary, so the list is sorted afterwards.
        List<Contact> list = new ArrayList<Contact>();
        Iterator<Map.Entry<String, Contact>> it = contactRecords.entrySet().iterator();
        while (it.hasNext()) {
            list.add(it.next().getValue());
        }
        // 按通话时间降序排列
        Collections.sort(list);

        return list;
    }

    /**
     * Builds the name's pinyin character by character. A Chinese character contributes its first
     * listed reading in lowercase, with no tone mark and with v for ü; other characters are copied
     * unchanged, so "王a1" gives "wanga1". If the format is rejected, the text built so far is
     * returned.
     */
    public static String getPinYin(String src) {
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];

        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 设置为小写
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不需要音调的区别
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);// 输出的拼写中特殊的字符使用'v'替代
        String t4 = "";
        try {
            for (char aT1 : t1) {

                // 判断是否为汉字字符
                if (StringUtils.isChinese(aT1)) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(aT1, t3);// 将汉字的几种全拼都存到t2数组中
                    t4 += t2[0];// 取出该汉字全拼的第一种读音并连接到字符串t4后
                } else {
                    // 如果不是汉字字符，直接取出字符并连接到字符串t4后
                    t4 += Character.toString(aT1);
                }
            }
            return t4;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return t4;
    }

    /**
     * Builds a new adapter on every call. On the address book tab the rows come from arrayEn and
     * contactnumList, so the list passed in is used only to look up numbers.
     */
    private void refresh() {
        if (currentTag == 0) {
         // 通讯录
            if (contactList != null && contactList.size() > 0) {
                adapter = new ContactsAdapter(mContext, contactList, 0);
                lv_contact.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                lv_contact.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.GONE);
            } else {
                lv_contact.setVisibility(View.GONE);
                tv_none.setVisibility(View.VISIBLE);
                tv_none.setText("通讯录为空");
            }

        } else if (currentTag == 1) {// 通话记录
            if (contactRecord != null && contactRecord.size() > 0) {
                adapter = new ContactsAdapter(mContext, contactRecord, 1);
                lv_contact.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                lv_contact.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.GONE);
            } else {
                lv_contact.setVisibility(View.GONE);
                tv_none.setVisibility(View.VISIBLE);
                tv_none.setText("通话记录为空");
            }

        }
    }

    /** 显示dialog */
    private void showMyDialog() {
        if (!isFinishing()) {
            mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
        }
    }

    /**
     * Row data for both tabs. Header rows set only name. Only call log rows set time.
     */
    class Contact implements Comparable<Contact> {
        /** 名称 */
        public String name;
        /** 电话号码 */
        public String phone;
        /** 排序关键字 */
        public String sort_key;
        /** 通话时间 **/
        public String time;

        @Override
        public int compareTo(Contact per) {
            SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sDate.parse(time);
                date2 = sDate.parse(per.time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            // Descending by time: a 10:00 call compared with a 09:00 call returns -1, so the later
            // call sorts first.
            return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0); // 降序
        }

    }

    /**
     * 首字符是否为数字
     * 
     * @param str
     *            字符串
     * @return 首字符是否为数字
     */
    public static boolean startsWithDigit(String str) {
        boolean flag = false;
        // Only the first character is tested. Null or empty text gives false.
        if (!StringUtils.isNullOrEmpty(str)) {
            if (str.charAt(0) >= '0' && str.charAt(0) <= '9') {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Only the two list fields and currentTag belong to the adapter. contactnumList, arrayEn,
     * contactList2 and strEnLower are the activity's fields.
     */
    private class ContactsAdapter extends BaseAdapter {
        Context mContext;
        List<Contact> contactList;
        List<Contact> contactRecord;
        int currentTag;

        public class ViewHolder {
            TextView tv_name;
            TextView tv_phonenumber;
            TextView tv_time;
        }

        public ContactsAdapter(Context context, List<Contact> values, int tag) {
            mContext = context;
            currentTag = tag;

            if (tag == 0) {
                contactList = values;
            }
            if (tag == 1) {
                contactRecord = values;
            }
        }

        @Override
        public int getCount() {
            int count = 0;
            if (currentTag == 0) {
                if (arrayEn != null && contactnumList != null) {
                    // Address book rows are the leading contactnumList rows plus every arrayEn
                    // entry. For example, 5 entries and an empty contactnumList give 5 rows.
                    count = arrayEn.length + contactnumList.size();
                } else if (arrayEn != null && contactnumList == null) {
                    count = arrayEn.length;
                } else if (arrayEn == null && contactnumList != null) {
                    count = contactnumList.size();

                }
            } else if (currentTag == 1) {
                if (contactRecord != null) {
                    count = contactRecord.size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object result = null;
            if (currentTag == 0) {
                // For the address book this returns a Contact for a leading row, or otherwise the
                // raw String from arrayEn (a letter or a number).
                if (contactnumList != null && contactnumList.size() > 0 && arrayEn.length > 0 && arrayEn != null) {
                    if (position < contactnumList.size()) {
                        result = contactnumList.get(position);
                    } else if (contactnumList.size() <= position && position < arrayEn.length + contactnumList.size()) {
                        result = arrayEn[position - contactnumList.size()];

                    }
                } else if (arrayEn.length > 0 && arrayEn != null) {
                    result = arrayEn[position];
                }
            } else if (currentTag == 1) {
                if (position == getCount() - 1) {
                    return result;
                }
                if (contactRecord != null) {
                    result = contactRecord.get(position);
                }

            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (currentTag == 0) {
                holder.tv_time.setVisibility(View.GONE);
                // Rows below contactnumList's size come straight from that list. Later rows are
                // resolved through arrayEn at the offset position.
                if (contactnumList != null && contactnumList.size() > 0 && position < contactnumList.size()) {

                    final Contact contact = contactnumList.get(position);
                    // Clears any gray background left on a recycled header view.
                    convertView.setBackgroundDrawable(null);
                    holder.tv_name.setText(StringUtils.isNullOrEmpty(contact.name) ? contact.phone : contact.name);
                    holder.tv_phonenumber.setVisibility(View.VISIBLE);
                    holder.tv_phonenumber.setText(contact.phone);
                    holder.tv_time.setVisibility(View.GONE);
                } else {
                 //将字母标题与联系人区分
                    boolean mark = false;
                    for (int i = 0; i < strEnLower.length; i++) {
                        // A header row gets a gray background, the uppercase letter and no number.
                        // It returns early so it is not also matched as a number.
                        if (strEnLower[i].equals(arrayEn[position - contactnumList.size()])) {
                            convertView.setBackgroundColor(getResources().getColor(R.color.t_gray));
                            holder.tv_name.setText(strEnLower[i].toUpperCase());
                            holder.tv_phonenumber.setVisibility(View.GONE);
                            Contact contact2 = new Contact();
                            contact2.name = strEnLower[i].toUpperCase();
                            contact2.phone = null;
                            contact2.sort_key = null;
                            // Every bind appends to contactList2, so it grows each time a row is
                            // redrawn, for example while scrolling.
                            contactList2.add(contact2);
                            mark = true;
                            break;
                        }
                    }
                    if (mark) {
                        return convertView;
                    }
                    // Shows the first contact whose phone equals the entry. When two contacts
                    // share a number, the earlier one is displayed for both rows.
                    for (int i = 0; i < contactList.size(); i++) {
                        final Contact contact = contactList.get(i);
                        if (arrayEn[position - contactnumList.size()].equals(contact.phone)) {
                            convertView.setBackgroundDrawable(null);
                            holder.tv_name.setText(contact.name);
                            holder.tv_phonenumber.setVisibility(View.VISIBLE);
                            holder.tv_phonenumber.setText(contact.phone);
                            contactList2.add(contact);
                            break;
                        }
                    }

                }
            } else if (currentTag == 1) {
                holder.tv_time.setVisibility(View.VISIBLE);
                final Contact contact = contactRecord.get(position);
                convertView.setBackgroundDrawable(null);
                if (StringUtils.isNullOrEmpty(contact.name)) {
                    // Calls from numbers with no cached name show "未知".
                    holder.tv_name.setText("未知");
                } else {
                    holder.tv_name.setText(contact.name);
                }
                holder.tv_phonenumber.setVisibility(View.VISIBLE);
                holder.tv_phonenumber.setText(contact.phone);
                holder.tv_time.setText(contact.time);
            }
            return convertView;
        }
    }

    private final class ContactsAsyncTask extends AsyncTask<Void, Void, List<Contact>> {
        /**
         * Fixed at creation, so the result goes to the tab that started the load even if the user
         * has since switched tabs.
         */
        private int tag;// 某个类别（通讯录、通话记录）

        public ContactsAsyncTask(int tag) {
            this.tag = tag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_none.setVisibility(View.GONE);
            if (!isFinishing()) {
                mProcessDialog = com.solvivo.agentcloud.utils.Utils.showProcessDialog(mContext, "正在加载...");
            }
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
            // Clearing both flags makes the next getView for this tab start a new load.
            isEnd[tag] = false;
            isRequested[tag] = false;
        }

        @Override
        protected List<Contact> doInBackground(Void... params) {
            try {
                //将读取通讯录和通话记录分开
                if (tag == 0) {
                    // Locks the tab's current list object while that tab's data is read.
                    synchronized (contactList) {
                        return readContact(mContext);
                    }
                } else if (tag == 1) {
                    synchronized (contactRecord) {
                        return readCallRecord(mContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After an exception the task returns null. onPostExecute then keeps the list that
            // getView just reset.
            return null;

        }

        @Override
        protected void onPostExecute(List<Contact> result) {
            super.onPostExecute(result);

            if (isCancelled()) {
                return;
            }
            // A null or empty result leaves the reset, empty list in place, so refresh shows the
            // empty text.
            if (result != null && result.size() > 0) {
                if (tag == 0) {
                    contactList = result;
                }
                else if (tag == 1) {
                    contactRecord = result;
                }
            }
            if (tag == currentTag) {// 如果当前tag与页面所选tag一致（即用户没有中途切换tab），则刷新显示listview
                refresh();
            }
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                mProcessDialog.dismiss();
            }
            UtilsLog.i("msg", "this.tag:" + tag + "  isEnd:" + isEnd[tag]);
            // Set even after an empty or failed read, so later visits to the tab only refresh and
            // do not read again.
            isEnd[tag] = true;
            UtilsLog.i("msg", "this.tag:" + tag + "  isEnd:" + isEnd[tag]);
        }
    }

    /**
     * 按照电话号码升序排列
     * 
     * @param list
     * @return
     */
    private List<Contact> sort(List<Contact> list) {
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Contact p1 = (Contact) o1;
                Contact p2 = (Contact) o2;
                int flag = 0;
                if (Long.valueOf(p1.phone) < Long.valueOf(p2.phone)) {
                    flag = -1;
                } else if (Long.valueOf(p1.phone) != Long.valueOf(p2.phone)
                        && Long.valueOf(p1.phone) > Long.valueOf(p2.phone)) {
                    flag = 1;
                }
                return flag;
            }
        };
        Collections.sort(list, comp);
        return list;
    }

    /**
     * Returns null for a header letter. Otherwise it returns the first address book Contact with
     * that phone. Header Contacts have a null phone and never match.
     */
    private Contact findContact(String entry) {
        if (Arrays.asList(strEnLower).contains(entry)) {
            return null;
        }
        for (Contact c : contactList) {
            if (entry.equals(c.phone)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the tapped person's name and phone with RESULT_OK and closes the activity. Taps that
     * resolve to no Contact do nothing.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Contact contact = null;
            UtilsLog.i("position", "" + position);

            if (currentTag == 0 && contactList2 != null) {
                // contactnumList rows map directly. Later positions map through arrayEn after
                // subtracting that offset.
                if (contactnumList != null && contactnumList.size() > 0 && arrayEn != null && arrayEn.length > 0) {
                    if (position < contactnumList.size()) {
                        contact = contactnumList.get(position);
                    } else if (contactnumList.size() <= position && position < arrayEn.length + contactnumList.size()) {
                        contact = findContact(arrayEn[position - contactnumList.size()]);
                        // Header rows resolve to no contact and are ignored.
                        if (contact == null) {
                            return;
                        }
                    }
                } else if (arrayEn != null && arrayEn.length > 0) {
                    // With no leading rows, the position indexes arrayEn directly. A header entry
                    // gives null, so the tap is ignored.
                    contact = findContact(arrayEn[position]);
                }
            } else if (currentTag == 1 && contactRecord != null) {
                // Call log positions map one to one onto contactRecord.
                contact = contactRecord.get(position);
            }
            if (contact != null) {
                Intent intent = new Intent();
                intent.putExtra("name", contact.name);
                intent.putExtra("phone", contact.phone);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

}
