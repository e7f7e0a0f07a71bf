// Stand-in for PagerSlidingTabStrip (com.astuetz, in a customised fork), which no registry serves:
// a HorizontalScrollView with one TextView per page of a ViewPager, titled by the adapter's
// getPageTitle. A click on a tab selects its page; the selected tab is drawn in the provider's
// colours with a line under it, and is scrolled into view. Only the members the app calls.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private a_2 textProvider;
    private int currentPosition = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
            scrollToTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTextProvider(a_2 textProvider) {
        this.textProvider = textProvider;
        updateTabStyles();
    }

    /**
     * The listener hears the bound pager's page changes after the strip has updated its tabs.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds the tabs from the pager's adapter as it is now; called again after the adapter
     * changes.
     */
    public void setViewPager(ViewPager pager) {
        // A pager without an adapter gives an empty strip here, while the astuetz strip throws
        // IllegalStateException for it.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The strip is added beside the pager's other page listeners, while the astuetz strip sets
        // itself as the pager's only page listener.
        pager.addOnPageChangeListener(pageListener);

        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setTabText(int position, String text) {
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(text);
        }
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
                if (textProvider != null) {
                    textProvider.a(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (textProvider == null) {
                tab.setTextColor(Color.BLACK);
            } else {
                tab.setTextColor(i == currentPosition ? textProvider.a() : textProvider.b());
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null && textProvider != null) {
            indicatorPaint.setColor(textProvider.c());
            int height = getHeight();
            canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, indicatorPaint);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
