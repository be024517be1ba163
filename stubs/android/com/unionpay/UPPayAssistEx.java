// Stand-in for the UnionPay payment SDK (com.unionpay): there is no UnionPay control and no phone (SE) pay here.
// startPay/startSEPay open the stand-in pay screen (com.unionpay.uppay.PayActivity), which never pays: it hands
// the caller's onActivityResult a "fail" pay_result, as the real control does when a payment does not go through.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return startSEPay(context, spId, sysProvider, tn, mode, null);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode, String seType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        intent.putExtra("seType", seType);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    /** No phone pay on this device: answers onError on the main thread, as the SDK answers later. */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(null, null, "01", "no SE pay on this device"));
        return 0;
    }
}
