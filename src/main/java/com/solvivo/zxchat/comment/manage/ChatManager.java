/*
 * Lazy singleton that runs chat http requests off the main thread and reports back through a
 * Handler, plus pinyin helpers. http() posts START, then a worker thread calls ChatHttp, parses
 * the JSON into the given class with Gson and posts SUCCESS or FAIL; handleMessage takes the
 * listener carried in each message and calls it on the Handler's thread.
 */
package com.solvivo.zxchat.comment.manage;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.solvivo.zxchat.comment.manage.Interface.ChatHttpCallback;
import com.solvivo.zxchat.comment.manage.net.ChatHttp;

import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 聊天 管理类
 * 
 */
public class ChatManager {

	public static ChatManager chh;
	private ChatMessageManager chatMsgManager;

	/** 获得单例 */
	public static ChatManager getInstance() {
		if (chh == null)
			chh = new ChatManager();
		return chh;
	}

	/**
	 * Creates the ChatMessageManager on first use and returns that same one afterwards.
	 */
	public ChatMessageManager getChatMsgManager() {
		if(chatMsgManager == null)
			chatMsgManager = new ChatMessageManager();
		return chatMsgManager;
	}
	
	/***********************************
	 * http异步
	 ***********************************/
	public static final int  CODE_HTTP_START   = 100;
	public static final int  CODE_HTTP_SUCCESS = 101;
	public static final int  CODE_HTTP_FAIL    = 102;
	
	/**
	 * Listener of the latest http() call; each result goes to the listener of its own request.
	 */
	ChatHttpCallback chatHttpListener;
	// 业务接口 回调处理线程管理
	Handler mHandler = new Handler() {
		// new Handler() binds to the Looper of the thread building ChatManager, so the first
		// getInstance() must run on a thread with a Looper, normally the main thread.
		@Override
		public void handleMessage(Message msg) {
			// For the http codes obj holds { listener, payload } of the request that sent it.
			ChatHttpCallback listener;
			switch (msg.what) {
			case CODE_HTTP_START:
				listener = (ChatHttpCallback) ((Object[]) msg.obj)[0];
				if (listener != null)
					listener.onStart();
				break;

			case CODE_HTTP_SUCCESS:
				listener = (ChatHttpCallback) ((Object[]) msg.obj)[0];
				if (listener != null)
					listener.onSuccess(((Object[]) msg.obj)[1]);
				break;

			case CODE_HTTP_FAIL:
				// http() puts the caught Exception in obj[1] for FAIL, so this cast holds.
				listener = (ChatHttpCallback) ((Object[]) msg.obj)[0];
				if (listener != null)
					listener.onFailure((Exception) ((Object[]) msg.obj)[1]);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/** 异步 请求：Get*/
	@SuppressWarnings({ "rawtypes" })
	public void httpGet(final Map<String , String >map,final Class clazz,final ChatHttpCallback chatHttpListener){
		http(map,clazz,chatHttpListener,false);
	}
	
	/** 异步 请求：Post*/
	@SuppressWarnings({ "rawtypes" })
	public void httpPost(final Map<String , String >map,final Class clazz,final ChatHttpCallback chatHttpListener){
		http(map,clazz,chatHttpListener,true);
	}
	
	/**
	 * START is queued before the worker starts and both go through one Handler queue, so onStart
	 * runs before onSuccess or onFailure.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void http(final Map<String , String >map,final Class clazz,final ChatHttpCallback chatHttpListener,final boolean isPost){
		this.chatHttpListener = chatHttpListener;
		mHandler.obtainMessage(CODE_HTTP_START, new Object[] { chatHttpListener, null }).sendToTarget();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = isPost ? ChatHttp.doPost(map) : ChatHttp.doGet(map);
					// Gson maps JSON keys to fields of clazz by name; a null json gives a null
					// result that is still reported as success.
					Object result = new Gson().fromJson(json, clazz);
					msg.what = CODE_HTTP_SUCCESS;
					msg.obj  = new Object[] { chatHttpListener, result };
				} catch (Exception e) {
					msg.what = CODE_HTTP_FAIL;
					msg.obj  = new Object[] { chatHttpListener, e };
					e.printStackTrace();
				}
				// Sending from the worker hands the result to the Handler's thread, so listeners
				// may update UI there.
				mHandler.sendMessage(msg);				
			}
		}).start();
	}
	
	
	 /********
     * 汉字 转 拼音
     * @param chinese 
     * @return pinyin
     */
    public static String getPinyin(String chinese) {  
        // Built char by char: "张a" gives "zhang" plus "a", that is "zhanga"; an empty input gives
        // "" and a null input throws.
        StringBuilder pinyinStr = new StringBuilder();  

        // Only the tone type is set; case and ü output stay at pinyin4j defaults (lowercase,
        // "u:").
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  

        // Walks UTF-16 chars, so a character outside the BMP becomes two surrogate halves, each
        // with no reading and appended as is.
        for (int i = 0; i < chinese.length(); i++) {  
            String temp = getCharacterPinyin(chinese.charAt(i) , format);  
            if (temp == null) {  
                pinyinStr.append(chinese.charAt(i));  
            } else {  
                pinyinStr.append(temp);  
            }  
        }  
        return pinyinStr.toString();  
    }
    /**
     * Returns the first reading of c, so a character with several readings yields only the first
     * listed one, or null when c has none.
     */
    public static String getCharacterPinyin(char c , HanyuPinyinOutputFormat format) {  
        String[] pinyin = null;  
        try {  
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c , format);  

        } catch (BadHanyuPinyinOutputFormatCombination e) {  
            // On a bad format combination pinyin stays null, this returns null and getPinyin keeps
            // the raw character.
            e.printStackTrace();  
        }  

        // 如果c不是汉字，toHanyuPinyinStringArray会返回null (an empty array for a char it holds no reading of)
        if (pinyin == null || pinyin.length == 0)
            return null;  

        // 只取一个发音
        return pinyin[0];  
    } 
	
}
