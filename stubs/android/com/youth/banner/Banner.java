// Stand-in for the Youth Banner library (com.youth.banner.Banner): a ViewPager that shows the images
// through the app's ImageLoader and turns the pages on its own while auto play is on. No indicator is drawn.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewPager {
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener listener;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Going from the last page to the first is a plain backward page turn here; the
                // library pads its pager with extra pages so that its loop carries on forward.
                setCurrentItem((getCurrentItem() + 1) % images.size());
            }
            // This keeps running even while the user touches the banner, unlike the library's
            // Banner, which stops auto play on a touch and starts it again on release.
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends PageTransformer> transformer) {
        try {
            setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            // This stub throws when the transformer class cannot be created, where the library's
            // Banner only logs an error and carries on.
            throw new IllegalArgumentException("cannot create " + transformer, e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Where the indicator would sit; this stand-in draws none. */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.images = imageUrls;
        return this;
    }

    /** Shows the images set so far from the first one, and starts auto play if it is on. */
    public Banner start() {
        setAdapter(new BannerAdapter());
        stopAutoPlay();
        if (autoPlay) {
            postDelayed(nextPage, delayTime);
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = imageLoader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(getContext(), images.get(position), view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
