package cn.org.bjca.anysign.android.R2.api.beans.serialize;

/**
 * A bean that gives itself as JSON text and can be read back from it.
 */
public interface ISerializableObj {

	String getJsonStr();

	/**
	 * Fills this object from JSON text of the form getJsonStr gives.
	 */
	void parseJsonStr(String jsonStr);
}
