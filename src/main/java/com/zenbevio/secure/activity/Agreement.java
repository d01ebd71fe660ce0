/*
 * Shows an agreement page in a JavaScript-enabled WebView and lets the user leave it. The
 * on-screen back button and the hardware back key both go through finishWithResult. That method
 * always reports RESULT_OK with an empty intent and plays a slide-out animation, so the caller
 * cannot tell which path was taken.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.zenbevio.secure.R;

public class Agreement extends Activity
{
  private Button backButton;
  private WebView webView;

  final void finishWithResult()
  {
    // An empty intent is passed, so the caller gets RESULT_OK with no extras.
    setResult(RESULT_OK, new Intent());
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_webview);
    this.backButton = ((Button)findViewById(R.id.ll_stand_back_btn));
    this.webView = ((WebView)findViewById(R.id.webview));
    // JavaScript must be on before loadUrl so the loaded page can run its scripts.
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.loadUrl("https://m.zenbevio.com.cn/agreement.html");
    this.backButton.setOnClickListener(new AgreementBackListener(this));
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Only the first BACK press counts, so a held key does not finish twice.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      finishWithResult();
      // False is returned even though the key was acted on.
      handled = false;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /** Back button: leaves the agreement with RESULT_OK. */
  static final class AgreementBackListener implements View.OnClickListener {
    /**
     * The listener is static and holds the activity explicitly, so it calls finishWithResult on
     * that instance.
     */
    private final Agreement activity;

    AgreementBackListener(Agreement activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.finishWithResult();
    }
  }
}
