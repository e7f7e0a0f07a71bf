/*
 * Lists the activities that accept a share intent and launches the one tapped. setShareIntent
 * queries the PackageManager and fills targets, which TargetAdapter shows with each app's label
 * and a 32dp icon. A tap copies the intent, points it at the chosen activity, lets
 * shareIntentListener adjust the copy, starts it, then calls onItemClickListener and dismisses.
 * The news-item constructor builds the intent with SharePresenter and sets it at once.
 */
package com.belvalin.dialog.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.mvp.ui.main.newslist.presenter.action.SharePresenter;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that take the share intent and sends it to the one the user picks. Built from a
 * news item, it shares the item's title and share text.
 */
public class ShareDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Called with the chosen app's package and a copy of the intent, before it is started.
     */
    public interface ShareIntentListener {
        void onPrepareIntent(String packageName, Intent shareIntent);
    }

    /**
     * Shared by setShareIntent and the adapter, so a list position is a direct index into it.
     */
    private final List<ResolveInfo> targets = new ArrayList<ResolveInfo>();
    private final TargetAdapter adapter = new TargetAdapter();
    private TextView emptyView;
    /**
     * Stays null until setShareIntent; until then the list is empty, so no tap can read it.
     */
    private Intent shareIntent;
    private ShareIntentListener shareIntentListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        ListView listView = (ListView) findViewById(R.id.share_app_list);
        emptyView = (TextView) findViewById(R.id.share_empty_tv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public ShareDialog(Context context, NewsItem newsItem) {
        this(context);
        SharePresenter sharePresenter = new SharePresenter();
        sharePresenter.attach(context, null);
        Intent intent = SharePresenter.createShareIntent(newsItem.title, sharePresenter.prepareShareText(newsItem), null);
        // NEW_TASK lets startActivity work from a non-activity context, and each copy made on
        // click keeps the flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setShareIntent(intent);
    }

    /**
     * Looks up the apps that can take the intent.
     */
    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
        // Cleared first, so calling again replaces the list rather than adding to it.
        targets.clear();
        targets.addAll(getContext().getPackageManager().queryIntentActivities(shareIntent, 0));
        adapter.notifyDataSetChanged();
        // The empty text shows only when no activity accepts the intent, e.g. zero matches.
        emptyView.setVisibility(targets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setShareIntentListener(ShareIntentListener shareIntentListener) {
        this.shareIntentListener = shareIntentListener;
    }

    /**
     * Runs after the chosen app was started.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo target = targets.get(position);
        // Copied so that the target component and any listener changes never touch shareIntent,
        // and each tap starts from the same base.
        Intent intent = new Intent(shareIntent);
        // The package plus the activity's class name make the intent explicit, so only the chosen
        // app receives it.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        if (shareIntentListener != null) {
            shareIntentListener.onPrepareIntent(target.activityInfo.packageName, intent);
        }
        try {
            // If the chosen app was removed after the list was built, the toast shows and the
            // steps after still run.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getContext(), R.string.share_app_missing);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
        // Always dismissed, whether or not the start succeeded.
        dismiss();
    }

    private class TargetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            // A recycled row is reused; only a missing one is inflated.
            if (view == null) {
                view = (TextView) getLayoutInflater().inflate(R.layout.item_share_app, parent, false);
            }
            PackageManager packageManager = getContext().getPackageManager();
            ResolveInfo target = getItem(position);
            view.setText(target.loadLabel(packageManager));
            Drawable icon = target.loadIcon(packageManager);
            if (icon != null) {
                int size = DeviceUtils.dipToPx(getContext(), 32);
                // setCompoundDrawables draws using the drawable's bounds, so they are set first;
                // e.g. 32dp is 96px at density 3.
                icon.setBounds(0, 0, size, size);
            }
            view.setCompoundDrawables(icon, null, null, null);
            return view;
        }
    }
}
