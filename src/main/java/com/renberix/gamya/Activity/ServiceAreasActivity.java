/*
 * Only PlainActivity's plain layout: a titled toolbar whose back arrow closes it.
 */
package com.renberix.gamya.Activity;

public class ServiceAreasActivity extends PlainActivity {
}
