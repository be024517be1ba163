package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getBusinessScopeList.do. businessName arrives encrypted; screens decrypt it in place.
 */
public class ScopeOfExperienceList extends BaseResponseBean {

    public List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One business scope. Two entries are equal when their names are equal, which is what the
     * screens' contains/remove calls rely on to avoid duplicates.
     */
    public static class ListBean {
        public String businessName;

        public ListBean() {
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ListBean)) {
                return false;
            }
            String other = ((ListBean) o).businessName;
            return businessName == null ? other == null : businessName.equals(other);
        }

        @Override
        public int hashCode() {
            return businessName == null ? 0 : businessName.hashCode();
        }

        @Override
        public String toString() {
            return "ListBean{businessName='" + businessName + "'}";
        }
    }
}
