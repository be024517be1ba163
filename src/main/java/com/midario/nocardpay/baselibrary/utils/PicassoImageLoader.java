/*
 * Shows banner images for the banner widget. Each item object is cast to a banner list entry, and
 * its banner path is loaded with Picasso into the given view. Exceptions thrown while building
 * that request, such as a failed cast, are caught and logged instead of propagated.
 */
package com.midario.nocardpay.baselibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

import app.base.log.Logger;

public class PicassoImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            BannerBean.ListBean pathData = (BannerBean.ListBean) path;

            String bannerPath = pathData.getBannerPath();

            // Both policies skip Picasso's memory cache and disk cache lookups, so every display
            // loads the image again.
            Picasso.get().load(bannerPath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy
                    (NetworkPolicy.NO_CACHE).into
                    (imageView);

        } catch (Exception e) {
            Logger.e("ssx", "" + e.getMessage());
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        return super.createImageView(context);
    }
}
