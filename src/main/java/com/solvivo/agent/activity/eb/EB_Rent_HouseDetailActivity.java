/*
 * Shows a swipeable pager of house details, one page per item in the house list passed in through
 * the Intent, and starts location updates whose callbacks take no action here. onCreate must run
 * initView, initIntentData and registerListener in that order: the intent step sets the visibility
 * of the arrow bar found by initView, and the adapter and start page need the list and position
 * read from the Intent. The swipe listener and the arrow buttons share the position, first, last
 * and isLast fields. They show a toast when the user is already on the first or last page.
 */
package com.solvivo.agent.activity.eb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.NewRoom;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.EB_Rent_HouseDetailFragment;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源详情  可以左右滑动
 *
 */
public class EB_Rent_HouseDetailActivity extends BaseFragmentActivity implements SolvivoLocationManager.SolvivoLocationListener {

	private ViewPager vp;
    private MyPagerAdapter pagerAdapter;
    private ImageView iv_left,iv_right;
    private RelativeLayout rl_arrows;
    /**
     * Starts empty, so the pager has no pages if the Intent carries no "checkid_top" source and
     * the list is never replaced.
     */
    private List<DianShang_MyFangYuan> houseList = new ArrayList<DianShang_MyFangYuan>();
    private SolvivoLocationManager solvivoLocationManager;
    private HouseDetailFormalOrReadyCZ mHouseDetailFormalOrReadyCZ;
    private String houseId = "";
    /**
     * Index of the page to open first, and then of the page last selected; it defaults to 1 when a
     * source is given but the "position" extra is absent.
     */
    private int position;
    private String source = "";
    private boolean fromList;
    private List<NewRoom> roomList;
    private static final int MODIFY_HOUSE = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_activity_layout);
		initView();
		initIntentData();
        UtilsLog.e("zhm", "fromList"+fromList);
		registerListener();
        solvivoLocationManager = mApp.getSolvivoLocationManager();
        solvivoLocationManager.setSolvivoLocationListener(this);
        solvivoLocationManager.startLocation();
	}

    @Override
    protected void onStart() {
        super.onStart();
        //统计
        Analytics.showPageView("搜房帮-" + UtilsLog.version+ "-A-详情-房源管理-房源详情页");
    }

    private void registerListener() {
        // The adapter gets the list read by initIntentData, so getItem's use of houseList and
        // getCount's use of mValues refer to the same list.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), houseList);
        vp.setAdapter(pagerAdapter);
        vp.setCurrentItem(position);
        vp.setOffscreenPageLimit(1);

        iv_left.setOnClickListener(onclickListener);
        iv_right.setOnClickListener(onclickListener);


        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            //arg0表示当前选中的页面
            public void onPageSelected(int arg0) {
                position = arg0;
                // This toast fires when the pager lands on an edge page. The scroll-state listener
                // below covers a drag past an edge that changes no page.
                if (arg0 == 0 && houseList != null && houseList.size() > 1) {
                    Utils.toast(mContext,"已经是第一条");
                }else if(arg0 == houseList.size() - 1 && houseList != null && houseList.size() > 1){
                    Utils.toast(mContext,"该列表页的房源已经查看完毕，请继续加载！");
                }
            }
            @Override
            //float arg1表示页面滚动的百分比，取值范围为0~1; int arg2表示页面滚动的像素距离
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                 // arg0 is the leftmost visible page during a drag; on page 0 the flags mark the
                 // first edge, and on index size-1 they mark the last.
                 if(arg0 == 0 ){
                     first = true;
                     last = false;
                 }else if(arg0 == houseList.size() - 1){
                     first = false;
                     last = true;
                 }else{
                     first = false;
                     last = false;
                 }
            }

            @Override
            //arg0表示当前页面滚动的状态，0代表停止，1代表准备滚动，2代表正在滚动
            public void onPageScrollStateChanged(int arg0) {
                // Settling means the drag will move to another page, so no edge toast should
                // follow when it comes to rest.
                if(arg0 == ViewPager.SCROLL_STATE_SETTLING){//正在滚动时
                    isLast = false;
                }else if(arg0 == ViewPager.SCROLL_STATE_IDLE && isLast){
                    // 未发生翻页即停止，说明已到首尾
                    if (first) {
                        if(houseList != null && houseList.size() > 1) {
                            Utils.toast(mContext,"已经是第一条");
                        }
                   }else if (last){
                       if(houseList != null && houseList.size() > 1) {
                           Utils.toast(mContext,"该列表页的房源已经查看完毕，请继续加载！");
                       }
                    }
                }else{
                    // Reached on DRAGGING and on the IDLE that follows a real page change, which
                    // re-arms the flag for the next gesture.
                    isLast = true;
                }

            }

        });


    }

    /**
     * Shared with the scroll listener; true means the current gesture has not settled onto a new
     * page.
     */
    boolean isLast = true;
    boolean first = false;
    boolean last = false;
    private boolean success = false;
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<DianShang_MyFangYuan> mValues;

		public MyPagerAdapter(FragmentManager fm, List<DianShang_MyFangYuan> list) {
			super(fm);
			mValues = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new fragment built from the whole list plus its index, so the
			// fragment picks its own house.
			EB_Rent_HouseDetailFragment mEB_Rent_FangYuanXiangQingFragment = new EB_Rent_HouseDetailFragment(mContext, houseList, position, fromList);

			return mEB_Rent_FangYuanXiangQingFragment;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every existing page as gone when the data set
			// changes, so it asks getItem for the pages again.
			return POSITION_NONE;
		}
	}
	/** 初始化视图 */
	private void initView() {
        vp = (ViewPager)findViewById(R.id.vp_viewpager);
        vp.setOffscreenPageLimit(1);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		rl_arrows = (RelativeLayout) findViewById(R.id.rl_arrows);

	}

	/**
	 * Reads extras only when the "checkid_top" source is non-empty. The arrow bar is shown only
	 * when the activity is opened from a list holding more than one house.
	 */
	private void initIntentData() {
        source = getIntent().getStringExtra("checkid_top");
        if (!StringUtils.isNullOrEmpty(source)) {
            houseId = getIntent().getStringExtra("houseid");
			houseList = (List<DianShang_MyFangYuan>)getIntent().getSerializableExtra("houselist");
            position = getIntent().getIntExtra("position", 1);
            fromList = getIntent().getBooleanExtra("fromlist",true);
            if(fromList && houseList.size() > 1){
                rl_arrows.setVisibility(View.VISIBLE);
            }else{
                rl_arrows.setVisibility(View.GONE);
            }
        }
    }

	/** view点击事件 */
	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				// arrowScroll moves at most one page, so the check after it sees the page now in
				// front; on page 0 the left arrow leaves it there and the toast shows.
				vp.arrowScroll(View.FOCUS_LEFT);
				if(vp.getCurrentItem() == 0 && houseList != null && houseList.size() > 1){
					Utils.toast(mContext,"已经是第一条");
				}
				break;
			case R.id.iv_right:
				vp.arrowScroll(View.FOCUS_RIGHT);
				if(vp.getCurrentItem() == houseList.size()-1 && houseList != null && houseList.size() > 1){
					Utils.toast(mContext,"该列表页的房源已经查看完毕，请继续加载！");
				}
				break;
			default:
				break;
			}
		}

	};


	@Override
	public void locationSuccess(LocationInfo locationInfo) {

	}

	@Override
	public void locationError() {
	}
}
