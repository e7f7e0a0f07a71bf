/*
 * Submits the chosen interest ids through the category loader. On success it refetches the
 * categories from the network before reporting back, so the view hears of success only after that
 * refetch answers.
 */
package com.belvalin.mvp.ui.category.presenter;

import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.category.listener.CategoryListener;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.category.view.CategoryView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;

import java.util.List;

/**
 * Sends the channels the user picked as interests to the server.
 */
public class CategoryPresenter extends BasePresenter<CategoryView> {

    /**
     * ids are channel ids (keys), in the order picked. The view shows progress until the answer;
     * once the server has them, the channels are fetched again, as they follow the user's choice.
     */
    public void submitInterestCategories(List<String> ids) {
        // Called on the view straight away, so the presenter must be attached when this method is
        // called.
        getView().showProgress();
        ApiProvider.getCategoryLoader().submitChosenCategories(ids, new BooleanCallback() {
            @Override
            public void onResult(RequestContext context, Boolean value) {
                // A null or false answer is failure, and the view is told only if the presenter is
                // still attached.
                if (!isSuccess(value)) {
                    if (isAttached()) getView().onSubmitResult(false);
                    return;
                }
                // A fresh CategoryManager serves this refetch. Success is reported from this
                // listener whatever list it receives.
                new CategoryManager().fetchFromNet(new CategoryListener() {
                    @Override
                    public void onCategoriesLoaded(List<ChannelItem> categories) {
                        if (isAttached()) {
                            getView().onSubmitResult(true);
                        }
                    }
                });
            }
        });
    }
}
