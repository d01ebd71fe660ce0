/*
 * Turns the price and area from its Intent into a fee breakdown and shows it in six text views.
 * Rates start from four built-in defaults and are replaced by values cached in the "tax_info"
 * SharedPreferences. TaxTask fetches fresh rates when nothing usable is cached or the cache is
 * over a day old; on success it rewrites the cache and recomputes. onCreate runs initData,
 * initView and display in that order. TaxTask's onPostExecute runs on the UI thread after onCreate
 * returns, so the views from initView already exist when it refills them.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import solrinor.app.xfb.entity.Tax;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;

public class TaxResultActivity extends BaseActivity{
	private TextView tv_fangdai; //放贷
	private TextView tv_yinhua; //印花
	private TextView tv_gongzheng; //公证
	private TextView tv_qishui; //契税
	private TextView tv_weituo; // 委托
	private TextView tv_shouxu; // 手续
	private double fkz ;// 放贷
	private double yh ; //印花
	private double q;//契税
	/**
	 * Set by area band in filldata rather than from a rate.
	 */
	private double fw;//评估 委托 手续为固定值
	private double gzh;
	private long time;
	private String yh_tax;
	private String big_q_tax;
	private String small_q_tax;
	private String gzh_tax;
	private String area = "0"; //面积
	private String price = "0"; //单价
	private Tax tax_info;
	private static final String TAX_INFO = "tax_info";
	/**
	 * Default rates in the order yh_tax, big_q_tax, small_q_tax, gzh_tax, as read by initData.
	 */
	private String[] taxes = new String[]{"0.0005","0.03","0.015","0.003"};
	SharedPreferences share = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_tax_result);
		setTitle("计算结果");
		initData();
		initView();
		display();
	}
	
	/**
	 * 获取暂存数据或者网络初始化数据
	 */
	private void initData(){
		share = getSharedPreferences(TAX_INFO, Context.MODE_PRIVATE);
		price = getIntent().getStringExtra("price");
		area = getIntent().getStringExtra("area");
		yh_tax = taxes[0];
		big_q_tax = taxes[1];
		small_q_tax = taxes[2];
		gzh_tax = taxes[3];
		// The defaults must be assigned first, because getEntryForShare uses the current fields as
		// fallbacks.
		tax_info = getEntryForShare();
		if(tax_info != null){
			time = Long.valueOf(tax_info.Time);
			yh_tax = tax_info.YinHua;
			big_q_tax = tax_info.BigQiShui;
			small_q_tax = tax_info.littleQiShui;
			gzh_tax = tax_info.GongZheng;
		}
		// 24*60*60*1000 = 86,400,000 ms. With nothing cached, Time reads "0", so this test is true
		// and a fetch starts.
		if(tax_info == null || System.currentTimeMillis() - time > 24*60*60*1000){
			new TaxTask().execute();
		}
	}
		
	private void display(){
		filldata();
	}
	
	/**
	 * 填充界面数据
	 */
	private void filldata(){
		try{
			UtilsLog.d("msg", "index:"+price.lastIndexOf(".")+"length:"+price.length());
			// Strips dots only when the text ends in one, e.g. "120." becomes "120". Any parse
			// error lands in the catch, and the views keep their previous text.
			double dj = Double.valueOf((price.lastIndexOf(".")==price.length()-1)? price.replaceAll("\\.",""):price);
			double mj = Double.valueOf((area.lastIndexOf(".")==area.length()-1)? area.replaceAll("\\.",""):area);
			fkz = dj * mj;
			yh = fkz * Double.valueOf(yh_tax);
			// Example: price 10000 and area 100 give fkz 1,000,000 and yh 500. The price is above
			// 9432, so q uses the 0.03 rate: 30,000. The area is at most 120, so fw is 500, and
			// gzh is 3,000.
			if(dj<=9432){
				q = fkz * Double.valueOf(small_q_tax);
			}else if(dj>9432){
				q = fkz * Double.valueOf(big_q_tax);
			}
			if(mj<=120){
				fw = 500;
			}else if(mj>120&&mj<=5000){
				fw = 1500;
			}
			if(mj>5000){
				fw = 5000;
			}
			gzh = fkz * Double.valueOf(gzh_tax);
			tv_fangdai.setText(formatNumber(fkz)+"元");
			tv_yinhua.setText(formatNumber(yh)+"元");
			tv_gongzheng.setText(formatNumber(gzh)+"元");
			tv_qishui.setText(formatNumber(q)+"元");
			tv_weituo.setText(formatNumber(gzh)+"元");
			tv_shouxu.setText(formatNumber(fw)+"元");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param number
	 * @return
	 * @throws Exception
	 * 格式化数字
	 */
	private String formatNumber(double number) throws Exception {
		// Groups thousands and keeps two decimals in the default locale's symbols, e.g. 1000000
		// gives "1,000,000.00".
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(number);
	}
	
	/**
	 * 获取暂存的税费标准
	 */
	private Tax getEntryForShare(){
		// Also overwrites the tax_info field. Missing keys fall back to the current rate fields,
		// so an empty cache still yields a non-null Tax with Time "0". Null is returned only when
		// the stored YinHua is "0".
		tax_info = new Tax();
		tax_info.YinHua = share.getString("YinHua",yh_tax);
		tax_info.BigQiShui = share.getString("BigQiShui",big_q_tax);
		tax_info.littleQiShui = share.getString("littleQiShui",small_q_tax);
		tax_info.GongZheng = share.getString("GongZheng",gzh_tax);
		tax_info.Time = share.getString("Time","0");
		return "0".equals(tax_info.YinHua)?null:tax_info;
	}

	private void initView(){
		tv_fangdai = (TextView) findViewById(R.id.tv_fangdai);
		tv_yinhua = (TextView) findViewById(R.id.tv_yinhua);
		tv_gongzheng = (TextView) findViewById(R.id.tv_gongzheng);
		tv_qishui = (TextView) findViewById(R.id.tv_qishui);
		tv_weituo = (TextView) findViewById(R.id.tv_weituo);
		tv_shouxu = (TextView) findViewById(R.id.tv_shouxu);
	}
	
	private class TaxTask extends AsyncTask<Void, Void, Tax>{

		@Override
		protected Tax doInBackground(Void... params) {
			// The request carries only messagename=loanrate, and the reply is parsed into a Tax.
			// Any exception leaves bean null.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "loanrate");
			Tax bean = null;
			try {
				bean = HttpApi.getBeanByPullXml(hashMap, Tax.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(Tax result) {
			super.onPostExecute(result);
			// On a null result the current rates stay and the cache is not touched.
			if(result != null){
				yh_tax = result.YinHua;
				big_q_tax = result.BigQiShui;
				small_q_tax = result.littleQiShui;
				gzh_tax = result.GongZheng;
				saveTaxInfo();
				filldata();
			}
		}
	}
	
	/**
	 * 将税务相关计算信息缓存
	 */
	private void saveTaxInfo(){
		SharedPreferences.Editor edit = share.edit();
		// Clears the store, writes all five keys again and commits synchronously. The new Time is
		// what the one-day check in initData compares against.
		edit.clear();
		edit.putString("YinHua", yh_tax);
		edit.putString("BigQiShui", big_q_tax);
		edit.putString("littleQiShui", small_q_tax);
		edit.putString("GongZheng", gzh_tax);
		edit.putString("Time", String.valueOf(System.currentTimeMillis()));
		edit.commit();
	}
}
