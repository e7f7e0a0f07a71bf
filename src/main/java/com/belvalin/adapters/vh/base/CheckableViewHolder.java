/*
 * Holds one selectable row's title and check icon, and swaps the icon between a checked drawable
 * and a plain radio-button drawable; callers choose the state by calling setChecked or
 * setUnchecked whenever they bind a row.
 */
package com.belvalin.adapters.vh.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.res.R;

public class CheckableViewHolder extends BaseViewHolder {
    public TextView titleView;
    public ImageView checkIcon;

    public CheckableViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView)itemView.findViewById(R.id.textView);
        checkIcon = (ImageView)itemView.findViewById(R.id.imageView);
    }

    public void setChecked() {
        checkIcon.setImageResource(R.drawable.check_or_selected);
    }

    public void setUnchecked() {
        checkIcon.setImageResource(R.drawable.radio_button_normal);
    }

}
