package solrinor.app.xft.entity;

/**
 * 该实体类与ActivityNeng的type相对应，是经纪人能否参加考试的判断依据。
 */
public class ExamGaiBang {
	/**
是否超过一个整月，该字段作为取值的依据 0 没有  1已有
 */
	public String isOverOneMonth;
	/***
	 * 可参考Itype功能详细列表 4 个状态 0,1,2,3,
	>0   公司认证
      =1新经纪人

 */

	public String status;
}
