package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.entity.SearchLocalResult;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's contacts, groups and messages (com.calderel.zxchat.activity.ChatSearchLocalActivity),
 * under the name the chat module's conversation list starts it by: in the agent's own stores (its chat
 * table and ImDbManager), and a message row opens the agent's chat screen.
 */
public class ZX_ChatSearchFriendsActivity extends com.calderel.zxchat.activity.ChatSearchLocalActivity {

	@Override
	protected List<? extends ImContact> searchImcontact(String keyword) {
		// Each call opens a new manager on this activity.
		return new ImDbManager(this).ZX_searchImcontact(keyword);
	}

	@Override
	protected ImContact getAllContact(String name) {
		ImContact contact = new ImDbManager(this).ZX_getAllContact(name);
		return contact.name == null ? null : contact; // an empty one when there is none
	}

	@Override
	protected List<ZxChat> searchLocalChatRecord(String keyword) {
		// Copies seven fields of the agent's Chat into the module's ZxChat. An empty search gives
		// an empty list.
		List<ZxChat> found = new ArrayList<ZxChat>();
		for (Chat c : new ChatDbManager(this).searchChat(keyword)) {
			ZxChat z = new ZxChat();
			z.command = c.command;
			z.form = c.form;
			z.sendto = c.sendto;
			z.tousername = c.tousername;
			z.houseid = c.houseid;
			z.housetitle = c.housetitle;
			z.message = c.message;
			found.add(z);
		}
		return found;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchLocalResult local = (SearchLocalResult) parent.getItemAtPosition(position);
		// Types below 2 keep the module's own handling; the rest open the agent's chat screen.
		if (local.type < 2) {
			super.onItemClick(parent, view, position, id);
			return;
		}
		Intent intent = new Intent(this, ZX_ChatActivity.class);
		// With no group id, this opens a one-to-one chat with that user; otherwise it opens the
		// group by id and name.
		if (local.groupid == null)
			intent.putExtra("form", local.username);
		else
			intent.putExtra("group_id", local.groupid).putExtra("group_name", local.name);
		startActivity(intent);
	}
}
