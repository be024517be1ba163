/*
 * Implements VersionApi for VersionBean by posting the params through BaseRequest.postRequest,
 * each method to its own fixed endpoint path.
 */
package app.version.api;

import android.content.Context;

import com.midario.nocardpay.baselibrary.guide.model.bean.VersionBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class VersionApiImpl extends BaseRequest implements VersionApi<VersionBean> {
    public VersionApiImpl(Context context) {
        super(context);
    }

    @Override
    public void getVersionDesc(HashMap<String, Object> params, Class<VersionBean> clazz, ResponseListener<VersionBean> listener) {
        // Same params, class and listener as given; only the endpoint path differs between the two
        // methods.
        postRequest(params,clazz,listener,"zztVersionDesc.do");
    }

    @Override
    public void verifyNewVersion(HashMap<String, Object> params, Class<VersionBean> clazz, ResponseListener<VersionBean> listener) {
        postRequest(params,clazz,listener,"zztNewVerifyVersion.do");
    }
}
