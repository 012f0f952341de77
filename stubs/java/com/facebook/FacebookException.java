// Stand-in for the Facebook SDK's FacebookException: an error reported to a FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    // Like the SDK's, the text alone (FBHandler hands toString() on as the failure reason).
    @Override
    public String toString() {
        return getMessage();
    }
}
