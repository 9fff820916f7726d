/*
 * A small working replacement for BGABanner (cn.bingoogolapple.bgabanner), written for this app
 * from its callers (the guide pages): shows the given drawables as pages of a ViewPager, shows the
 * enter view on the last page and the skip view on the others, and calls the GuideDelegate when
 * either is clicked.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private int enterResId;
    private int skipResId;
    private View enterView;
    private View skipView;
    private GuideDelegate guideDelegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterSkipViews();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * One page per drawable, each decoded within the given size bounds and shown with the given
     * scale type.
     */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType,
                        @DrawableRes int... resIds) {
        pages.clear();
        for (int resId : resIds) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(scaleType);
            Bitmap bitmap = decode(localImageSize, resId);
            if (bitmap != null) {
                page.setImageBitmap(bitmap);
            } else {
                // Not a bitmap (e.g. an XML drawable): let the view inflate it.
                page.setImageResource(resId);
            }
            pages.add(page);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        updateEnterSkipViews();
    }

    private Bitmap decode(BGALocalImageSize size, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = size == null ? 1 : size.sampleSize(options.outWidth, options.outHeight);
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    /**
     * The views are looked up by id in the hierarchy the banner belongs to; 0 means there is no
     * such view.
     */
    public void setEnterSkipViewIdAndDelegate(@IdRes int enterResId, @IdRes int skipResId,
                                              GuideDelegate delegate) {
        this.enterResId = enterResId;
        this.skipResId = skipResId;
        this.guideDelegate = delegate;
        findEnterSkipViews();
        updateEnterSkipViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The views may sit outside the part of the hierarchy that existed when the ids were set.
        findEnterSkipViews();
        updateEnterSkipViews();
    }

    private void findEnterSkipViews() {
        View root = getRootView();
        if (enterView == null && enterResId != 0) {
            enterView = root.findViewById(enterResId);
            setDelegateClick(enterView);
        }
        if (skipView == null && skipResId != 0) {
            skipView = root.findViewById(skipResId);
            setDelegateClick(skipView);
        }
    }

    private void setDelegateClick(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                if (guideDelegate != null) {
                    guideDelegate.onClickEnterOrSkip();
                }
            });
        }
    }

    private void updateEnterSkipViews() {
        boolean last = pages.isEmpty() || viewPager.getCurrentItem() == pages.size() - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
