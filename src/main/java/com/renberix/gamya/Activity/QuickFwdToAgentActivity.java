/*
 * An activity with an empty body, so it behaves exactly as PlainActivity.
 */
package com.renberix.gamya.Activity;

public class QuickFwdToAgentActivity extends PlainActivity {
}
