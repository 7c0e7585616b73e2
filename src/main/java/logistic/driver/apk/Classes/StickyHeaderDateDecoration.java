/*
 * Draws a single cached header view on top of the list after the rows are drawn. The adapter says
 * which row heads the topmost visible row's section and fills the header with that row's data. The
 * header is re-bound and re-measured on every frame. It is shifted up when the next section's
 * header row reaches its bottom edge.
 */
package logistic.driver.apk.Classes;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import logistic.driver.apk.Enums.EnumFragment;
import logistic.driver.apk.R;

/**
 * Pins the date header of the topmost visible section over the list. The next section's header
 * pushes it up as it arrives.
 */
public class StickyHeaderDateDecoration extends RecyclerView.ItemDecoration {

    /**
     * getHeaderPositionForItem returns a negative number when the item has no header, and nothing
     * is drawn then.
     */
    public interface StickyHeaderInterface {
        boolean isHeader(int itemPosition);
        int getHeaderPositionForItem(int itemPosition);
        void bindHeaderData(View header, int headerPosition);
    }

    private final StickyHeaderInterface adapter;
    private final int headerLayout;
    /**
     * Inflated on the first draw and reused on every later frame, only re-bound each time.
     */
    private View header;

    public StickyHeaderDateDecoration(StickyHeaderInterface adapter, EnumFragment kind) {
        this.adapter = adapter;
        // EnumFragment.Notification uses the notification date layout; every other kind gets the
        // payment date layout.
        this.headerLayout = kind == EnumFragment.Notification ? R.layout.item_notification_date : R.layout.item_payment_date;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Child 0 is the topmost row on screen; an empty list draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) return;
        int topPosition = parent.getChildAdapterPosition(topChild);
        // A row being removed has no adapter position, so that frame is skipped.
        if (topPosition == RecyclerView.NO_POSITION) return;
        int headerPosition = adapter.getHeaderPositionForItem(topPosition);
        if (headerPosition < 0) return;

        if (header == null)
            header = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
        adapter.bindHeaderData(header, headerPosition);
        // The header is never attached to the list, so it must be measured and laid out by hand
        // before it can draw.
        measureHeader(parent, header);

        // A header row under the pinned one's bottom edge pushes it up by the overlap.
        int offset = 0;
        // The header is laid out at 0, so its bottom equals its height.
        int contactPoint = header.getBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Finds the row that crosses the header's bottom edge. With a 40 px header and the
            // next header row spanning 30 to 90, the offset becomes 30 − 40 = −10.
            if (child.getTop() <= contactPoint && child.getBottom() > contactPoint) {
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position != headerPosition && adapter.isHeader(position))
                    offset = child.getTop() - header.getHeight();
                // Only the first row crossing the edge is checked, whether or not it is a header.
                break;
            }
        }

        // Save and restore keep the shift from moving anything else drawn on this canvas.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private void measureHeader(ViewGroup parent, View view) {
        // Width is exactly the list's width; height is unspecified so a wrap_content header takes
        // its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // Subtracts the list's padding and applies the header layout's own width and height
        // settings.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
