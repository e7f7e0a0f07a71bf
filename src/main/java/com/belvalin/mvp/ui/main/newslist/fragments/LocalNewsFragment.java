/*
 * Turns the ordinary news page into a city page. The city kept by CateStore becomes the category
 * the presenter asks for, and the presenter is flagged as local. LocalNewsAdapter shows the city
 * header, and once that header exists the weather request fills it. The event bus tells the
 * fragment when a tab is selected, so it can open the city chooser while no city is set.
 * refreshLocalNews runs the whole chain again after the city changes.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.content.Intent;
import android.text.TextUtils;

import com.belvalin.adapters.list2.LocalNewsAdapter;
import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.LocalNews;
import com.belvalin.callback.ResultCallback;
import com.belvalin.config.CateStore;
import com.belvalin.model.IntBox;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.NewsListPresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;

import de.greenrobot.event.EventBus;

/**
 * The page of the local channel (the user's city): its news under a header with the city and the
 * city's weather.
 */
public class LocalNewsFragment extends NewsListFragment implements LocalNewsAdapter.LocalNewsListener {

    /**
     * The adapter that createAdapter returns, kept with its own type so the header's city and
     * weather can be set. It stays null until createAdapter runs, which refreshLocalNews checks
     * for.
     */
    private LocalNewsAdapter localAdapter;

    @Override
    protected NewsListAdapter createAdapter() {
        localAdapter = new LocalNewsAdapter(this);
        localAdapter.refreshCity();
        return localAdapter;
    }

    @Override
    protected NewsListPresenter createPresenter() {
        NewsListPresenter localPresenter = super.createPresenter();
        // Marks the presenter as the local channel's; everything else about it is the base
        // presenter's.
        localPresenter.setLocalNews(true);
        return localPresenter;
    }

    /**
     * The list is the chosen city's news, which the server lists under the city's name.
     */
    @Override
    protected void loadData() {
        String city = CateStore.getInstance().getLocalCity();
        // With no city chosen, the category stays as the fragment was given it.
        if (!TextUtils.isEmpty(city)) {
            category = city;
        }
        super.loadData();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Registered after the presenter is set up and unregistered in onDestroyView, so events
        // reach only a fragment that has a view.
        EventBus.getDefault().register(this);
    }

    /**
     * The main screen shows this tab (IntBox 0) while no city is chosen: the city chooser opens.
     */
    public void onEventMainThread(IntBox event) {
        // All four must hold: the selected tab is 0, this page is the shown one, it is visible and
        // no city is set. Any other tab, or a hidden page, does nothing.
        if (event.value == 0 && getUserVisibleHint() && isVisible() && TextUtils.isEmpty(CateStore.getInstance().getLocalCity())) {
            startActivity(new Intent(getActivity(), SelectCityActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The header is up: it gets the city's weather.
     */
    @Override
    public void onHeaderCreated() {
        loadWeather();
    }

    private void loadWeather() {
        String city = CateStore.getInstance().getLocalCity();
        if (TextUtils.isEmpty(city)) {
            // With no city, the header's local data is cleared instead of asking the server with
            // an empty name.
            localAdapter.clearLocalNews();
            return;
        }
        ApiProvider.getNewsRepository().fetchWeather(city, new ResultCallback<LocalNews>() {
            @Override
            public void onComplete(RequestContext context, LocalNews weather) {
                // A failed request (a null result) leaves the header as it was.
                if (weather != null) {
                    localAdapter.updateLocalNews(weather);
                }
            }
        });
    }

    /**
     * The city changed: the header shows the new one and the list its news and weather.
     */
    public void refreshLocalNews() {
        // Before createAdapter has run there is nothing to refresh.
        if (localAdapter == null) {
            return;
        }
        String city = CateStore.getInstance().getLocalCity();
        if (!TextUtils.isEmpty(city)) {
            category = city;
        }
        // The order matters: the header takes the new city, the old city's rows go, and then
        // weather and list are asked for the city just set as category.
        localAdapter.refreshCity();
        localAdapter.clearItems();
        loadWeather();
        refreshList();
    }
}
