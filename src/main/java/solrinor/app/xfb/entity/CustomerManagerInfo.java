/*
 * Serializable holder for customer statistics, all kept as strings. Most counts come as a base
 * field plus three siblings whose names end in d, m and w, and a few extra totals and limits
 * follow.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerManagerInfo  implements Serializable{
	/**
	 * This serialVersionUID differs from the 1L used by the other entities. Changing it stops
	 * previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 100000L;
	public String message;
	public String result;
	/**
	 * This group and the next six groups repeat one pattern: a base name followed by the same name
	 * ending in d, m and w.
	 */
	public String baobeishu;
	public String baobeishud;
	public String baobeishum;
	public String baobeishuw;
	
	public String yixiangqiang;
	public String yixiangqiangd;
	public String yixiangqiangm;
	public String yixiangqiangw;
	
	public String yixiangzhong;
	public String yixiangzhongd;
	public String yixiangzhongm;
	public String yixiangzhongw;
	
	public String yixiangruo;
	public String yixiangruod;
	public String yixiangruom;
	public String yixiangruow;
	
	public String rengoushu;
	public String rengoushud;
	public String rengoushum;
	public String rengoushuw;

	public String dingdanshu;
	public String dingdanshud;
	public String dingdanshum;
	public String dingdanshuw;
	
	public String qianyueshu;
	public String qianyueshud;
	public String qianyueshum;
	public String qianyueshuw;

	public String daofangshu;
	public String daofangshud;
	public String daofangshum;
	public String daofangshuw;
	

	/**
	 * These three counts have no d, m or w variants.
	 */
	public String kehushu;
	public String jinrikehu;
	public String jinrifangqi;
	
	
	/**
	 * The limit and current count are strings, so comparing them needs parsing first. Comparing
	 * them as text would rank "9" above "10".
	 */
	public String limitcustomercount;
	public String currentcustomercount;
	public String dingdanzongshu;
}
