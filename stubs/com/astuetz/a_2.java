// Stand-in for the text-provider interface of the customised PagerSlidingTabStrip (com.astuetz),
// which no registry serves: the colours the strip draws its tabs in, and the tab-click callback.
package com.astuetz;

public interface a_2 {

    /**
     * The text colour of the selected tab.
     */
    int a();

    /**
     * The text colour of the other tabs.
     */
    int b();

    /**
     * The colour of the line under the selected tab.
     */
    int c();

    /**
     * Called after a click on the tab at position has selected its page.
     */
    void a(int position);
}
