/*
 * Stand-in for the banner slider library's OnSlideClickListener (ss.com.bannerslider), written for
 * this app from its callers (HomeActivity); not the library's code. Told the adapter position of
 * the slide that was tapped.
 */
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
