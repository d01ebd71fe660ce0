/*
 * Shows an introduction web page inside the app and closes back to the caller. onCreate builds the
 * page address from the session token, the user's "oid_userno" and the current time, then loads it
 * with JavaScript and zoom turned on. A progress dialog is shown while a page loads and is closed
 * when the page finishes or loading reaches 100 percent. The back button and the back key share
 * goBackOrFinish, which walks the page history before ending the screen with RESULT_OK.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.util.JsonUtils;

import java.util.Date;

public class PayIntro extends BaseActivity
{
  private Button backButton;
  private WebView webView;
  private AlertDialog progressDialog;
  /**
   * Created along with the activity on the main thread, so runnables posted to it run there.
   */
  private final Handler handler = new Handler();

  final void goBackOrFinish() {
    // The screen closes only when the page history is empty, returning an empty RESULT_OK intent.
    if (this.webView.canGoBack())
      this.webView.goBack();
    else {
      setResult(RESULT_OK, new Intent());
      finish();

      overridePendingTransition(R.anim.qz_comm_stack_pop, R.anim.qz_comm_slide_out_to_right);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_webview);
    this.backButton = ((Button)findViewById(R.id.ll_stand_back_btn));
    this.webView = ((WebView)findViewById(R.id.webview));

    WebSettings settings = this.webView.getSettings();
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setJavaScriptEnabled(true);

    String sdkServer = "https://paysdk.example";
    // The current Date is appended as "t", so every load asks for a different address.
    String loadUrl = sdkServer + "/STATIC/paysdk/sdk/about.html" + "?token=" + getToken() + "&oid_userno=" + JsonUtils.getString(getUserInfo(), "oid_userno") + "&t=" + new Date();

    this.webView.loadUrl(loadUrl);
    // The dialog is made once and reused for every page load; onPageStarted sets its message
    // before showing it.
    this.progressDialog = new AlertDialog.Builder(this).create();

    this.webView.setWebViewClient(new PayIntroWebViewClient(this));
    this.webView.setWebChromeClient(new PayIntroChromeClient(this));

    this.backButton.setOnClickListener(new PayIntroBackListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean res = false;
    // Only the first back event is handled, and it returns false. Repeats while the key is held go
    // to the base class, as do all other keys.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      goBackOrFinish();
    } else {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }

  /** Back button: goes back in the page history, else closes. */
  static final class PayIntroBackListener implements View.OnClickListener {
    private final PayIntro activity;

    PayIntroBackListener(PayIntro activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.goBackOrFinish();
    }
  }

  /** Keeps links inside the page and shows the progress dialog while a page loads. */
  static final class PayIntroWebViewClient extends android.webkit.WebViewClient {
    private final PayIntro activity;

    PayIntroWebViewClient(PayIntro activity) {
      this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Every link, whatever its host, is loaded in this same WebView instead of being handed to
      // another app.
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // No dialog is shown while the screen is finishing, and none is shown twice when a second
      // load starts before the first finishes.
      if (!activity.isFinishing() && !activity.progressDialog.isShowing()) {
        activity.progressDialog.setMessage(activity.getString(R.string.ll_stand_load_processing));
        activity.progressDialog.show();
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Dismissal is posted to the main handler. The chrome client may already have closed the
      // dialog at 100 percent, which is why isShowing is checked first.
      activity.handler.post(new Runnable() {
        @Override
        public void run() {
          if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
          }
        }
      });
    }
  }

  /** Closes the progress dialog once the page is fully loaded. */
  static final class PayIntroChromeClient extends android.webkit.WebChromeClient {
    private final PayIntro activity;

    PayIntroChromeClient(PayIntro activity) {
      this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Whichever runs first, this or onPageFinished, closes the dialog; the other finds it
      // already closed.
      if (newProgress >= 100 && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
    }
  }
}
