/*
 * Item details response: result, message, title, content, pictures and add time.
 */
package solrinor.app.xfb.entity;

/**
 * 商品详情
 */
public class ShopDetailsInfo {
	public String result;
	public String message;
	
	public String title;
	public String content;
	public String pics;
	public String add_time;
}
