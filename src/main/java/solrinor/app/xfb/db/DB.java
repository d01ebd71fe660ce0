package solrinor.app.xfb.db;

import android.content.Context;

/**
 * The xfb screens' key-value store: the same as solrinor.app.xft.fenbao.DB.
 */
public class DB extends solrinor.app.xft.fenbao.DB {
	public DB(Context context) {
		super(context);
	}
}
