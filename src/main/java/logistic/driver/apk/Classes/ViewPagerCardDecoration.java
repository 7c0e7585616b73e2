package logistic.driver.apk.Classes;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Spacing between the cards of a ViewPager2: half of the dimen on each side of every card, so
 * neighbours sit one full dimen apart along the pager's orientation.
 */
public class ViewPagerCardDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final ViewPager2 pager;

    public ViewPagerCardDecoration(Context context, @DimenRes int dimenResId, ViewPager2 pager) {
        this.spacing = context.getResources().getDimensionPixelSize(dimenResId);
        this.pager = pager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int half = spacing / 2;
        if (pager.getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
            outRect.top = half;
            outRect.bottom = half;
        } else {
            outRect.left = half;
            outRect.right = half;
        }
    }
}
