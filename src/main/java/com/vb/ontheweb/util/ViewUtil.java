package com.vb.ontheweb.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;

public class ViewUtil {

    /**
     * The activity's view with this id, as the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }
}
