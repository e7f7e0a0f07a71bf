/*
 * Shows a dialog whose options are CheckBoxes that setItems builds inside optionsLayout, and
 * records ticked options in selectedItems keyed by their position. Each box's listener goes to
 * onOptionChecked, which keeps selectedItems in step with the boxes. In single mode it unticks the
 * other boxes, and their own listeners then remove them from selectedItems. The confirm button
 * does nothing until setOnConfirmClickListener is called, and that listener is where the caller
 * reads getSelectedItems.
 */
package com.belvalin.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.res.R;

import java.util.List;

/**
 * A list of options to tick, with a confirm button and, if enabled, a cancel button. In single
 * mode (selectMode 0, the default) ticking one option clears the others; enableMultiSelect lets
 * several stay ticked.
 */
public class FeedbackDialog extends BaseDialog {

    /**
     * Public, so callers may also set it directly; any value other than 0 behaves as multi-select.
     */
    public int selectMode = 0;

    private final LinearLayout optionsLayout;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * Mirrors the ticked boxes; its index keys match the child positions in optionsLayout.
     */
    private final SparseArray<String> selectedItems = new SparseArray<String>();

    public FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        optionsLayout = (LinearLayout) findViewById(R.id.feedback_options_layout);
        confirmButton = (TextView) findViewById(R.id.feedback_confirm_btn);
        cancelButton = (TextView) findViewById(R.id.feedback_cancel_btn);
        // Cancel only dismisses the dialog; the selections stay in selectedItems.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * One option per text; its index in the list is its key in getSelectedItems.
     */
    public void setItems(List<String> items) {
        // removeAllViews does not fire the old boxes' listeners, so selectedItems is cleared
        // separately.
        optionsLayout.removeAllViews();
        selectedItems.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final String item = items.get(i);
            // Inflated with the layout as parent but not attached, so the addView below places it.
            // The option layout must inflate to a CheckBox, or the cast fails.
            CheckBox option = (CheckBox) inflater.inflate(R.layout.item_feedback_option, optionsLayout, false);
            option.setText(item);
            option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onOptionChecked(index, item, isChecked);
                }
            });
            optionsLayout.addView(option);
        }
    }

    private void onOptionChecked(int index, String item, boolean checked) {
        if (!checked) {
            selectedItems.remove(index);
            return;
        }
        if (selectMode == 0) {
            // Relies on optionsLayout holding only the option boxes, so that child i is option i.
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                if (i != index) {
                    ((CheckBox) optionsLayout.getChildAt(i)).setChecked(false);
                }
            }
        }
        // Stored after the other boxes are cleared. Their listeners ran synchronously during
        // setChecked, so in single mode only this index remains. Example: with option 1 ticked,
        // ticking 2 unticks 1, removes key 1, then stores key 2.
        selectedItems.put(index, item);
    }

    public void setConfirmText(int resId) {
        confirmButton.setText(resId);
    }

    public void enableMultiSelect() {
        selectMode = 1;
    }

    public void enableCancel() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * The ticked options, keyed by their index.
     */
    public SparseArray<String> getSelectedItems() {
        // Returns the live array, which changes as boxes are ticked and is emptied by the next
        // setItems.
        return selectedItems;
    }
}
