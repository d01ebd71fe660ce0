/*
 * Binds a list of feed posts (PeerInfo) to list rows, each with avatar, name, project, date,
 * formatted content with clickable topic and @-mention spans, up to nine thumbnails, a web-link
 * line, and like, comment and chat buttons. getView resets a recycled row, wires its click
 * listeners, then hands off to fillData and fillPictures. Taps lead to detail, topic, picture,
 * chat and web activities through startActivityAnim, which needs mContext to be an Activity.
 * AsyncTasks send like requests and a per-user speech-permission query; their results change the
 * rows in list, call notifyDataSetChanged, or set isForbid and forbidMessage, which the comment
 * button reads. The fields flag and flags let a span tap or long press cancel the click that would
 * otherwise follow, and c_userid and c_tempname carry the tapped row's identity into the picture
 * viewer.
 */
package solrinor.app.xfb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.activity.FriendsDetailActivity;
import solrinor.app.xfb.activity.PeerPicDetailActivity;
import solrinor.app.xfb.activity.PeerTopicActivity;
import solrinor.app.xfb.activity.XfWapDetailActivity;
import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.entity.PeerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.entity.ResultAndMsg;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.RemoteImageView;

public class PeerAdapter extends BaseAdapter {
	
	private String[] one;
	private String[] cueuser;
	private String[] cueusers;
	private char[] firstChars;
	private char[] lastChars;
	private final String N = "\n";
	/**
	 * Holds the same List object the caller passed to the constructor, so update() and the like
	 * tasks change the caller's list in place.
	 */
	List<PeerInfo> list = new ArrayList<PeerInfo>();
	private Context mContext;
	/**
	 * User type of the current viewer; isAllow() and the avatar tap branch on it, and update() can
	 * replace it.
	 */
	private int xfbUserType;
	private UserInfo userInfo;
	private Callback_activity callback_acitivty = null;
	/**
	 * Request code for every activity started through startActivityAnim, so the result comes back
	 * to the hosting activity under this code.
	 */
	private int REQUESTCODE_DETAIL = 1001;
	/**
	 * Which screen hosts the list: 1 selects the analytics labels of the "my posts" page, and 1000
	 * makes topic spans black and not clickable.
	 */
	private int currentTag = 0;
	/**
	 * Thumbnail URLs of the row most recently bound; getView rebuilds it on each call before
	 * fillPictures reads it.
	 */
	String[] littlepics;
	private int topic_len;
	private int content_len;
	private PopupWindow mPopView;
	/**
	 * Server message shown when the comment button is tapped while isForbid is 1; set by
	 * ForbidSpeechReply.
	 */
	private String forbidMessage;
	/**
	 * Set to true by a topic or @-mention span tap, so the content view's own click listener skips
	 * opening the detail page once, then clears it.
	 */
	private boolean flag = false;
	
	/**
	 * The userid argument is only the value sent with the speech-permission query; the viewer's
	 * own identity comes from AgentApp.
	 */
	public PeerAdapter(Context context, List<PeerInfo> list, int xfbUserType,int currentTag,String userid) {
		mContext = context;
		this.list = list;
		this.xfbUserType = xfbUserType;
		userInfo = AgentApp.getSelf().getUserInfo_Xfb();
		this.currentTag = currentTag;
		this.userid = userid;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of throwing.
		return list!= null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position!=getCount()-1&&list!= null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// picurls is a comma-separated list; an empty string splits into one empty element, which
		// fillPictures then treats as a post without pictures.
		final String[] picurls = list.get(position).picurls.split(",");
		littlepics = new String[picurls.length];
		if (picurls.length > 0) {
			for (int i = 0; i < picurls.length; i++) {
				if (!StringUtils.isNullOrEmpty(picurls[i]) && picurls[i].startsWith("http://")) {
					// Thumbnail path built by ImageUtils.getImgPath with 152 and 144; the full
					// URLs in picurls are what the picture viewer receives.
					littlepics[i]=ImageUtils.getImgPath(picurls[i], 152, 144);
				}
			}
		}
		// ViewHolder caches the row's child views in the view tag, so findViewById runs only when
		// a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_peer_item_pics, null);
			holder.tv_webSite = (TextView) convertView.findViewById(R.id.tv_webSite);
			holder.iv_peer_v = (ImageView) convertView.findViewById(R.id.iv_peer_v);
			holder.riv_peer_userpic = (RemoteImageView) convertView
					.findViewById(R.id.riv_peer_userpic);
			holder.tv_peer_username = (TextView) convertView
					.findViewById(R.id.tv_peer_username);
			holder.tv_peer_useraddress = (TextView) convertView
					.findViewById(R.id.tv_peer_useraddress);
			holder.tv_peer_content = (TextView) convertView
					.findViewById(R.id.tv_peer_content);
			holder.tv_peer_date = (TextView) convertView
					.findViewById(R.id.tv_peer_date);
			holder.tv_peer_line = (TextView)convertView.findViewById(R.id.tv_peer_line);
			holder.riv01 = (RemoteImageView) convertView
					.findViewById(R.id.riv01);
			holder.riv02 = (RemoteImageView) convertView
					.findViewById(R.id.riv02);
			holder.riv03 = (RemoteImageView) convertView
					.findViewById(R.id.riv03);
			holder.riv04 = (RemoteImageView) convertView
					.findViewById(R.id.riv04);
			holder.riv05 = (RemoteImageView) convertView
					.findViewById(R.id.riv05);
			holder.riv06 = (RemoteImageView) convertView
					.findViewById(R.id.riv06);
			holder.riv07 = (RemoteImageView) convertView
					.findViewById(R.id.riv07);
			holder.riv08 = (RemoteImageView) convertView
					.findViewById(R.id.riv08);
			holder.riv09 = (RemoteImageView) convertView
					.findViewById(R.id.riv09);
			holder.ll_peer_01 = (LinearLayout) convertView
					.findViewById(R.id.ll_peer_item01);
			holder.ll_peer_02 = (LinearLayout) convertView
					.findViewById(R.id.ll_peer_item02);
			holder.ll_peer_03 = (LinearLayout) convertView
					.findViewById(R.id.ll_peer_item03);
			holder.rl_peer_like = (RelativeLayout) convertView
					.findViewById(R.id.rl_peer_like);
			holder.rl_peer_comment = (RelativeLayout) convertView
					.findViewById(R.id.rl_peer_comment);
			holder.rl_peer_chat = (RelativeLayout) convertView
					.findViewById(R.id.rl_peer_chat);
			holder.iv_peer_like = (ImageView) convertView
					.findViewById(R.id.iv_peer_like);
			holder.tv_peer_likeNum = (TextView) convertView
					.findViewById(R.id.tv_peer_likeNum);
			holder.iv_peer_comment = (ImageView) convertView
					.findViewById(R.id.iv_peer_comment);
			holder.tv_peer_commentNum = (TextView) convertView
					.findViewById(R.id.tv_peer_commentNum);
			holder.iv_top_info = (ImageView) convertView
					.findViewById(R.id.iv_top_info);
			holder.tv_top_info = (TextView) convertView
					.findViewById(R.id.tv_top_info);
			// Recycled rows may carry views hidden by the previous post, so every thumbnail, row
			// and the content are made visible before this post hides what it does not use.
			setVisiable(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			setVisiable(holder);
		}
		
		final PeerInfo info = list.get(position);
		// my_agreed "1" means the viewer already liked the post and picks the pressed icon; the
		// text color is the same in both branches.
		if (info.my_agreed.equals("1")) {
			holder.iv_peer_like.setBackgroundResource(R.drawable.xfb_peer_like_clicked);
		    holder.tv_peer_likeNum.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		} else {
			holder.iv_peer_like.setBackgroundResource(R.drawable.xfb_peer_like);
		    holder.tv_peer_likeNum.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}
		
		// Each thumbnail passes its 1-based slot number, so tapping riv03 opens the viewer at
		// position 3 of all the post's full-size URLs.
		holder.riv01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(1,picurls,info);
			}
		});
		holder.riv02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(2,picurls,info);
			}
		});
		holder.riv03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(3,picurls,info);
			}
		});
		holder.riv04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(4,picurls,info);
			}
		});
		holder.riv05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(5,picurls,info);
			}
		});
		holder.riv06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(6,picurls,info);
			}
		});
		holder.riv07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(7,picurls,info);
			}
		});
		holder.riv08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(8,picurls,info);
			}
		});
		holder.riv09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForDetailPic(9,picurls,info);
			}
		});
		holder.riv_peer_userpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile opens only for viewer types other than 2 and 3, for non-anonymous
				// posts, and for a userid that is neither empty nor "0"; otherwise the tap does
				// nothing.
				if (xfbUserType!= 2&&xfbUserType!= 3 &&!"y".equals(info.anonymous)
						&&!StringUtils.isNullOrEmpty(info.userid)
						&&!"0".equals(info.userid)) {
					Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "头像(置业顾问详情)");
					Intent chatDetailIntent = new Intent(mContext,ChatUserDetailDataActivity.class);
					chatDetailIntent.putExtra("userid", info.userid);
					chatDetailIntent.putExtra("agentName", "x:"+StringUtils.deleteMH(info.username));
					mContext.startActivity(chatDetailIntent);
				}
			}
		});
		// An empty xfbUserType leaves the badge in whatever state the recycled row had; "5" shows
		// it, any other value hides it.
		if (!StringUtils.isNullOrEmpty(info.xfbUserType)) {
			if (info.xfbUserType.equals("5")) {
				holder.iv_peer_v.setVisibility(View.VISIBLE);
			} else {
				holder.iv_peer_v.setVisibility(View.INVISIBLE);
			}
			
		}
		
		holder.rl_peer_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTag == 1) { // 表示是在"我的动态"页面
					Analytics.trackEvent("新房帮app-2.6.1-我的动态页", "点击", "点赞按钮");
				} else {
					Analytics.trackEvent("新房帮app-2.6.1-同行圈", "点击", "赞");
				}
				// isAllow() gates liking by viewer type and approval; only a post with my_agreed
				// "0" starts a like request, and a post already liked ignores the tap.
				if (!isAllow()) {
					Utils.toast(mContext, "升级为置业顾问才能赞哦！");
				} else {// 用户为置业顾问方可参加点赞活动
					if (list.get(position).my_agreed.equals("0")) {// 还没有点赞
						// The row index travels as a string and is parsed back inside LikeAsy.
						new LikeAsy().execute(position + "");
					} else if (list.get(position).my_agreed.equals("1")) {
					}
				}
			}
		});
		
		// Runs on every bind: the speech-permission query for the constructor's userid, whose
		// result sets isForbid before the comment button is tapped.
		new ForbidSpeechReply().execute("348.aspx");
		holder.rl_peer_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTag == 1) {
					Analytics.trackEvent("新房帮app-2.6.1-我的动态页", "点击", "评价按钮");
				} else {
					Analytics.trackEvent("新房帮app-2.6.1-同行圈", "点击", "评论");
				}
				
				// reply_num must be an integer string, since parseInt throws otherwise; posts with
				// replies open the detail page instead of the inline comment box.
				if (!isAllow()) {
					Utils.toast(mContext, "升级为置业顾问才能发言哦！");
				} else if (Integer.parseInt(info.reply_num) > 0) {
					Intent intent = new Intent(mContext,
							FriendsDetailActivity.class);
					intent.putExtra("userid", info.userid);
					intent.putExtra("tid", info.tid);
					startActivityAnim(intent);
				} else {
					// callback_acitivty is called without a null check, so setCallback_acitivty
					// must have been called before a comment is started on a post with no replies.
					if (isForbid == 0) {
						callback_acitivty
								.callback_peerComment(position + "", info.tid);
					} else if (isForbid == 1) {
						Utils.showToast(mContext, forbidMessage);
					}
				}
			}
		});
		holder.tv_peer_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A span tap inside the content sets flag first, so this listener then skips the
				// detail page and only resets flag.
				if (!flag) {
					Intent intent = new Intent(mContext,
							FriendsDetailActivity.class);
					intent.putExtra("userid", info.userid);
					intent.putExtra("tid", info.tid);
					intent.putExtra("position", position + "");
					intent.putExtra("currentTag", currentTag);
					intent.putExtra("my_agreed", info.my_agreed);
					startActivityAnim(intent);
				}
				flag = false;
			}
		});
		holder.rl_peer_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = AgentApp.getSelf().getUserInfo_Xfb().userid;
				// An empty approval state makes the chat button do nothing; "Y" allows chat except
				// with oneself or on an anonymous post, and "N" shows a verification hint.
				if (!StringUtils.isNullOrEmpty(userInfo.isApproved)) {
					if (userInfo.isApproved.equals("Y")) {
						if (userid.equals(info.userid)) {
							Utils.toast(mContext, "不能和自己聊天啦！");
						} else {
							if (!StringUtils.isNullOrEmpty(info.anonymous)
									&& "y".equals(info.anonymous)) {
								Utils.toast(mContext, "这是条匿名动态,不能聊天^_^");
							} else {
								Analytics.trackEvent("新房帮app-2.6.1-列表页",
                                        "点击", "和ta聊聊");
								Intent intent = new Intent(
										mContext,
										ChatActivity.class);
								intent.putExtra("realname", info.realname);
								// The chat target is passed as "x:" plus username after
								// StringUtils.deleteMH, the same form the avatar tap uses for
								// agentName.
								intent.putExtra("form", "x:"
										+ StringUtils
												.deleteMH(info.username));
								startActivityAnim(intent);
							}
						}
					} else if (userInfo.isApproved.equals("N")) {
						Utils.toast(mContext, "通过身份认证才可以聊天哦！");
					}
				}
			}
		});
		// agree_num must be an integer string; zero shows the word "like" in place of a count, and
		// the view is visible either way.
		if (Integer.parseInt(info.agree_num) > 0) {
			holder.tv_peer_likeNum.setText(info.agree_num);
			holder.tv_peer_likeNum.setVisibility(View.VISIBLE);
		} else {
			holder.tv_peer_likeNum.setVisibility(View.VISIBLE);
			holder.tv_peer_likeNum.setText("赞");
		}
		if (Integer.parseInt(info.reply_num) > 0) {
			holder.tv_peer_commentNum.setText(info.reply_num);
			holder.tv_peer_commentNum.setVisibility(View.VISIBLE);
		} else {
			holder.tv_peer_commentNum.setVisibility(View.VISIBLE);
			holder.tv_peer_commentNum.setText("评论");
		}
		
		// fillData sets text, avatar and content; fillPictures then hides the thumbnail slots and
		// rows this post does not use.
		fillData(info,holder);
		fillPictures(littlepics,holder);
		
		// Tapping anywhere else on the row opens the post's detail page with the row position and
		// like state, so the result can be matched back to this row.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTag == 1) {
					Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "同行圈列表");
				} else {
					Analytics.trackEvent("新房帮app-2.6.1-同行圈", "点击", "发言列表");
				}
				Intent intent = new Intent(mContext,
						FriendsDetailActivity.class);
				intent.putExtra("userid", info.userid);
				intent.putExtra("tid", info.tid);
				intent.putExtra("position", position + "");
				intent.putExtra("currentTag", currentTag);
				intent.putExtra("my_agreed", info.my_agreed);
				startActivityAnim(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Undoes every GONE set by fillPictures and the empty-content check, which a recycled row may
	 * still carry from another post.
	 */
	private void setVisiable(ViewHolder holder) {
		holder.riv01.setVisibility(View.VISIBLE);
		holder.riv02.setVisibility(View.VISIBLE);
		holder.riv03.setVisibility(View.VISIBLE);
		holder.riv04.setVisibility(View.VISIBLE);
		holder.riv05.setVisibility(View.VISIBLE);
		holder.riv06.setVisibility(View.VISIBLE);
		holder.riv07.setVisibility(View.VISIBLE);
		holder.riv08.setVisibility(View.VISIBLE);
		holder.riv09.setVisibility(View.VISIBLE);
		holder.ll_peer_02.setVisibility(View.VISIBLE);
		holder.ll_peer_01.setVisibility(View.VISIBLE);
		holder.ll_peer_03.setVisibility(View.VISIBLE);
		holder.tv_peer_content.setVisibility(View.VISIBLE);
	}
	
	private void startActivityForDetailPic(int position,String[] picurls,PeerInfo info) {
		// Values are taken from the tapped post, as fillData overwrites these shared fields with
		// whichever row it bound last.
		c_userid = StringUtils.isNullOrEmpty(info.userid) ? "" : info.userid;
		boolean anonymous = !StringUtils.isNullOrEmpty(info.anonymous) && "y".equals(info.anonymous.trim());
		// Anonymous posts or posts without a real name pass an empty name to the viewer.
		c_tempname = anonymous || StringUtils.isNullOrEmpty(info.realname) ? "" : info.realname;
		startActivityForDetailPic(position, picurls);
	}

	private void startActivityForDetailPic(int position,String[] picurls) {
		Intent intent = new Intent(mContext, PeerPicDetailActivity.class);
		Bundle mBundle = new Bundle();
		// The viewer receives the number of pictures, the 1-based tapped slot, the poster's id and
		// name, and one "picture<i>" entry per full-size URL counted from 0.
		mBundle.putInt("length", picurls.length);
		mBundle.putInt("position", position);
		// c_userid and c_tempname are set from the tapped row just before this is called.
		mBundle.putString("c_userid", c_userid);
		mBundle.putString("c_tempname", c_tempname);

		for (int i = 0; i < picurls.length; i++) {
			mBundle.putString("picture" + i, picurls[i]);
		}
		intent.putExtras(mBundle);
		startActivityAnim(intent);
	}
	
	private void startActivityAnim(Intent intent) {
		// When the list sits inside a child activity, the request starts from the parent so the
		// result and the slide-in animation belong to the parent; mContext must be an Activity or
		// the cast throws.
		Activity parentActivity = ((Activity) mContext).getParent();
		if (parentActivity != null) {
			parentActivity.startActivityForResult(intent, REQUESTCODE_DETAIL);
			parentActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			((Activity) mContext).startActivityForResult(intent, REQUESTCODE_DETAIL);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	/**
	 * Thumbnails form a three-by-three grid, with rows ll_peer_01 to ll_peer_03 holding riv01-03,
	 * riv04-06 and riv07-09; the count of URLs decides how many rows and slots stay visible.
	 */
	private void fillPictures(String[] littlepics, ViewHolder holder) {
		switch (littlepics.length) {
		case 0:
			holder.ll_peer_01.setVisibility(View.GONE);
			holder.ll_peer_02.setVisibility(View.GONE);
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		// A single entry that is not an http URL, such as the empty element produced by splitting
		// an empty picurls, hides all three rows.
		case 1:
			Log.i("PeerAdapter", "littlepics[0]=="+littlepics[0]);
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
				holder.riv02.setVisibility(View.GONE);
				holder.riv03.setVisibility(View.GONE);
				holder.ll_peer_02.setVisibility(View.GONE);
				holder.ll_peer_03.setVisibility(View.GONE);
			} else {
				holder.ll_peer_01.setVisibility(View.GONE);
				holder.ll_peer_02.setVisibility(View.GONE);
				holder.ll_peer_03.setVisibility(View.GONE);
			}
			break;
		// Two or three pictures use only the first row; two also hides riv03.
		case 2:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			holder.riv03.setVisibility(View.GONE);
			holder.ll_peer_02.setVisibility(View.GONE);
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		case 3:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			holder.ll_peer_02.setVisibility(View.GONE);
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		// Four to six pictures use two rows, with unused slots of the second row hidden; seven to
		// nine use all three.
		case 4:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			holder.riv05.setVisibility(View.GONE);
			holder.riv06.setVisibility(View.GONE);
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		case 5:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[4]) && littlepics[4].startsWith("http://")) {
				holder.riv05.setNewImage(littlepics[4], false);
			}
			holder.riv06.setVisibility(View.GONE);
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		case 6:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[4]) && littlepics[4].startsWith("http://")) {
				holder.riv05.setNewImage(littlepics[4], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[5]) && littlepics[5].startsWith("http://")) {
				holder.riv06.setNewImage(littlepics[5], false);
			}
			holder.ll_peer_03.setVisibility(View.GONE);
			break;
		case 7:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[4]) && littlepics[4].startsWith("http://")) {
				holder.riv05.setNewImage(littlepics[4], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[5]) && littlepics[5].startsWith("http://")) {
				holder.riv06.setNewImage(littlepics[5], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[6]) && littlepics[6].startsWith("http://")) {
				holder.riv07.setNewImage(littlepics[6], false);
			} 
			
			holder.riv08.setVisibility(View.GONE);
			holder.riv09.setVisibility(View.GONE);
			break;
		case 8:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[4]) && littlepics[4].startsWith("http://")) {
				holder.riv05.setNewImage(littlepics[4], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[5]) && littlepics[5].startsWith("http://")) {
				holder.riv06.setNewImage(littlepics[5], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[6]) && littlepics[6].startsWith("http://")) {
				holder.riv07.setNewImage(littlepics[6], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[7]) && littlepics[7].startsWith("http://")) {
				holder.riv08.setNewImage(littlepics[7], false);
			} 
			
			holder.riv09.setVisibility(View.GONE);
			break;
		case 9:
			if (!StringUtils.isNullOrEmpty(littlepics[0]) && littlepics[0].startsWith("http://")) {
				holder.riv01.setNewImage(littlepics[0], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[1]) && littlepics[1].startsWith("http://")) {
				holder.riv02.setNewImage(littlepics[1], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[2]) && littlepics[2].startsWith("http://")) {
				holder.riv03.setNewImage(littlepics[2], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[3]) && littlepics[3].startsWith("http://")) {
				holder.riv04.setNewImage(littlepics[3], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[4]) && littlepics[4].startsWith("http://")) {
				holder.riv05.setNewImage(littlepics[4], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[5]) && littlepics[5].startsWith("http://")) {
				holder.riv06.setNewImage(littlepics[5], false);
			}
			if (!StringUtils.isNullOrEmpty(littlepics[6]) && littlepics[6].startsWith("http://")) {
				holder.riv07.setNewImage(littlepics[6], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[7]) && littlepics[7].startsWith("http://")) {
				holder.riv08.setNewImage(littlepics[7], false);
			} 
			if (!StringUtils.isNullOrEmpty(littlepics[8]) && littlepics[8].startsWith("http://")) {
				holder.riv09.setNewImage(littlepics[8], false);
			} 
			break;
		// More than nine URLs match no case, so all nine slots stay visible and none is loaded.
		default:
			break;
		}
	}
	
	/**
	 * Identity of the poster for the picture viewer; shared by all rows, written by fillData on
	 * each bind and again by a picture tap.
	 */
	private String c_userid = "";
	private String c_tempname = "";
	
	private void fillData(final PeerInfo info,final ViewHolder holder) {
		// Only "1" shows and only "0" hides the pinned marker; any other value leaves the recycled
		// row's state.
		if (!StringUtils.isNullOrEmpty(info.is_top) && "1".equals(info.is_top)) {
			holder.iv_top_info.setVisibility(View.VISIBLE);
			holder.tv_top_info.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isNullOrEmpty(info.is_top) && "0".equals(info.is_top)) {
			holder.iv_top_info.setVisibility(View.GONE);
			holder.tv_top_info.setVisibility(View.GONE);
		}
		// Avatar loads from license_url only when it is an http URL; otherwise the default image
		// is shown, so a recycled row never keeps the previous avatar.
		if (!StringUtils.isNullOrEmpty(info.license_url) && info.license_url.startsWith("http://")) {
			holder.riv_peer_userpic.setNewImage(info.license_url, false);
		} else {
			holder.riv_peer_userpic.setImageResource(R.drawable.xfb_user_default);
		}
		// Only non-empty values overwrite these shared fields; a picture tap sets them again from
		// the tapped row.
		if (!StringUtils.isNullOrEmpty(info.userid)) {
			c_userid = info.userid;
		}
		// Anonymous posts show a fixed placeholder name and blank the separator and project text.
		if (!StringUtils.isNullOrEmpty(info.anonymous)
				&& "y".equals(info.anonymous.trim())) {
			holder.tv_peer_username.setText("佚名");
			holder.tv_peer_line.setText("");
			holder.tv_peer_useraddress.setText("");
		} else {
			if (!StringUtils.isNullOrEmpty(info.realname)) {
				holder.tv_peer_username.setText(info.realname);
				c_tempname = info.realname;
			}
			if (!StringUtils.isNullOrEmpty(info.projname)) {
				holder.tv_peer_useraddress.setText(info.projname);
				holder.tv_peer_line.setText("|");
			} else {
				holder.tv_peer_useraddress.setText("");
				holder.tv_peer_line.setText("");
			}
		}
		
		// Formatting is posted with a 100 ms delay because getTextSize needs the TextView's
		// measured width; if the width is still 0, getContentStr returns the text unchanged.
		if (!StringUtils.isNullOrEmpty(info.content)) {
			holder.tv_peer_content.postDelayed(new Runnable() {

				@Override
				public void run() {
					// text_content is the reflowed text with inserted line breaks, and every span
					// index below refers to it, not to info.content.
					final String text_content = getContentStr(info.content, holder.tv_peer_content);
					final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_content);
					// The -1 limit keeps trailing empty pieces, so two '#' characters always give
					// at least three pieces, even when the second '#' ends the text.
					final String[] jingStr = text_content.split("#",-1);
					//话题处理
					final int secondJingIndex = text_content.indexOf("#",1);
					
					if (jingStr.length >= 3) {
						// A topic must start at index 0; for "#abc#hello", secondJingIndex is 4
						// and the span covers indices 0 to 4, "#abc#".
						if (text_content.startsWith("#") && (secondJingIndex>=1)) {
							spannableStringBuilder.setSpan(new ClickableSpan() {
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									// The topic is colored and clickable only outside the page
									// tagged 1000 and only when the text between the two '#' is
									// not blank; "##x" stays black.
									if (currentTag != 1000
											&& (text_content.substring(1,secondJingIndex)).trim().length()>=1) {
										ds.setColor(mContext.getResources().getColor(R.color.blue_peer));	
									}else {
										ds.setColor(Color.BLACK);
									}
									ds.setUnderlineText(false);
								}

								@Override
								public void onClick(View widget) {
									Intent intent_topic = new Intent(mContext,PeerTopicActivity.class);
									// The topic with inserted line breaks removed, such as
									// "#abc#", is passed as "from".
									intent_topic.putExtra("from",text_content.substring(0, secondJingIndex+1).replace("\n", ""));
									if (currentTag != 1000
											&& (text_content.substring(1,secondJingIndex)).trim().length()>=1) {
										startActivityAnim(intent_topic);	
									}
									// Set even when no page opens, so the content click that
									// follows is still swallowed.
									flag = true;
								}
							}, 0, secondJingIndex+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					//@xx人功能
					if (!StringUtils.isNullOrEmpty(info.cueusers)) {
						// Each comma-separated entry has pipe-separated fields: the first is the
						// name matched as "@name", the second the username and the third the
						// userid passed on tap.
						String[] strArry = info.cueusers.split(",");
						final List<String> hasStringList = new ArrayList<String>();
						// Searching starts after the topic, so an @name inside the topic is never
						// linked.
						int findStartPosotion = 0;
						if (text_content.startsWith("#")) {
							findStartPosotion = text_content.indexOf("#",1)+1;
						} 
						// findStartPosotion carries over between entries, so each later name is
						// searched only after the end of the previous match.
						for (final String each : strArry) {
							String colorStr = "@"+each.split("\\|")[0];
							System.out.println("----(" + colorStr + "," + findStartPosotion + ")");
							// Only the first occurrence of each @name gets a span: once a name is
							// in hasStringList, a further match ends the loop.
							while (true) {
								int index = text_content.indexOf(colorStr,findStartPosotion);
								if (index != -1) {
									if (hasStringList.contains(colorStr)) {
										break;
									}
									hasStringList.add(colorStr);
									// The span runs from the '@' to the end of the name,
									// exclusive; for "@jo" found at 3, it covers 3 to 5 and the
									// next search starts at 6.
									findStartPosotion = index + colorStr.length();
									spannableStringBuilder.setSpan(
											new ClickableSpan() {
												@Override
												public void updateDrawState(TextPaint ds) {
													super.updateDrawState(ds);
													ds.setColor(mContext.getResources().getColor(R.color.blue_peer));
													ds.setUnderlineText(false);
												}

												@Override
												public void onClick(View widget) {
													Intent intent_userInfo = new Intent(
															mContext,ChatUserDetailDataActivity.class);
													if (each.length()>=2) {
														String username = each.split("\\|")[1];
														intent_userInfo.putExtra("agentName", "x:"+StringUtils.deleteMH(username));
													}
													if (each.length()>=3) {
														String userid = each.split("\\|")[2];
														intent_userInfo.putExtra("userid", userid);
													}
													startActivityAnim(intent_userInfo);
													flag = true;
												}
											},
											index,
											findStartPosotion,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								} else {
									break;
								}
							}
							// 被换行拆开的@用户名，跳过换行符后再匹配一次
							String temp = text_content;
							// Fallback for a name split by a line break inserted by getContentStr;
							// it checks at most the first two line breaks and stops if none is
							// left or one is the final character.
							if (!hasStringList.contains(colorStr)) {
								for (int m = 0; m <= 1; m++) {
									int indexOf = temp.indexOf("\n");
									if (indexOf == -1 || indexOf == (temp.length()-1)) {
										break;
									}
									String befroe = temp.substring(0, indexOf);
									// Takes the last '@' before the line break, since colorStr
									// always begins with '@', as the candidate start of a split
									// name.
									int lastIndex = befroe.lastIndexOf(colorStr.charAt(0));
									
									String after = temp.replaceFirst("\n", "");
									// Matches only when removing the line break forms the name at
									// that position and the unmodified text does not, so names
									// already found on one line are not linked twice.
									if (after.indexOf(colorStr, lastIndex) == lastIndex && temp.indexOf(colorStr, lastIndex) != lastIndex) {
										final int index = lastIndex;
										// The end adds one for the line break inside the name,
										// plus m for the line break already removed from temp in
										// the first pass; for "ab @jo\nhn x" and "@john", the span
										// covers 3 to 9.
										final int findStartPosotion2 = colorStr.length()+lastIndex+m+1;
										spannableStringBuilder.setSpan(
												new ClickableSpan() {
													@Override
													public void updateDrawState(TextPaint ds) {
														super.updateDrawState(ds);
														ds.setColor(mContext.getResources().getColor(R.color.blue_peer));
														ds.setUnderlineText(false);
													}

													@Override
													public void onClick(View widget) {
														Intent intent_userInfo = new Intent(
																mContext,ChatUserDetailDataActivity.class);
														if (each.length()>=2) {
															String username = each.split("\\|")[1];
															intent_userInfo.putExtra("agentName", "x:"+StringUtils.deleteMH(username));
														}
														if (each.length()>=3) {
															String userid = each.split("\\|")[2];
															intent_userInfo.putExtra("userid", userid);
														}
														startActivityAnim(intent_userInfo);
														flag = true;
													}
												},
												index,
												findStartPosotion2,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									// Removes the line break just checked, so the next pass looks
									// at the following one.
									temp = temp.replaceFirst("\n", "");
								}
							}
						}
					}
					// LinkMovementMethod is what makes the ClickableSpans receive taps; without it
					// the spans are only colored.
					holder.tv_peer_content.setText(spannableStringBuilder);
					holder.tv_peer_content.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}, 100);
		}
		// The long-press listener sets flags so the link span ignores the click that ends a long
		// press.
		addWebSite(info,holder);
		holder.tv_webSite.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				flags = true;
				return true;
			}
		});
		// content must be non-null here, since trim is called without a check; blank content hides
		// the view that setVisiable made visible.
		if (StringUtils.isNullOrEmpty(info.content.trim())) {
			holder.tv_peer_content.setVisibility(View.GONE);
		}
		holder.tv_peer_date.setText(StringUtils.getStringForDate(info.create_time));
	}
	
	/**
	 * 按TextView的宽度把内容拆成最多三行，行间补换行符，第三行放不下时以"..."结尾
	 * @param str
	 * @param text
	 * @return
	 */
	private String getContentStr(String str,TextView text) {
		// Rebuilds str as at most three lines using the break indices from getTextSize, adding
		// "\n" at a break unless the next piece already starts with one.
		StringBuffer sb = new StringBuffer();
		// Each non-null entry is "line,index" or, for the last line, "line,index,..."; index is
		// the character that begins the next line or where the ellipsis goes.
		String[] afterArry = getTextSize(str,text,3);
		String temp1 = afterArry[0];
		String temp2 =  afterArry[1];
		String temp3 = afterArry[2];
		// With fewer than two breaks, which includes an unmeasured view, the text is returned
		// unchanged.
		if (temp1 != null && temp2 !=null) {
			String[] split1 = temp1.split("\\,");
			sb.append(str.substring(0,Integer.valueOf(split1[1])));
			String[] split2 = temp2.split("\\,");
			String str2 = str.substring(Integer.valueOf(split1[1]), Integer.valueOf(split2[1]));
			if (!StringUtils.isNullOrEmpty(str2)) {
				if (!str2.startsWith("\n")) {
					sb.append("\n");
				}
				sb.append(str2);
			}
			
			// Two breaks but no third: the rest of the text becomes the third line in full.
			if (temp3 == null) {
				String str3 = str.substring(Integer.valueOf(split2[1]), str.length());
				if (!str3.startsWith("\n")) {
					sb.append("\n");
				}
				sb.append(str3);
			} else {
				// Three breaks: the third line is cut at the third index and the "..." stored in
				// the entry is appended; for breaks 9, 18 and 24 in a 40-character text, the
				// result is str[0,9) "\n" str[9,18) "\n" str[18,24) "...".
				String[] split3 = temp3.split("\\,");
				String str3 = str.substring(Integer.valueOf(split2[1]), Integer.valueOf(split3[1]));
				if (!StringUtils.isNullOrEmpty(str3)) {
					if (!str3.startsWith("\n")) {
						sb.append("\n");
					}
					sb.append(str3);
					if (!StringUtils.isNullOrEmpty(split3[2])) {
						sb.append(split3[2]);
					}
				}
			}
		} else {
			sb.append(str);
		}
		return sb.toString();
	}

	
	/**
	 * Walks the text measuring each character's width with the TextView's paint and records where
	 * each of the first lines - 1 lines breaks, and where the last line must stop to leave room
	 * for "...".
	 */
	private String[] getTextSize(String str,TextView text,int lines) {
		String[] array = new String[lines];
		Paint mPaint = text.getPaint();
		int w = text.getWidth();
		// An unmeasured view has width 0, so all entries stay null and the caller keeps the text
		// as is.
		if (w == 0) {
			return array;
		}
		int count = 1;
		int ellipsisWidth = 0;
		boolean isDrawLast = false;
		int wordsWidth = 0;
		int size = str.length();
		for (int i = 0; i < size; i++) {
			char ch = str.charAt(i);
			float[] widths = new float[1];
			String chStr = String.valueOf(ch);
			mPaint.getTextWidths(chStr, widths);
			// Widths are rounded up per character, so lines break slightly early rather than
			// overflow.
			wordsWidth += Math.ceil(widths[0]);
			// On the last line, the width of "..." is measured once, the first time this line is
			// reached.
			if (count == lines) {
				if (!isDrawLast) {
					for (int k = 0; k < ("...").length(); k++) {
						char ch3 = ("...").charAt(k);
						// 获取字符的水平距离
						float[] widths3 = new float[1];
						String srt3 = String.valueOf(ch3);
						mPaint.getTextWidths(srt3, widths3);
						ellipsisWidth += Math.ceil(widths3[0]);
					}
					isDrawLast = true;
				}

				// Example with width 100 and 10 px per character, "..." taking 30: the third line
				// breaks once it reaches 70 px, at index 24 if the line began at 18.
				if (wordsWidth >= w - ellipsisWidth || "\n".equals(chStr)) {
					array[count - 1] = count + "," + i + "," + "...";
					break;
				}
			} else {
				// A full line or a newline ends the line; the breaking character is re-counted as
				// the start of the next line, so with 10 px characters and width 100 the first
				// break is at 9 and the next at 18.
				if (wordsWidth >= w || "\n".equals(chStr)) {
					wordsWidth = 0;
					array[count - 1] = count + "," + i;
					count ++;
					wordsWidth += Math.ceil(widths[0]);
					
				}
			}
		}
		return array;
		
	}
	
	/**
	 * Asks the server, with the constructor's userid, whether the user may post; the outcome goes
	 * only into isForbid and forbidMessage for the comment button.
	 */
	private class ForbidSpeechReply extends
			AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> queryScoreResultByPullXml;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// Sends the adapter's userid field, not the viewer id from AgentApp.
				pairs.put("userid", userid);
				queryScoreResultByPullXml = HttpApi
						.getQueryScoreResultByPullXml(params[0], pairs, "info",PeerInfo.class);
				return queryScoreResultByPullXml;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			// "17300" forbids commenting and stores the server message; "17301", any other code, a
			// failed request or null all allow it.
			if (result != null) {
				if ("17301".equals(result.result)) {
					isForbid = 0;
				} else if ("17300".equals(result.result)) {
					isForbid = 1;
					forbidMessage = result.message;
				} else {
					isForbid = 0;
				}
			} else {
				isForbid = 0;
			}
		}
	}
	/**
	 * 0 allows inline comments and 1 shows forbidMessage instead; it starts at 0, so taps before
	 * the query returns are allowed.
	 */
	private int isForbid = 0;
	/**
	 * Given in the constructor and used only by ForbidSpeechReply.
	 */
	private String userid;

	/**
	 * Removes the viewer's like from a post: sends the viewer id and the post tid, and on "10800"
	 * decrements agree_num and clears my_agreed.
	 */
	class DisLikeAsy extends AsyncTask<String, Void, Result> {
		int position;

		@Override
		protected Result doInBackground(String... params) {
			Result beanByPullXml;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// position is an index into list when the request starts; onPostExecute updates
			// whatever row sits at that index when the response arrives.
			position = Integer.valueOf(params[0]);
			pairs.put("userid", userInfo.userid);
			pairs.put("tid", list.get(position).tid);

			try {
				beanByPullXml = HttpApi.getBeanByPullXml("206.aspx",
						pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}

			return beanByPullXml;
		}

		protected void onPostExecute(Result result) {
			if (result != null) {

				// agree_num must be an integer string; any other result code shows the server's
				// message and leaves the row unchanged.
				if (result.result.equals("10800")) {
					list.get(position).agree_num = (Integer.valueOf(list.get(
							position).agree_num) - 1)
							+ "";
					list.get(position).my_agreed = "0";
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		};
	}

	/**
	 * Adds the viewer's like to the post at the given row index by sending the viewer id and the
	 * post tid.
	 */
	class LikeAsy extends AsyncTask<String, Void, ResultAndMsg> {
		int position;

		@Override
		protected ResultAndMsg doInBackground(String... params) {
			ResultAndMsg beanByPullXml;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// The index arrives as a decimal string from the like button listener.
			position = Integer.valueOf(params[0]);
			pairs.put("userid", userInfo.userid);
			pairs.put("tid", list.get(position).tid);

			try {
				beanByPullXml = HttpApi.getBeanByPullXml("205.aspx",
						pairs, ResultAndMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}

			return beanByPullXml;
		}

		protected void onPostExecute(ResultAndMsg result) {
			if (result != null) {

				// On "10700" the count goes up by one and my_agreed becomes "1", and
				// notifyDataSetChanged redraws the pressed icon; other codes show the server
				// message, a null result shows a network error.
				if (result.result.equals("10700")) {
					list.get(position).agree_num = (Integer.valueOf(list.get(
							position).agree_num) + 1)
							+ "";
					list.get(position).my_agreed = "1";
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		};
	}

	/**
	 * Viewer types 0 and 2 are allowed only with an approval state that is non-empty and not "N";
	 * type 3 is never allowed; every other type is allowed.
	 */
	public boolean isAllow() {
		boolean isallow = true;
		switch (xfbUserType) {
		case 0:
		case 2:
			if (StringUtils.isNullOrEmpty(userInfo.isApproved)
					|| userInfo.isApproved.equals("N")) {
				isallow = false;
			}
			break;
		case 3:
			isallow = false;
			break;
		}
		return isallow;
	}

	/**
	 * A null list keeps the current rows but still applies the new user type and refreshes.
	 */
	public void update(List<PeerInfo> list, int xfbUserType) {
		Log.i("====", "update()");
		// Clears and refills the held list object, so passing that same object empties it, since
		// clear runs before addAll.
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.xfbUserType = xfbUserType;
		notifyDataSetChanged();
	}

	/**
	 * Child views of one row, stored as the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		private RemoteImageView riv_peer_userpic;
		private ImageView iv_top_info,iv_peer_v;
		private LinearLayout ll_peer_01, ll_peer_02, ll_peer_03;
		private RelativeLayout rl_peer_like, rl_peer_comment,rl_peer_chat;
		private ImageView iv_peer_like, iv_peer_comment;
		private RemoteImageView riv01, riv02, riv03, riv04, riv05, riv06,
				riv07, riv08, riv09;
		private TextView tv_peer_username, tv_peer_useraddress, tv_peer_content,
				tv_peer_date, tv_peer_likeNum,tv_peer_line, tv_peer_commentNum,
				tv_top_info,tv_webSite;
	}
	
	View mView;
	
	/**
	 * Toggles a bottom popup: the first call shows it, a call while showing dismisses and drops
	 * it, and a call after it was closed another way builds and shows a new one.
	 */
	public void showComment(View view) {
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_comment_buttom, null);
		// A new layout is inflated on every call, but only a newly built popup uses it.
		if (mPopView == null) {
			mPopView = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		    mPopView.setBackgroundDrawable(new ColorDrawable(0));
		    //设置点击窗口外边窗口消失
		    mPopView.setOutsideTouchable(true);
		    mPopView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
				// 需要设置一下此参数，点击外边可消失
			    mPopView.setBackgroundDrawable(new ColorDrawable(0));
			    //设置点击窗口外边窗口消失
			    mPopView.setOutsideTouchable(true);
				mPopView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				mPopView.update();
			}
		}
	}
	
	/**
	 * Set by a long press on the web-link line, so the click at the end of that press does not
	 * open the page; the link's click handler clears it.
	 */
	private boolean flags = false;
	private void addWebSite(final PeerInfo info, ViewHolder holder) {
		if (!StringUtils.isNullOrEmpty(info.sharelinkurl)) {
			holder.tv_webSite.setVisibility(View.VISIBLE);
			// Cleared before append so a recycled row does not collect one link label per bind.
			holder.tv_webSite.setText("");
			String text2 = "  网页链接";
			SpannableString spanString2 = new SpannableString(text2);
			Drawable d = mContext.getResources().getDrawable(R.drawable.xfb_web_link);
	        d.setBounds(0, 0, d.getIntrinsicWidth(),  
	                d.getIntrinsicHeight());  
	        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);  
	        // The two leading spaces of the label are replaced by the link icon, and the whole
	        // label is then made clickable.
	        spanString2.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        spanString2.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.blue_peer));	
				ds.setUnderlineText(false);
			}
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View widget) {
				if (!flags) {
					Intent intent_wap = new Intent(mContext,XfWapDetailActivity.class);
					if (info.sharelinkurl.toLowerCase().startsWith("http:")) {
						intent_wap.putExtra("xf_url", info.sharelinkurl);
					} else {
						intent_wap.putExtra("xf_url","http://"+ info.sharelinkurl);
					}
					intent_wap.putExtra("from", "chat");
					mContext.startActivity(intent_wap);
				} 
				flags = false;
			}
		}, 0, spanString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        holder.tv_webSite.setMovementMethod(LinkMovementMethod.getInstance());
	        holder.tv_webSite.append(spanString2);
		} else {
			holder.tv_webSite.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must be called before a comment starts on a post without replies, since the comment button
	 * calls this callback without a null check.
	 */
	public void setCallback_acitivty(Callback_activity callback_acitivty) {
		this.callback_acitivty = callback_acitivty;
	}

}
