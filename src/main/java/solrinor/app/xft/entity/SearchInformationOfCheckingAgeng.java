package solrinor.app.xft.entity;

/**
 * Per the notes above, Message Null, ChangeSuccess or Change tells the caller whether the store
 * changed and whether the user must act.
 */
public class SearchInformationOfCheckingAgeng {
//	if(1)如果经纪人Id第一次登陆，无需比对Result:Success Message:Null;
//	if(2)如果经纪人Id已经登陆过，需要比对
//	a:StoreID：原数据：02140032；网销数据：02140032  Result：Success Message：Null；
//	b:StoreID：原数据：02140032；网销数据：02140033  result：Success Message：ChangeSuccess；
//	c:StoreID：原数据：02140032；网销数据：02140033  如果Date超过一个月  result：Success Message：Change；（此种需要用户可直接操作）
	public String result;
    public String message;
    public String StoreId;
    public String StoreName;
    public String StoreAgencyId;
    public String AgencyName;
    public String OldStoreName;
    public String Url;
    public String Status;
}
