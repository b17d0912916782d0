/*
 * Declares no members of its own; everything comes from PlainActivity.
 */
package com.renberix.gamya.Activity;

public class QuickRunsheetActivity extends PlainActivity {
}
