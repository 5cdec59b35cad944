/*
 * Stand-in for Twitter Kit's tweet composer, which no registry serves. With no screen of its own,
 * show() hands the tweet's image to the system's share Intent.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Twitter;

public class TweetComposer {
    public static class Builder {
        private final Context context;
        private Uri image;

        public Builder(Context context) {
            if (!Twitter.isInitialized())
                throw new IllegalStateException("Must initialize Twitter before using the composer");
            this.context = context;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            context.startActivity(intent);
        }
    }
}
