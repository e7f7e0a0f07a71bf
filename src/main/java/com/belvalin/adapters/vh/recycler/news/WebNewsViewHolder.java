/*
 * News row that shows an item's web page in a NewsWebView added to the row, hidden until the page
 * itself asks to be shown. Page script calls the JavaScript interface, whose callback shows or
 * hides the view, opens browsers, activities, tabs, promotions and quizzes, or supplies request
 * parameters. Each bind reloads the page only when needed and registers the interface again. The
 * constructor registers the holder on EventBus, so release must be called to unregister it and
 * detach the view.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.language.LanguageManager;
import com.belvalin.model.BundleHolder;
import com.belvalin.model.TextValue;
import com.belvalin.model.ValueWrapper;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.mvp.ui.promotion.tracking.PromotionTracker;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.mvp.ui.quiz.QuizConfig;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;
import com.belvalin.widgets.web.NewsWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNewsViewHolder extends NewsViewHolder {
    /**
     * Set once the page has asked to be shown; loadPage treats a shown page with the same URL as
     * already loaded.
     */
    private boolean pageLoaded;
    private NewsWebView webView;
    private ParamsBuilder paramsProvider = new ParamsBuilder();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewListJsHandler jsHandler = new WebViewListJsHandler();
    /**
     * Taken from the parameters of the page's onShow call; when true, horizontal drags stay with
     * the web view.
     */
    private boolean slideEnabled;

    public WebNewsViewHolder(View itemView) {
        super(itemView);
        // Built with the application context rather than the row's; itemView must be a FrameLayout
        // for the cast below.
        webView = new NewsWebView(BelvaLinApp.getInstance());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // software rendering
        FrameLayout layout = (FrameLayout) itemView;
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Hidden until the page calls onShow.
        webView.setVisibility(View.GONE);

        webView.setOnTouchListener(new View.OnTouchListener() {
            public int startX, startY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event first lets the parent intercept again, so a horizontal claim lasts
                // only until the next event.
                ViewParent p = v.getParent();
                p.requestDisallowInterceptTouchEvent(false);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = x;
                        startY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = y - startY;
                        int deltaX = x - startX;
                        // A move of 30 px across and 10 down counts as horizontal, so with sliding
                        // enabled the parent is told not to intercept and the page gets the swipe.
                        if (slideEnabled && Math.abs(deltaX) > Math.abs(deltaY)) {
                            p.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }

                // Returning false lets the web view handle every event itself.
                return false;
            }
        });
        EventBus.getDefault().register(this);
    }

    private void hideWebView() {
        // Posted to the main looper so the view changes run on the main thread, whichever thread
        // calls this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pack_up_anim);
                webView.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only once the pack-up animation ends, so the animation stays
                        // visible.
                        webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    private void showWebView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the page as shown, which stops later binds of the same URL from reloading
                // it.
                pageLoaded = true;
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private WebViewListJsHandler.Callback jsCallback = new WebViewListJsHandler.Callback() {
        @Override
        public void openAWebView(String url) {
            BrowserActivity.start(getContext(), url);
        }

        @Override
        public void onShow(String params) {
            try {
                // The view is shown before parsing, so bad parameters still show the page but turn
                // sliding off; a missing slide key also gives false.
                showWebView();
                Logger.log("", "### call onShow in mCallback ");
                JSONObject json = new JSONObject(params);
                slideEnabled = json.optBoolean("slide");
            } catch (JSONException e) {
                e.printStackTrace();
                slideEnabled = false;
            }

        }

        @Override
        public void onHide() {
            hideWebView();
            Logger.log("", "### call onHide in mCallback ");
        }

        @Override
        public void openActivity(String fullClassName) {
            if (getContext() == null) {
                return;
            }

            Class<?> activityClass = null;
            try {
                // An unknown class name or a failed start is printed and ignored.
                activityClass = Class.forName(fullClassName);
                // Only the app's own exported activities; getActivityInfo throws for any other class.
                if (!getContext().getPackageManager().getActivityInfo(new ComponentName(getContext(), activityClass), 0).exported) {
                    return;
                }
                getContext().startActivity(new Intent(getContext(), activityClass));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openTab(int tabIndex) {
            // Asks for a tab switch by posting a BundleHolder that carries the tab index on
            // EventBus.
            BundleHolder tabRequest = new BundleHolder(1);
            tabRequest.extras.putInt("tab_index", tabIndex);
            EventBus.getDefault().post(tabRequest);
        }

        @Override
        public void openPromotion(String specificUrl) {
            String url = specificUrl;
            // Adds a timestamp parameter and the language id: a?x=1 becomes a?x=1&_=T&lang=L, and
            // both a and a? become a?_=T&lang=L; an empty or null URL is passed on unchanged.
            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith("?")) {
                    url = url + "_=" + System.currentTimeMillis();
                } else if (url.contains("?")) {
                    url = url + "&_=" + System.currentTimeMillis();
                }else {
                    url = url + "?_=" + System.currentTimeMillis();
                }
                url += "&lang=" + LanguageManager.getInstance().getLanguageId(getContext());
            }
            PromotionPresenter.enterCheckInPage(url);
            Logger.log("", "### openPromotion ");

            //tracker
            PromotionTracker.track("click_banner");
        }

        @Override
        public void openPromotion() {
            openPromotion("http://static.promo.example/p/partnership.html");
        }

        @Override
        public int getTabNum() {
            return MainActivity.promotionTabIndex;
        }

        @Override
        public boolean isQuizEnabled() {
            return QuizConfig.getInstance().isEnabled();
        }

        @Override
        public void openQuiz() {
            if (getContext() != null) {
                QuizActivity.start(getContext());
            }
        }

        @Override
        public String getParams() {
            // Fresh parameters are built for each call.
            return paramsProvider.build().toString();
        }

        @Override
        public void openADeepLink(String text) {
            // Posts the text, wrapped in a TextValue, on EventBus.
            TextValue v = new TextValue();
            v.text = text;
            EventBus.getDefault().post(v);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(final NewsItem item) {
        // Loads the page and hides the view only when the page was never shown or the URL differs,
        // ignoring case; otherwise the shown page is kept.
        if (!pageLoaded || !item.url.equalsIgnoreCase(webView.getUrl())) {
            webView.loadUrl(item.url);
            webView.setVisibility(View.GONE);
        }
        // The callback and the interface are set again on every bind.
        jsHandler.setCallback(jsCallback);
        webView.addJavascriptInterface(jsHandler, "AndroidImgHandler");
    }

    @Override
    public void bind(int pos, final NewsItem newsItem) {
        super.bind(pos, newsItem);
        loadPage(newsItem);
    }

    public void release() {
        // Detaches the touch listener, unregisters from EventBus and removes every child of the
        // row, the web view included.
        webView.setOnTouchListener(null);
        EventBus.getDefault().unregister(this);
        FrameLayout layout = (FrameLayout) itemView;
        layout.removeAllViews();
    }
    public NewsWebView getWebView() {
        return webView;
    }

    public void onEventMainThread(ValueWrapper v) {
        switch(v.value) {
            default:
                return;
        }
    }
}
