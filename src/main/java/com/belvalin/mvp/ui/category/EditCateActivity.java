/*
 * Lets the user edit channels in a three-column grid that holds the selected channels and the
 * remaining ones, with dragging through ItemTouchHelper. Both lists start from ChannelCache, and
 * EditCatePresenter is asked for the full channel list, which comes back through
 * onAllChannelsFetched into saveChannels. Edits only set channelsChanged. The lists are sent to
 * the presenter when the user taps a channel or presses back, and an IntPair posted on EventBus
 * reports the outcome.
 */
package com.belvalin.mvp.ui.category;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.config.CateStore;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.model.IntPair;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.category.adapter.ChannelAdapter;
import com.belvalin.mvp.ui.category.helper.ChannelTouchCallback;
import com.belvalin.mvp.ui.category.helper.SpacingDecoration;
import com.belvalin.mvp.ui.category.presenter.EditCatePresenter;
import com.belvalin.mvp.ui.category.view.ChannelView;
import com.belvalin.res.R;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.widgets.layoutmanager.FixedGridLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditCateActivity extends BaseActionBarActivity implements ChannelView {

    /**
     * Static, so it is shared by every instance. It is overwritten with 4dp converted to pixels
     * each time initPresenters runs.
     */
    public static int spacing = 10;

    private RecyclerView channelList;

    private EditCatePresenter presenter;

    /**
     * Both lists are handed to ChannelAdapter. otherChannels is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<ChannelItem> selectedChannels = new ArrayList<>();
    private ArrayList<ChannelItem> otherChannels = new ArrayList<>();

    private ChannelAdapter channelAdapter;

    /**
     * Set by the adapter's change listener and never reset. It decides whether the lists are
     * submitted on exit.
     */
    private boolean channelsChanged = false;

    @Override
    public void onAllChannelsFetched(List<ChannelItem> channelItems) {
        saveChannels(channelItems);
    }

    private void loadOtherChannels() {
        // Rebuilt from ChannelCache as every channel whose selected flag is false.
        otherChannels.clear();
        List<ChannelItem> channelItems = ChannelCache.getInstance().getAllChannels();
        for (ChannelItem channel : channelItems) {
            if (!channel.selected) {
                otherChannels.add(channel);
            }
        }
        // Names are localized only when CateStore has a stored location.
        if (!TextUtils.isEmpty(CateStore.getInstance().getLocation())) {
            CategoryManager.localizeChannels(otherChannels);
            CategoryManager.localizeChannels(selectedChannels);
        }
    }

    private void postChangeEvent(int clickPos) {
        IntPair pair = new IntPair();
        // 3 when the channel list was edited, 2 when only a channel was picked
        pair.first = channelsChanged ? 3 : 2;
        // The second value carries the tapped position for the receiver.
        pair.second = clickPos;
        EventBus.getDefault().post(pair);
    }

    /**
     * loadOtherChannels reads ChannelCache after the save call, so otherChannels reflects whatever
     * that call wrote.
     */
    private void saveChannels(List<ChannelItem> channelItems) {
        // Flags every kept channel as selected before the presenter saves them.
        for (ChannelItem channel : selectedChannels) {
            channel.selected = true;
        }
        presenter.saveAndUpdateChannels(selectedChannels, channelItems);
        if (!TextUtils.isEmpty(CateStore.getInstance().getLocation())) {
            CategoryManager.localizeChannels(channelItems);
        }
        loadOtherChannels();
        // The fetch can finish before the adapter exists, so the refresh is skipped when it is
        // still null.
        if (channelAdapter != null) {
            channelAdapter.updateChannels(selectedChannels, otherChannels);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_cate;
    }

    @Override
    protected void initPresenters() {
        TextView titleText = findViewByIdAndCast(R.id.toolbar_title);
        titleText.setText(R.string.all_channels);
        presenter = new EditCatePresenter();
        presenter.attach(this, this);
        // Started before the lists are built. Its result later passes through saveChannels.
        presenter.fetchAllChannel();
        // Seeds the selected list from the cache before loadOtherChannels localizes it.
        selectedChannels.addAll(ChannelCache.getInstance().getSelectedChannels());
        loadOtherChannels();
        channelList = findViewById(R.id.list_channel);
        FixedGridLayoutManager gridLayoutManager = new FixedGridLayoutManager(this, 3);
        channelList.setLayoutManager(gridLayoutManager);
        spacing = DeviceUtils.dipToPx(this, 4.0F);
        channelList.addItemDecoration(new SpacingDecoration(spacing));
        ChannelTouchCallback callback = new ChannelTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(channelList);

        channelAdapter = new ChannelAdapter(helper, selectedChannels, otherChannels);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 3 take one column, all others the whole row
                int type = channelAdapter.getItemViewType(position);
                return type == 1 || type == 3 ? 1 : 3;
            }
        });
        channelAdapter.setOnChannelsChangedListener(new ChannelAdapter.OnChannelsChangedListener() {
            @Override
            public void onChannelsChanged(List<ChannelItem> selected, List<ChannelItem> others) {
                // Only records the edit. Submission happens later, in submitChannelsIfChanged.
                channelsChanged = true;
            }
        });

        channelAdapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(int clickPos) {
                // Submits first, then posts the event, then closes. The tapped position travels
                // only in the event.
                submitChannelsIfChanged();
                postChangeEvent(clickPos);
                finish();
            }
        });

        channelList.setAdapter(channelAdapter);
    }

    private void detachPresenter() {
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Both presenter calls run only after an edit was recorded. The full lists are updated before
     * the selected ones are submitted.
     */
    private void submitChannelsIfChanged() {
        if (channelsChanged) {
            presenter.updateSelectedChannel(selectedChannels, otherChannels);
            presenter.submitChosenCates(selectedChannels);
        }
    }

    private void notifyChannelsChanged() {
        if (channelsChanged) {
            IntPair pair = new IntPair();
            // Code 1 marks leaving by back after an edit, as opposed to the 2 and 3 codes posted
            // on a channel tap.
            pair.first = 1;
            EventBus.getDefault().post(pair);
        }
    }

    @Override
    public void onBackPressed() {
        // Submits, then notifies, then lets the default handling close the screen.
        submitChannelsIfChanged();
        notifyChannelsChanged();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        detachPresenter();
        super.onDestroy();
    }
}
