/*
 * Callback invoked when the user confirms; declining has no method here.
 */
package com.renberix.gamya.Interface;

/**
 * Runs when the user confirms a dialog (see MyUtils.getPositiveAlert).
 */
public interface IYesNoCallback {

    void onYesClick();
}
