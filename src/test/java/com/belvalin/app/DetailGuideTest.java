/*
 * Shows PromDetailGuideDialog over a bare activity whose only content is a FrameLayout used as the
 * share bar. The dialog moves that view while it shows and puts it back when dismissed; the click
 * handler passed in is what the ok button runs.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.dialog.promotions.PromDetailGuideDialog;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The promotion's guide over an article's page. */
public class DetailGuideTest extends AppTestBase {

    /** The share bar rises 80dp while the guide shows and comes back after; ok does what the page asks, here close it. */
    @Test
    public void guideLiftsTheShareBarAndOkClosesIt() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        View shareBar = new FrameLayout(detail);
        detail.setContentView(shareBar);
        final PromDetailGuideDialog[] guide = new PromDetailGuideDialog[1];
        // The handler reads guide[0] only when clicked, which is after this assignment, so the
        // array lets the dialog's own handler reach it.
        guide[0] = new PromDetailGuideDialog(detail, shareBar, v -> guide[0].dismiss());
        guide[0].show();
        // One second lets the lift finish; the 0.5 px tolerance covers rounding 80 dp to whole
        // pixels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-DeviceUtils.dipToPx(detail, 80), shareBar.getTranslationY(), 0.5f);
        guide[0].findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(guide[0].isShowing());
        assertEquals(0f, shareBar.getTranslationY(), 0.5f);
    }
}
