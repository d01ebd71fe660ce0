package com.solvivo.agent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

/**
 * The agent program's IntentUtils: com.solvivo.agentcloud.utils.IntentUtils plus the members only
 * the agent screens use.
 */
public class IntentUtils extends com.solvivo.agentcloud.utils.IntentUtils {

	/** A list to pick from under the title; the pick is written into the view. */
	public static void setItems(Context context, String title, final String[] items, final TextView view) {
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, getItem(items, view.getText().toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the row index into items. The dialog closes after one
								// pick.
								view.setText(items[which]);
								dialog.dismiss();
							}
						})
				.show();
	}

	/** The system's share chooser for the text. */
	public static void shareList(Context context, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// title serves as both the subject and the chooser heading. getShareTargets keeps the two
		// apart.
		context.startActivity(Intent.createChooser(intent, title));
	}

	/** The system's share chooser for the text under the subject. */
	public static void getShareTargets(Context context, String title, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
