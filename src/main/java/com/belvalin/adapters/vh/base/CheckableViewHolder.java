package com.belvalin.adapters.vh.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.resources.AppResources;

public class CheckableViewHolder extends BaseViewHolder {
    public TextView titleView;
    public ImageView checkIcon;

    public CheckableViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView)itemView.findViewById(AppResources.Id.textView);
        checkIcon = (ImageView)itemView.findViewById(AppResources.Id.imageView);
    }

    public void setChecked() {
        checkIcon.setImageResource(AppResources.Drawable2.check_or_selected);
    }

    public void setUnchecked() {
        checkIcon.setImageResource(AppResources.Drawable2.radio_button_normal);
    }

}
