package cn.org.bjca.anysign.android.R2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.view.DoodleView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A handwritten signature is captured from touch strokes and packed with the document it signs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatureAPITest {

	@Test
	public void signatureIsCapturedPackedAndDeleted() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SignatureAPI api = new SignatureAPI(activity, null, "CH");
		api.setTemplate(11, "<html>合同 甲方签字</html>".getBytes("UTF-8"), "S1");
		SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		rule.setKWRule(new SignRule.KWRule("甲方签字", SignRule.KWRule.SigAlignMethod.below_keyword, 5));
		SignatureObj obj = new SignatureObj(20, rule, "甲方签字框", -1, -1);
		obj.Signer = new Signer("张三", "11010519491231002X");
		api.addSignatureObj(obj);
		api.commit();
		final Bitmap[] signed = new Bitmap[1];
		api.setOnSignatureResultListener(new OnSignatureResultListener() {
			public void onSignatureResult(int id, Bitmap bitmap) {
				signed[0] = bitmap;
			}

			public void onDialogDismiss(int id) {
			}

			public void onDialogCancel(int id) {
			}

			public void onBufferSaved(boolean saved) {
			}

			public void onDataDeleted(int id, boolean deleted) {
			}
		});
		assertFalse(api.isReadyToUpload());

		api.showInputDialog(20);
		Dialog dialog = ShadowDialog.getLatestDialog();
		DoodleView doodle = find(dialog.getWindow().getDecorView());
		long t = SystemClock.uptimeMillis();
		doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 80, 0));
		ViewGroup root = (ViewGroup) doodle.getParent();
		ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
		buttons.getChildAt(2).performClick();

		assertNotNull(signed[0]);
		assertTrue(api.isReadyToUpload());
		JSONObject gram = new JSONObject((String) api.getUploadDataGram());
		assertEquals(1, gram.getJSONArray("Signatures").length());
		api.deleteData(20);
		assertFalse(api.isReadyToUpload());
	}

	private static DoodleView find(View view) {
		if (view instanceof DoodleView) {
			return (DoodleView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DoodleView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
