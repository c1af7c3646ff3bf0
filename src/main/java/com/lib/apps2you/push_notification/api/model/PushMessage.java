/*
 * Record of one status report, built through the all-fields constructor and turned into JSON by
 * Gson for setPushStatus or setPushStatusList. It exposes no getters.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The status of one push (3 viewed, 4 clicked), queued until the push server has it.
 */
public class PushMessage {
    @SerializedName("PushGuid")
    private String pushGuid;

    @SerializedName("Status")
    private int status;

    /**
     * Sent as a JSON number, not a boolean.
     */
    @SerializedName("IsBroadcast")
    private int isBroadcast;

    @SerializedName("StatusDate")
    private long statusDate;

    @SerializedName("RefId")
    private String refId;

    @SerializedName("PushVersion")
    private String pushVersion;

    @SerializedName("RegistrationGuid")
    private String registrationGuid;

    /**
     * Arguments follow the field order; the Strings refId, pushVersion and registrationGuid are
     * easy to swap.
     */
    public PushMessage(String pushGuid, int status, int isBroadcast, long statusDate, String refId, String pushVersion, String registrationGuid) {
        this.pushGuid = pushGuid;
        this.status = status;
        this.isBroadcast = isBroadcast;
        this.statusDate = statusDate;
        this.refId = refId;
        this.pushVersion = pushVersion;
        this.registrationGuid = registrationGuid;
    }
}
