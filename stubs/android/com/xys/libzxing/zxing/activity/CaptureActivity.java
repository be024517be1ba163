// Stand-in for the libzxing QR scanner activity (com.xys.libzxing.zxing.activity.CaptureActivity).
// There is no camera preview: the text the camera would read is typed into the field, and "scan"
// returns it to the caller as the "result" extra with RESULT_OK, as the scanner does; Back cancels.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText scanned = new EditText(this);
        scanned.setId(android.R.id.edit);
        scanned.setHint("scanned text");
        Button scan = new Button(this);
        scan.setId(android.R.id.button1);
        scan.setText("scan");
        scan.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("result", scanned.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(scanned);
        root.addView(scan);
        setContentView(root);
    }
}
