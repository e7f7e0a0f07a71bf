/*
 * Runs the check-in page's bridge calls against the server. A check-in is answered with coins, a
 * withdrawal is refused below a threshold, and the balance dialog's submit fails. The promotion
 * switch is then turned off, which must hide the tab and set MainActivity's static tab index to
 * -1.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvalin.config.PromConfig;
import com.belvalin.dialog.promotions.PromBalanceDialog;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promotion tab with its check-in page, against the news server of stubs/. */
public class PromotionTest extends PromotionTestBase {
    @Test
    public void promotionTabChecksInAndGoesWithItsSwitch() throws Exception {
        MainActivity main = openCheckIn();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.promotion_content_layout)).getChildAt(0);
        callBridge(web, "post", "{\"url\":\"/v1/users/mine/promotion/checkin\"}");
        // Each answer is looked for in the last URL the WebView loaded, which is where lastScript
        // finds the bridge's reply.
        runUntil(() -> lastScript(web).contains("\"gain_coins\":20"));
        callBridge(web, "post", "{\"url\":\"/v1/users/mine/promotion/withdraw\",\"params\":{\"account\":\"device\"}}");
        runUntil(() -> lastScript(web).contains("at least 500 coins"));
        // The page's withdraw opens the balance's dialog, which submits to the server's withdraw.
        callBridge(web, "withdraw", "{\"device\":{\"coins\":20,\"revenue\":0}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromBalanceDialog && dialog.isShowing());
        dialog.findViewById(R.id.withdraw_btn).performClick();
        runUntil(() -> "Failed. Please try again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Both checks follow the switch change with no wait, so the open screen must update at
        // once.
        PromConfig.setPromSwitch(false);
        assertEquals(View.GONE, main.findViewById(R.id.tab_promotion).getVisibility());
        assertEquals(-1, MainActivity.promotionTabIndex);
    }
}
