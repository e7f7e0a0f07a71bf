/*
 * Shows the channels the user already has as selectable tags, pre-ticks those whose names were
 * saved in CategoryStorage for the current language, and sends the ticked ids to CategoryPresenter
 * when Done is tapped. The presenter answers through onSubmitResult. On success that marks the
 * category step as done, then either closes the screen (when opened with from_list or from_menu)
 * or opens MainActivity, and finally saves the ticked names. On failure it shows a timeout toast
 * and the screen stays open.
 */
package com.belvalin.mvp.ui.category;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.config.AccountManager;
import com.belvalin.config.CateStore;
import com.belvalin.mvp.ui.category.presenter.CategoryPresenter;
import com.belvalin.mvp.ui.category.view.CategoryView;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.toast.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChooseCateActivity extends Activity implements CategoryView {


    private Button doneButton;

    LayoutInflater inflater;
    TagFlowLayout tagLayout;

    private Handler handler = new Handler();

    /**
     * Filled once by loadChannels and handed to the tag adapter, so the tag positions match this
     * list's order.
     */
    private final List<ChannelItem> channelItems = new ArrayList<>();

    private ProgressDialog progressDialog;

    private CategoryPresenter presenter = new CategoryPresenter();

    /**
     * Both flags come from intent extras in onCreate. Only fromList changes what Skip does, while
     * either flag changes what happens after a successful submit.
     */
    private boolean fromList = false;
    private boolean fromMenu = false;

    /**
     * The selected background gets the non_color text colour. Any other background gets the normal
     * button colour.
     */
    private void setDoneButtonBackground(int background) {
        doneButton.setBackgroundResource(background);
        if (background == R.drawable.cate_done_btn_selected_bg) {
            doneButton.setTextColor(getResources().getColor(R.color.cate_done_btn_non_color));
        } else {
            doneButton.setTextColor(getResources().getColor(R.color.cate_done_btn_color));
        }
    }

    private void updateDoneButton(Set<Integer> selectedList) {
        // With at least one tag ticked the button takes the selected style. For example, a size of
        // 0 gives cate_done_btn_bg.
        setDoneButtonBackground(selectedList.size() > 0 ? R.drawable.cate_done_btn_selected_bg : R.drawable.cate_done_btn_bg);
    }

    /**
     * Channels whose id equals the rec or subscribe_cate string resources are never offered as
     * tags.
     */
    private boolean isNotSpecialCategory(String id) {
        return !id.equals(getString(R.string.rec)) &&
                !id.equals(getString(R.string.subscribe_cate));
    }

    /**
     * Ids go to the presenter, while names from getSelectedNames go to CategoryStorage.
     * Pre-selection in setSelected matches by name.
     */
    private List<String> getSelectedIds() {
        List<ChannelItem> selectedItems = tagLayout.getSelectedItems();
        List<String> selectedFields = new ArrayList<>();
        for (ChannelItem item : selectedItems) {
            selectedFields.add(item.id);
        }
        return selectedFields;
    }

    private List<String> getSelectedNames() {
        List<ChannelItem> selectedItems = tagLayout.getSelectedItems();
        List<String> selectedFields = new ArrayList<>();
        for (ChannelItem item : selectedItems) {
            selectedFields.add(item.name);
        }
        return selectedFields;
    }

    /**
     * Appends to channelItems without clearing it, so it relies on running once, from
     * initTagLayout in onCreate. An empty cache leaves no tags.
     */
    private void loadChannels() {
        ChannelCache cache = ChannelCache.getInstance();
        List<ChannelItem> list = cache.getSelectedChannels();
        if (list.size() > 0) {
            for (ChannelItem item : list) {
                if (isNotSpecialCategory(item.id)) {
                    String city = CateStore.getInstance().getLocalCity();
                    ChannelItem localItem = new ChannelItem();
                    // The user's own city is shown as the local channel
                    if (!TextUtils.isEmpty(city) && item.name.toLowerCase().equals(city.toLowerCase())) {
                        // The replacement is named with the local_name string, so it is pre-ticked
                        // only if that label was saved.
                        localItem.name = getString(R.string.local_name);
                        localItem.id = "local";
                        channelItems.add(localItem);
                    } else {
                        channelItems.add(item);
                    }
                }
            }
        }
    }

    private void initTagLayout() {
        // Must run before the adapter is built, because the adapter is given channelItems.
        loadChannels();
        final List<String> interestCates = CategoryStorage.getInterestCategories(this);
        TagAdapter<ChannelItem> adapter = new TagAdapter<ChannelItem>(channelItems) {
            @Override
            public View getView(FlowLayout parent, int position, ChannelItem item) {
                TextView tv = (TextView) inflater.inflate(R.layout.cate_tg_tv_layout, parent, false);
                tv.setText(item.name);
                return tv;
            }

            @Override
            public boolean setSelected(int position, ChannelItem item) {
                // Ticks a tag when its display name is in the saved list for the current language.
                return interestCates.contains(item.name);
            }
        };
        tagLayout.setAdapter(adapter);
        tagLayout.setOnSelectListener(selectedList -> updateDoneButton(selectedList));
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void finishOnboarding() {
        // The flag is set on both paths. The broadcast is sent only when returning to a screen
        // that opened this one.
        AccountManager.getInstance().setCategoryChosen(true);
        if (fromList || fromMenu) {
            sendBroadcast(new Intent("com.belvalin.remove.cate.item"));
            finish();
        } else {
            openMainActivity();
        }
    }

    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showProgress() {
        // The dialog is created lazily once and reused for later submits.
        if (progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void onSubmitResult(boolean success) {
        if (isProgressShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        if (success) {
            finishOnboarding();
            // Runs after finishOnboarding, which only requests finishing, so tagLayout still holds
            // the ticked items to save.
            CategoryStorage.saveInterestCategories(ChooseCateActivity.this, getSelectedNames());
        } else {
            ToastUtils.show(this, R.string.request_timeout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView for the no-title feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        ActivityTracker.register(this);
        inflater = LayoutInflater.from(getApplicationContext());
        tagLayout = findViewById(R.id.cate_tag_layout);
        // Attached before the Done listener exists, so a tap always reaches an attached presenter.
        presenter.attach(this, this);

        findViewById(R.id.skip_textview).setOnClickListener(v -> {
            // Opened from the list it just closes; otherwise (including from the menu) it goes on
            // to MainActivity.
            if (!fromList) {
                openMainActivity();
            } else {
                finish();
            }
        });

        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(v -> presenter.submitInterestCategories(getSelectedIds()));

        fromList = getIntent().getBooleanExtra("from_list", false);
        // Read before initTagLayout, but only consulted later, by the Skip click and by
        // onSubmitResult.
        fromMenu= getIntent().getBooleanExtra("from_menu", false);
        initTagLayout();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.unregister(this);
        presenter.detach();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Deferred to a later main-thread message instead of running inside onResume, then syncs
        // the button style with the current ticks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tagLayout != null) {
                    updateDoneButton(tagLayout.getSelectedList());
                }
            }
        });
        AccountManager.getInstance().setChooseCateShown(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed so the dialog does not stay attached while the activity is hidden.
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }
}
