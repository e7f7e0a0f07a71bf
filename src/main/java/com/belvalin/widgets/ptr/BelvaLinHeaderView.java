/*
 * A centred text view with fixed text, padded equally on all sides from a dimension resource; it
 * has only the code constructor, so it is built in code and cannot be inflated from XML.
 */
package com.belvalin.widgets.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.belvalin.res.R;

/**
 * The header a pull-to-refresh list shows while it refreshes.
 */
public class BelvaLinHeaderView extends TextView {

    public BelvaLinHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.refresh_header_padding);
        setPadding(padding, padding, padding, padding);
        setText(R.string.refreshing);
    }
}
