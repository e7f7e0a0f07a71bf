/*
 * Builds row holders and widgets on a bare activity, with parent used only as the parent for
 * inflating. Most tests bind a holder twice with different items, as a RecyclerView does when it
 * recycles a row. They then check that the second bind leaves nothing from the first. Items come
 * from item and adItem, which fill only the fields set here. The ad objects are anonymous
 * subclasses of the SDK classes that return fixed answers.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvalin.ad.model.AdData;
import com.belvalin.adapters.list.DialogItemAdapter;
import com.belvalin.adapters.vh.recycler.news.image.SingleImageHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookNativeAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeAppInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeContentAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.sizing.ImageSizeCalculator;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;
import com.belvalin.widgets.image.GalaryImageView;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The feed's rows (their holders and image widgets) bound to one item, then recycled for the next. */
public class ListRowsTest extends AppTestBase {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void start() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * Passing parent with attachToRoot false gives the root FrameLayout layout params without
     * adding the row to the screen.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(activity).inflate(layout, parent, false);
    }

    /**
     * The title doubles as the id, so items with different titles never share an id; images is
     * added to, so create must give a list.
     */
    private static NewsItem item(String title, ImageItem... images) {
        NewsItem item = NewsItem.create();
        item.id = title;
        item.title = title;
        item.images.addAll(Arrays.asList(images));
        return item;
    }

    /**
     * type is the row kind and adType the placement's layout kind, with 1 and 2 used below; the ad
     * object goes into nativeAdData for the holder to use.
     */
    private static NewsItem adItem(int type, int adType, Object ad, String action) {
        NewsItem item = NewsItem.create();
        item.type = type;
        item.nativeAd = NativeAdItem.create();
        item.nativeAd.placement = new AdData();
        item.nativeAd.placement.adType = adType;
        item.nativeAd.placement.count = 1;
        item.nativeAd.adTitle = "Play the new game";
        item.nativeAd.adAction = action;
        item.nativeAd.nativeAdData = ad;
        return item;
    }

    @Test
    public void aJokeRowShowsThePictureOfAnItemAfterOneWithoutPictures() {
        SingleImageHolder row = new SingleImageHolder(inflate(R.layout.news_joke_item));
        // The first bind has no images; the second must show the picture again in the same holder.
        row.bind(0, item("A joke in words"));
        row.bind(1, item("A joke in a picture", new ImageItem(SERVER + "/images/640x800/e9967a.png", 640, 800)));
        assertEquals(View.VISIBLE, row.imageView.getVisibility());
    }

    @Test
    public void aPictureWithNoRecordedWidthIsSizedWithoutFailing() {
        // A recorded size of 0 x 0 must give a height of 0 rather than an exception.
        Point size = ImageSizeCalculator.getInstance().calculateSize(activity, new ImageItem(SERVER + "/images/640x800/e9967a.png", 0, 0));
        assertEquals(0, size.y);
    }

    @Test
    public void aDialogListChecksOnlyTheChosenRowWhenRowsAreRecycled() {
        DialogItemAdapter adapter = new DialogItemAdapter(Arrays.asList("English", "Hindi", "Tamil"));
        // Row 1, Hindi, is the selected one.
        adapter.setSelectedPosition(1);
        ListView list = new ListView(activity);
        View row = adapter.getView(1, null, list);
        ImageView check = row.findViewById(R.id.imageView);
        assertEquals(R.drawable.check_or_selected, shadowOf(check.getDrawable()).getCreatedFromResId());
        // The chosen row's view, recycled for another row.
        adapter.getView(2, row, list);
        assertEquals(R.drawable.radio_button_normal, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theGalleryImageViewLaysOut() {
        GalaryImageView gallery = new GalaryImageView(activity);
        parent.addView(gallery, new FrameLayout.LayoutParams(300, 200));
        // Exact 300 x 200 specs, matching the layout params, followed by layout over that box; the
        // width check shows both steps completed.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 300, 200);
        assertEquals(300, gallery.getWidth());
    }

    /** A Facebook ad, as the ad SDK gives it. */
    private static com.facebook.ads.NativeAd facebookAd() {
        // The getters return fixed text and the listener, interaction and destroy methods do
        // nothing, so binding never reaches the SDK.
        return new com.facebook.ads.NativeAd() {
            public com.facebook.ads.NativeAd.Image c() { return null; }
            public String getAdTitle() { return "Play the new game"; }
            public String getAdBody() { return ""; }
            public String getAdCallToAction() { return "Install"; }
            public String g() { return ""; }
            public void a(boolean autoplay) { }
            public void setAdListener(AdListener listener) { }
            public void registerViewForInteraction(View view) { }
            public void destroy() { }
        };
    }

    @Test
    public void aRecycledFacebookAdRowShowsOneChoicesBadge() {
        FacebookNativeAdViewHolder row = new FacebookNativeAdViewHolder(inflate(R.layout.news_fb_ad_item_layout));
        // Both binds use row type 7 and ad type 1; rebinding must replace the choices badge rather
        // than add a second, so the container holds exactly one child.
        row.bind(0, adItem(7, 1, facebookAd(), "Install"));
        row.bind(5, adItem(7, 1, facebookAd(), "Install"));
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.news_ad_choices_container)).getChildCount());
    }

    /** An AdMob app-install ad, as the ad SDK gives it. */
    private static NativeAppInstallAd appInstallAd() {
        // The call to action, images and icon are all null, so the holder must bind with those
        // parts missing.
        return new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Play the new game"; }
            public List<NativeAd.Image> getImages() { return null; }
            public CharSequence getBody() { return ""; }
            public NativeAd.Image getIcon() { return null; }
            public CharSequence getCallToAction() { return null; }
            public CharSequence h() { return null; }
            public void destroy() { }
        };
    }

    /** An AdMob content ad, as the ad SDK gives it. */
    private static NativeContentAd contentAd() {
        return new NativeContentAd() {
            public CharSequence getHeadline() { return "Read the new guide"; }
            public List<NativeAd.Image> getImages() { return null; }
            public CharSequence getBody() { return ""; }
            public NativeAd.Image getLogo() { return null; }
            public CharSequence getCallToAction() { return "Open"; }
            public CharSequence g() { return ""; }
            public void destroy() { }
        };
    }

    @Test
    public void anAppInstallAdWithNoCallToActionShowsWithoutTheButton() {
        NativeAppInstallAdViewHolder row = new NativeAppInstallAdViewHolder(inflate(R.layout.news_google_appinstall_ad_item_layout));
        // The action is null in both the item and the ad; the button is expected INVISIBLE,
        // keeping its space, not GONE.
        row.bind(0, adItem(24, 1, appInstallAd(), null));
        assertEquals("Play the new game", row.titleView.getText().toString());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.news_ad_action_tv).getVisibility());
    }

    @Test
    public void aRecycledContentAdRowTakesTheNextAdsLayout() {
        // The holder is inflated once and bound with both ad types, so its views must be
        // rearranged on the second bind.
        NativeContentAdViewHolder row = new NativeContentAdViewHolder(inflate(R.layout.news_google_content_ad_item_layout));
        // Media ad type 1 has its title above the picture, type 2 below it.
        row.bind(0, adItem(27, 1, contentAd(), "Open"));
        row.bind(3, adItem(27, 2, contentAd(), "Open"));
        View title = row.itemView.findViewById(R.id.news_item_title_tv);
        ViewGroup layout = (ViewGroup) title.getParent();
        // After rebinding with type 2, the title must follow the picture among the children of the
        // title's parent.
        assertTrue(layout.indexOfChild(title) > layout.indexOfChild(row.itemView.findViewById(R.id.news_imageview)));
    }
}
