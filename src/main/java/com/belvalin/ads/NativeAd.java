/*
 * Holds one native ad's fields and ties it to views: registerView makes a click notify the
 * listener, open the ad through the AdClickHandler chosen by its source and record the click with
 * AdTracker, while notifyShown reports an impression. The Parcel constructor reads fields in the
 * order writeToParcel writes them, with extras carried as a JSON string.
 */
package com.belvalin.ads;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvalin.ads.callback.NativeAdListener;
import com.belvalin.ads.click.AdClickHandler;
import com.belvalin.ads.tracking.AdTracker;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAd implements Parcelable {
    public String id = "";
    public String type = "";
    public String url = "";
    public String source = "";
    public String label = "";
    public String expire = "";
    public String imageUrl = "";
    public String iconUrl = "";
    public String description = "";
    public String callToAction = "";
    public String category = "";
    public int priority;
    public JSONObject extras = null;
    /**
     * Weak keys let registered views be collected; each value refers back to this ad.
     */
    private WeakHashMap<View, WeakReference<NativeAd>> viewRefs = new WeakHashMap<>();
    private NativeAdListener listener;

    public NativeAd() {

    }

    /**
     * Parcel values are read by position, so this order must match writeToParcel exactly; a new
     * field goes at the same place in both.
     */
    protected NativeAd(Parcel in) {
        id = in.readString();
        type = in.readString();
        url = in.readString();
        source = in.readString();
        label = in.readString();
        expire = in.readString();
        imageUrl = in.readString();
        callToAction = in.readString();
        priority = in.readInt();
        category = in.readString();

        // An empty string, written when extras was null, leaves extras null; malformed JSON is
        // logged and also leaves it null.
        String extraString = in.readString();
        if (!TextUtils.isEmpty(extraString)) {
            try {
                extras = new JSONObject(extraString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener hears the click before opening is tried; if opening throws, the click is not
     * tracked and onAdClickFailed follows.
     */
    private void handleClick(Context context) {
        if (listener != null) {
            listener.onAdClicked(this);
        }

        try {
            AdClickHandler.forSource(source).open(context, this);
            AdTracker.trackClick(this);
        } catch (Exception e) {
            Log.e("", "### 点击事件异常 : " + e);
            if (listener != null) {
                listener.onAdClickFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * The listener is optional, but the impression is tracked in every case.
     */
    public void notifyShown() {
        if (listener != null) {
            listener.onAdShown(this);
        }
        AdTracker.trackImpression(this);
    }

    public void registerView(View view) {
        if (view != null) {
            // Each call replaces the view's click listener; the click opens the ad with the
            // clicked view's context.
            viewRefs.put(view, new WeakReference<>(this));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v.getContext());
                }
            });
        }
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NativeAd{");
        sb.append("id='").append(id).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", expire='").append(expire).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(label);
        dest.writeString(expire);
        dest.writeString(imageUrl);
        dest.writeString(callToAction);
        dest.writeInt(priority);
        dest.writeString(category);
        dest.writeString(extras != null ? extras.toString() : "");
    }

    public static final Creator<NativeAd> CREATOR = new Creator<NativeAd>() {
        @Override
        public NativeAd createFromParcel(Parcel in) {
            return new NativeAd(in);
        }

        @Override
        public NativeAd[] newArray(int size) {
            return new NativeAd[size];
        }
    };
}
