/*
 * onSelected delivers the picked value; onCancelled signals that none was picked.
 */
package com.renberix.gamya.Interface;

/**
 * Result of the phone-number hint picker.
 *
 * @param <T> type of the picked value
 */
public interface PhoneNumberCallback<T> {

    void onSelected(T value);

    void onCancelled();
}
