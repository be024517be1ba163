// Stand-in for the Intsig bank-card scan screen (com.intsig.ccrengine.ISCardScanActivity): without the SDK's
// camera scanner it closes at once, cancelled, with no "EXTRA_KEY_RESULT".
package com.intsig.ccrengine;

import android.app.Activity;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
