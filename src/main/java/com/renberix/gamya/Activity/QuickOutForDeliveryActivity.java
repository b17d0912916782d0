/*
 * Adds no fields or methods; every behavior is inherited from PlainActivity.
 */
package com.renberix.gamya.Activity;

public class QuickOutForDeliveryActivity extends PlainActivity {
}
