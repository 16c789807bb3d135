/*
 * A Serializable bean whose getters and setters are named after the reply fields; it holds no
 * logic.
 */
package com.nhn.android.ncamera.model.datamanager.xmlbean;

import java.io.Serializable;

/**
 * The NDrive account of a signed-in user, read from the user-info reply: the upload host
 * (cmsdomain), the user index and the reserved id.
 */
public class AccountInfo implements Serializable {

    /**
     * The id is fixed so that Java serialization does not compute one that would change whenever
     * the class changes.
     */
    private static final long serialVersionUID = 1L;

    private int resultcode;
    private String cmsdomain;
    private String useridx;
    private String reservedid;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getCmsdomain() {
        return cmsdomain;
    }

    public void setCmsdomain(String cmsdomain) {
        this.cmsdomain = cmsdomain;
    }

    public String getUseridx() {
        return useridx;
    }

    public void setUseridx(String useridx) {
        this.useridx = useridx;
    }

    public String getReservedid() {
        return reservedid;
    }

    public void setReservedid(String reservedid) {
        this.reservedid = reservedid;
    }
}
