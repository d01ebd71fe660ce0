package solrinor.app.xfb.fenbao;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * StringUtils of the xfb screens: com.solvivo.agent.fenbao.StringUtils plus the members only they use.
 */
public class StringUtils extends com.solvivo.agent.fenbao.StringUtils {

	/** A server time as "yyyy-MM-dd HH:mm" (date, hours and minutes); the text as it is when it is no date. */
	public static String getStringForDateHm(String s) {
		// Null and empty both give "", never null.
		if (isNullOrEmpty(s)) {
			return "";
		}
		Date d = parseDate(s);
		// A new SimpleDateFormat on each call, so no format object is shared between threads.
		return d == null ? s : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	/** A server time as "yyyy-MM-dd" (its date); the text as it is when it is no date. */
	public static String getStringForDate1(String s) {
		if (isNullOrEmpty(s)) {
			return "";
		}
		Date d = parseDate(s);
		return d == null ? s : new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/**
	 * The whole stream as UTF-8 text, each line break followed by a '·' marker (as the net
	 * managers' getContentByString1); null for no stream.
	 */
	public static String getContentByString1(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		// The stream is read here but not closed; closing it is left to the caller.
		InputStreamReader content = new InputStreamReader(is, "UTF-8");
		StringBuffer buffer = new StringBuffer();
		int temp;
		while ((temp = content.read()) != -1) {
			if ((char) temp == '\n') {
				// Each '\n' becomes "\n·", so "a\nb" gives "a\n·b"; a trailing line break also
				// gets its marker.
				buffer.append("\n" + "·");
			} else {
				buffer.append((char) temp);
			}
		}
		return buffer.toString();
	}
}
