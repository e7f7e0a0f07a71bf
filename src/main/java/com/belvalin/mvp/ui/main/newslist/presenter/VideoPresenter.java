/*
 * Fetches full details for freshly loaded video news items from the local detail cache, preloads
 * the first few videos, and controls which item may autoplay. When items load, onItemsLoaded runs
 * an AsyncQuery that rebuilds each item from its cached detail JSON, keeps the item's list
 * position, order and receive time, and logs an analytics event for any problem it sees with the
 * video source. The rebuilt list is posted on the EventBus as an ItemListResult, tagged with the
 * adapter's hash code. When news is added at the head, autoplay is blocked for the first older
 * item.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.adapters.vh.recycler.news.video.resolver.VideoUrlResolver;
import com.belvalin.beans.ItemExtra;
import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.news.NewsDetailCache;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.ItemListResult;
import com.belvalin.utils.ListUtils;
import com.simple.database.task.AsyncQuery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class VideoPresenter extends NewsListPresenter {
	
	/**
	 * Created lazily in onItemsLoaded just before the first fetch and then reused, so it is set by
	 * the time the query's work step reads it.
	 */
	private NewsDetailCache detailCache = null;
	
	/**
	 * 预加载视频。
	 * 
	 * @param itemLists
	 * @param cacheSize
	 */
	private void preloadVideos(final List<NewsItem> itemLists,int cacheSize){
		// cacheSize must not exceed the list size. onItemsLoaded guarantees this by passing
		// min(size, 1 or 3).
		for(int i = 0 ;i< cacheSize ; i++){
			final NewsItem item = itemLists.get(i);
			VideoPreloader.getInstance().preload(item);
		}
	}
	
	/**
	 * 查询视频详情
	 * 
	 * @param isRefresh
	 * @param items
	 */
	private void fetchVideoItems(final boolean isRefresh, final List<NewsItem> items){
		AsyncQuery query = new AsyncQuery(){
			protected List<NewsItem> queryItems() {
				// If the view or adapter is gone by the time the work runs, an empty list is
				// returned.
				if(getView() == null || getAdapter() == null) return Collections.emptyList();
				
				NewsItemParser parser = new NewsItemParser();
				List<NewsItem> result = new ArrayList<NewsItem>();
				for (NewsItem newsItem : items) {
					// Items with no cached detail are dropped, so the result can be shorter than
					// the input, or empty.
					ItemExtra extra = detailCache.loadDetail(newsItem);
					if(extra != null){
						// Parse the full NewsItem from the cached detail
						NewsItem detailItem = parser.parse(extra.getJson());
						// preserve the old order and position
						detailItem.position = newsItem.position;
                        detailItem.order = newsItem.order;
						detailItem.receiveTime = newsItem.receiveTime;// Preserve the time received by client.
						result.add(detailItem);
						
						// log status
						logVideoStatus(detailItem);
					}
				}
				return result;
			}
			
			@Override
			protected void deliverResult(Object result) {
				// The cast holds because work returns the List built by queryItems.
				deliverItems((List<NewsItem>)result);
			}
			
			protected void deliverItems(List<NewsItem> list){
				if(getAdapter() != null){
					// Subscribers can match the result to this adapter instance by this ID. It
					// stays 0 if hashCode throws.
					int requestID = 0;
					try {
						requestID = getAdapter().hashCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Posted only if the adapter still exists at delivery time. Otherwise the
					// result is discarded.
					EventBus.getDefault().post(new ItemListResult(list, isRefresh, requestID));
				}
			}
			
			@Override
			protected Object work() {
				return queryItems();
			}
		};
		query.execute();
	}

	@Override
	protected void onItemsLoaded(boolean isRefresh,final List<NewsItem> postItems) {
		super.onItemsLoaded(isRefresh, postItems);

		if (ListUtils.isNotEmpty(postItems) ) {
			if(detailCache == null) detailCache = new NewsDetailCache();
			fetchVideoItems(isRefresh, postItems);
			
			// If it is refresh dataset, only preload the first item
			int cacheCount = isRefresh ? 1 : 3;
			// For example, a refresh with 8 items preloads 1, and a load-more of 2 items preloads
			// min(2, 3) = 2.
			preloadVideos(postItems,Math.min(postItems.size(), cacheCount));
		}
	}
	
	@Override
	public void addNewsToHead(List<NewsItem> newItems) {
		super.addNewsToHead(newItems);
		// Blocks autoplay only when older items remain after the new ones. With 4 new items in a
		// list of 4, nothing is blocked.
		if(ListUtils.isNotEmpty(newItems) && getNewsList().size() > newItems.size()){
			blockAutoplayAt(newItems.size());
		}
	}
	
	/**
	 * Every item is reset. Only index newItemsCount gets false. With 5 new items, index 5 (the first
	 * older item) may not autoplay and all others may.
	 */
	private void blockAutoplayAt(int newItemsCount){
		final List<NewsItem> items = getNewsList();
		for(int i=0;i<items.size();i++){
			boolean allow = (i != newItemsCount); // only the item at newItemsCount is not allowed to auto play
			items.get(i).setAllowAutoplay(allow);
		}
	}
	
	public static void removeVideoCache(final NewsItem item){
		//清除视频缓存文件
		new Thread(){
			public void run() {
			    // Each call starts its own thread, which deletes the cached data stored under the
			    // item's video URL.
			    com.google.android.exoplayer2.upstream.cache.CacheUtil.remove(VideoPreloader.videoCache, NewsItemParser.videoUrl(item));
			};
		}.start();
	}
	
	/*************************************************************************
	 * Video Status Log
	 *************************************************************************/
	
	/**
	 * Send video status.
	 * 
	 * @param item processed NewsItem
	 */
	private void logVideoStatus(NewsItem item){
		Bundle bundle = new Bundle();
		bundle.putString("news_id",item.id);
		// Holds the whole video_source object as JSON text, or an empty string when it is absent.
		bundle.putString("v_source", getVideoSource(item.getExtraJson()));
		// Any exception from the parsing calls is printed and ends the logging for this item only.
		// The query loop goes on.
		try {
			String sourceName = getVideoSourceName(item.getExtraJson());
			if(VideoUrlResolver.isUrlExpired(item)){
				AnalyticsEvents.logEvent(sourceName + "_expired",bundle);
			}
			
			if(!TextUtils.isEmpty(sourceName)){
				if(sourceName.equalsIgnoreCase("yt")){
					// Check video id and video url 
					String videoid = NewsItemParser.youtubeId(item.videoSource);
					
					// A literal "null" string is counted as an invalid ID, the same as an empty
					// one.
					if(TextUtils.isEmpty(videoid) || "null".equalsIgnoreCase(videoid)){
						AnalyticsEvents.logEvent(sourceName + "_video_id_invalid",bundle);
					}
					
					String url = NewsItemParser.decryptedVideoUrl(item.videoSource);
					
					if(TextUtils.isEmpty(url)){
						AnalyticsEvents.logEvent(sourceName + "_video_id_url_both_empty",bundle);
					}
					
				}else{
					// parser video url 
					String url = NewsItemParser.decryptedVideoUrl(item.videoSource);
					
					if(!TextUtils.isEmpty(url)){
						// A decrypted URL that already begins with "http" is reported as not
						// encrypted.
						if(url.startsWith("http")){
							AnalyticsEvents.logEvent(sourceName + "_video_url_not_encrypt",bundle);
						}
					}else{
						AnalyticsEvents.logEvent(sourceName + "_video_url_empty",bundle);
					}
					
				}
				
			}else{
				AnalyticsEvents.logEvent("video_no_source",bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Returns the empty string when the extra JSON or its video_source object is missing.
	 */
	private static String getVideoSource(JSONObject json){
		if(json != null){
			json = json.optJSONObject("video_source");
			if(json != null) return json.toString();
		}
		return "";
	}
	
	private static String getVideoSourceName(JSONObject json){
		if(json != null){
			json = json.optJSONObject("video_source");
			// The event names are built from this source name. It falls back to an empty string.
			if(json != null) return json.optString("source","");
		}
		return "";
	}
}
