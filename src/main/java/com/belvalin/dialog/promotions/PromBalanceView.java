/*
 * Callbacks for the result of a withdrawal: one for success, one for failure.
 */
package com.belvalin.dialog.promotions;

/**
 * The withdraw dialog, told how the withdrawal went.
 */
public interface PromBalanceView {
    void onWithdrawSuccess();

    void onWithdrawFailure();
}
