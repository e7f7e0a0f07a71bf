package com.belvalin.mvp.ui.main.newslist.presenter.tracking;

import android.content.Context;

import com.belvalin.utils.time.DateUtils;

import java.util.Date;

/**
 * Convenient class for storing and retrieving refresh times for different list
 * 
 */

public class RefreshStrategy {
	
    /**
	 * Compute differences between two datetime string, in minutes.
	 * 
	 * @param now
	 * @param before
	 * @return Differences in minutes
	 */
	protected long minutesBetween(String now, String before){
		// -1 is returned for the "fake_time" marker and for any parse failure. shouldRefresh
		// treats both as "refresh".
		long result = -1;
		
		if(!before.equals("fake_time")) {
			try {
				Date now_time = DateUtils.getDateTimeFormat().parse(now);
				Date before_time = DateUtils.getDateTimeFormat().parse(before);
				
				// milliseconds to minutes
				result = (now_time.getTime() - before_time.getTime())/1000/60;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	protected String currentTimeString(){
		// Must use the same format as saveRefreshTime so minutesBetween can parse both strings.
		return DateUtils.getDateTimeFormat().format(new Date());
	}
	
	public void clearRefreshTimes(Context context){
		context.getSharedPreferences("refresh_strategy", Context.MODE_PRIVATE).edit().clear().apply();
	}
	
	public void saveRefreshTime(Context context,String listId){
		context.getSharedPreferences("refresh_strategy", Context.MODE_PRIVATE)
		.edit()
		.putString(listId, DateUtils.getDateTimeFormat().format(new Date()))
		.apply();
	}
	
	protected String getRefreshTime(Context context,String listId){
		// "fake_time" marks a list that has never been saved, or whose times were cleared.
		return context.getSharedPreferences("refresh_strategy", Context.MODE_PRIVATE).getString(listId, "fake_time");
	}

	/**
	 * Determine if the list should refresh if it's content not loaded again after a period of time.
	 * @param context
	 * @param listId
	 * @return True if the list should refresh itself
	 */
	public boolean shouldRefresh(Context context, String listId){
		final String currentTimeString = currentTimeString();
		final String refreshTimeString = getRefreshTime(context, listId);
		long diff = minutesBetween(currentTimeString, refreshTimeString);
		
		// If last refresh time has passed for 10 minutes.
		return diff >= 10 || diff < 0 || refreshTimeString.equals("fake_time");
	}

}
