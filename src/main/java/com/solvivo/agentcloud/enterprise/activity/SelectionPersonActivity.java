/*
 * Lets the user pick people from the device contacts and hand them to InvitationJoinActivity.
 * onCreate runs initData, then initView, then RegisterListener. initView creates the adapter and
 * the empty contactList before it starts ContactsAsyncTask, which reads the contacts off the main
 * thread and only then attaches the adapter. Each tap toggles a Contact's isSelected flag and adds
 * or removes that same object in storeList. A message to handler then refreshes the count labels.
 * The confirm label starts InvitationJoinActivity with storeList and the department name and ID
 * that arrived in the launching intent.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.Contact;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 邀请人员选择联系人
 * 
 */
public class SelectionPersonActivity extends BaseActivity {

	private TextView tv_selection,tv_selection_num;
	private ListView lv_selection;
	private Dialog mProcessDialog;
	private String[] arrayEn;
	private StringBuffer[] array;
	List<Contact> contactList;
	/**
	 * One bucket per letter A–Z plus '*', 27 in all; initView sizes array to this length.
	 */
	private char[] ch = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','*'};
	private String []strEnLower = new String []{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","*"};
	private SelectPersonAdapter adapter;
	private List<Contact> storeList = new ArrayList<Contact>();
	private String deptName,deptID;
	/**
	 * The order matters: initView must build adapter and contactList before the task can post a
	 * result, and RegisterListener needs the views initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.selection_person_layout);
		initData();
		initView();
		RegisterListener();
	}

	private void initData() {
		deptName = getIntent().getStringExtra("deptName");
		deptID = getIntent().getStringExtra("deptID");
	}

	private void RegisterListener() {
		lv_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Selection is toggled first, then the labels are refreshed through handler, then
				// notifyDataSetChanged redraws the checkbox icons from the updated isSelected
				// flags.
				getStoreList(position);
				handler.sendEmptyMessage(1);
				adapter.notifyDataSetChanged();
			}
		});
		tv_selection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// storeList holds the picked Contact objects in tap order and travels under the
				// key "storList", together with the department extras read in initData.
				startActivity(new Intent(SelectionPersonActivity.this,InvitationJoinActivity.class)
				.putExtra("storList", (Serializable)storeList)
				.putExtra("deptName", deptName)
				.putExtra("deptID", deptID));
			}
		});
	}

	private void initView() {
		lv_selection = (ListView)findViewById(R.id.lv_selection);
		tv_selection = (TextView)findViewById(R.id.tv_selection);
		tv_selection_num = (TextView)findViewById(R.id.tv_selection_num);
		// Allocates one slot per entry of ch (27); readContact joins the non-null slots into
		// arrayEn.
		array = new StringBuffer[ch.length];
		adapter = new SelectPersonAdapter();
		contactList = new ArrayList<Contact>();
		new ContactsAsyncTask().execute();
	}
	
	private final class ContactsAsyncTask extends AsyncTask<Void,Void,List<Contact>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is not finishing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
				"正在加载...");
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
			// Cancelling the task closes the progress dialog that onPreExecute opened.
			mProcessDialog.dismiss();
		}

		@Override
		protected List<Contact> doInBackground(Void... params) {
			List<Contact>listcontact = null;
			try {
				// The read runs under the lock of the empty list built in initView; onPostExecute
				// then replaces the contactList reference instead of filling that list.
				synchronized (contactList) {
					listcontact = readContact(mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If readContact throws, this stays null, and onPostExecute treats that like an empty
			// result.
			return listcontact;
		}
		
		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Only a non-empty result replaces contactList and attaches the adapter, so
				// getView never runs on an empty list. Example: 12 phone rows show "确定(0/12)". The
				// dialog is closed whatever the result.
				if (result != null && result.size()>0) {
					contactList = result;
					tv_selection_num.setText("已选择："+"0人");
					tv_selection.setText("确定("+0+"/"+contactList.size()+")");
					lv_selection.setAdapter(adapter);
				}
				if (mProcessDialog!= null&&mProcessDialog.isShowing()&&!isFinishing()) {
					mProcessDialog.dismiss();
				}
			}
		}
		
	}

	private List<Contact> readContact(Context context){
		List<Contact>list=new ArrayList<Contact>();
		ContentResolver cr = context.getContentResolver();
		// Contacts come back sorted by display name using the device locale's collation, so the
		// rows appear in that order.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
		cursor.getCount();
		while(cursor.moveToNext()){
			int nameFieldColumnIndex=cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			String contactName = cursor.getString(nameFieldColumnIndex);
			// A contact without a display name gets "未知", so the row text and getPinYin both
			// receive a non-null string.
			if (contactName == null) {
				contactName = "未知";
			}
			getPinYin(contactName);
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
			// Every phone number becomes its own Contact with the shared name. Example: a contact
			// with two numbers gives two rows, and one with no number gives none.
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
			while (phones.moveToNext()) {
				Contact contact = new Contact();
				String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				contact.name=contactName;
				contact.phone=phoneNumber;
				list.add(contact);
			}
			phones.close();
		
		}
		cursor.close();
		// Each non-null bucket is split on ';' and appended in bucket order, A first and '*' last,
		// to build arrayEn.
		ArrayList<String> results= new ArrayList<String>();
		for(int i=0;i<array.length;i++){
			if (array[i]!=null) {
				results.addAll(Arrays.asList(array[i].toString().split(";")));
			}
		}
		arrayEn = results.toArray(new String[results.size()]);
		return list;
	
	
	}

    /**
	 * 获得汉字相应的全拼
	 * 
	 * @param src
	 * @return
	 */
	public static String getPinYin(String src){
		char[] chars = null;
		chars = src.toCharArray();
		String[] pinyins = new String[chars.length];

		// The output is lowercase with no tone marks, and ü is written as v.
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		String pinyin = "";
		int length = chars.length;
		try {
			// Chinese characters become the first reading pinyin4j returns; other characters are
			// copied unchanged. Example: "Li王" gives "Liwang".
			for (int i = 0; i < length; i++) {
				if (StringUtils.isChinese(chars[i])) {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
					pinyin += pinyins[0];
				} else {
					pinyin += Character.toString(chars[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If the format is rejected, the method returns whatever pinyin was built before the
			// failure.
			e.printStackTrace();
		}
		return pinyin;
	}

	private Handler handler = new Handler() {
		// Handles only what == 1. It shows the selected count and "selected/total", where total
		// counts phone rows rather than distinct people.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_selection_num.setText("已选择："+storeList.size()+"人");
				tv_selection.setText("确定("+storeList.size()+"/"+contactList.size()+")");
				break;
			}
		}
	};
	
	/**
	 * Toggles the row's isSelected flag. On deselect, that same entry is removed from
	 * storeList.
	 */
	private void getStoreList(int position){
		if (!contactList.get(position).isSelected) {
			contactList.get(position).isSelected = true;
			storeList.add(contactList.get(position));
		}else{
			contactList.get(position).isSelected = false;
			// Removal compares by reference (==), so only the exact object added earlier is
			// removed, even if another entry has the same name and phone. Both branches of the
			// name check do the same thing. Example: tap row 3, then row 1, then row 3 again, and
			// index 0 of storeList is removed.
			for (int i = 0; i < storeList.size(); i++) {
				if (!StringUtils.isNullOrEmpty(storeList.get(i).name)) {
					if (storeList.get(i) == contactList.get(position)) {
						storeList.remove(i);
						break;
					}
				}else {
					if (storeList.get(i) == contactList.get(position)) {
						storeList.remove(i);
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * 选择联系人适配器
	 */
	class SelectPersonAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once and its child views are cached in the tag for reuse.
			// The checkbox icon is set in both branches, so a recycled row never keeps the
			// previous row's state.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_select_person_item, null);
				holder.tv_person_name = (TextView)convertView.findViewById(R.id.tv_person_name);
				holder.tv_person_phone = (TextView)convertView.findViewById(R.id.tv_person_phone);
				holder.img_selection = (ImageView)convertView.findViewById(R.id.img_selection);
				holder.iv_person = (ImageView)convertView.findViewById(R.id.iv_person);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_person_name.setText(contactList.get(position).name);
			holder.tv_person_phone.setText(contactList.get(position).phone);
			if (contactList.get(position).isSelected) {
				holder.img_selection.setImageResource(R.drawable.select_pic_icon);
			}else {
				holder.img_selection.setImageResource(R.drawable.xft_checkbox_no);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_person_name,tv_person_phone;
			ImageView img_selection,iv_person;
		}

	}
	
}
