// Stand-in for Play's in-app review: a review flow that could not be had, with Play's error code.
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    public static final int PLAY_STORE_NOT_FOUND = -1;

    private final int errorCode;

    ReviewException(int errorCode) {
        super("Review error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
