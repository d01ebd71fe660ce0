package com.solvivo.agent.manager;

import android.os.AsyncTask;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Keeps the logged-in agent's UserInfo up to date: each update asks the server for the agent's
 * details (GetAgentInfo), takes the values the answer holds into the app's UserInfo and tells the
 * observers (the screens showing counts and limits) with that UserInfo.
 */
public class UserInfoDataManager extends Observable {
	private final AgentApp mApp;

	public UserInfoDataManager(AgentApp app) {
		mApp = app;
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

	public void updateData() {
		refresh();
	}

	public void updateDataDetail() {
		refresh();
	}

	public void updateAgentDetailSingle() {
		refresh();
	}

	/** The publish counts and limits. */
	public void updateHouseDetail() {
		refresh();
	}

	public void updateHouseTrueCount() {
		refresh();
	}

	public void updateMainRight() {
		refresh();
	}

	public void getHousePropery() {
		refresh();
	}

	private void refresh() {
		final UserInfo user = mApp.getUserInfo();
		if (user == null) {
			return;
		}
		new AsyncTask<Void, Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				Map<String, String> par = new HashMap<String, String>();
				par.put("messagename", "GetAgentInfo");
				par.put("agentid", user.agentid);
				par.put("city", user.city);
				par.put("verifyCode", user.verifycode);
				try {
					return AgentApi.getBeanByPullXml(par, UserInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(UserInfo answer) {
				if (answer != null && "1".equals(answer.result)) {
					merge(answer, user);
					mApp.setUserInfo(user);
					notifyObservers(user);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The answer's values (those it holds) into the user. */
	private static void merge(UserInfo answer, UserInfo user) {
		for (Field f : UserInfo.class.getFields()) {
			try {
				Object v = f.get(answer);
				if (v != null && f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
					f.set(user, v);
				}
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
	}
}
