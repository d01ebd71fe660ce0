/*
 * Holds a password-change response: return_result tells success or failure, and error_reason tells
 * which check failed.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ModifyPassword implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * result:“-1”：表示修改出错。
     * “1”：表示修改成功。
     */
    public String return_result;
    /**
     * error_reason:“0”：表示旧密码错误，
     * “1”：表示手机手机验证码错误。
     */
    public String error_reason;
}
