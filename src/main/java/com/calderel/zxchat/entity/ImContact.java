package com.calderel.zxchat.entity;

/**
 * A chat contact (friend, group member, customer-service user), as the chat module names it: the
 * fields of com.solvivo.agent.entity.ImContact, its star mark and the letter it is listed under.
 */
public class ImContact extends com.solvivo.agent.entity.ImContact {
	/**
	 * Its public String, int and Integer fields, inherited ones too, are the columns of
	 * im_contact.
	 */
	private static final long serialVersionUID = 1L;
	/** "1" when the user starred the contact */
	public String isStar;
	/** the letter the contact is listed under */
	public String FirstLetter;
}
