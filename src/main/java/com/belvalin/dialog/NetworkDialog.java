/*
 * A PopupDialog preset with the mobile-data confirmation message; callers add the confirm and
 * cancel listeners and show it.
 */
package com.belvalin.dialog;

import android.content.Context;

import com.belvalin.res.R;

/**
 * Asks before a download runs off Wi-Fi, on mobile data.
 */
public class NetworkDialog extends PopupDialog {

    public NetworkDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.offline_mobile_data_confirm));
    }
}
