/*
 * Holds one quick-reply text with its id and last edit time.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ReplyQuickInfo implements Serializable {
    private static final long serialVersionUID = -5703842318854962745L;

    public String replyid;
    public String content;
    public String edittime;
}
