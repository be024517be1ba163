package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getBannersByChannel.do. The list starts empty, so a reply without "list" gives an
 * empty banner rather than null.
 */
public class BannerBean extends BaseResponseBean {

    public List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One banner: image path, link, link type ("0"/"1" open a page) and page title.
     */
    public static class ListBean {
        public String bannerPath;
        public String bannerLink;
        public String bannerLinkType;
        public String linkTitle;

        public String getBannerPath() {
            return bannerPath;
        }

        public String getBannerLink() {
            return bannerLink;
        }

        public String getBannerLinkType() {
            return bannerLinkType;
        }

        public String getLinkTitle() {
            return linkTitle;
        }
    }
}
