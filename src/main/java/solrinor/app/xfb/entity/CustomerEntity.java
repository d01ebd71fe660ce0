package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Client record; several keys arrive as numbers and are kept as Strings.
 */
public class CustomerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
//	"clientid": 28436,
//	"gender": 1,
//	"huxing": "2,3",
//	"addtime": 1375957269,
//	"remark": "xxxxxxxxxxxx",
//	"status": 5,
//	"min_price": "1000",
//	"max_price": "5000",

//	原来的字段
//            "clientid": "28449",
//            "status": "1",
//            "background": 1,
//            "danyuan": "100",
//            "price": "3000",
//			  //"min_price": "",
//			  //"max_price":"",//服务器暂时不提供
//            "danyuan": "121",
//            "updatetime": 1376384470,
//            "genjin": "====跟进内容===",
//            "sex": 2,
//            "property_type": 1,
//            "addtime": 1375957269

	public String realname;
	public String clientid;
	public String addtime;
	public String mobile;
	public String huxing;
	public String price;
	public String status;
	/**
	 * "1" means Mr, "2" means Ms.
	 */
	public String gender;// "1":先生,"2":女士
	public String purpose;
	public String min_price;
	public String max_price;
	public String property_type;
	public String genjin;
	public String content;
	public String remark;
	public String im_username;
	public String updatetime;

    
}
