/*
 * Groups the icon, title, description and button views that make up one row of an exit-ad list.
 */
package com.up.ads.adapter.exit.inner.list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ListItemViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView description;
    public Button button;
}
