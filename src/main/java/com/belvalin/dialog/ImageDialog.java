/*
 * Shows a single image in a title-less dialog as wide as the screen, loading it from the item's
 * URL through the shared ImageLoadHelper; tapping the image dismisses the dialog.
 */
package com.belvalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ImageItem;
import com.belvalin.dialog.base.BaseDialog;

/**
 * Shows one image of a list row on its own, over the list; a tap on it closes the dialog.
 */
public class ImageDialog extends BaseDialog {

    private final ImageView imageView;

    public ImageDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageView = new ImageView(context);
        // The view's bounds follow the image's aspect ratio, so with FIT_CENTER and a wrapped
        // height the view is as tall as the scaled image.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setImage(ImageItem image) {
        // image must not be null, since its url field is read directly.
        ImageLoadHelper.getInstance().displayImage(image.url, imageView);
    }
}
