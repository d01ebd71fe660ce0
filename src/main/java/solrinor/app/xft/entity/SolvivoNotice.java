/*
 * Holds one pushed notice as strings: project, publish time, picture, content type, title and
 * body, bullet flag, web and app links and project link, plus result and message.
 */
package solrinor.app.xft.entity;

public class SolvivoNotice {
//	运营检测 推送信息接口：返回result=success，message=N条。字段意义请参照网销进行匹配
//	result
	//字段结构  可以按照业务需求使用排序方式
	//字段结构是按照参照网络的情况来处理的，但是接口返回方式省去了，可以根据业务需求进行xml解析或者json解析
	public String tid;
    public String projName;
    public String publicTime;
    public String Picurl;
    public String contenttype;
    public String btitle;
    public String bcontent;
    public String isBullet;
    public String ActivityWebUrl;
    public String ActivityAppUrl;
    public String Isproj;
    public String projURL;
    public String message;
    public String result;
}
