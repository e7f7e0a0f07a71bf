/*
 * Turns a feed image JSONObject into an ImageItem. parse builds the main item, and reads the
 * nested thumb and cover with the same parseOne reader.
 */
package com.belvalin.data.json;

import com.belvalin.beans.ImageItem;

import org.json.JSONObject;

/**
 * Parses one image object of the feed:
 * {"origin": url, "width": int, "height": int, "thumb": image, "cover": image}, where "thumb" (a
 * small version) and "cover" (a video cover) are optional and have the same shape. The list shows
 * the original picture, so url, width and height are those of "origin", and image holds them too.
 */
public class ImageItemParser implements Converter<ImageItem, JSONObject> {

    @Override
    public ImageItem parse(JSONObject json) {
        ImageItem item = parseOne(json);
        // item and item.image are two separate ImageItem objects that hold the same origin, width
        // and height.
        item.image = parseOne(json);
        item.thumbnail = parseNested(json.optJSONObject("thumb"));
        item.cover = parseNested(json.optJSONObject("cover"));
        return item;
    }

    private ImageItem parseOne(JSONObject json) {
        // A missing origin gives "" and missing sizes give 0, so the item is never null; json
        // itself must not be null.
        return new ImageItem(json.optString("origin", ""), json.optInt("width", 0), json.optInt("height", 0));
    }

    /**
     * Gives null for an absent object or one without "origin".
     */
    private ImageItem parseNested(JSONObject json) {
        // isNull is true both when the key is absent and when it holds JSON null.
        if (json == null || json.isNull("origin")) {
            return null;
        }
        return parseOne(json);
    }
}
