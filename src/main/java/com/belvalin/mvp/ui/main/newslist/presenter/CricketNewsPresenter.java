/*
 * Loads cricket matches next to the usual news feed. When a network is available, each showNews
 * call also fetches matches, which reach the view through cricketListener unless the view is gone
 * or the data is null. The last-read marker needs at least two existing rows here, not one.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.cricket.Match;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.CricketApi;

import java.util.List;

public class CricketNewsPresenter extends NewsListPresenter {
	CricketApi cricketSource = ApiProvider
			.getCricketApi();

	ResultCallback<List<Match>> cricketListener = new ResultCallback<List<Match>>() {
		@Override
		public void onComplete(RequestContext context,
				List<Match> data) {
			if (getView() == null || data == null)
				return;
			getView().showCricketMatches(data);
		}
	};

	@Override
	protected boolean hasItems(int count) {
		return count > 1;
	}

	@Override
	public void showNews(String type, boolean isPull) {
		if (hasNetwork()) {
			cricketSource.fetchMatches(cricketListener);
		}
		super.showNews(type, isPull);
	}

}
