/*
 * Adapts Picasso to the SobotImageLoader contract with two overloads, one loading a drawable
 * resource id and one loading a path string. Both apply optional placeholder and error images,
 * decode as RGB_565, and either fit or resize with a center crop. Only success reaches the
 * listener; on failure Picasso shows the error image if one was given.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import com.sobot.chat.imageloader.SobotImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public class PicassoImageLoader2 extends SobotImageLoader {
    @Override
    public void displayImage(Context context, final ImageView imageView, int id, int loadingResId, int loadErrorResId, int width, int height, final SobotDisplayImageListener imageLoadListener) {
        // RGB_565 uses two bytes per pixel and drops alpha.
        RequestCreator requestCreator = Picasso.get().load(id)
                .config(Bitmap.Config.RGB_565);
        // A zero resource id means no placeholder or error image is set.
        if (loadingResId != 0)
            requestCreator.placeholder(loadingResId);
        if (loadErrorResId != 0)
            requestCreator.error(loadErrorResId);
        // Only when both values are 0 does the fit branch run. If just one is 0, resize still receives
        // that 0.
        if (width == 0 && height == 0)
            requestCreator.fit().centerCrop();
        else
            requestCreator.resize(width, height).centerCrop();

        requestCreator.into(imageView, new Callback.EmptyCallback() {

            @Override
            public void onSuccess() {
                if (imageLoadListener != null) imageLoadListener.onSuccess(imageView, "");
            }
        });
    }

    @Override
    public void displayImage(Context context, final ImageView imageView, final String path, int loadingResId, int loadErrorResId, int width, int height, final SobotDisplayImageListener imageLoadListener) {

        // 路径为空时加载占位地址，回调仍返回原始路径
        String loadPath = path;
        // Picasso's load rejects an empty path string, so a null or empty path is replaced with
        // the non-empty literal before loading.
        if (TextUtils.isEmpty(loadPath)) loadPath = "error";

        // Unlike the resource overload, this one bypasses Picasso's memory cache and the HTTP
        // cache, so each call loads the path anew.
        RequestCreator requestCreator = Picasso.get().load(loadPath)
                .memoryPolicy(MemoryPolicy.NO_CACHE) //不使用内存缓存
                .networkPolicy(NetworkPolicy.NO_CACHE); //不使用网络缓存
        if (loadingResId != 0)
            requestCreator.placeholder(loadingResId);
        if (loadErrorResId != 0)
            requestCreator.error(loadErrorResId);
        requestCreator.config(Bitmap.Config.RGB_565);

        if (width == 0 && height == 0)
            requestCreator.fit().centerCrop();
        else
            requestCreator.resize(width, height).centerCrop();

        requestCreator.into(imageView, new Callback.EmptyCallback() {

            @Override
            public void onSuccess() {
                if (imageLoadListener != null) imageLoadListener.onSuccess(imageView, path);
            }
        });


    }
}
