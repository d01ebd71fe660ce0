package solrinor.app.xft.entity;

/**
 * Flags are "0" or "1" strings; status "1" means the account is frozen.
 */
public class SearchTheIdentifyOfAgengInfo {
	public String result;//success
    public String message;//操作成功！
    public String identity;//经纪人身份:0:F经 1:C经
    public String isOverOneMonth;//是否超过一个月。0:否;1:是;
    public String isSameCity;//是否同城。0:否;1:是;
    public String status;//0：当前用户帐号未被冻结(经纪人帐户状态为0时);1：当前用户帐号被冻结(经纪人帐户状态为1时);
}
