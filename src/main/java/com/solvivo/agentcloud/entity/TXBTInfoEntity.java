/*
 * Serializable reply envelope whose fields (success flag, code, error code, server time and
 * message) are all strings; calclist keeps the calculation list as one String.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TXBTInfoEntity implements Serializable {
    /**
     * "issuccess": "true",
     * "code": "100",
     * "calcList": [],
     * "errcode": "",
     * "servertime": ""
     */
    private static final long serialVersionUID = 1L;
    public String issuccess;
    public String code;
    public String calclist;
    public String errcode;
    public String servertime;
    public String message;

    public TXBTInfoEntity() {

    }

    @Override
    public String toString() {
        // Prints each field in quotes, labelling calclist as calcList; message does not appear in
        // the output.
        return "TXBTInfoEntity{" +
                "issuccess='" + issuccess + '\'' +
                ", code='" + code + '\'' +
                ", calcList='" + calclist + '\'' +
                ", errcode='" + errcode + '\'' +
                ", servertime='" + servertime + '\'' +
                '}';
    }
}
