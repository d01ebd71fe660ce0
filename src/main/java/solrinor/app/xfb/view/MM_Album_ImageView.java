package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An album picture that fits and zooms in its frame: com.solvivo.agent.widget.MM_Album_ImageView, also for the xfb chat rows. */
public class MM_Album_ImageView extends com.solvivo.agent.widget.MM_Album_ImageView {
	public MM_Album_ImageView(Context context) {
		super(context);
	}

	public MM_Album_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows a chat row's picture: its saved file (dataname), else the address in its message. */
	public void setAlbumImage(solrinor.app.xfb.chatManager.tools.Chat chat, View progress) {
		// Only dataname and message are copied into the agent Chat; its other fields keep their
		// defaults.
		com.solvivo.agent.chatManager.tools.Chat c = new com.solvivo.agent.chatManager.tools.Chat();
		c.dataname = chat.dataname;
		c.message = chat.message;
		// This resolves to the parent's overload taking the agent Chat, not back to this method.
		setAlbumImage(c, progress);
	}
}
