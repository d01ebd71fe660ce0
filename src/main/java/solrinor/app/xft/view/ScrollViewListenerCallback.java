package solrinor.app.xft.view;

/**
 * CustomScrollView滚动监听器回调接口定义
 */
public interface ScrollViewListenerCallback {

	/**
	 * 控件滚动事监听回调
	 * @param scrollView 正在滚动的CustomScrollView对象
	 * @param x scrollView的scrollX值
	 * @param y scrollView的scrollY值
	 * @param oldx scrollView的原scrollX值
	 * @param oldy scrollView的原scrollY值
	 */
	void onScrollChangedCallback(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy);

}
