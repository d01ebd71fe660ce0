/*
 * Serializable pair of a district string and a result string, both null until assigned.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * 登录Edtitextview历史记录类
 */
public class KeywordHistory implements Serializable{
	public String Dist; // 所在区县
	public String result;
}
