/*
 * Stand-in for the banner slider library's ImageLoadingService (ss.com.bannerslider), written for
 * this app from its callers (service.PicassoImageLoadingService); not the library's code.
 * Loads a slide's image into its ImageView; given to Slider.init.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
