// Stand-in for Play's in-app review: a review flow the Play Store has granted.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
