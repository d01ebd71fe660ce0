/*
 * Wraps an online customer-service list response: an integer result code, a message and a list of
 * KFBean contacts, each with an id, a display name, a list name and an avatar. All state is
 * private and reached through plain accessors that do no checks. getData returns the stored list
 * itself, which is null until setData is called.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 在线客服实体
 */

public class KFListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int Result;
    private String Message;
    private List<KFBean> Data;
    /**
     * Returns 0 until setResult is called, since int fields default to zero.
     */
    public int getResult() {
        return Result;
    }
    public void setResult(int result) {
        Result = result;
    }
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    public List<KFBean> getData() {
        return Data;
    }
    public void setData(List<KFBean> data) {
        Data = data;
    }
    /**
     * Static nested class and Serializable, so a KFListEntity with non-empty Data
     * can be serialized along with these elements.
     */
    public static class KFBean implements Serializable {
        private String ContactId;
        private String ShowName;
        private String ListName;
        private String Avatar;
        public String getContactId() {
            return ContactId;
        }
        public void setContactId(String contactId) {
            ContactId = contactId;
        }
        public String getShowName() {
            return ShowName;
        }
        public void setShowName(String showName) {
            ShowName = showName;
        }
        public String getListName() {
            return ListName;
        }
        public void setListName(String listName) {
            ListName = listName;
        }
        public String getAvatar() {
            return Avatar;
        }
        public void setAvatar(String avatar) {
            Avatar = avatar;
        }
    }
}
