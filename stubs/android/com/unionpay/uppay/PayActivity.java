// Stand-in for the UnionPay payment SDK's pay screen: it reaches no UnionPay network, so every payment it is
// given fails; it closes at once and hands back pay_result "fail" (the SDK's result extra).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}
