/*
 * A fragment that loads one level of an organisation tree from the server and lists it. Its
 * arguments are an org ID, a hasTitle flag and a user name; getContacts sends them and fills the
 * list from the reply. Tapping a row that has sub-organisations stacks another instance of this
 * fragment for that org. Tapping a row's icon finishes the activity with that one org as type "2",
 * and tapping the header icon finishes it with the whole level as type "1". The request callbacks
 * switch the screen between loading, loaded, no-data and failure views.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.bean.ChatOrgArch;
import com.solvivo.zxchat.comment.bean.ChatOrgArchInfo;
import com.solvivo.zxchat.comment.manage.ChatManager;
import com.solvivo.zxchat.comment.manage.Interface.ChatHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人
 *
 */
public class ZX_ChatContactsSelectorFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Argument key for the org to load. When it is absent or empty, the request is sent without an
	 * OrgId parameter.
	 */
	public static final String CONTACT_ID = "contact_id";
	private String orgId = "";

	private ListView contactsList;

	private ImageView iv_headquarter;
	private TextView tv_headquarter;

	/**
	 * Assigned only when a reply has IsSuccess "1". It stays null until then, and onItemClick and
	 * onClick both read it.
	 */
	private ArrayList<ChatOrgArchInfo> orgArchInfo;
	private ChatOrgArch chatOrgArch;

	private LinearLayout ll_finish;
	private RelativeLayout rl_nodate;
	private RelativeLayout rl_nowifi;
	private RelativeLayout rl_allstaff;
	private Dialog dialog;

	private String userName;
	private String hasTitle;

	/**
	 * The bundle must not be null, because fetchIntents reads from getArguments() directly.
	 */
	public static ZX_ChatContactsSelectorFragment createInstance(Bundle args) {
		ZX_ChatContactsSelectorFragment f = new ZX_ChatContactsSelectorFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.zxchat_fragment_chat_contacts_selector, container,
				false);
		contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
		rl_allstaff = (RelativeLayout) rootView
				.findViewById(R.id.rl_allstaff);
		iv_headquarter = (ImageView) rootView.findViewById(R.id.iv_headquarter);
		tv_headquarter = (TextView) rootView.findViewById(R.id.tv_headquarter);
		ll_finish = (LinearLayout) rootView.findViewById(R.id.ll_finish);
		rl_nodate = (RelativeLayout) rootView.findViewById(R.id.rl_nodate);
		rl_nowifi = (RelativeLayout) rootView.findViewById(R.id.rl_nowifi);

		// Arguments are read first because getContacts uses orgId and userName. Listeners are
		// attached before any data arrives, but clicks do nothing useful until the list is filled.
		fetchIntents();
		registerListeners();
		getContacts();
		return rootView;
	}

	private void fetchIntents() {
		Bundle args = getArguments();
		orgId = (String) args.get(CONTACT_ID);
		hasTitle = (String) args.get("hasTitle");
		userName = (String) args.get("username");
	}

	/**
	 * Shows the all-staff row only when hasTitle is "1"; nested fragments get "0". In the success
	 * callback, the branches that run after this call set the row's visibility again.
	 */
	private void initDatas() {
		if ("1".equals(hasTitle)) {
			rl_allstaff.setVisibility(View.VISIBLE);
		} else {
			rl_allstaff.setVisibility(View.GONE);
		}
	}

	private void registerListeners() {
		contactsList.setOnItemClickListener(this);
		iv_headquarter.setOnClickListener(this);
	}

	/**
	 * OrgId is sent only when it is non-empty, and city comes from the app's current user info.
	 * onStart shows the loading state before the reply; onFailure shows the no-network view.
	 */
	private void getContacts() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "IM_OrgInfo");
		map.put("SolvivoName", userName);
		if (!StringUtils.isNullOrEmpty(orgId)) {
			map.put("OrgId", orgId);
		}
		map.put("city", AgentApp.getSelf().getUserInfo().city);
		ChatManager.getInstance().httpGet(map, ChatOrgArch.class,
				new ChatHttpCallback() {
					@Override
					public void onSuccess(Object object) {
						// A null result is handled like a failed load, and the all-staff row is
						// hidden.
						if (object == null) {
							loadFailed();
							rl_allstaff.setVisibility(View.GONE);
							UtilsLog.e("cj", "object == null");
						} else {
							initDatas();
							chatOrgArch = (ChatOrgArch) object;
							// Any IsSuccess value other than "1" is shown as no data, not as a
							// failure.
							if ("1".equals(chatOrgArch.IsSuccess)) {
								loadSuccess();
								UtilsLog.i("hwq", chatOrgArch.toString());
								orgArchInfo = new ArrayList<ChatOrgArchInfo>();
								// This replaces the empty list created just above. getData must
								// return an ArrayList, or the cast throws ClassCastException.
								orgArchInfo = (ArrayList<ChatOrgArchInfo>) chatOrgArch.getData();
								if (orgArchInfo == null
										|| orgArchInfo.size() == 0) {
									rl_allstaff.setVisibility(View.GONE);
									noDate();
								} else {

									rl_allstaff.setVisibility(View.VISIBLE);
									ContactsAdapter adapter = new ContactsAdapter(
											getActivity(), orgArchInfo);
									contactsList.setAdapter(adapter);
								}
							} else {
								rl_allstaff.setVisibility(View.GONE);
								noDate();
							}

						}

					}

					@Override
					public void onStart() {
						pretreatment();
					}

					@Override
					public void onFailure(java.lang.Exception e) {
						loadFailed();
					}
				});
	}

	/**
	 * Binds each ChatOrgArchInfo to a recycled row view and caches its child views in a ViewHolder
	 * tag.
	 */
	private class ContactsAdapter extends BaseAdapter {
		private List<ChatOrgArchInfo> datas;
		private Context context;

		ContactsAdapter(Context context, List<ChatOrgArchInfo> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ChatOrgArchInfo getItem(int position) {
			// A null list yields an empty placeholder object instead of an exception.
			return datas != null ? datas.get(position) : new ChatOrgArchInfo();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zxchat_item_chat_contacts_selector, parent, false);

				holder.name = (TextView) convertView.findViewById(R.id.contact);
				holder.option = (ImageView) convertView
						.findViewById(R.id.iv_headquarter);
				holder.next = (ImageView) convertView.findViewById(R.id.iv_next);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatOrgArchInfo contact = getItem(position);
			holder.name.setText(contact.OrgName);

			// The icon's drawable reflects the item's isSelect flag and is set on every bind, so
			// recycled views don't keep a stale state.
			if (contact.isSelect) {
				holder.option
						.setBackgroundResource(R.drawable.zxchat_chat_receiver_c);
			} else {
				holder.option
						.setBackgroundResource(R.drawable.zxchat_chat_receiver_n);
			}

			// The arrow uses the same HasSubOrgs "1" test that onItemClick applies before drilling
			// down.
			if ("1".equals(contact.HasSubOrgs)) {
				holder.next.setVisibility(View.VISIBLE);
			} else {
				holder.next.setVisibility(View.GONE);
			}

			// The listener is attached again on every bind, so it captures this row's current
			// position and not the position a recycled view was first built for.
			holder.option.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					ChatOrgArchInfo chooseInfo = getItem(position);
					// Type "2" returns the single organisation tapped.
					intent.putExtra("type", "2");
					intent.putExtra("chooseInfo", chooseInfo);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView option;
			ImageView next;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Drills down only when HasSubOrgs is "1" and OrgId is non-empty. The child gets the
		// tapped OrgId, the same user name and hasTitle "0".
		ChatOrgArchInfo contact = orgArchInfo.get(position);
		Log.i("hwq", "onItemClick");
		if ("1".equals(contact.HasSubOrgs)
				&& contact.OrgId != null && !"".equals(contact.OrgId)) {
			Bundle args = new Bundle();
			args.putString(CONTACT_ID, contact.OrgId);
			args.putString("hasTitle", "0");
			args.putString("username", userName);
			ZX_ChatContactsSelectorFragment fragment = createInstance(args);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.setCustomAnimations(R.anim.zxchat_push_left_in,
					R.anim.zxchat_push_left_out, R.anim.zxchat_push_right_in,
					R.anim.zxchat_push_right_out);
			// The child is added on top of this fragment in R.id.container and put on the back
			// stack, so Back pops back to this level with its list kept.
			transaction.addToBackStack(null);
			transaction.add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headquarter:
			Intent intent = new Intent();
			// Type "1" returns the entire current level. If no load succeeded, orgArchInfo is
			// null, so the "list" extra is null.
			intent.putExtra("type", "1");
			intent.putExtra("list", orgArchInfo);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 预处理
	 */
	private void pretreatment() {
		// Hides all three state views and keeps the progress dialog in a field so whichever result
		// state comes next can dismiss it.
		ll_finish.setVisibility(View.GONE);
		dialog = Utils.showProcessDialog(getActivity(), "正在加载");
		rl_nodate.setVisibility(View.GONE);
		rl_nowifi.setVisibility(View.GONE);
	}

	/**
	 * 没数据
	 */
	private void noDate() {
		// Each of the three result states dismisses the loading dialog and leaves exactly one of
		// ll_finish, rl_nodate and rl_nowifi visible.
		ll_finish.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
		rl_nodate.setVisibility(View.VISIBLE);// 显示重新加载界面
		rl_nowifi.setVisibility(View.GONE);
	}

	/**
	 * 加载失败
	 */
	private void loadFailed() {
		ll_finish.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
		rl_nodate.setVisibility(View.GONE);
		rl_nowifi.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载成功
	 */
	private void loadSuccess() {
		ll_finish.setVisibility(View.VISIBLE);
		if (dialog != null) {
			dialog.dismiss();
		}
		rl_nodate.setVisibility(View.GONE);
		rl_nowifi.setVisibility(View.GONE);
	}

}
