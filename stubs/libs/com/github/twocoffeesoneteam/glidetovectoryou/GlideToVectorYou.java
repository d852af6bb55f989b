// Stand-in for the GlideToVectorYou library (com.github.2coffees1team:GlideToVectorYou), which no registry serves.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture (the library's SVG decoding aside) into an ImageView with Glide. */
public class GlideToVectorYou {

    private GlideToVectorYou() {
    }

    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        Glide.with(activity).load(uri).into(imageView);
    }
}
