/*
 * Downloads a city's list of sensitive words for house titles and saves it to the settings as one
 * comma-separated string. It can also check a title for those words, list the ones it contains, or
 * strip them out. There are two fetch paths: an AsyncTask that reads XML entities and a plain
 * thread that reads a JSON array. Both build the stored string from a List's toString with the
 * brackets removed. The three title methods take that string back as an argument and split it on
 * commas.
 */
package com.solvivo.agent.utils;

import android.os.AsyncTask;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseTitleSensitiveWordEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseUtils {

	/**
	 * Created on first use by the synchronized getInstance, so every caller shares one HouseUtils
	 * and its lists.
	 */
	private static HouseUtils instance;
	/**
	 * The last task started by getSensitiveWordsFromRemoteNew, kept so that a fetch still running
	 * can be cancelled before a new one starts.
	 */
	private GetSensitiveWordsTask task;

	public static synchronized HouseUtils getInstance() {
		if (instance == null)
			instance = new HouseUtils();
		return instance;
	}

	private HouseUtils() {
	}

	// 定义一个敏感词的实体类集合
	private ArrayList<HouseTitleSensitiveWordEntity> sensitiveWordEntitys = new ArrayList<HouseTitleSensitiveWordEntity>();
	private static ArrayList<String> sensitiveWords = new ArrayList<String>();

	// 从网络获取敏感词集合，拼成String后保存到设置中
	public void getSensitiveWordsFromRemoteNew() {

		// cancel(true) keeps the older task's onPostExecute from running, so only the newest fetch
		// writes the lists and the setting.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new GetSensitiveWordsTask();
		task.execute();

	}

	/*********** 获得敏感词 集合 **************/
	class GetSensitiveWordsTask extends
			AsyncTask<Void, Void, QueryResult<HouseTitleSensitiveWordEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HouseTitleSensitiveWordEntity> doInBackground(
				Void... params) {
			QueryResult<HouseTitleSensitiveWordEntity> querySensitiveWords = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetSensitiveWords");
				// If reading the city throws, the catch below returns null and onPostExecute logs
				// it as a network error.
				map.put("city", AgentApp.getSelf().getUserInfo().city);

				querySensitiveWords = AgentApi
						.getQueryResultByPullXml(
								map,
								"housetitlesensitivewordentity",
								HouseTitleSensitiveWordEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return querySensitiveWords;
		}

		@Override
		protected void onPostExecute(
				QueryResult<HouseTitleSensitiveWordEntity> result) {
			super.onPostExecute(result);
			if (result != null) {

				if ("1".equals(result.result)) {// 数据成功
					if (result.getList().size() > 0) {// 如果敏感词列表不为空
						// Runs on the main thread. Clearing before addAll replaces the words
						// rather than appending them, and an empty server list leaves the old
						// words and the stored string untouched.
						sensitiveWordEntitys.clear();
						sensitiveWordEntitys.addAll(result.getList());

						if (sensitiveWords != null && sensitiveWords.size() > 0) {
							sensitiveWords.clear();
						}

						for (HouseTitleSensitiveWordEntity entity : sensitiveWordEntitys) {
							sensitiveWords.add(entity.sensitiveword);
						}
						// ArrayList.toString gives "[a, b]", and dropping the first and last
						// characters stores "a, b"; those spaces are why the title methods trim
						// each split word.
						String sensitiveWordString = sensitiveWords.toString();
						if(sensitiveWordString.length() >= 2){
							sensitiveWordString = sensitiveWordString.substring(1,sensitiveWordString.length()-1);
						}
						AgentApp.getSelf().getSettingManager()
								.setSensitiveWords(sensitiveWordString);
					}else{
						UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "敏感词列表为空！");
					}
					
				}else{
					UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "数据异常");
				}

			}else{
				UtilsLog.i("GetSensitiveWordsTask---onPostExecute", "网络连接异常");
			}

		}
	}

	public void getSensitiveWordsFromRemote(AgentApp mApp) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("messagename", "GetSensitiveWords");
				params.put("city", mApp.getUserInfo().city);
				String sensitiveWordsJsonString;

				try {
					List<String> sensitiveWordsList = new ArrayList<String>();
					// This path reads JSON: an object whose "returnmsgs" array holds objects with
					// a "SensitiveWord" string.
					sensitiveWordsJsonString = AgentApi.getString(params);
					UtilsLog.i("HouseUtils---sensitiveWordsJsonString",
							sensitiveWordsJsonString);
					JSONObject sensitiveWordsJson = new JSONObject(
							sensitiveWordsJsonString);
					JSONArray sensitiveWordsArray = sensitiveWordsJson
							.getJSONArray("returnmsgs");

					for (int i = 0; i < sensitiveWordsArray.length(); i++) {
						JSONObject sensitiveWord = sensitiveWordsArray
								.getJSONObject(i);
						sensitiveWordsList.add(sensitiveWord
								.getString("SensitiveWord"));
					}

					// An empty array still gets saved, since "[]" becomes an empty string, so this
					// path clears the stored words where the AsyncTask path keeps them.
					String sensitiveWordString = sensitiveWordsList.toString();
					if (sensitiveWordString.length() >= 2) {
						sensitiveWordString = sensitiveWordString.substring(1,
								sensitiveWordString.length() - 1);
					}
					mApp.getSettingManager().setSensitiveWords(sensitiveWordString);

				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(),
							StringUtils.getCause(e));
				}

			}
		}).start();
	}

	// 判断传入的String中是否含有敏感词集合中的词，有，则返回true
	public boolean hasSensitiveWord(String title, String sensitiveWordString) {

		// Returns false for a null or empty title or word string; otherwise it stops at the first
		// trimmed, non-blank word found as a substring of the title.
		boolean isHas = false;
		if (!StringUtils.isNullOrEmpty(title)
				&& !StringUtils.isNullOrEmpty(sensitiveWordString)) {
			if (!StringUtils.isNullOrEmpty(sensitiveWordString)) {
				String[] sensitiveWords = sensitiveWordString.split(",");
				for (int i = 0; i < sensitiveWords.length; i++) {
					if (!StringUtils.isNullOrEmpty(sensitiveWords[i].trim())) {
						if (title.contains(sensitiveWords[i].trim())) {
							isHas = true;
							break;
						}
					}
				}
			}
		}
		return isHas;
	}

	// 查出传入标题中含的所有敏感词
	public String getContainSensitiveWords(String title,
			String sensitiveWordString) {
		String sensitiveWordStrings = "";
		if (!StringUtils.isNullOrEmpty(title)
				&& !StringUtils.isNullOrEmpty(sensitiveWordString)) {
			List<String> containSensitiveList = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(sensitiveWordString)) {
				String[] sensitiveWords = sensitiveWordString.split(",");
				for (int i = 0; i < sensitiveWords.length; i++) {

					if (!StringUtils.isNullOrEmpty(sensitiveWords[i])) {
						// 含敏感词
						if (title.contains(sensitiveWords[i].trim())) {
							// Keeps only the longest of overlapping matches. With words "a, ab"
							// and title "xab", "a" is added first, then "ab" contains it and
							// replaces it; the second check then counts the replaced entry, so
							// "ab" is not added twice and the result is "ab".
							int isDuplicate = 0;
							for (int j = 0; j < containSensitiveList.size(); j++) {
								if (sensitiveWords[i].trim().contains(
										containSensitiveList.get(j))) {
									containSensitiveList.set(
											j,
											sensitiveWords[i].trim());

									isDuplicate++;
								}
								if (containSensitiveList.get(j).contains(
										sensitiveWords[i].trim())) {
									isDuplicate++;
								}
							}
							if (isDuplicate == 0)
								containSensitiveList
										.add(sensitiveWords[i].trim());
						}
					}
				}
			}
			sensitiveWordStrings = containSensitiveList.toString();
			if(sensitiveWordStrings.length() >= 2){
				sensitiveWordStrings = sensitiveWordStrings.substring(1,sensitiveWordStrings.length()-1);
			}
		}
		return sensitiveWordStrings;
	}

	/**
	 * 循环过滤替换敏感词，把敏感词替换为空，直到不再含有敏感词或替换次数超过20
	 * @param title
	 * @param sensitiveWordString
	 * @return String
	 */
	public String filterSensitiveWords(String title,
			String sensitiveWordString) {

		// Both arguments must be non-null: the word string is split before any check, and the
		// title is trimmed on return.
		String[] sensitiveWords = sensitiveWordString.split(",");
		int filterTimes=0;
		// The loop repeats because removing a word can join its neighbours into a new match: the
		// word "ab" turns "aabb" into "ab", and a second pass turns that into "".
		while (hasSensitiveWord(title, sensitiveWordString)) {
			// 替换敏感词为空
			for (int i = 0; i < sensitiveWords.length; i++) {
				title = title.replace(sensitiveWords[i].trim(), "");
				filterTimes++;
			}
			// filterTimes counts words, not passes. With 5 words the loop stops after 5 passes (25
			// > 20); with 21 or more words it stops after one.
			if(filterTimes > 20){
				break;
			}
		}
		return title.trim();
	}

}
