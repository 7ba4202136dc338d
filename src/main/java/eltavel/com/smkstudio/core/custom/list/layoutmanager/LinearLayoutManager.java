package eltavel.com.smkstudio.core.custom.list.layoutmanager;

import android.content.Context;

/**
 * The support library's vertical LinearLayoutManager under the project's own name, so callers can
 * still cast it to the support class.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
