/*
 * A distinct activity type whose whole behavior is inherited from PlainActivity.
 */
package com.renberix.gamya.Activity;

public class QuickRemoteRunsheetActivity extends PlainActivity {
}
