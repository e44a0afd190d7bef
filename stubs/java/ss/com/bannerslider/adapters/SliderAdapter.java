/*
 * Stand-in for the banner slider library's SliderAdapter (ss.com.bannerslider), written for this
 * app from its callers (adapter.HomeSliderAdapter); not the library's code. Says how many slides
 * there are and binds each slide's image through its ImageSlideViewHolder.
 */
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
