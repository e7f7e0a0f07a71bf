/*
 * Plain holder of one reading session's measurements. The numbers start at 0 and the two touch
 * arrays at null.
 */
package com.belvalin.beans.promotion;

/**
 * How a news article was read, sent to the server for read-to-earn coins. firstTouch and lastTouch
 * are the {x, y} of the first and last touch, null when there was no touch.
 */
public class PromotionRecord {
    public String newsId = "";
    public String newsUrl = "";
    public int newsType;
    public int pageIndex;
    public int webViewHeight;
    public int wordCount;
    public long scrollTime;
    public int touchCount;
    /**
     * Index 0 is x and index 1 is y.
     */
    public int[] firstTouch;
    public int[] lastTouch;
    public int screenHeight;
}
