/*
 * Finds the feed ID of the adapter's last item, for use as a paging marker. When skipHidden is
 * set, it walks backwards past short videos and items of type 2. It returns an empty string when
 * there is no adapter, no items, or no item that qualifies.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.tracking;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;

import java.util.List;

public class LastItemFinder {
    NewsListAdapter adapter;
    private boolean skipHidden = false;


    public LastItemFinder(NewsListAdapter adapter, boolean skipHidden) {
        this.adapter = adapter;
        this.skipHidden = skipHidden;
    }

    private NewsItem findItemAt(int index){
    	NewsItem lastItem = null;
    	if (adapter == null) return null;
    	 
		 List newsItems = adapter.getItems();
		 int size = newsItems.size();
		 
		 if(index < 0 || size < index) return null;
		 
		 lastItem = adapter.getItem(index);
		 // For example, with items A, B (short video) and C (type 2), the search goes from C back
		 // to B and then to A. Reaching index -1 returns null.
		 if(lastItem != null && (lastItem.isShortVideo() || lastItem.type == 2) && skipHidden){
			 // find the previous one.
			 lastItem =  findItemAt(index - 1);
		 }
		 
		 return lastItem;
    }
    
	public String getLastItemId() {
		 if (adapter == null) {
			 return "";
		 }

		 int index = adapter.getItems().size() - 1;

		 if (index < 0) return "";

		 NewsItem lastItem = findItemAt(index);
		 
		 // Returns an empty string when no qualifying item exists.
		 return lastItem == null? "" : lastItem.feedId;
	}
}
