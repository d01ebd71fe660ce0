/*
 * Displays a booking QR code for a house project together with its name, price, logo and the
 * referring agent. onCreate reads the intent extras and encodes the Qrcode and ORpic values. It
 * then builds a signed image URL for the 347.aspx endpoint and passes it to the image loader,
 * whose success or failure callback ends the progress state that onCreate started. Tapping the
 * project row opens WebViewActivity with the Messageweb address.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.utils.UtilsLog;

/**
 * 预约二维码
 */
public class HouseDetailCodeShare extends BaseActivity  {
	private ImageView iv_code_image, iv_housedetail_image;
	private LinearLayout ll_project_wap;
	private TextView tv_house_name, tv_agent_information, tv_house_price;
	String mCodeJump, mWapUrl, mCodeType, mCodeLogo, house_name, house_price,
			mAgentInformation, mCodeGenerate, mCodeSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_housedetail_codeshare, 3);
		setTitle("返回", "预约二维码", "");
		// Progress starts here and ends only in the QR image listener below.
		onPreExecuteProgress();
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+ "-A-预约二维码");
		initView();
		Intent intent = getIntent();
		mCodeJump = intent.getStringExtra("Qrcode");
		mCodeLogo = intent.getStringExtra("ORpic");
		house_price = intent.getStringExtra("price");
		house_name = intent.getStringExtra("projName");
		mWapUrl=intent.getStringExtra("Messageweb");
		// If either the name or the mobile number is empty, the label shows without an agent
		// rather than with half of the details.
		mAgentInformation = mApp.getUserInfo().agentname + " " + mApp.getUserInfo().AgentMobile;
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().agentname)
				|| StringUtils.isNullOrEmpty(mApp.getUserInfo().AgentMobile)) {
			tv_agent_information.setText("推荐人：");
		} else {
			tv_agent_information.setText("推荐人：" + mAgentInformation);
		}
		tv_house_name.setText(house_name);
		tv_house_price.setText(house_price);

		initOnTouch();
		
		// The unencoded mCodeLogo is kept for the logo image view; only this copy is encoded for
		// the query string.
		String logo=mCodeLogo;
		try {
			// Encoding keeps characters such as & and ? in the jump link from splitting the outer
			// query.
			mCodeJump= URLEncoder.encode(mCodeJump,"UTF-8");
			if(!StringUtils.isNullOrEmpty(logo)){
				logo= URLEncoder.encode(logo,"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// In test builds this rewrites the shared static HTTP_URL_XF, which also changes it for
		// any other code that reads the field later.
		if (UtilsLog.isTest) {
			if (UtilsLog.isCeshi) {
				UtilsLog.HTTP_URL_XF=UtilsLog.HTTP_URL_XF_CESHI;
			}else{
				UtilsLog.HTTP_URL_XF=UtilsLog.HTTP_URL_XF_ZHENGSHI;
			}
		}
		mCodeGenerate = UtilsLog.HTTP_URL_XF + "347.aspx" + "?url="
				+ mCodeJump + "&type=newhouse" + "&resize=200&logo="+logo;

		// The signature covers everything after the first "?"
		// (url=…&type=newhouse&resize=200&logo=…) plus a fixed suffix. It is hashed with MD5 and
		// appended as wirelesscode, so any parameter change must happen before this step. The
		// index is always found because the literal above adds the "?".
		int index = mCodeGenerate.indexOf("?");
		if (index != -1) {
			String str = mCodeGenerate.toString().substring(index + 1, mCodeGenerate.toString().length());
			String signature = StringUtils.getMD5Str(str + "YOUR_SIGN_SALT");
			mCodeGenerate = mCodeGenerate + "&wirelesscode=" + signature;
			com.solvivo.agentcloud.utils.UtilsLog.i("url", mCodeGenerate);
		}
		
		// Without a connection the error state shows, but the image load is still attempted.
		if (!Utils.isNetConn(this)) {
			onExecuteProgressError();
		}
		
		LoaderImageExpandUtil.displayImage_xft((mCodeGenerate), iv_code_image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				onPostExecuteProgress();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				onExecuteProgressError();
			} 
		});
		// The logo loads without a listener, so the progress state depends only on the QR image.
		LoaderImageExpandUtil.displayImage_xft(mCodeLogo, iv_housedetail_image);
		
	}

	// 点击事件
	private void initOnTouch() {
		// 点击楼盘
		ll_project_wap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-预约二维码", "点击","楼盘名称");
				Intent webLocation = new Intent(HouseDetailCodeShare.this,
						WebViewActivity.class);
				// The url extra is added only when Messageweb is non-empty; the title is always
				// sent.
				if (!StringUtils.isNullOrEmpty(mWapUrl)) {
					webLocation.putExtra("url", mWapUrl);
				}
				webLocation.putExtra("title", house_name);
				startActivityForAnima(webLocation);
			}
		});

	}

	// 初始化控件
	private void initView() {
		iv_code_image = (ImageView) findViewById(R.id.iv_code_image);
		iv_housedetail_image = (ImageView) findViewById(R.id.iv_housedetail_image);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		tv_house_price = (TextView) findViewById(R.id.tv_house_price);
		tv_agent_information = (TextView) findViewById(R.id.tv_agent_information);
		ll_project_wap = (LinearLayout) findViewById(R.id.ll_project_wap);

	}

}
