/*
 * Shows the signed-in user's saved items in a paged, searchable list and lets the user select
 * items and delete them. onResume, a search text change or a successful delete resets paging and
 * calls refresh, which cancels the running load and starts MyCollectionAsy. That task fetches one
 * page and either replaces or appends to mycollectioninfo, the list the adapter draws from.
 * Reaching the bottom on later pages starts the next load. In edit mode, isCheck makes the adapter
 * show checkboxes whose state fills collectid and temp, and the delete button sends the joined ids
 * through MyCollectionDelAsy. Rows are drawn by item type and open a detail or web screen for a
 * result.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.interfaces.FileBackDataI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.MessageInfo;
import solrinor.app.xfb.entity.MyCollectionInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.zxchat.entity.Chat;
import solrinor.app.xfb.zxchat.view.MM_VideoImageView;

public class MyCollectionPageActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private ImageView iv_header_left;
	private TextView tv_header_right, tv_header_left, tv_header_middle, tv_nodata, tv_cancle, tv_del;
	private ListView lv_list;
	private EditText et_search;
	private RelativeLayout rl_search,lrl_search;
	private LinearLayout rl_search_and_add,ll_left;
	/**
	 * Static, so each new instance of this activity replaces the shared adapter in initView.
	 */
	static MyCollectionPageAdapter adapter;
	/**
	 * Edit-mode flag read by the adapter on every getItemView: when true, rows show checkboxes and
	 * their content views are disabled, so taps select rather than open details.
	 */
	private boolean isCheck = false;

	/**
	 * The adapter is built on this same list in initView, so clearing or adding here and then
	 * calling notifyDataSetChanged changes what the list shows.
	 */
	private List<MyCollectionInfo> mycollectioninfo = new ArrayList<MyCollectionInfo>();
	/**
	 * Items checked for deletion, taken from data by row position; removed from mycollectioninfo
	 * after a successful delete.
	 */
	private Set<MyCollectionInfo> temp = new HashSet<MyCollectionInfo>();

	/**
	 * Every successful load appends its page list here; the checkbox listener reads it by row
	 * position to fill temp.
	 */
	private ArrayList<MyCollectionInfo> data = new ArrayList<MyCollectionInfo>();
	/**
	 * cid values of the checked rows; being a set, checking the same row twice keeps one entry.
	 * Joined by Collectid for the delete request and cleared after a successful delete or when
	 * edit mode is cancelled.
	 */
	private Set<String> collectid = new HashSet<String>();
	/**
	 * Set by every search text change; once true, a failed-result load shows the "暂无收藏" text.
	 */
	private boolean isChange = false;
	/**
	 * Gates the loading dialog for first-page loads: true at start, then set false by search edits
	 * and a successful delete, so those reloads show no dialog.
	 */
	private Boolean isLoading = true;
	private View footer = null;
	/**
	 * Total count parsed from the server's count field; compared with pageSize to choose between a
	 * single-page replace and paged appends. Keeps its old value when a response has no usable
	 * count.
	 */
	private int countNum = 0;
	/**
	 * Page number sent with the next request; 1 marks a fresh load, and it only rises after a page
	 * reports that more items remain.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Set by onScroll when the list bottom is reached on a later page; onScrollStateChanged needs
	 * both this and page to be true before loading more.
	 */
	private boolean isScroll = false;
	/**
	 * Becomes false once the last page has arrived, which stops scroll loads and switches the
	 * footer to its no-more text.
	 */
	private boolean page = true;
	private TextView tv_loading, tv_noshuju;
	private String cid;
	/**
	 * The task started by refresh; refresh cancels it before starting a new one, and a cancelled
	 * AsyncTask does not run onPostExecute, so an older load cannot overwrite a newer one.
	 */
	private MyCollectionAsy loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_my_collection);
		initView();
		registerListener();
		Analytics.showPageView("新房帮app-2.6.1-我的收藏");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is true by default, so the first resume loads. onActivityResult runs before
		// onResume, so a returning screen decides whether the list is rebuilt from page one.
		if (isFirst) {
			mycollectioninfo.clear();
			currentPage = 1;
			refresh();
		}
	}
	
	private void initView(){
		ll_left = (LinearLayout)findViewById(R.id.ll_left);
		tv_del = (TextView)findViewById(R.id.tv_del);
		iv_header_left = (ImageView)findViewById(R.id.iv_header_left);
		tv_header_left = (TextView)findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView)findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView)findViewById(R.id.tv_header_right);
		tv_header_middle.setText("我的收藏");
		tv_header_right.setText("编辑");
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		adapter = new MyCollectionPageAdapter(MyCollectionPageActivity.this, mycollectioninfo);
		lv_list.setAdapter(adapter);
		
		rl_search = (RelativeLayout)findViewById(R.id.rl_search);
		lrl_search = (RelativeLayout)findViewById(R.id.lrl_search);
		et_search = (EditText)findViewById(R.id.et_search);
		tv_cancle = (TextView)findViewById(R.id.tv_cancle);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		// Inflated once; added to the list only while more pages remain (in onPostExecute) and
		// removed again on a page-one refresh.
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer, null);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
		rl_search_and_add = (LinearLayout)findViewById(R.id.rl_search_and_add);
	}
	
	/**
	 * Decides whether onResume reloads; set from the result code in onActivityResult.
	 */
	private boolean isFirst = true;
	
	private final String  newLine = "\n";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any screen started for a result
		// can return these codes: 1234 skips the next reload and 4321 forces it.
		switch (resultCode) {
		case 1234:
			isFirst = false;
			break;
		case 4321:
			isFirst = true;
			break;
		default:
			break;
		}
	}

	private void registerListener(){
		rl_search.setOnClickListener(this);
		lrl_search.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_header_right.setOnClickListener(this);
		lv_list.setOnScrollListener(this);
		// Both branches of afterTextChanged do the same thing: every change, including clearing
		// the box, restarts at page one with the current text as the keyword.
		et_search.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Cleared so that reloads triggered per keystroke do not show the blocking
						// loading dialog.
						isLoading = false;
						if (!StringUtils.isNullOrEmpty(s.toString())) {
							isChange = true;
							currentPage = 1;
							mycollectioninfo.clear();
							refresh();
						} else {
							isChange = true;
							currentPage = 1;
							mycollectioninfo.clear();
							refresh();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Fetched on every click but used only by the search open and search cancel cases.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		//编辑
		case R.id.tv_header_right:
			Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","编辑");
			// The header text is set to "删除" just before the check below, so that branch always
			// runs: the search bar hides, rows redraw with checkboxes, and the header label is
			// swapped for tv_del.
			tv_header_right.setText("删除");
			tv_header_left.setText("取消");
			iv_header_left.setVisibility(View.GONE);
			tv_header_left.setVisibility(View.VISIBLE);
			ll_left.setEnabled(true);
			isCheck=true;
			if ("删除".equals(tv_header_right.getText().toString().trim())) {
				rl_search_and_add.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				tv_header_right.setVisibility(View.GONE);
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setEnabled(true);
				tv_del.setTextColor(Color.WHITE);
			} 
			break;
		//搜索框
		case R.id.rl_search:
			rl_search.setVisibility(View.GONE);
			lrl_search.setVisibility(View.VISIBLE);
			et_search.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.setFocusable(true);
			break;
		case R.id.ll_left:
			// ll_left acts as cancel only while the left text reads "取消", which only edit mode
			// sets; otherwise it closes the activity.
			if("取消".equals(tv_header_left.getText().toString())){
				ll_left.setEnabled(true);
				tv_header_right.setText("编辑");
				tv_header_left.setText("返回");
				iv_header_left.setVisibility(View.VISIBLE);
				tv_header_left.setVisibility(View.GONE);
				isCheck = false;
				if ("编辑".equals(tv_header_right.getText().toString().trim())) {
					rl_search_and_add.setVisibility(View.VISIBLE);
					tv_header_right.setVisibility(View.VISIBLE);
					tv_del.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Clearing the ids makes recycled rows redraw unchecked, because each row's
					// check state is restored from collectid.
					collectid.clear();
				} 
			}else{
				finish();
			}
			break;
		case R.id.tv_cancle:
			// Clearing the text fires afterTextChanged, which reloads the unfiltered list from
			// page one.
			et_search.setText("");
			rl_search.setVisibility(View.VISIBLE);
			lrl_search.setVisibility(View.GONE);
			et_search.requestFocus();
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			break;
		case R.id.tv_del:
			// Deleting needs a non-empty list and at least one checked id; otherwise only a toast
			// is shown and nothing is sent.
			if(mycollectioninfo != null && mycollectioninfo.size() > 0){
				if(collectid !=null && collectid.size() > 0){
					// The button is disabled and greyed so a second tap cannot send the request
					// twice while it runs.
					isCheck = false;
					tv_del.setEnabled(false);
					tv_del.setTextColor(getResources().getColor(R.color.gray));
					new MyCollectionDelAsy().execute();
					// The header returns to its normal state after a fixed 2000 ms delay, whether
					// or not the request has finished or succeeded.
					tv_del.postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_left.setVisibility(View.VISIBLE);
							ll_left.setEnabled(true);
							iv_header_left.setVisibility(View.VISIBLE);
							tv_header_left.setVisibility(View.GONE);
							tv_header_left.setText("返回");
							tv_header_right.setText("编辑");
							rl_search_and_add.setVisibility(View.VISIBLE);
							tv_header_right.setVisibility(View.VISIBLE);
							tv_del.setVisibility(View.GONE);
						}
					}, 2000);
				}else{
					Utils.toast(mContext, "你没有选择删除的收藏，请选择删除！");
				}
			}else{
				Utils.toast(mContext, "亲，已经没有收藏了，请别点击删除了！");
			}
			break;
		}
	}

	/**
	 * Sends the user id and the comma-joined checked ids. A 19000 result clears the selection and
	 * reloads page one; any other result shows the server message; null, which covers swallowed
	 * network or parse exceptions, shows a failure toast.
	 */
	class MyCollectionDelAsy extends AsyncTask<String, Void, MessageInfo>{
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (MyCollectionPageActivity.this != null && !MyCollectionPageActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog_XFB(mContext,"删除中...");
			}
		}
		
		@Override
		protected MessageInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid.trim());
			// collectid is read here on the background thread, while the UI thread may still
			// change it through the checkboxes.
			map.put("collectid", Collectid(collectid));
			MessageInfo info = null;
			try {
				info = HttpApi.getBeanByPullXml("379.aspx", map, MessageInfo.class);
			} catch (Exception e) {
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(MessageInfo result) {
			super.onPostExecute(result);
			if (mDialog != null && MyCollectionPageActivity.this != null && !MyCollectionPageActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if(result != null){
				if(!StringUtils.isNullOrEmpty(result.result) && "19000".equals(result.result)){
					collectid.clear();
					isLoading = false;
					// The list is emptied right after anyway, so the displayed rows come only from
					// the page-one reload that refresh starts.
					mycollectioninfo.removeAll(temp);
					Utils.toast(mContext, result.message);
					mycollectioninfo.clear();
					currentPage = 1;
					refresh();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "删除失败了，请检查网络异常！");
			}
		}
	}
	
	/**
	 * 是否是整型
	 * 
	 * @param divider
	 * @return
	 */
	private boolean isInteger(String divider) {
		// Any parse exception, including null input or a value outside int range, gives false:
		// "45" is true, "4a" is false.
		boolean result = false;
		try {
			Integer.parseInt(divider);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Joins the ids with commas and drops the trailing comma, e.g. {"7","9"} gives "7,9" (HashSet
	 * order is not fixed). For an empty set cid is not updated, so the previous joined value, or
	 * null if none, is returned.
	 */
	public String Collectid(Set<String> s) {
		StringBuffer strbuf=new StringBuffer();
		if(s.size()>0){
			for(String id : s){
				strbuf.append(id+",");
			}
			strbuf.deleteCharAt(strbuf.length()-1);
			cid = strbuf.toString();
		}
		return cid;
	}
	
	/**
	 * Resets the scroll flags and shows the loading footer text; on page one the footer is removed
	 * so onPostExecute re-adds it only when more pages remain.
	 */
	private void refresh(){
		isScroll = false;
		page = true;
		tv_noshuju.setVisibility(View.GONE);
		tv_loading.setVisibility(View.VISIBLE);
		if (currentPage == 1 && footer != null) {
			lv_list.removeFooterView(footer);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new MyCollectionAsy();
		loadTask.execute();
	}
	
	/**
	 * Adds a one-shot layout listener: after layout, text longer than three lines is cut at the
	 * end of the third line and "..." appended. The listener removes itself first, because setText
	 * triggers another layout.
	 */
	public void setLines(final TextView tv){
		ViewTreeObserver observer = tv.getViewTreeObserver();   
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
			@Override
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")   
			public void onGlobalLayout() {   
				ViewTreeObserver obs = tv.getViewTreeObserver();   
				obs.removeGlobalOnLayoutListener(this);   
				if (tv.getLineCount() > 3) {   
					int lineEndIndex = tv.getLayout().getLineEnd(2);  
					// lineEndIndex - 1 drops the last character of the third line so the ellipsis
					// has room.
					text_content = tv.getText().toString().substring(0, lineEndIndex - 1) + "...";
					tv.setText(text_content);
					tv.requestLayout();
				} 
			}   	  
		});   
	}  
	
	/**
	 * Written by setLines; the text row in the adapter uses its own local variable of the same
	 * name.
	 */
	private String text_content;

	// 按前三行的断行位置重新拼接文字，每行之间补换行，第三行超出时带省略号
	private String getContentStr(String str, TextView text) {
		// Each entry is "line,index" where index is the character that broke the line, so each
		// line is the substring up to that index. When first or second is null (text wraps fewer
		// than two times, or the view has zero width) the string is returned unchanged.
		StringBuffer sb = new StringBuffer();
		String[] lineEnds = getTextSize(str, text, 3);
		String first = lineEnds[0];
		String second = lineEnds[1];
		String third = lineEnds[2];
		if (first != null && second != null) {
			String[] firstParts = first.split("\\,");
			sb.append(str.substring(0, Integer.valueOf(firstParts[1])));
			String[] secondParts = second.split("\\,");
			String secondLine = str.substring(Integer.valueOf(firstParts[1]), Integer.valueOf(secondParts[1]));
			if (!StringUtils.isNullOrEmpty(secondLine)) {
				// A line that broke on a newline character begins with that "\n", so a separator
				// is added only when the line does not already start with one.
				if (!secondLine.startsWith("\n")) {
					sb.append("\n");
				}
				sb.append(secondLine);
			}
			// No third entry means the text fits within three lines, so the whole remainder is
			// appended as the last line.
			if (third == null) {
				String rest = str.substring(Integer.valueOf(secondParts[1]), str.length());
				if (!rest.startsWith("\n")) {
					sb.append("\n");
				}
				sb.append(rest);
			} else {
				String[] thirdParts = third.split("\\,");
				String thirdLine = str.substring(Integer.valueOf(secondParts[1]), Integer.valueOf(thirdParts[1]));
				if (!StringUtils.isNullOrEmpty(thirdLine)) {
					if (!thirdLine.startsWith("\n")) {
						sb.append("\n");
					}
					sb.append(thirdLine);
					// thirdParts[2] is the "..." marker that getTextSize adds when the third line
					// overflows.
					if (!StringUtils.isNullOrEmpty(thirdParts[2])) {
						sb.append(thirdParts[2]);
					}
				}
			}
		} else {
			sb.append(str);
		}
		return sb.toString();
	}

	// 计算每行结束的字符位置，结果形如 "行号,位置"，最后一行超出时为 "行号,位置,..."
	private String[] getTextSize(String str, TextView text, int lines) {
		// Adds each character's width rounded up; before the last line, reaching the view width or
		// a newline records the break and restarts the width with that character. Example with
		// width 100 and characters 10 wide each: i=9 sums to 100, giving "1,9", and char 9 begins
		// line two; line two breaks at i=18 ("2,18"). On line three, with 12 reserved for "...",
		// i=26 reaches 90 ≥ 88 and returns "3,26,...".
		String[] array = new String[lines];
		Paint paint = text.getPaint();
		int width = text.getWidth();
		int count = 1;
		// Zero width means the view has not been laid out, and all entries stay null; that is why
		// the text row calls this inside post().
		if (width != 0) {
			boolean isDrawLast = false;
			int ellipsisWidth = 0;
			int wordsWidth = 0;
			int size = str.length();
			for (int i = 0; i < size; i++) {
				char ch = str.charAt(i);
				float[] widths = new float[1];
				String chStr = String.valueOf(ch);
				paint.getTextWidths(chStr, widths);
				wordsWidth += (int) Math.ceil(widths[0]);
				// Width for "..." is reserved once, when the last allowed line starts, so the
				// ellipsis fits after the cut text.
				if (count == lines) {
					if (!isDrawLast) {
						for (int k = 0; k < "...".length(); k++) {
							float[] dotWidths = new float[1];
							paint.getTextWidths(String.valueOf("...".charAt(k)), dotWidths);
							ellipsisWidth += (int) Math.ceil(dotWidths[0]);
						}
						isDrawLast = true;
					}
					if (wordsWidth >= width - ellipsisWidth || "\n".equals(chStr)) {
						array[count - 1] = count + "," + i + ",...";
						return array;
					}
				} else if (wordsWidth >= width || "\n".equals(chStr)) {
					wordsWidth = 0;
					array[count - 1] = count + "," + i;
					count++;
					wordsWidth += (int) Math.ceil(widths[0]);
				}
			}
		}
		return array;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on any scroll state change. currentPage only passes 1 after page one reports more
		// items, so paging starts from the second request. The task is started directly, not
		// through refresh, so it is not stored in loadTask.
		if (currentPage != 1) {
			if (isScroll && page) {
				// Cleared before loading so further state changes do not start duplicate loads
				// until onScroll reaches the bottom again.
				isScroll = false;
				new MyCollectionAsy().execute();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the last visible index meets the total, which counts the
		// footer once it is added.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			if (currentPage != 1) {
				isScroll = true;
			}else{
				isScroll = false;
			}
		}
	}
	
	private final int REQUEST_N = 100;
	/**
	 * Draws each saved item by its type and, in edit mode, binds each row's checkbox to collectid
	 * and temp.
	 */
	public class MyCollectionPageAdapter extends BaseListAdapter<MyCollectionInfo>{
		public MyCollectionPageAdapter(Context context, List<MyCollectionInfo> values) {
			super(context,values);
		}
		@SuppressLint("NewApi")
		@Override
		protected View getItemView(View convertView, final int position) {
			// Rows are recycled: a new row's views are looked up once and kept in a ViewHolder
			// stored as the view's tag.
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_my_collection_items, null);
				viewHolder.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
				viewHolder.cb_del = (CheckBox)convertView.findViewById(R.id.cb_del);
				viewHolder.iv_headimg = (RemoteImageView)convertView.findViewById(R.id.iv_headimg);
				viewHolder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_add_time = (TextView)convertView.findViewById(R.id.tv_add_time);
				//***************收藏内容*****************//
				viewHolder.tv_wenzi = (TextView)convertView.findViewById(R.id.tv_wenzi);
				viewHolder.rl_tupian = (RelativeLayout)convertView.findViewById(R.id.rl_tupian);
				viewHolder.iv_image = (RemoteImageView)convertView.findViewById(R.id.iv_image);
				viewHolder.ll_yuyin = (LinearLayout)convertView.findViewById(R.id.ll_yuyin);
				viewHolder.iv_yuyin = (ImageView)convertView.findViewById(R.id.iv_yuyin);
				viewHolder.tv_yuyinseconds = (TextView)convertView.findViewById(R.id.tv_yuyinseconds);
				viewHolder.tv_lianjie = (TextView)convertView.findViewById(R.id.tv_lianjie);
				viewHolder.fl_vi_video = (FrameLayout) convertView.findViewById(R.id.fl_vi_video);
				viewHolder.mm_viv_video = (MM_VideoImageView) convertView.findViewById(R.id.mm_viv_video);
				viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				viewHolder.tv_video_time = (TextView)convertView.findViewById(R.id.tv_video_time);
				viewHolder.tv_video_desrinfo = (TextView) convertView.findViewById(R.id.tv_video_desrinfo);
				viewHolder.ll_chat_video_pb = (LinearLayout)convertView.findViewById(R.id.ll_chat_video_pb);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final MyCollectionInfo item = mValues.get(position);
			if(isCheck){
				viewHolder.cb_del.setVisibility(View.VISIBLE);
				viewHolder.iv_headimg.setVisibility(View.GONE);
				viewHolder.ll_type.setEnabled(false);
				viewHolder.tv_wenzi.setEnabled(false);
				viewHolder.rl_tupian.setEnabled(false);
				viewHolder.ll_yuyin.setEnabled(false);
				viewHolder.mm_viv_video.setEnabled(false);
				viewHolder.tv_lianjie.setEnabled(false);
			}else{
				viewHolder.cb_del.setVisibility(View.GONE);
				viewHolder.iv_headimg.setVisibility(View.VISIBLE);
				viewHolder.ll_type.setEnabled(true);
				viewHolder.tv_wenzi.setEnabled(true);
				viewHolder.rl_tupian.setEnabled(true);
				viewHolder.ll_yuyin.setEnabled(true);
				viewHolder.mm_viv_video.setEnabled(true);
				viewHolder.tv_lianjie.setEnabled(true);
			}
			
			// The listener is replaced before setChecked below, so restoring a recycled row's
			// state updates the sets for the current position and not for the row's previous one.
			viewHolder.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						temp.add(data.get(position));
						collectid.add(mValues.get(position).cid);
					}else{
						temp.remove(data.get(position));
						collectid.remove(mValues.get(position).cid);
					}
				}
			});
			// Check state comes from collectid because recycled rows would otherwise keep another
			// item's state.
			viewHolder.cb_del.setChecked(collectid.contains(mValues.get(position).cid));
			
			viewHolder.iv_headimg.setNewImage(mValues.get(position).collectuserimg, R.drawable.xfb_user_default, false);
			
			if(!StringUtils.isNullOrEmpty(item.nickname)){
				viewHolder.tv_nickname.setText(item.nickname);
			}
			if(!StringUtils.isNullOrEmpty(item.add_time)){
				viewHolder.tv_add_time.setText(item.add_time);
			}
			if("text".equals(item.type)){
				if(!StringUtils.isNullOrEmpty(item.content)){
					viewHolder.tv_wenzi.setVisibility(View.VISIBLE);
					viewHolder.rl_tupian.setVisibility(View.GONE);
					viewHolder.fl_vi_video.setVisibility(View.GONE);
					viewHolder.ll_yuyin.setVisibility(View.GONE);
					viewHolder.tv_lianjie.setVisibility(View.GONE);
					final ViewHolder holder = viewHolder; 
					// Posted so it runs after layout, when tv_wenzi has a width; getContentStr
					// measures against that width to insert line breaks.
					viewHolder.tv_wenzi.post(new Runnable() {   
						public void run() {   
							final String text_content = getContentStr(item.content,holder.tv_wenzi);  
						Map<Integer, Integer> mapindex = new HashMap<Integer, Integer>();
						SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_content);
						Pattern pattern;
						pattern = Pattern.compile("(((?:https://)|(?:http://)|(?:www))[a-z|A-Z|0-9|\\.|-]+[a-zA-Z]{2,3}[x00-xff|/|.|%|&|\\-|=|\\#|\\!|\\d|\\+|a-z|A-Z|]*)");
						Matcher matcher = pattern.matcher(text_content);
						
						while (matcher.find()) {
							// Spans are keyed by indexOf of the matched text, so a URL that
							// appears twice maps to its first position only, and the map keeps one
							// entry per start.
							mapindex.put(text_content.indexOf(matcher.group()), text_content.indexOf(matcher.group()) + matcher.group().length());
						}
						Set<Map.Entry<Integer, Integer>> set = mapindex.entrySet();
						Iterator<Map.Entry<Integer, Integer>> i = set.iterator(); 
						while(i.hasNext()){
							final Map.Entry<Integer, Integer> me = i.next();
							// Each link is drawn blue without an underline and opens
							// XfWapDetailActivity with the linked substring as the URL.
							ClickableSpan urlStyle = new ClickableSpan() {  
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(Color.BLUE);
									ds.setUnderlineText(false);
								}  
								@Override
								public void onClick(View widget) {
									Intent intent = new Intent(mContext, XfWapDetailActivity.class);
									intent.putExtra("from", "chat");
									intent.putExtra("xf_url", text_content.substring(me.getKey(), me.getValue()));
									startActivity(intent);
								}
							};
							spannableStringBuilder.setSpan(urlStyle, me.getKey(), me.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.tv_wenzi.setText(spannableStringBuilder);
						// LinkMovementMethod is what routes taps on the text to the ClickableSpan
						// handlers.
						holder.tv_wenzi.setMovementMethod(LinkMovementMethod.getInstance());
						}
					});
				}
				
			}else if("image".equals(item.type)){
				if(!StringUtils.isNullOrEmpty(item.content)){
					viewHolder.rl_tupian.setVisibility(View.VISIBLE);
					viewHolder.iv_image.setImage(item.content,R.drawable.chat_not_load_or_upload, true);
					viewHolder.tv_wenzi.setVisibility(View.GONE);
					viewHolder.fl_vi_video.setVisibility(View.GONE);
					viewHolder.ll_yuyin.setVisibility(View.GONE);
					viewHolder.tv_lianjie.setVisibility(View.GONE);
				}
			}else if("video".equals(item.type)){
				
				if(!StringUtils.isNullOrEmpty(item.content)){
					viewHolder.fl_vi_video.setVisibility(View.VISIBLE);
					viewHolder.tv_wenzi.setVisibility(View.GONE);
					viewHolder.rl_tupian.setVisibility(View.GONE);
					viewHolder.ll_yuyin.setVisibility(View.GONE);
					viewHolder.tv_lianjie.setVisibility(View.GONE);
					String path = null;
					String videoInfoFlag = null;
					if (!StringUtils.isNullOrEmpty(item.content)) {
						// Content holds the video path before the first ';'; everything after it
						// is passed on as the video info string.
						path = item.content.split(";")[0];
						videoInfoFlag = item.content.substring(item.content.indexOf(";") + 1);
					}
					final ViewHolder holder = viewHolder;
					viewHolder.mm_viv_video.setImage(viewHolder, path, videoInfoFlag, new FileBackDataI(){

						@Override
						public void onPostBack(String data, boolean isSuccess,Object object) {
							ViewHolder callbackHolder = (ViewHolder) object;
							if (isSuccess) {
								UtilsLog.i("MM_VideoImageView", "下载完目录"+data);
								// Builds a thumbnail from the downloaded file at data, falling
								// back to the placeholder image when none can be made.
								Bitmap imgbitmap = ThumbnailUtils.createVideoThumbnail(data, 1);
								if(imgbitmap != null){
									holder.mm_viv_video.setImageBitmap(imgbitmap);
								}else{
									holder.mm_viv_video.setImageResource(R.drawable.chat_not_load_or_upload);
								}
								String videoInfo = null;
								if (!StringUtils.isNullOrEmpty(item.content)) {
									videoInfo = item.content.substring(item.content.indexOf(";") + 1);
								}
								if (!StringUtils.isNullOrEmpty(videoInfo)){
									if (videoInfo.contains(";")) {
										String[] tempVideoInfo = videoInfo.split(";");
										// The info split on ';' needs more than four parts: part 1
										// is seconds shown as "00:ss" (7 gives "00:07", 25 gives
										// "00:25"), and parts 3 and 2, when both are non-negative
										// numbers, go to Distance.distance.
										if (tempVideoInfo.length > 4) {
											int videoTime = Integer.valueOf(tempVideoInfo[1]);
											if (videoTime >= 10) {
												holder.tv_video_time.setText("00:" + videoTime);
											} else {
												holder.tv_video_time.setText("00:0" + videoTime);
											}
											if (!StringUtils.isNullOrEmpty(tempVideoInfo[3]) && !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0 && Double.valueOf(tempVideoInfo[2]) >= 0) {
													holder.tv_video_desrinfo.setText(Distance.distance(
															tempVideoInfo[3],tempVideoInfo[2]));
											} else {
												holder.tv_video_desrinfo.setVisibility(View.GONE);
											}
										}
									}
								}
							} else {
								((View) holder.tv_video_desrinfo.getParent()).setVisibility(View.GONE);
							}
						} 
					});
				}
			}else if("voice".equals(item.type)){
				if(!StringUtils.isNullOrEmpty(item.content)){
					viewHolder.ll_yuyin.setVisibility(View.VISIBLE);
					// The third ';'-separated field of a voice item is shown as its length in
					// seconds.
					viewHolder.tv_yuyinseconds.setText(item.content.split(";")[2]+"秒");
					viewHolder.tv_wenzi.setVisibility(View.GONE);
					viewHolder.rl_tupian.setVisibility(View.GONE);
					viewHolder.fl_vi_video.setVisibility(View.GONE);
					viewHolder.tv_lianjie.setVisibility(View.GONE);
				}
			}else if("link".equals(item.type)){
				if(!StringUtils.isNullOrEmpty(item.content)){
					viewHolder.tv_lianjie.setVisibility(View.VISIBLE);
					viewHolder.tv_lianjie.setText(item.content);
					viewHolder.tv_wenzi.setVisibility(View.GONE);
					viewHolder.rl_tupian.setVisibility(View.GONE);
					viewHolder.ll_yuyin.setVisibility(View.GONE);
					viewHolder.fl_vi_video.setVisibility(View.GONE);
				}
			}

			// Each content view opens the detail screen only for its own item type, passing the
			// item's cid and forwarding this screen's "from" and "chat" extras; the detail
			// screen's result code later decides whether onResume reloads.
			viewHolder.tv_wenzi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("text".equals(item.type) && !StringUtils.isNullOrEmpty(item.content)) {
						Intent in = new Intent(MyCollectionPageActivity.this, MyCollectionDetailActivity.class);
						in.putExtra("cid", mValues.get(position).cid.trim());
						in.putExtra("from", getIntent().getStringExtra("from"));
						in.putExtra("chat", (Chat)getIntent().getSerializableExtra("chat"));
						startActivityForResult(in, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			viewHolder.rl_tupian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("image".equals(item.type) && !StringUtils.isNullOrEmpty(item.content)) {
						Intent in = new Intent(MyCollectionPageActivity.this, MyCollectionDetailActivity.class);
						in.putExtra("cid", mValues.get(position).cid.trim());
						in.putExtra("from", getIntent().getStringExtra("from"));
						in.putExtra("chat", (Chat)getIntent().getSerializableExtra("chat"));
						startActivityForResult(in, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			viewHolder.ll_yuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("voice".equals(item.type) && !StringUtils.isNullOrEmpty(item.content)) {
						Intent in = new Intent(MyCollectionPageActivity.this, MyCollectionDetailActivity.class);
						in.putExtra("cid", mValues.get(position).cid.trim());
						in.putExtra("from", getIntent().getStringExtra("from"));
						in.putExtra("chat", (Chat)getIntent().getSerializableExtra("chat"));
						startActivityForResult(in, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			
			viewHolder.mm_viv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("video".equals(item.type) && !StringUtils.isNullOrEmpty(item.content)) {
						Intent in = new Intent(MyCollectionPageActivity.this, MyCollectionDetailActivity.class);
						in.putExtra("cid", mValues.get(position).cid.trim());
						in.putExtra("from", getIntent().getStringExtra("from"));
						in.putExtra("chat", (Chat)getIntent().getSerializableExtra("chat"));
						startActivityForResult(in, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			
			// The row container opens the detail screen for every type except link.
			viewHolder.ll_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"link".equals(item.type)){
						Intent in = new Intent(MyCollectionPageActivity.this, MyCollectionDetailActivity.class);
						in.putExtra("cid", mValues.get(position).cid.trim());
						in.putExtra("from", getIntent().getStringExtra("from"));
						in.putExtra("chat", (Chat)getIntent().getSerializableExtra("chat"));
						startActivityForResult(in, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			
			// Links open the web screen with the whole content used as the URL.
			viewHolder.tv_lianjie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("link".equals(item.type)){
						Intent intent = new Intent(mContext, XfWapDetailActivity.class);
						intent.putExtra("from", "chat");
						intent.putExtra("xf_url", item.content);
						startActivityForResult(intent, REQUEST_N);
						Analytics.trackEvent("新房帮app-2.6.1-我的收藏","点击","收藏列表");
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Holds one row's views so recycled rows skip findViewById.
		 */
		public class ViewHolder{
			public LinearLayout ll_type;
			public CheckBox cb_del;
			public RemoteImageView iv_headimg;
			public TextView tv_nickname , tv_add_time;
			public TextView tv_wenzi;
			public RelativeLayout rl_tupian;
			public RemoteImageView iv_image;
			public LinearLayout ll_yuyin;
			public ImageView iv_yuyin;
			public TextView tv_yuyinseconds;
			public TextView tv_lianjie;
			public FrameLayout fl_vi_video;
			public MM_VideoImageView mm_viv_video;
			public ImageView iv_video;
			public TextView tv_video_time;
			public TextView tv_video_desrinfo;
			public LinearLayout ll_chat_video_pb; 
		}
	}
	
	/**
	 * Loads currentPage of pageSize items filtered by the search keyword, then either replaces the
	 * list (single page) or appends and advances paging.
	 */
	class MyCollectionAsy extends AsyncTask<Void, Void, QueryResult<MyCollectionInfo>>{
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only for a first-page load while isLoading is true, so scroll
			// paging and search reloads run without it.
			if (MyCollectionPageActivity.this != null && !MyCollectionPageActivity.this.isFinishing() && currentPage == 1 && isLoading) {
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
			}
		}
		
		@Override
		protected QueryResult<MyCollectionInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid.trim());
			map.put("page", currentPage+"");
			map.put("pagesize", pageSize+"");
			map.put("keyword", et_search.getText().toString().trim());
			QueryResult<MyCollectionInfo> result = null;
			try {
				result = HttpApi.getQueryResultByPullXml("381.aspx", map, "collect", MyCollectionInfo.class);
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && !MyCollectionPageActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
		
		@Override
		protected void onPostExecute(QueryResult<MyCollectionInfo> result) {
			super.onPostExecute(result);
			if (mDialog != null && MyCollectionPageActivity.this != null && !MyCollectionPageActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if(result !=null){
				// Only result code 19200 with a non-null list counts as success; anything else
				// takes the no-data branch below.
				if(!StringUtils.isNullOrEmpty(result.result) && "19200".equals(result.result) && result.getList() != null){
					rl_search_and_add.setVisibility(View.VISIBLE);
					tv_header_right.setEnabled(true);
					tv_header_right.setTextColor(Color.WHITE);
					data.addAll(result.getList());
					if(!StringUtils.isNullOrEmpty(result.count) && isInteger(result.count)){
						countNum = Integer.parseInt(result.count);
					}
					// When the total fits in one page the list is replaced outright; with an empty
					// list the no-data view is shown instead.
					if(result.getList() != null && countNum <= pageSize){
						if(result.getList().size()>0){
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							mycollectioninfo.clear();
							mycollectioninfo.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}else{
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}else{
						if (currentPage == 1 && result.getList() != null  && result.getList().size() <= 0) {
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
						// Example with count 45 and pageSize 20: page 1 gives 45 > 20, so
						// currentPage becomes 2; page 2 gives 45 > 40, so 3; page 3 gives 45 > 60
						// false, so page turns false and the footer shows its no-more text.
						if (result.getList() != null && result.getList().size() > 0 && countNum > pageSize && countNum > (pageSize * currentPage)) {
							currentPage++;
						} else {
							page = false;
						}
						if (result.getList() != null) {
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							mycollectioninfo.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						if (page) {
							// The footer is added only if none is attached, so later pages do not
							// stack footers.
							if(lv_list.getFooterViewsCount()==0){
								lv_list.addFooterView(footer);
								tv_loading.setVisibility(View.VISIBLE);
								tv_noshuju.setVisibility(View.GONE);
							}
						} else {
							tv_loading.setVisibility(View.GONE);
							tv_noshuju.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// Edit is disabled because there is nothing to select.
					tv_header_right.setEnabled(false);
					tv_header_right.setTextColor(getResources().getColor(R.color.gray));
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					if (isChange) {
						tv_nodata.setText("暂无收藏");
					}
					// The search bar hides only while tv_nodata still shows this text; once
					// isChange has set "暂无收藏" above, the bar stays visible so the search can be
					// changed.
					if ("你还没有收藏，快去试试吧。。。".equals(tv_nodata.getText().toString())) {
						rl_search_and_add.setVisibility(View.GONE);
					}
				}
			}else{
				// A null result means the request or parsing failed, so a network message replaces
				// the list.
				lv_list.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("请检查网络是否连接上....");
			}
		}
	}

}
