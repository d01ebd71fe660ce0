/*
 * Loads the sensitive-word list for the current user's city from the server and saves it as one
 * comma-separated string through the setting manager. It also checks text against such a string:
 * whether any word occurs, which ones occur, and how the text reads with them removed. There are
 * two ways to fetch the list: a plain thread that parses a JSON reply, and an AsyncTask that
 * parses an XML reply into entities and also caches them in this singleton's list and in the
 * static word list. The three checking methods hold no state and take the word-list string as an
 * argument.
 */
package com.solvivo.agentcloud.utils;

import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseTitleSensitiveWordEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼盘和经纪人的工具类
 */
public class HouseUtils {
	private static HouseUtils instance;
	private ArrayList<HouseTitleSensitiveWordEntity> sensitiveWordEntitys;
	/**
	 * Static, so every instance shares it; onPostExecute empties and refills it on each successful
	 * fetch.
	 */
	private static ArrayList<String> sensitiveWords = new ArrayList<String>();
	/**
	 * The last task started is kept so that a running fetch can be cancelled before a new one
	 * begins.
	 */
	private GetSensitiveWordsTask task;

	private HouseUtils() {
		sensitiveWordEntitys = new ArrayList<HouseTitleSensitiveWordEntity>();
	}
	

	public static synchronized HouseUtils getInstance() {
		if (instance == null) {
			instance = new HouseUtils();
		}
		return instance;
	}

	public void getSensitiveWordsFromRemoteNew() {
		// Only a RUNNING task is cancelled; a PENDING one is simply replaced and left to run.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new GetSensitiveWordsTask();
		task.execute();
	}
	
	/**
	 * 从服务器获取敏感词
	 * @param mApp
	 */
	public void getSensitiveWordsFromRemote(final AgentApp mApp) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "GetSensitiveWords");
				paramsMap.put("city", mApp.getUserInfo().city);
				try {
					String sensitiveWordString = "";
					List<String> sensitiveWordsList = new ArrayList<String>();
					String sensitiveWordsJsonString = AgentApi.getString(paramsMap);
					UtilsLog.i("HouseUtils---sensitiveWordsJsonString", sensitiveWordsJsonString);
					JSONObject params = new JSONObject(sensitiveWordsJsonString);
					JSONArray sensitiveWordsArray = params.getJSONArray("returnmsgs");
					for (int i = 0; i < sensitiveWordsArray.length(); i++) {
						sensitiveWordsList.add(sensitiveWordsArray.getJSONObject(i).getString("SensitiveWord"));
					}
					// List.toString gives "[a, b]", and removing the brackets leaves "a, b".
					// Because the separator is a comma plus a space, the readers below trim each
					// piece after splitting.
					sensitiveWordString = sensitiveWordsList.toString();
					if(sensitiveWordString.length() >= 2){
						sensitiveWordString = sensitiveWordString.substring(1, sensitiveWordString.length()-1);
					}
					mApp.getSettingManager().setSensitiveWords(sensitiveWordString);
				} catch (Exception e) {
					// Any network or JSON failure is only logged, and the previously stored string
					// stays as it was.
					UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
				}
				
			}
		}).start();
	}
	
	/**
	 * 判断是否包含敏感词
	 * @param word
	 * @param sensitiveWord
	 * @return
	 */
	public boolean hasSensitiveWord(String word,String sensitiveWord){
		boolean hasSensitive = false;
		if(StringUtils.isNullOrEmpty(word) || StringUtils.isNullOrEmpty(sensitiveWord) ||
				StringUtils.isNullOrEmpty(sensitiveWord)){
			return false;
		}
		String[] sensitiveWordArr = sensitiveWord.split(",");
		for(int i = 0 ; i < sensitiveWordArr.length ; i++){
			// Blank pieces are skipped because every string contains the empty string, so a blank
			// piece would always count as a match.
			if(!StringUtils.isNullOrEmpty(sensitiveWordArr[i].trim())){
				if(word.contains(sensitiveWordArr[i].trim())){
					hasSensitive = true;
					break;
				}
			}
		}
		return hasSensitive;
	}
	
	/**
	 * 获取包含的敏感词
	 * @param word
	 * @param sensitiveWord
	 * @return
	 */
	public String getContainSensitiveWords(String word,String sensitiveWord){
		String mSensitiveWords = "";
		if(StringUtils.isNullOrEmpty(word) || StringUtils.isNullOrEmpty(sensitiveWord)){
			return mSensitiveWords;
		}
		List<String> sensitiveStrs = new ArrayList<String>();
		if(!StringUtils.isNullOrEmpty(sensitiveWord)){
			String[] sensitiveWordArr = sensitiveWord.split(",");
			for(int i = 0 ; i < sensitiveWordArr.length ; i++){
				if(!StringUtils.isNullOrEmpty(sensitiveWordArr[i]) && word.contains(sensitiveWordArr[i].trim())){
					// A word is counted as an overlap if it contains a word already kept, in which
					// case it replaces that word, or if a kept word contains it. Either way it is
					// not added. Example: with the text "bigsale" and the list "sale, bigsale",
					// "sale" is kept first, then "bigsale" replaces it, and the result is
					// "bigsale".
					int overlapCount = 0;
					for(int j = 0 ; j < sensitiveStrs.size(); j++){
						if(sensitiveWordArr[i].trim().contains(sensitiveStrs.get(j))){
							sensitiveStrs.set(j,sensitiveWordArr[i].trim());
							overlapCount += 1;
						}
						if(sensitiveStrs.get(j).contains(sensitiveWordArr[i].trim())){
							overlapCount += 1;
						}
					}
					if(overlapCount == 0){
						sensitiveStrs.add(sensitiveWordArr[i].trim());
					}
				}
			}
		}
		// With no matches this gives "[]", which the bracket stripping turns into "".
		mSensitiveWords = sensitiveStrs.toString();
		if(mSensitiveWords.length() >= 2){
			mSensitiveWords = mSensitiveWords.substring(1, mSensitiveWords.length()-1);
		}
		return mSensitiveWords;
	}
	
	/**
	 * 过滤敏感词
	 * @param word
	 * @param sensitiveWords
	 * @return
	 */
	public String filterSensitiveWords(String word, String sensitiveWords){
		String[] sensitiveWordArr = sensitiveWords.split(",");
		int filterTimes = 0;
		// The loop repeats because a removal can join fragments into a new match. For example,
		// "sasalele" minus "sale" leaves "sale". The counter grows once per word per pass, so with
		// 3 words the loop stops after the seventh pass, when the counter reaches 21.
		while (hasSensitiveWord(word, sensitiveWords)) {
			for (int i = 0; i < sensitiveWordArr.length; i++) {
				word = word.replace(sensitiveWordArr[i].trim(), "");
				filterTimes++;
			}
			if(filterTimes > 20){
				break;
			}
		}
		return word.trim();
	}

	/**
	 * 从新的接口获取敏感词表的异步任务
	 */
	class GetSensitiveWordsTask extends AsyncTask<Void, Void, QueryResult<HouseTitleSensitiveWordEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HouseTitleSensitiveWordEntity> doInBackground(Void... params) {
			QueryResult<HouseTitleSensitiveWordEntity> result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetSensitiveWords");
				maps.put("city", AgentApp.getSelf().getUserInfo().city);
				// Each XML element named housetitlesensitivewordentity becomes one entity.
				result = AgentApi.getQueryResultByPullXml(maps, "housetitlesensitivewordentity", HouseTitleSensitiveWordEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null means the request failed, and onPostExecute logs that as a network error.
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseTitleSensitiveWordEntity> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A result code of "1" is the only one treated as success.
				if ("1".equals(result.result)) {
					if (result.getList().size() > 0) {
						// The caches are replaced only when the list is non-empty, so an empty
						// reply keeps the previous words.
						sensitiveWordEntitys.clear();
						sensitiveWordEntitys.addAll(result.getList());
						if (sensitiveWords != null && sensitiveWords.size() > 0) {
							sensitiveWords.clear();
						}
						for (HouseTitleSensitiveWordEntity entity : sensitiveWordEntitys) {
							sensitiveWords.add(entity.sensitiveword);
						}
						String sensitiveWordString = sensitiveWords.toString();
						if(sensitiveWordString.length() >= 2){
							sensitiveWordString = sensitiveWordString.substring(1, sensitiveWordString.length()-1);
						}
						AgentApp.getSelf().getSettingManager().setSensitiveWords(sensitiveWordString);
					} else {
						UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "敏感词列表为空！");
					}
				} else {
					UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "数据异常");
				}
			} else {
				UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "网络连接异常");
			}
		}

	}

}
