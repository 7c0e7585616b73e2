/*
 * Shows a bottom-sheet dialog whose title, HTML body and optional logo come from fragment
 * arguments. A caller fills the arguments through one of the setBottomSheet overloads before
 * showing it, and onCreateView reads them back each time the view is built. With no arguments the
 * inflated layout is returned as it is.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.R;

public class CmpBottomSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cmp_bottom_sheet, container, false);
        CmpTextView tv_title = view.findViewById(R.id.tv_title);
        CmpTextView tv_description = view.findViewById(R.id.tv_description);
        CardView cv_logo = view.findViewById(R.id.cv_logo);
        ImageView img_logo = view.findViewById(R.id.img_logo);
        Bundle args = getArguments();
        if (args != null) {
            tv_title.setText(args.getString("title", ""));
            // Link movement plus clickable lets anchors in the HTML body respond to taps instead
            // of showing as plain styled text.
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
            tv_description.setClickable(true);
            // Compact mode with these separator flags puts a single line break after blockquotes,
            // divs, headings and list items instead of a blank line.
            tv_description.setText(Html.fromHtml(args.getString("text", ""), Html.FROM_HTML_MODE_COMPACT
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            // Only the three-argument overload stores "logo", so after the two-argument one the
            // card stays as the layout defines it. The key counts even when its stored value is
            // null.
            if (args.containsKey("logo")) {
                cv_logo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(img_logo, args.getString("logo"), EnumShimmerType.rectangle);
            }
            // This check runs after setText, so a missing or empty "title" hides the title row
            // entirely.
            if (tv_title.getText().toString().isEmpty()) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    // Установка данных
    public void setBottomSheet(String title, String text) {
        // Call this before the fragment is shown, since onCreateView reads the arguments only when
        // it builds the view. Fragment also rejects setArguments once its state has been saved.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        setArguments(bundle);
    }

    /**
     * Works like the two-argument form but also stores "logo", which makes the logo card visible.
     */
    public void setBottomSheet(String title, String text, String logo) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("logo", logo);
        setArguments(bundle);
    }

}
