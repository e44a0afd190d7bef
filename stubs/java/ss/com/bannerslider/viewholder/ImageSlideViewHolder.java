/*
 * Stand-in for the banner slider library's ImageSlideViewHolder (ss.com.bannerslider), written for
 * this app from its callers (adapter.HomeSliderAdapter); not the library's code. Holds one slide's
 * ImageView; bindImageSlide(url) loads the image through the service given to Slider.init.
 */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        if (Slider.getImageLoadingService() != null) {
            Slider.getImageLoadingService().loadImage(url, imageView);
        }
    }
}
