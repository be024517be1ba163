// Stand-in for the Sobot chat SDK's start parameters (com.sobot.chat.api.model.Information): the
// values this app sets, kept as given.
package com.sobot.chat.api.model;

import java.io.Serializable;

public class Information implements Serializable {
    private String app_key;
    private String user_name;
    private String user_nick;
    private String partnerid;
    private boolean showSatisfaction;
    private String robotCode;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    /**
     * Only the partner id can be read back in this stub; the Sobot SDK's Information also has
     * getters for the other values set here.
     */
    public String getPartnerid() {
        return partnerid;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public void setRobotCode(String robotCode) {
        this.robotCode = robotCode;
    }
}
