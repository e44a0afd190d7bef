/*
 * Small replacement for the banner slider library's Slider view (ss.com.bannerslider), written for
 * this app from its callers (HomeActivity); not the library's code.
 *
 * A FrameLayout that shows one slide at a time: one ImageView per adapter slide, bound through the
 * adapter and loaded by the ImageLoadingService given to Slider.init. setInterval(ms) moves to the
 * next slide every ms while the view is attached (a main-thread Handler); past the last slide it
 * goes back to the first when setLoopSlides(true), otherwise it stops. showIndicators() shows a row
 * of dots at the bottom, the current slide's dot opaque. A tap on a slide tells the
 * OnSlideClickListener that slide's adapter position.
 */
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Unlike the library's slider, these slides cannot be swiped by hand; they change only through the
 * interval timer or a call to setSelectedSlide.
 */
public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> slides = new ArrayList<>();
    private final FrameLayout slideHolder;
    private final LinearLayout indicators;
    private int selected;
    private int interval;
    private boolean loopSlides;
    private OnSlideClickListener onSlideClickListener;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            int next = selected + 1;
            if (next >= slides.size()) {
                if (!loopSlides) {
                    return;
                }
                next = 0;
            }
            setSelectedSlide(next);
            startTimer();
        }
    };

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideHolder = new FrameLayout(context);
        addView(slideHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setVisibility(GONE);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicators, indicatorParams);
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        slideHolder.removeAllViews();
        indicators.removeAllViews();
        slides.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSlideClickListener != null) {
                        onSlideClickListener.onSlideClick(position);
                    }
                }
            });
            slideHolder.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            slides.add(imageView);
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(imageView));

            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFFFFFF);
            dot.setBackground(circle);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(4), 0, dp(4), 0);
            indicators.addView(dot, dotParams);
        }
        selected = 0;
        setSelectedSlide(0);
        startTimer();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        startTimer();
    }

    public void setSelectedSlide(int position) {
        if (position < 0 || position >= slides.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).setVisibility(i == position ? VISIBLE : GONE);
            indicators.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public void showIndicators() {
        indicators.setVisibility(VISIBLE);
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        onSlideClickListener = listener;
    }

    private void startTimer() {
        handler.removeCallbacks(nextSlide);
        if (interval > 0 && slides.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(nextSlide, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
