package com.midario.nocardpay.baselibrary.guide.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of zztNewVerifyVersion.do (all fields) and zztVersionDesc.do (version and description).
 * Empty url and description mean the app is up to date; forcedUpdate "0" means optional.
 */
public class VersionBean extends BaseResponseBean {

    public String version;
    public String url;
    public String description;
    public String forcedUpdate;
    public String pollTime;
    public String showCreditPage;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getForcedUpdate() {
        return forcedUpdate;
    }

    public String getPollTime() {
        return pollTime;
    }

    public String getShowCreditPage() {
        return showCreditPage;
    }
}
