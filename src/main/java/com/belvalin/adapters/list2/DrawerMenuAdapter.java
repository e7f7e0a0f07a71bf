/*
 * Shows drawer menu entries as single text rows with the icon to the left of the title, and
 * reports a tapped entry through the base adapter's click listener.
 */
package com.belvalin.adapters.list2;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.MenuItem;
import com.belvalin.res.R;

public class DrawerMenuAdapter extends BaseListAdapter<MenuItem, DrawerMenuAdapter.MenuViewHolder> {
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(this.inflateView(parent, R.layout.drawerlayout_menu_item));
    }

    @Override
    protected void bindItem(MenuViewHolder vh, int position, final MenuItem item) {
        vh.title.setText(item.title);
        // The icon resource is drawn at its own size as the title's left compound drawable, so the
        // row needs no separate image view.
        Drawable drawable = vh.itemView.getResources().getDrawable(item.iconResId);
        vh.title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.attachClickListener(vh, item);
        // Only two entries, picked by their icon resource, have their title color set here.
        if (item.iconResId == R.drawable.me_icon_make_money) {
            vh.title.setTextColor(vh.itemView.getResources().getColor(R.color.prom_toolbar_color));
        }

        if (item.iconResId == R.drawable.me_icon_for_media) {
            vh.title.setTextColor(vh.itemView.getResources().getColor(R.color.color_4a90e2));
        }
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MenuViewHolder(View convertView) {
            super(convertView);
            this.title = (TextView) convertView.findViewById(R.id.menu_text_tv);
        }
    }
}
