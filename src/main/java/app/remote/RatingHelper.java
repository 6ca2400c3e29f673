package app.remote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks for a rating: Play's in-app review, or the app's page in the store.
 */
public abstract class RatingHelper {

    /**
     * Throws when no app can open the store page.
     */
    public static void openStore(Activity activity, boolean useInAppReview) {
        if (useInAppReview) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            // If Play cannot start the review flow, the store page opens instead.
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // The review flow's result is not checked, and Play may show nothing.
                    manager.launchReviewFlow(activity, task.getResult());
                } else {
                    openStorePage(activity);
                }
            });
        } else {
            openStorePage(activity);
        }
    }

    private static void openStorePage(Activity activity) {
        // The market scheme needs a store app; without one, startActivity throws
        // ActivityNotFoundException, also from the review callback.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
