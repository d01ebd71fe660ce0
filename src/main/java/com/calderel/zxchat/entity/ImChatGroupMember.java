package com.calderel.zxchat.entity;

/**
 * A member of a chat group, as the chat module names it: the fields of
 * com.solvivo.agentcloud.entity.ImChatGroupMember, the member's name card in the group, its
 * picture and the first letter it is sorted under.
 */
public class ImChatGroupMember extends com.solvivo.agentcloud.entity.ImChatGroupMember {
	private static final long serialVersionUID = 1L;
	/**
	 * Each public String or int field here is a column of im_chatgroup_member, by its name.
	 */
	public String chat_group_name_card;
	public String photourl;
	public String FirstLetter;
}
