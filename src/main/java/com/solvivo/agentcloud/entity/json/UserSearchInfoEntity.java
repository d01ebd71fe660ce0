/*
 * A plain data holder for user-search criteria: status and type codes, department and tree-path
 * filters, name and mobile text, explicit user ids, and paging through page and pageSize. It holds
 * no logic; each field has one setter and one getter that store and return the value unchanged.
 * Unset int fields stay at 0, which cannot be told apart from an explicit 0, while the String and
 * List fields stay null.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.List;

public class UserSearchInfoEntity {
    private int activeStatus;
    private int certifiedStatus;
    private int deptID;
    private String deptName;
    private int loginStatus;
    private String mobile;
    /**
     * page and pageSize are stored as given; nothing here checks that they are positive or sets
     * defaults.
     */
    private int page;
    private int pageSize;
    private List<Integer> queryUserIDs;
    private String realName;
    private List<Integer> scopedDeptIDs;
    private List<String> scopedTreePaths;
    private String treePath;
    private int userID;
    private int userStatus;
    private int userType;

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setCertifiedStatus(int certifiedStatus) {
        this.certifiedStatus = certifiedStatus;
    }

    public int getCertifiedStatus() {
        return certifiedStatus;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public int getDeptID() {
        return deptID;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The list reference is stored as passed, so a caller that later changes its own list also
     * changes what getQueryUserIDs returns; scopedDeptIDs and scopedTreePaths behave the same way.
     */
    public void setQueryUserIDs(List<Integer> queryUserIDs) {
        this.queryUserIDs = queryUserIDs;
    }

    public List<Integer> getQueryUserIDs() {
        return queryUserIDs;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setScopedDeptIDs(List<Integer> scopedDeptIDs) {
        this.scopedDeptIDs = scopedDeptIDs;
    }

    public List<Integer> getScopedDeptIDs() {
        return scopedDeptIDs;
    }

    public void setScopedTreePaths(List<String> scopedTreePaths) {
        this.scopedTreePaths = scopedTreePaths;
    }

    public List<String> getScopedTreePaths() {
        return scopedTreePaths;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public String getTreePath() {
        return treePath;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

}
