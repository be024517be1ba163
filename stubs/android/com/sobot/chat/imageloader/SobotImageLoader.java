// Stand-in for the Sobot chat SDK's image-loader base (com.sobot.chat.imageloader.SobotImageLoader):
// the app plugs in its own loader (app.util.PicassoImageLoader2) for the chat page's images.
package com.sobot.chat.imageloader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class SobotImageLoader {

    public abstract void displayImage(Context context, ImageView imageView, int targetResId, int loadingResId, int failResId, int width, int height, SobotDisplayImageListener listener);

    public abstract void displayImage(Context context, ImageView imageView, String path, int loadingResId, int failResId, int width, int height, SobotDisplayImageListener listener);

    public interface SobotDisplayImageListener {
        void onSuccess(View view, String path);
    }
}
