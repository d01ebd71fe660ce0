/*
 * Carries city and project rank values, a number, and a result with its message, all as public
 * strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 指标详情实体类
 */
public class RankInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String city_rank;
	public String newcode_rank; 
	public String num;
	
	public String message;
	public String result;
}
