package solrinor.app.xft.entity;

/**
 * 积分详细
 */
public class AintelDetatil {
	/**
	 * Field names keep the capitalisation of the source keys; renaming one breaks name-based field
	 * mapping.
	 */
	public String Action;
	public String Id ;  // '数据id',
	public String AgentId;// 经纪人id,
	public String City;//'城市简拼',
	public String NewCode;
	public String PackageId;
	public String SID;
	public String Score;	// '变动量',
	public String Source;	// '变动原因',
	public String CreateTime; // '创建时间',
	/**
	 * Same instant as CreateTime, but as a preformatted display string.
	 */
	public String CreateTimeStr;// 创建时间2015-06-23 11:49格式

}
