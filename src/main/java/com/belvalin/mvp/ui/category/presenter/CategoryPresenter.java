package com.belvalin.mvp.ui.category.presenter;

import com.belvalin.callback.BooleanCallback;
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
     * ids are channel ids (keys), in the order picked. The view shows progress until the answer.
     */
    public void submitIntersetingCategories(List<String> ids) {
        getView().showProgress();
        ApiProvider.getCategoryLoader().submitChosenCategories(ids, new BooleanCallback() {
            @Override
            public void onResult(RequestContext context, Boolean value) {
                if (isAttached()) {
                    getView().onSubmitResult(isSuccess(value));
                }
            }
        });
    }
}
