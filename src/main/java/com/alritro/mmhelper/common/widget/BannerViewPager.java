/*
 * Banner pager that shows one image per list item, keeps a RadioGroup indicator in step with the
 * current page, reports taps by position and can turn pages automatically. setBannerAdapter wraps
 * the list in BannerPagerAdapter, setAdapter builds the indicator buttons and installs
 * PageChangeHandler, and startLoopShow starts LoopThread, which posts page turns to the
 * main-thread handler while running is true. The caller's page-change listener is stored, not
 * installed, and receives its events through PageChangeHandler. Detaching stops and interrupts the
 * loop and remembers whether it was running, so attaching again restarts it.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * <p>
 * 供作为广告显示的功能增强型ViewPager
 * </p>
 * 
 */
public class BannerViewPager extends ViewPager {

    public static final String TAG = BannerViewPager.class.getSimpleName();

    OnPageClickListener pageClickListener;
    ViewPager.OnPageChangeListener pageChangeListener;
    PagerAdapter adapter;
    RadioGroup indicator;
    
    private final int defaultLoopTime = 3000;
    
    //自动切换广告循环标志位
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on the UI thread by start and stop and read by LoopThread between sleeps, so a stop
     * takes effect at its next wake.
     */
    Boolean running = false;
    /**
     * Sleep between page turns in milliseconds; only resetLoopTime writes it, back to 3000.
     */
    Integer loopTime = defaultLoopTime;
    private Thread loopThread;
    /**
     * Set on detach from running, so that the next attach resumes the auto-scroll.
     */
    private boolean loopOnAttach;
    
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPageChangeListener() {
        super.setOnPageChangeListener(new PageChangeHandler(this));
    }
    
    /**
     * 重写广告适配器设置方法以在广告页设置完成后设置监听器和显示指示器
     * 
     * @see ViewPager#setAdapter(android.support.v4.view.PagerAdapter)
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // The indicator must be set before the adapter; buttons are built here from the adapter's
        // count at this moment.
        if (indicator != null) {
            setBannerIndicator(this.adapter.getCount());
        }
        // Installed on every setAdapter call; until the first one no internal listener exists, so
        // indicator updates and forwarding start only after an adapter is set.
        initPageChangeListener();
    }
    
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
    
    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }
    
    /**
     * 设置广告页展示指示器
     * 
     * @param pageCount
     */
    private void setBannerIndicator(int pageCount) {
        // With a count of 0 the group is left as it was and no buttons are added.
        if (pageCount > 0) {
            indicator.removeAllViews();
        }
        for (int i = 0; i < pageCount; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setButtonDrawable(R.drawable.banner_indicator_selector);
            if (i == 0) {
                button.setChecked(true);
            }
            ViewGroup.LayoutParams lp = button.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            button.setLayoutParams(lp);
            button.setPadding(ScreenUtil.dp2px(getContext(), 2.0F), ScreenUtil.dp2px(getContext(), 2.0F), ScreenUtil.dp2px(getContext(), 2.0F), ScreenUtil.dp2px(getContext(), 2.0F)); 
            // Ids are TAG.hashCode() plus the page index so onPageSelected can check the matching
            // button, e.g. page 2 maps to TAG.hashCode() + 2.
            button.setId(TAG.hashCode() + i);
            indicator.addView(button, i, lp);
        }
    }
    
    /**
     * 自动切换轮播广告开始
     */
    public void startLoopShow() {
    	synchronized(running){
    		running=true;
    	}
        // No thread for one page or none, and none if one already exists; running is still set to
        // true even when no thread starts.
        if (adapter != null && adapter.getCount() > 1 && loopThread == null) {
            loopThread = new LoopThread(this);
            loopThread.start();
        }
    }
    
    /**
     * 重置轮播时间
     */
    public void resetLoopTime() {
        loopTime = defaultLoopTime;
    }
    
    /**
     * 自动切换轮播广告停止
     */
    public void stopLoopShow() {
    	synchronized(running){
    		running=false;
    	}
    }
    
    public void setIndicator(RadioGroup indicator) {
        this.indicator = indicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loopOnAttach) {
            loopOnAttach = false;
            startLoopShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved before stopLoopShow clears it.
        loopOnAttach = running;
        stopLoopShow();
        if (loopThread != null) {
            // Interrupting wakes the thread from its sleep so it exits now rather than after the
            // next interval.
            loopThread.interrupt();
            loopThread = null;
        }
        super.onDetachedFromWindow();
    }
    

    /**
     * 为广告页滚动视图设置适配器
     * 
     * @param bannerList
     */
    @SuppressWarnings("hiding")
	public <T> void setBannerAdapter(List<T> bannerList) {
    	
        setAdapter(new BannerPagerAdapter(this, bannerList));
        startLoopShow();
    }
    
    @SuppressWarnings("hiding")
	private <T> String toImageUrl(T banner) {
        String imageUrl;
        if (banner instanceof String) {
            imageUrl = banner.toString();
        } else {
            Class<? extends Object> cls = banner.getClass();
            // Objects other than strings must expose a public no-argument getBannerUrl returning a
            // String; otherwise the image URL falls back to an empty string.
            try {
                imageUrl = (String) cls.getMethod("getBannerUrl").invoke(banner);
            } catch (NoSuchMethodException | InvocationTargetException
                    | IllegalAccessException e) {
                e.printStackTrace();
                imageUrl = "";
            }
        }
        return imageUrl;
    }
    
    

    /**
     * 广告页点击监听
     */
    public interface OnPageClickListener {
        void onClick(int position);
    }

    /** Checks the indicator's button for the page shown, then hands the event to the caller's listener. */
    static final class PageChangeHandler implements ViewPager.OnPageChangeListener {
        private final BannerViewPager pager;

        PageChangeHandler(BannerViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pager.indicator != null) {
                pager.indicator.check(TAG.hashCode() + position);
            }
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** While running, turns to the next page (after the last, the first) every loopTime ms on the main thread. */
    static final class LoopThread extends Thread {
        private final BannerViewPager pager;

        LoopThread(BannerViewPager pager) {
            this.pager = pager;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (pager.running) {
                try {
                    Thread.sleep(pager.loopTime);
                } catch (InterruptedException e) {
                    break;
                }
                pager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // running and count are checked again on the main thread, since a stop or
                        // an adapter change may happen during the sleep.
                        int count = pager.adapter == null ? 0 : pager.adapter.getCount();
                        if (pager.running && count > 1) {
                            // Wraps round: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                        }
                    }
                });
            }
            // Clears the shared reference only if no newer thread has replaced this one, so
            // startLoopShow can create another.
            if (pager.loopThread == this) {
                pager.loopThread = null;
            }
        }
    }

    /** One image per banner (a URL, or an object with getBannerUrl); a tap tells the page click listener. */
    static final class BannerPagerAdapter extends PagerAdapter {
        private final BannerViewPager pager;
        private final List<?> banners;

        BannerPagerAdapter(BannerViewPager pager, List<?> banners) {
            this.pager = pager;
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(pager.toImageUrl(banners.get(position)), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager.pageClickListener != null) {
                        // position is the adapter index captured when this page view was made.
                        pager.pageClickListener.onClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
