/*
 * A checked exception carrying only a message, so every method that throws it must be caught or
 * declared by its callers.
 */
package com.renberix.gamya.Exceptions;

/**
 * Thrown when a scanned consignment is not in the list shown; the message is shown to the user.
 */
public class CustomInvalidIndexException extends Exception {

    public CustomInvalidIndexException(String message) {
        super(message);
    }
}
