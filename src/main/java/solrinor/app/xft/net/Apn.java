package solrinor.app.xft.net;

import java.util.Map;

/** The network and device values of the xft requests: the agentcloud Apn. */
public class Apn extends com.solvivo.agentcloud.net.Apn {

	/** The request headers without one that asks for a zipped answer (for uploads and the fang requests). */
	public static Map<String, String> getHeadsNoZip() {
		Map<String, String> heads = getHeads();
		// These calls change the map that getHeads returned. A key that is absent is ignored.
		heads.remove("iszip");
		heads.remove("Accept-Encoding");
		return heads;
	}
}
