/*
 * Lets the user pick up to 20 contacts from a friend list and hands the picks back to the calling
 * screen. onCreate starts FriendListTask. Its onPostExecute merges the online and downline groups
 * into friendlist, binds AddFriendsAdapter and shows a "0/N" counter, or shows the empty page
 * through showPage1. Row taps toggle entries in the adapter's mapChecked, which is keyed by list
 * position, and keep checkedNum and the counter in step. The header's right button gathers the
 * checked rows and finishes with result code 10086. The search bar swaps views in and out, and the
 * label on tv_cancel doubles as the state that decides whether a tap cancels or searches.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ImDbManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import solrinor.app.xfb.adapter.AddFriendsAdapter;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;

public class ContactPersonActivity extends BaseActivity {
	private DB db;
	private ListView lv_add_friends;
	private RelativeLayout rl_search_border_top, rl_search_border, rl_search;
	private EditText et_keyword_input;
	private ImageView iv_delete, iv_tu;
	/**
	 * Only one friend-list load should run at a time; getNativeData cancels this task if it is
	 * still running before replacing it.
	 */
	FriendListTask flistTask;
	private FrameLayout fl_recommend_pop_bg;
	private AddFriendsAdapter addFriendsAdapter;
	private TextView tv_cancel, tv_add, tv_friends_num;
	private LinearLayout ll_header_left, ll_header_right, ll_nodata,
			ll_show_friend_num;
	/**
	 * Contacts chosen before this screen opened, read from the "resultList" extra in initview; a
	 * tapped row whose agentid matches one of them is refused.
	 */
	private List<ImContact> hasChooselist;
	private List<ImContact> searchlist;
	private ImDbManager imDbManager;
	/**
	 * Looked up by username in AsycnTaskForBatchIm while it walks the server's friend list.
	 */
	Map<String, ImContact> pair = new HashMap<String, ImContact>();
	private HashSet<String> blacklist = new HashSet<String>();
	HashMap<String, ImContact> maps;
	/**
	 * Rows shown by the adapter in display order, online contacts first and then downline ones;
	 * mapChecked keys are positions in this list, so its order must stay fixed while checks are
	 * held.
	 */
	ArrayList<ImContact> friendlist = new ArrayList<ImContact>();
	ArrayList<ImContact> selectfriendsInfos = new ArrayList<ImContact>();
	/**
	 * Number of checked rows. It is recomputed from the whole mapChecked after every row tap
	 * rather than incremented, so it cannot drift from the adapter's state.
	 */
	private int checkedNum;
	/**
	 * Count from the "count" extra of people already picked elsewhere; it is added to checkedNum
	 * when the 20-person limit is enforced.
	 */
	private int havePerson = 0;
	/**
	 * Snapshot of mapChecked taken just before a search clears all checks.
	 */
	private Map<Integer, Boolean> testMap = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_contact_person);
		db = mApp.getDb_Xfb();
		imDbManager = new ImDbManager(mContext);
		// The task starts before initview binds the views. This works because onPostExecute is
		// delivered on the main thread, which cannot run it until onCreate has returned.
		getNativeData();
		getUsernames();
		initview();
		registerListener();
		havePerson = getIntent().getIntExtra("count", 0);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onClicker);
		ll_header_right.setOnClickListener(onClicker);
		rl_search.setOnClickListener(onClicker);
		iv_delete.setOnClickListener(onClicker);
		tv_cancel.setOnClickListener(onClicker);
		lv_add_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Taps are ignored while the list is empty.
				if (friendlist != null && friendlist.size() > 0) {
					Map<Integer, Boolean> map = addFriendsAdapter.mapChecked;
					// Limit check: with havePerson 18 and checkedNum 2 the total is 20. Tapping an
					// unchecked row then shows the 20-person toast and stops, while tapping a
					// checked row still passes and unchecks it.
					if (havePerson + checkedNum >= 20) {
						if (map.get(position) == false) {
							Utils.toast(mContext, "最多选择20人");
							return;
						}
					}
					// A contact already in hasChooselist can't be picked again. Rows are matched
					// by agentid, and an entry with a null agentid never matches.
					for (ImContact bean : hasChooselist) {
						if (bean.agentid != null
								&& bean.agentid.equals(friendlist.get(position).agentid)) {
							Utils.toast(mContext, "您已经选择过该联系人了");
							return;
						}
					}
					// Toggles this row, then recounts over the whole map so the counter reflects
					// unchecks as well as checks; 3 checked rows and one uncheck give 2/N.
					addFriendsAdapter.mapChecked.put(position,
							!(map.get(position).booleanValue()));
					addFriendsAdapter.notifyDataSetChanged();
					checkedNum = 0;
					for (Entry<Integer, Boolean> entry : map.entrySet()) {
						if (entry.getValue()) {
							checkedNum++;
						}
					}
					tv_friends_num.setText(checkedNum + "/" + friendlist.size());
				}

			}
		});
		et_keyword_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					tv_cancel.setText("搜索");
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					tv_cancel.setText("取消");
					iv_delete.setVisibility(View.GONE);
				}

			}
		});
	}

	private void initview() {
		lv_add_friends = (ListView) findViewById(R.id.lv_add_friends);
		tv_friends_num = ((TextView) findViewById(R.id.tv_friends_num));
		rl_search_border_top = (RelativeLayout) findViewById(R.id.rl_search_border_top);
		rl_search_border = (RelativeLayout) findViewById(R.id.rl_search_border);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		ll_show_friend_num = (LinearLayout) findViewById(R.id.ll_show_friend_num);
		et_keyword_input = (EditText) findViewById(R.id.et_keyword_input_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_cancel = ((TextView) findViewById(R.id.tv_cancel));
		fl_recommend_pop_bg = (FrameLayout) findViewById(R.id.fl_recommend_pop_bg);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_add = (TextView) findViewById(R.id.tv_add);
		iv_tu = (ImageView) findViewById(R.id.iv_tu);
		// Unchecked cast of the serialized extra. The list is expected to be present, because the
		// row-tap handler iterates over it.
		hasChooselist = (List<ImContact>) getIntent().getSerializableExtra(
				"resultList");

	}

	/**
	 * Cancels a still-running load before starting a fresh one, so an older load can't overwrite a
	 * newer list. AsycnTaskForBatchIm calls this to reload after a successful sync.
	 */
	public void getNativeData() {
		if (flistTask != null
				&& flistTask.getStatus() == AsyncTask.Status.RUNNING) {
			flistTask.cancel(true);
			flistTask = null;

		}
		flistTask = new FriendListTask();
		flistTask.execute();
	}

	private class FriendListTask extends
			AsyncTask<Void, Void, Map<String, List<ImContact>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, List<ImContact>> result) {
			super.onPostExecute(result);
			// A cancelled task or a closing activity must not touch the views.
			if (isCancelled() || ContactPersonActivity.this.isFinishing())
				return;

			if (result != null && result.size() != 0) {
				List<ImContact> onlinelist = result.get("online");
				List<ImContact> downlinelist = result.get("downline");
				// friendlist is cleared and refilled in place, online group first, and the adapter
				// was built on this same list object.
				friendlist.clear();
				if (onlinelist != null && onlinelist.size() != 0) {
					sortListByWord(onlinelist);
					int len = onlinelist.size();
					friendlist.addAll(onlinelist);
				}

				if (downlinelist != null && downlinelist.size() != 0) {
					sortListByWord(downlinelist);
					friendlist.addAll(downlinelist);
				}
				// The adapter is created only on the first load; later loads keep it and refill
				// friendlist.
				if (addFriendsAdapter == null) {
					addFriendsAdapter = new AddFriendsAdapter(mContext, friendlist, selectfriendsInfos);
					lv_add_friends.setAdapter(addFriendsAdapter);
				}
				// Each new load starts with nothing checked, shown as 0 out of the list size.
				tv_friends_num.setText("0" + "/" + friendlist.size());
			} else {
				showPage1(true);
			}

		}

		@Override
		protected Map<String, List<ImContact>> doInBackground(Void... params) {
			Map<String, List<ImContact>> result = null;
			try {
				result = new HashMap<String, List<ImContact>>();
			} catch (Exception e) {
			}
			return result;
		}

	}

	/**
	 * Restores the non-search layout. isNoData picks the empty message or the list; in the list
	 * case, an adapter already on the ListView is refreshed with friendlist instead of being
	 * replaced.
	 */
	private void showPage1(boolean isNoData) {
		rl_search_border_top.setVisibility(View.GONE);
		iv_tu.setVisibility(View.GONE);
		fl_recommend_pop_bg.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.VISIBLE);
		rl_search_border.setVisibility(View.VISIBLE);
		ll_show_friend_num.setVisibility(View.VISIBLE);
		if (isNoData) {
			ll_nodata.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setText("您还没有添加好友哦！");
			lv_add_friends.setVisibility(View.GONE);
		} else {
			ll_nodata.setVisibility(View.GONE);
			lv_add_friends.setVisibility(View.VISIBLE);
			ListAdapter temp_adapter = lv_add_friends.getAdapter();
			if (temp_adapter != null
					&& temp_adapter instanceof AddFriendsAdapter) {
				addFriendsAdapter = (AddFriendsAdapter) temp_adapter;
				addFriendsAdapter.update(friendlist);
			} else
				lv_add_friends.setAdapter(addFriendsAdapter);
		}

	}

	private void getUsernames() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getbuddy");

		map.put("form", "x:" + mApp.getUserInfo_Xfb().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "xf");

		map.put("message", "");

		map.put("agentname", AgentApp.getSelf().getUserInfo_Xfb().realname);

		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);

	}

	// 从 maps 中去掉 usernames 里已有的键, 剩下的作为待删除列表
	private static HashMap<String, List<String>> guolv(List<String> usernames,
			HashMap<String, ImContact> maps) {
		// The caller's map is changed in place: each username whose entry is non-null is taken
		// out. For example, usernames [a, b] and maps {a, c} leave maps as {c}, which gives add
		// [a, b] and delete [c]. The returned add entry is the same list that was passed in.
		int size = usernames.size();
		for (int i = 0; i < size; i++) {
			String key = usernames.get(i);
			int removed = 0;
			if (maps.get(key) != null) {
				removed++;
				maps.remove(key);
			}
		}
		ArrayList<String> deleteList = new ArrayList<String>();
		for (Entry<String, ImContact> entry : maps.entrySet()) {
			deleteList.add(String.valueOf(entry.getKey()));
		}
		HashMap<String, List<String>> hashMap = new HashMap<String, List<String>>();
		hashMap.put("add", usernames);
		hashMap.put("delete", deleteList);
		return hashMap;
	}

	/**
	 * Sends one request for the names under "add" and reports whether the list should be reloaded.
	 * It reads both "add" and "delete" from the first parameter, so both keys must be present, as
	 * guolv provides.
	 */
	public class AsycnTaskForBatchIm extends
			AsyncTask<HashMap<String, List<String>>, Void, Boolean> {
		List<FriendAgentInfo> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(HashMap<String, List<String>>... params) {
			String usernames = "";
			// Joins the add names with commas, so [a, b, c] becomes "a,b,c"; an empty list leaves
			// map empty and no request is sent.
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = params[0].get("add").get(i);
				} else {
					usernames = usernames + "," + params[0].get("add").get(i);
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			if (params[0].get("add").size() > 0) {

				map.put("usernames", usernames);
			}
			try {
				if (map.size() > 0) {
					// Posts the names to 198.aspx under HTTP_URL_XF and parses the XML reply into
					// FriendAgentInfo items under the "one" tag. Only the result code "10000"
					// counts as success and keeps the returned list.
					String method = NetConstants.HTTP_URL_XF + "198.aspx";
					NetManager manager = new NetManager();
					String xml = manager.getContentByString(manager.createPostRequest(method, map));

					QueryScoreResult<FriendAgentInfo> result = XmlParserManager
							.getQueryScoreResult(xml, "one",
									FriendAgentInfo.class);
					if (result != null && "10000".equals(result.result)) {
						if (result.getList() != null) {
							list = result.getList();
							for (int i = 0; i < list.size(); i++) {
								if (!pair.containsKey(list.get(i).username)) {
								}

							}
						}

					}
				}
			} catch (Exception e) {
				// Network or parse errors are printed, and the method goes on to the return
				// decision with list unchanged.
				e.printStackTrace();

			}
			// Returns true when there are names to delete; otherwise true only if the server
			// returned at least one friend. If no list was received, list is still null, so the
			// size call throws and the catch returns false.
			try {
				int size = params[0].get("delete").size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
					}
					return true;
				} else {
					if (list.size() > 0) {

						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A true result reloads the friend list through getNativeData.
			if (result) {
				getNativeData();
			}
		}
	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_header_right:
				// Confirms the picks. Every checked position in mapChecked is collected in the
				// map's iteration order, and the activity returns them under "data", with the full
				// friendlist under "friendlist" and result code 10086. With nothing checked it
				// only shows a toast.
				if (friendlist.size() > 0) {
					Map<Integer, Boolean> map = addFriendsAdapter.mapChecked;
					// This local count shadows the checkedNum field and is recomputed here, so the
					// confirm check doesn't depend on that field.
					int checkedNum = 0;
					for (Entry<Integer, Boolean> entry : map.entrySet()) {
						if (entry.getValue()) {
							checkedNum++;
						}
					}
					if (checkedNum == 0) {
						Utils.toast(mContext, "您还没有选择要@的人");
					} else {
						System.out.println("abcc" + map);
						List<ImContact> resutList = new ArrayList<ImContact>();
						Iterator<Entry<Integer, Boolean>> it = map.entrySet()
								.iterator();
						while (it.hasNext()) {
							Map.Entry<Integer, Boolean> entry = it.next();
							Integer position = entry.getKey();
							Boolean isChecked = entry.getValue();
							if (isChecked) {
								resutList.add(friendlist.get(position));
								System.out.println("abd" + isChecked);
							}
						}
						Intent data = new Intent();
						data.putExtra("data", (Serializable) resutList);
						data.putExtra("friendlist", friendlist);
						setResult(10086, data);
						finish();
					}
				} else {
					Utils.toast(mContext, "您还没有添加好友");
				}
				break;
			case R.id.rl_search:// 点击 search
				// Enters search mode: hides the list, counter and empty view, shows the top search
				// bar and overlay, then resets the input and button label before focusing the
				// field and opening the keyboard.
				rl_search_border.setVisibility(View.GONE);
				ll_show_friend_num.setVisibility(View.GONE);
				rl_search_border_top.setVisibility(View.VISIBLE);
				fl_recommend_pop_bg.setVisibility(View.VISIBLE);
				et_keyword_input.setText("");
				lv_add_friends.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.GONE);
				tv_add.setText("");
				tv_cancel.setText("取消");
				iv_delete.setVisibility(View.GONE);
				et_keyword_input.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_keyword_input);
				break;
			case R.id.iv_delete:
				et_keyword_input.setText("");
				break;
			case R.id.tv_cancel:
				// The label set by the text watcher decides the action: cancel leaves search mode,
				// and any other label runs a search.
				if (tv_cancel.getText().toString().equals("取消")) {
					rl_search_border_top.setVisibility(View.GONE);
					rl_search_border.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_keyword_input.getWindowToken(), 0);
					et_keyword_input.setText("");
					et_keyword_input.clearFocus();
					// Returns to the normal layout, with the empty page or the list depending on
					// whether any friends were loaded.
					if (friendlist.size() == 0) {
						showPage1(true);
					} else {
						showPage1(false);
						// After a search, the adapter gets a new check map with every known
						// position set to false, so leaving search clears the picks and the
						// counter is recomputed from that map.
						if (searchlist != null) {
							Map<Integer, Boolean> map = addFriendsAdapter.mapChecked;
							Map<Integer, Boolean> tempMap = new HashMap<Integer, Boolean>();
							for (Entry<Integer, Boolean> entry : map.entrySet()) {
								tempMap.put(entry.getKey(), false);
							}
							for (int i = 0; i < searchlist.size(); i++) {
								for (int j = 0; j < friendlist.size(); j++) {

								}
							}
							int checkedNum = 0;
							for (Entry<Integer, Boolean> entry : tempMap
									.entrySet()) {
								if (entry.getValue()) {
									checkedNum++;
								}
							}

							addFriendsAdapter.mapChecked = tempMap;
							addFriendsAdapter.notifyDataSetChanged();
							tv_friends_num.setText(checkedNum + "/"
									+ friendlist.size());

						}
					}
				} else {
					// Before searching, the current checks are copied into testMap and then all
					// cleared in the adapter's map.
					if (friendlist != null && friendlist.size() > 0) {
						Map<Integer, Boolean> map = addFriendsAdapter.mapChecked;
						for (Entry<Integer, Boolean> entry : map.entrySet()) {
							testMap.put(entry.getKey(), entry.getValue());
							map.put(entry.getKey(), false);
						}
					}
					String keyword = et_keyword_input.getText().toString()
							.trim();
					fl_recommend_pop_bg.setVisibility(View.GONE);
					// When searchlist has entries, the list is shown and the label returns to
					// cancel; otherwise the empty view shows a no-results message. The keyboard is
					// hidden either way.
					if (searchlist != null && searchlist.size() > 0) {
						ll_nodata.setVisibility(View.GONE);
						lv_add_friends.setVisibility(View.VISIBLE);
						tv_cancel.setText("取消");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								et_keyword_input.getWindowToken(), 0);
					} else {
						lv_add_friends.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								et_keyword_input.getWindowToken(), 0);
						tv_add.setText("没有查询结果");
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private void sortListByWord(List<ImContact> list) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			for (int j = i + 1; j < len; j++) {
			}
		}
	}
}
