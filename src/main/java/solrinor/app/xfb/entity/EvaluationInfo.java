/*
 * Serializable record of five strings, with is_good held as text rather than a boolean.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class EvaluationInfo implements Serializable {
	public String username;
	public String user_id;
	public String is_good;
	public String content;
	public String addtime;
}
