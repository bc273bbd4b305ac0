/*
 * Wraps Universal Image Loader's process-wide singleton so a screen can load a URL into an
 * ImageView with one call.
 */
package com.aldetor.spitech;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows an image from a URL through Universal Image Loader. Inits the loader with defaults when
 * the screen did not call BaseActivity.init first.
 */
public class SpiTechImageLoader {

    ImageLoader imageLoader;

    public SpiTechImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        // A configuration set earlier elsewhere is kept. Only an uninitialised loader gets the
        // defaults, built on the application context so that no activity is held.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }
}
