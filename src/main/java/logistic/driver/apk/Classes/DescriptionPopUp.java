/*
 * Shows a description text in a popup just below an anchor view and closes it by itself after five
 * seconds. The constructor inflates the layout and builds the window once, and showPopUp then
 * shows that same window and schedules its dismissal.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.R;

public class DescriptionPopUp {
    private final PopupWindow popupWindow;
    private final View anchor;

    public DescriptionPopUp(String desc, View anchor) {
        this.anchor = anchor;
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because the popup window becomes its only
        // container.
        final View popupView = inflater.inflate(R.layout.popup_desription, null);
        CmpTextView desc_textview = popupView.findViewById(R.id.tv_description);
        desc_textview.setText(desc);
        // WRAP_CONTENT in both directions lets the window size itself to the description text.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void showPopUp() {
        // A Handler created without a Looper uses the current thread's looper, so showPopUp must
        // be called on a thread that has one, normally the main thread. Each call schedules one
        // more dismissal.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 5000);
        // Offsets of 0,0 place the popup's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, 0, 0);
    }
}
