/*
 * Keeps at most one share bar per helper on the given root layout, and a static field remembers
 * the helper whose bar is up, so other screens can take that bar down through hideShowingBar
 * without holding the helper. shareItem replaces any bar this helper already had, and stopShare
 * removes the bar and drops the static reference.
 */
package com.belvalin.mvp.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.config.ShareTipsConfig;
import com.belvalin.res.R;
import com.belvalin.utils.store.StoreLauncher;

/**
 * The share bar over the main screen. When a list video is about to play (its play event names
 * the news, its position and its cover), a bar on the root layout offers to share that news on
 * WhatsApp, and thanks the user after the tap. stopShare takes the bar down; the static hideShowingBar
 * does the same for the helper that shows one (on resume, when a player starts, when a detail
 * opens).
 */
public class ShareBarHelper {
    private static ShareBarHelper showingHelper;
    private final ViewGroup rootLayout;
    private View shareBar;

    public ShareBarHelper(ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
    }

    public static void hideShowingBar() {
        if (showingHelper != null) {
            showingHelper.stopShare();
        }
    }

    public void shareItem(final NewsItem item, int position, String coverUrl) {
        // Removing the old bar first keeps repeated plays from stacking bars.
        stopShare();
        // Inflated with the root as parent to get its layout params but not attached; addView
        // below attaches it.
        shareBar = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.layout_share_bar, rootLayout, false);
        final TextView tipsView = (TextView) shareBar.findViewById(R.id.tv_share_tips);
        tipsView.setText(ShareTipsConfig.getInstance().getClickWhatsappTips());
        shareBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp(item);
                // The tips change right after the share attempt, whether the app opened or the
                // store page did.
                tipsView.setText(ShareTipsConfig.getInstance().getAfterClickWhatsappTips());
            }
        });
        rootLayout.addView(shareBar);
        showingHelper = this;
    }

    public void stopShare() {
        if (shareBar != null) {
            rootLayout.removeView(shareBar);
            shareBar = null;
        }
        // A stop on another helper leaves the static reference alone, so the bar actually shown
        // can still be hidden.
        if (showingHelper == this) {
            showingHelper = null;
        }
    }

    /**
     * Without WhatsApp the store page of WhatsApp opens instead.
     */
    private void shareToWhatsApp(NewsItem item) {
        Context context = rootLayout.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        // The shared text is the title, a space and the share link.
        intent.putExtra(Intent.EXTRA_TEXT, item.title + " " + item.shareUrl);
        // resolveActivity returns null when no installed app takes this send intent, which covers
        // the target app being absent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            StoreLauncher.openStorePage(context, "com.whatsapp");
        }
    }
}
