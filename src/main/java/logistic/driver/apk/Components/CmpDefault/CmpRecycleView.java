/*
 * List container that swaps between a shimmer placeholder and a RecyclerView, starting in the
 * loading state. Callers reach the list through the public recycler field and stop the shimmer
 * once data is ready.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import logistic.driver.apk.R;

public class CmpRecycleView extends RelativeLayout {

    /**
     * Exposed directly as a field; no method here wraps access to it.
     */
    public RecyclerView recycler;

    private final ShimmerFrameLayout shimmer;

    public CmpRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_recycle_view, this, true);

        recycler = findViewById(R.id.recycler);
        shimmer = findViewById(R.id.shimmer);

        // Starts in the loading state, so the list stays hidden until setStartShimmer(false) is
        // called.
        setStartShimmer(true);
    }

    public void setStartShimmer(boolean isStart) {
        // Stopping sets the shimmer GONE, so starting shows it again in place of the list.
        if (isStart) {
            recycler.setVisibility(GONE);
            shimmer.setVisibility(VISIBLE);
            shimmer.startShimmer();
        } else {
            recycler.setVisibility(VISIBLE);
            shimmer.stopShimmer();
            shimmer.setVisibility(GONE);
        }
    }
}
