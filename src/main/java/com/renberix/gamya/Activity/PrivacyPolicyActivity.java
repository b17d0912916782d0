/*
 * Declares an activity adding no members; all behavior comes from PlainActivity.
 */
package com.renberix.gamya.Activity;

public class PrivacyPolicyActivity extends PlainActivity {
}
