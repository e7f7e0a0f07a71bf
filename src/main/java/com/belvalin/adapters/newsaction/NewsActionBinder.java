/*
 * Binds the action bar of a news row (like, favorite, comment, share and not-interesting controls)
 * to one NewsItem and routes their taps. The constructor attaches a NewsActionPresenter with this
 * object as its callback and looks up most views; the like and favorite buttons come only from
 * attachLikeButton. bind stores the item and position, then fills the views. onClick dispatches by
 * view id to the like, favorite, detail or feedback action. The presenter answers through
 * onChangeLikeIcon and onChangeFavIcon, which restore clickability and redraw the icons.
 */
package com.belvalin.adapters.newsaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsActionPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsFeedbackPresenter;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.tracking.AnalyticsLogger;
import com.belvalin.mvp.ui.newsdetail.view.NewsActionCallback;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;
import com.belvalin.utils.click.ActionGuard;
import com.belvalin.utils.toast.ToastUtils;

public class NewsActionBinder implements View.OnClickListener, NewsActionCallback {

    /**
     * Set by bind; handlers read these fields at tap time, so taps act on the item currently
     * bound.
     */
    protected int position;
    protected ImageButton likeButton;
    protected View itemView;
    protected NewsItem newsItem;
    protected Context context;
    protected TextView shareCountView;
    protected TextView likeCountView;

    protected ImageButton favoriteButton;
    /**
     * When true, the source is reported as "favorite" and the not-interesting button is hidden.
     */
    protected boolean fromFavorites;
    protected ImageButton commentButton;
    protected NewsActionPresenter actionPresenter;
    protected TextView commentCountView;
    protected ImageButton notInterestingButton;
    private NewsFeedbackPresenter notInterestingPresenter;

    public NewsActionBinder(View view) {
        this.itemView = view;
        this.context = view.getContext();
        // The presenter holds this binder as its callback, so its results arrive in the onChange
        // methods below.
        this.actionPresenter = new NewsActionPresenter();
        actionPresenter.attach(context, this);
        findViews();
    }

    /**
     * Being in favorites overrides the item's own source label.
     */
    public static String getNewsSource(boolean fromFavorites, NewsItem newsItem) {
        return fromFavorites ? "favorite" : newsItem.getNewsSource();
    }

    private void bindLikeCount(NewsItem newsItem) {
        if (likeCountView == null || newsItem == null) {
            return;
        }
        // A positive count is shown, so 12 likes shows "12". A zero count sets "0" and hides the
        // view while keeping its space.
        if (newsItem.likeCount > 0) {
            likeCountView.setText(newsItem.likeCount + "");
            likeCountView.setVisibility(View.VISIBLE);
        } else {
            likeCountView.setText("0");
            likeCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does not look up the like or favorite buttons; attachLikeButton sets those.
     */
    public void findViews() {
        commentButton = (ImageButton) itemView
                .findViewById(R.id.news_action_comment_btn);
        likeCountView = (TextView) itemView.findViewById(R.id.news_action_like_count);
        shareCountView = (TextView) itemView.findViewById(R.id.news_action_share_count);
        commentCountView = (TextView) itemView.findViewById(R.id.news_comment_count_tv);
        notInterestingButton = (ImageButton) itemView
                .findViewById(R.id.news_not_interesting_btn);
    }

    private void bindCommentCount(NewsItem newsItem) {
        // The comment and share counts show nothing when zero, instead of "0".
        if (newsItem.commentCount > 0) {
            commentCountView.setText(newsItem.commentCount + "");
        } else {
            commentCountView.setText("");
        }
    }

    private void toggleLike() {
        // Skipped for rapid repeat taps, and when offline a toast is shown instead.
        if (ActionGuard.isFastClick()) {
            return;
        }
        if (!BelvaLinApp.getInstance().getDataManager().isNetworkAvailable()) {
            ToastUtils.show(context, R.string.no_network);
            return;
        }
        if (likeButton != null) {
            // The button stays unclickable until the presenter calls onChangeLikeIcon with
            // clickable true, and its selected state stays at the current value while the request
            // runs.
            likeButton.setClickable(false);
            likeButton.setSelected(newsItem.liked);
            actionPresenter.doLike(newsItem, false, getNewsSource(fromFavorites, newsItem));
        }
    }

    private void bindShareCount(NewsItem newsItem) {
        if (newsItem.shareCount > 0) {
            shareCountView.setText(newsItem.shareCount + "");
        } else {
            shareCountView.setText("");
        }
    }

    private void toggleFavorite() {
        if (commentButton != null) {
            commentButton.setClickable(false);
        }
        // The favorite button is disabled until onChangeFavIcon restores it, so attachLikeButton
        // must have set it first.
        actionPresenter.doFavoriteWithNewItem(newsItem, false);
        favoriteButton.setClickable(false);

    }

    /**
     * Every listener and state here is reapplied on each bind, and views missing from the layout
     * are skipped. Requires newsItem to be set.
     */
    protected void bindViews() {
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
            likeButton.setSelected(newsItem.liked);
            setLikeIcon(newsItem.liked, likeButton);
        }
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(this);
            favoriteButton.setSelected(newsItem.favorite);
            setFavoriteBackground(newsItem.favorite ? R.drawable.favorite_day : R.drawable.favorite_def_day_night, newsItem.favorite, favoriteButton);
        }
        if (commentButton != null) {
            commentButton.setOnClickListener(this);
        }
        if (commentCountView != null) {
            bindCommentCount(newsItem);
        }
        if (likeCountView != null) {
            likeCountView.setOnClickListener(this);
            bindLikeCount(newsItem);
        }
        if (shareCountView != null) {
            bindShareCount(newsItem);
        }
        if (notInterestingButton != null) {
            // In favorites the button is hidden, keeps its space and gets no listener;
            // showNotInterestingMenu also returns early while it is not visible.
            if (fromFavorites) {
                notInterestingButton.setVisibility(View.INVISIBLE);
            } else {
                notInterestingButton.setOnClickListener(this);
            }

        }
    }

    /**
     * Subclasses may override this to draw the favorite state differently; here only the drawable
     * is applied.
     */
    protected void setFavoriteBackground(int drawableId, boolean isFavorited, ImageButton btn) {
        btn.setBackgroundResource(drawableId);
    }

    /**
     * register like button
     */
    public void attachLikeButton(View view) {
        if (view == null) {
            return;
        }

        // Only the first call has an effect, and later calls keep the buttons found then. The like
        // button comes from the given view. The favorite button and like count come from the row
        // view, replacing the count found by findViews.
        if (likeButton == null) {
            likeButton = (ImageButton) view.findViewById(R.id.news_action_like_btn);
            if (likeButton != null) {
                likeButton.setOnClickListener(this);
                // With no item bound yet, the button starts unselected.
                likeButton.setSelected(newsItem != null ? newsItem.liked : false);
            }

            favoriteButton = (ImageButton) itemView
                    .findViewById(R.id.news_action_favorite_btn);
            if (favoriteButton != null) {
                favoriteButton.setOnClickListener(this);
            }

            likeCountView = (TextView) itemView.findViewById(R.id.news_action_like_count);
        }
    }

    public void openDetail(NewsItem newsItem) {
        // Opens the detail screen with the bound position and source, ignoring rapid repeat taps.
        if (ActionGuard.isFastClick()) {
            return;
        }
        NewsDetailPresenter.jumpToDetailActivity(itemView.getContext(), position, newsItem,
                getNewsSource(fromFavorites, newsItem));
    }

    public void bind(NewsItem newsItem, int position) {
        this.position = position;
        this.newsItem = newsItem;
        bindViews();
    }

    public void setFromFavorites(boolean fromFavorites) {
        this.fromFavorites = fromFavorites;
    }

    protected void setLikeIcon(boolean isLiked, ImageButton btn) {
        btn.setImageResource(isLiked ? R.drawable.detail_like_select_icon
                : R.drawable.detail_like_normal_icon);
    }

    protected void animateLike(final View view) {
        // Grows the view by 10% over 300 ms, then snaps it back to full size at the end instead of
        // animating down.
        view.animate().scaleY(1.1f).scaleX(1.1f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setScaleY(1);
                        view.setScaleX(1);
                    }
                }).start();
    }

    public void reportClick(NewsItem newsItem) {
        // Changes the item itself: its source and an "action" extra of "click" are written before
        // the report, which is sent with a null callback.
        newsItem.setNewsSource(getNewsSource(fromFavorites, newsItem));
        newsItem.extras.putString("action", "click");
        ApiProvider.getNewsReportApi().reportAction(newsItem, null);
    }

    public boolean isFromFavorites() {
        return fromFavorites;
    }

    protected void showNotInterestingMenu() {
        if (notInterestingButton.getVisibility() != View.VISIBLE) {
            return;
        }
        if (notInterestingPresenter == null) {
            // Created on first use and reused for later taps.
            notInterestingPresenter = new NewsFeedbackPresenter(context);
        }
        notInterestingPresenter.showFeedback(newsItem, position);
    }

    public void logReadArticle(NewsItem newsItem) {
        // The third argument is true when the item had not been read yet.
        AnalyticsLogger.logReadArticle(newsItem.id, getNewsSource(fromFavorites, newsItem),
                !newsItem.read);
        AnalyticsEvents.logReadArticle(newsItem, getNewsSource(fromFavorites, newsItem));
    }

    /**
     * Hides only the like button, share count, like count, comment button and comment count; the
     * favorite and not-interesting buttons stay.
     */
    public void hideViews() {
        if (likeButton != null) {
            likeButton.setVisibility(View.GONE);
        }
        if (shareCountView != null) {
            shareCountView.setVisibility(View.GONE);
        }
        if (likeCountView != null) {
            likeCountView.setVisibility(View.GONE);
        }
        if (commentButton != null) {
            commentButton.setVisibility(View.GONE);
        }
        if (commentCountView != null) {
            commentCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeFavIcon(boolean isFavorited, int drawableId, boolean clickable) {
        // Stores the new favorite state on the item; the presenter chooses the drawable.
        newsItem.favorite = isFavorited;
        if (favoriteButton != null) {
            favoriteButton.setClickable(clickable);
            favoriteButton.setSelected(isFavorited);
            setFavoriteBackground(drawableId, isFavorited, favoriteButton);
        }
    }

    @Override
    public void onChangeLikeIcon(NewsItem thisNews, boolean isLiked, boolean clickable) {
        likeButton.setClickable(clickable);
        // Icon and count are redrawn only when the result's id matches the bound item. A result
        // for another item only restores clickability.
        if (newsItem != null && newsItem.id.equals(thisNews.id)) {
            likeButton.setSelected(thisNews.liked);
            bindLikeCount(thisNews);
            setLikeIcon(isLiked, likeButton);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The like count is as tappable as the button, and the grow animation runs even when
        // toggleLike returned early.
        if (id == R.id.news_action_like_btn || id == R.id.news_action_like_count) {
            toggleLike();
            animateLike(view);

        } else if (id == R.id.news_action_favorite_btn) {
            toggleFavorite();

        } else if (id == R.id.news_action_comment_btn) {
            openDetail(newsItem);

        } else if (id == R.id.news_not_interesting_btn) {
            showNotInterestingMenu();

        }
    }
}
