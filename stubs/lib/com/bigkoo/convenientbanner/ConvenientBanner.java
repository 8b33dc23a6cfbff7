// Stand-in for the banner library's ConvenientBanner: a frame that shows one page at a time with a
// row of indicator dots; a click on it reports the current page's position, and turning advances
// the page on the main looper at a fixed interval (a new startTurning call replaces the old one).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages cannot be swiped here and a touch does not pause turning, while the library pages with a
 * ViewPager and pauses turning on touch.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final FrameLayout pageContainer;
    private final LinearLayout indicatorContainer;
    private final List<View> pageViews = new ArrayList<View>();
    private int[] indicatorIds;
    private int current;
    private OnItemClickListener onItemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long turningInterval;
    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!pageViews.isEmpty()) {
                showPage((current + 1) % pageViews.size());
            }
            handler.postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicatorContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && !pageViews.isEmpty()) {
                    onItemClickListener.onItemClick(current);
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        pageViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            pageViews.add(view);
        }
        showPage(0);
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        indicatorIds = pageIndicatorId;
        showPage(current);
        return this;
    }

    /** Pages are swapped without animation here, so the transformer (may be null) is not used. */
    public ConvenientBanner<T> setPageTransformer(ABaseTransformer transformer) {
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        handler.removeCallbacks(turningTask);
        turningInterval = autoTurningTime;
        handler.postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private void showPage(int position) {
        current = pageViews.isEmpty() ? 0 : position;
        pageContainer.removeAllViews();
        if (!pageViews.isEmpty()) {
            pageContainer.addView(pageViews.get(current),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        indicatorContainer.removeAllViews();
        if (indicatorIds != null && indicatorIds.length >= 2) {
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
                indicatorContainer.addView(dot);
            }
        }
    }
}
