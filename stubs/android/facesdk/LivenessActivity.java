// Stand-in for the face liveness SDK's detection activity: it names the actions asked for and, on
// "完成", returns a placeholder face image and a random value. It judges nothing.
// Started for a result (extras "result" = the random value, "imageData", "imageData1" = JPEG
// images) or, with a bizToken, for LivenessDetector (data = the image in Base64).
package facesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LivenessActivity extends Activity {
    public static final String EXTRA_SEQUENCES = "sequences";
    public static final String EXTRA_BIZ_TOKEN = "bizToken";
    private static final String[] ACTIONS = {"请眨眼", "请张嘴", "请点头", "请摇头"};

    private String bizToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bizToken = getIntent().getStringExtra(EXTRA_BIZ_TOKEN);
        int[] sequences = getIntent().getIntArrayExtra(EXTRA_SEQUENCES);
        StringBuilder prompt = new StringBuilder("请正对屏幕");
        if (sequences != null) {
            for (int action : sequences) {
                if (action >= 0 && action < ACTIONS.length) {
                    prompt.append("，").append(ACTIONS[action]);
                }
            }
        }
        // This stub shows no camera preview, unlike the SDK's detection screen. The screen holds
        // only the prompt text and a button that ends the detection at once.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView promptView = new TextView(this);
        promptView.setText(prompt);
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setOnClickListener(v -> finishDetection());
        root.addView(promptView);
        root.addView(done);
        setContentView(root);
    }

    private void finishDetection() {
        byte[] image = placeholderImage();
        if (bizToken != null) {
            LivenessDetector.finish(bizToken, LivenessDetector.CODE_SUCCESS, "SUCCESS",
                    Base64.encodeToString(image, Base64.NO_WRAP));
        } else {
            Intent data = new Intent();
            data.putExtra("result", UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8));
            data.putExtra("imageData", image);
            data.putExtra("imageData1", placeholderImage());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (bizToken != null) {
            LivenessDetector.finish(bizToken, LivenessDetector.CODE_USER_CANCEL, "USER_CANCEL", null);
        }
        super.onBackPressed();
    }

    private static byte[] placeholderImage() {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
