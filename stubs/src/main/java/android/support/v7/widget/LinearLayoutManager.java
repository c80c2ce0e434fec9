/*
 * Stand-in for the support library's LinearLayoutManager (not served anywhere reachable): the
 * orientation the stand-in RecyclerView lays its items out in.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Unlike the library, other orientation values are not rejected.
        this.orientation = orientation;
    }
}
