// Stand-in for the Sina Weibo SDK (not served): the text part of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
}
