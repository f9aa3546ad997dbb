// Stand-in for Play's in-app review. The Play Store app, a host program, is not rebuilt: a review flow
// is granted while it is installed on the device (package com.android.vending), and it runs at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            source.setResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            source.setException(new ReviewException(ReviewException.PLAY_STORE_NOT_FOUND));
        }
        // In this stub the task is already complete when it is returned, unlike Play's, whose
        // request completes later.
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
