/*
 * Lets shared code toggle a screen's loader without knowing the screen.
 */
package com.renberix.gamya.Interface;

/**
 * Implemented by screens that swap their content for a loader while work is running.
 */
public interface IAnimation {

    void showAnimation();

    void hideAnimation();
}
