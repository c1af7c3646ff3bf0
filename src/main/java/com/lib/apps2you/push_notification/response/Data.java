/*
 * Serializable holder for one push's data: payload text, push id, broadcast flag, nested
 * Notification, version, reference id, and two booleans for close-on-click and statistics. Each
 * setter returns the same instance so calls chain, e.g. new Data().setPushID(id).setRefId(ref).
 */
package com.lib.apps2you.push_notification.response;

import java.io.Serializable;

public class Data implements Serializable {
    private String dataPayload;
    private String pushID;
    /**
     * This is a boxed Integer, so it stays null until set, and unboxing the getter's null result
     * would throw.
     */
    private Integer isBroadcast;
    private Notification notification;
    private String pushVersion;
    private String refId;
    private boolean isCloseOnClick;

    public String getDataPayload() {
        return dataPayload;
    }

    public boolean getEnableStatistics() {
        return EnableStatistics;
    }

    public Integer getIsBroadcast() {
        return isBroadcast;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getPushID() {
        return pushID;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public String getRefId() {
        return refId;
    }

    public boolean isCloseOnClick() {
        return isCloseOnClick;
    }

    public Data setCloseOnClick(boolean closeOnClick) {
        isCloseOnClick = closeOnClick;
        return this;
    }

    public Data setDataPayload(String dataPayload) {
        this.dataPayload = dataPayload;
        return this;
    }

    public Data setEnableStatistics(boolean enableStatistics) {
        EnableStatistics = enableStatistics;
        return this;
    }

    public Data setIsBroadcast(Integer isBroadcast) {
        this.isBroadcast = isBroadcast;
        return this;
    }

    public Data setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public Data setPushID(String pushID) {
        this.pushID = pushID;
        return this;
    }

    public Data setPushVersion(String pushVersion) {
        this.pushVersion = pushVersion;
        return this;
    }

    public Data setRefId(String refId) {
        this.refId = refId;
        return this;
    }

    /**
     * It is declared after the accessors but is still initialised with the object like any field,
     * so it reads false until setEnableStatistics changes it; the five-argument constructor does
     * not touch it.
     */
    private boolean EnableStatistics = false;

    public Data() {
    }

    /**
     * Fills five fields only; pushVersion and refId stay null and EnableStatistics stays false.
     */
    public Data(boolean isCloseOnClick, String dataPayload, String pushID,
            Integer isBroadcast, Notification notification) {
        super();
        this.isCloseOnClick = isCloseOnClick;
        this.dataPayload = dataPayload;
        this.pushID = pushID;
        this.isBroadcast = isBroadcast;
        this.notification = notification;
    }
}
