package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import f.h.a.k.c_2;
import f.i.a.f_2;

public class PicassoImageLoader2 extends c_2 {
    @Override
    public void a(Context context, final ImageView imageView, int id, int loadingResId, int loadErrorResId, int Width, int Height, final a imageLoadListener) {
        f.i.a.w requestCreator = Picasso.k().r(id)
                .e(Bitmap.Config.RGB_565);
        if (loadingResId != 0)
            requestCreator.C(loadingResId);
        if (loadErrorResId != 0)
            requestCreator.g(loadErrorResId);
        // Only when both values are 0 does the k branch run. If just one is 0, G still receives
        // that 0.
        if (Width == 0 && Height == 0)
            requestCreator.k().a();
        else
            requestCreator.G(Width, Height).a();

        requestCreator.p(imageView, new f_2.a() {

            @Override
            public void b() {
                // The resource variant always reports an empty string as the path.
                if (imageLoadListener != null) imageLoadListener.a(imageView, "");
            }
        });
    }

    @Override
    public void b(Context context, final ImageView imageView, final String path, int loadingResId, int loadErrorResId, int id, int h, final a imageLoadListener) {

        // 路径为空时加载占位地址，回调仍返回原始路径
        String loadPath = path;
        if (TextUtils.isEmpty(loadPath)) loadPath = "error";

        // With both caches bypassed, every call loads the path again.
        f.i.a.w requestCreator = Picasso.k().u(loadPath)
                .w(MemoryPolicy.NO_CACHE) //不使用内存缓存
                .x(NetworkPolicy.NO_CACHE); //不使用网络缓存
        if (loadingResId != 0)
            requestCreator.C(loadingResId);
        if (loadErrorResId != 0)
            requestCreator.g(loadErrorResId);
        requestCreator.e(Bitmap.Config.RGB_565);

        if (id == 0 && h == 0)
            requestCreator.k().a();
        else
            requestCreator.G(id, h).a();

        requestCreator.p(imageView, new f_2.a() {

            @Override
            public void b() {
                if (imageLoadListener != null) imageLoadListener.a(imageView, path);
            }
        });


    }
}
