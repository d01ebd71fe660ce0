/*
 * Holds one unanswered question: ids, asker, city, title and content, reward, score, state, class,
 * date, answer count and tags.
 */
package solrinor.app.xfb.entity;

public class UnsolvedQuestion
{
    private static final long serialVersionUID = 7331345103672976813L;
    public String AskId;
    public String AskUserName;
    public String AskCount;
    public String CityName;
    public String Content;
    /**
     * xuanShang and XuanShang are two separate fields that differ only in case; each holds its own
     * value.
     */
    public String xuanShang;
    public String XuanShang;
    public String AskUser;
    public String AskTitle;
    public String Title;
    public String Score;
    public String State;
    public String ClassID;
    public String AskUserID;
    public String AskDate;
    public String ClassName;
    public String AnswerCount;
    public String Tags;


}
