/*
 * Shows a tip dialog with a title, content text, two buttons and a "don't show again" checkbox.
 * Both buttons first save the checkbox into one PromConfig visibility flag, chosen by actionType,
 * and then close the dialog. The right button also posts a go-to-news event. The views are built
 * in the constructor, so callers set the texts, the action type and the checkbox on an instance
 * that is already built before showing it.
 */
package com.belvalin.dialog.promotions;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvalin.config.PromConfig;
import com.belvalin.dialog.base.BaseTipDialog;
import com.belvalin.model.EventMessage;
import com.belvalin.res.R;

import de.greenrobot.event.EventBus;

public class PromotionArticleRelatedDialog extends BaseTipDialog {

    /**
     * Selects which flag applyNotShowSetting writes: 0 for read-article, 1 for comment, 2 for
     * like. It defaults to 0, and any other value writes nothing.
     */
    private int actionType;

    private CheckBox notShowCheckBox;

    private TextView titleView;

    private TextView contentView;

    private TextView leftButton;

    private TextView rightButton;

    public PromotionArticleRelatedDialog(Context context) {
        this(context, R.style.share_dialog_style);
    }

    public PromotionArticleRelatedDialog(Context context, int theme) {
        super(context, theme);
        // No title bar, but a close control is shown; closing through it skips
        // applyNotShowSetting, so no flag is written.
        this.setShowTitle(false);
        this.setShowClose(true);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_promotion_article_related_tip);
        titleView = (TextView) findViewById(R.id.dialog_promotion_article_related_title);
        contentView = (TextView) findViewById(R.id.dialog_promotion_article_related_content);
        notShowCheckBox = (CheckBox) findViewById(R.id.dialog_promotion_article_related_checkbox);
        leftButton = (TextView) findViewById(R.id.dialog_promotion_article_related_left);
        rightButton = (TextView) findViewById(R.id.dialog_promotion_article_related_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the setting before dismissing, so it is stored even though the dialog
                // closes right after.
                applyNotShowSetting();
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyNotShowSetting();
                dismiss();
                // The event is posted after the dialog has been dismissed.
                EventBus.getDefault().post(EventMessage.ofGoToNews());
            }
        });
        // The whole container row toggles the box, so a tap on its label flips it too.
        View notShowContainer = findViewById(R.id.dialog_promotion_article_related_not_show_container);
        notShowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notShowCheckBox.setChecked(!notShowCheckBox.isChecked());
            }
        });
    }

    private void applyNotShowSetting() {
        // A checked box writes false (hide from now on) and an unchecked one writes true, so every
        // button press overwrites the stored flag.
        switch (actionType) {
            case 0:
                if (notShowCheckBox.isChecked()) {
                    PromConfig.setReadArticleShow(false);
                } else {
                    PromConfig.setReadArticleShow(true);
                }
                break;
            case 1:
                if (notShowCheckBox.isChecked()) {
                    PromConfig.setCommentShow(false);
                } else {
                    PromConfig.setCommentShow(true);
                }
                break;
            case 2:
                if (notShowCheckBox.isChecked()) {
                    PromConfig.setLikeShow(false);
                } else {
                    PromConfig.setLikeShow(true);
                }
                break;
        }
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The checkbox keeps its state between shows of the same instance, so this resets it before
     * the dialog is reused.
     */
    public void uncheckNotShow() {
        notShowCheckBox.setChecked(false);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

}
