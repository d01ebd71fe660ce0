/*
 * Shows the images listed in the "pics" extra as a three-column waterfall of square thumbnails.
 * initLayout builds the columns and loads the first page, and the scroll view's onBottom callback
 * loads each further page of page_count images. Tapping an image opens NewPicBrowseActivity with
 * the full list and that image's index.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;

import java.util.ArrayList;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.view.LazyScrollView;

/**
 * 瀑布流效果的全部图片页面
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class AllImageActivity extends BaseActivity {
	private AssetManager assetManager;
	private Display display;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;// 瀑布流的各列
	private final String image_path = "images";
	private LazyScrollView waterfall_scroll;
	public static int itemWidth;// 每列的宽度
	String[] images;// 全部图片
	private String url;// 传过来的图片url
	private int column_count = 3;// 列数
	private int page_count = 15;// 每几张图片加载一次
	private int current_page = 0;// 当前已经加载到的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_allimage, 1);
		setTitle("全部图片");
		// A third of the screen width, one share for each of the three columns. It is static, so
		// other code can read it.
		itemWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
		// Expected to hold all image URLs in one string, separated by commas or semicolons.
		url = getIntent().getStringExtra("pics");

		initLayout();
	}

	private void initLayout() {
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		waterfall_scroll.getView();
		waterfall_scroll
				.setOnScrollListener(new LazyScrollView.OnScrollListener() {

					@Override
					public void onTop() {
					}

					@Override
					public void onScroll() {
					}

					@Override
					public void onBottom() {
						// Advances the page before loading, so the first bottom reached loads page
						// 1, images 15 to 29. Past the last image the loop in addItemToContainer
						// adds nothing.
						addItemToContainer(++current_page, page_count);
					}
				});
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {// 分成column_count列
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		addItemToContainer(current_page, page_count);
	}

	/**
	 * 添加图片到瀑布流,每pagecount张图片加载一次
	 * 
	 * 
	 */
	private void addItemToContainer(int pageindex, int pagecount) {
		// The string is split again on each call; ";," and ";" both become "," first, so "a;,b;c"
		// yields [a, b, c].
		images = url.replaceAll(";,", ",").replaceAll(";", ",").split(",");
		int j = 0;
		int imagecount = images.length;
		// Page pageindex covers indices from pageindex*pagecount up to (pageindex+1)*pagecount -
		// 1, cut off at the image count. j deals images round-robin across the columns and
		// restarts at column 0 each page; with 15 per page and 3 columns each page fills whole
		// rows, so the columns stay even.
		for (int i = pageindex * pagecount; i < (pageindex + 1) * pagecount
				&& i < imagecount; i++, j++) {
			if (j >= column_count) {
				j = 0;
			}
			String imageUrl = images[i];
			addImage(imageUrl, j, i);
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param url
	 */
	private void addImage(String url, int columnIndex, int index) {
		ImageView item = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.xft_waterfallitem, null);
		// A square cell with itemWidth on each side.
		item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				itemWidth));
		waterfall_items.get(columnIndex).addView(item);
		register(item, index);
		// Requests a 128 by 128 version of the image, with huxing_picture shown as the
		// placeholder.
		AgentApp.getSelf()
		.getRemoteImageManager()
		.download(StringUtils.getImgPath(url, 128, 128), item, R.drawable.huxing_picture,
				null, false, "allimage");
	}

	private void register(ImageView iv, final int index) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the raw "pics" string, not the split array, together with the tapped
				// image's index so the viewer can start there.
				startActivityForAnima(new Intent(AllImageActivity.this,
						NewPicBrowseActivity.class).putExtra("pics", url).putExtra("startIndex", index));
			}
		});
	}
}
