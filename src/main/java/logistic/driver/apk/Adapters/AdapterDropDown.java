/*
 * Fills an AutoCompleteTextView's drop-down with ISpinner items, showing each item's getName().
 * setDropDown keeps the given list in the public items field and builds a fresh ArrayAdapter whose
 * getView draws each row and hides the divider under the last one. It then copies the items into
 * that adapter and attaches it, so a later call replaces the earlier adapter.
 */
package logistic.driver.apk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Interfaces.ISpinner;
import logistic.driver.apk.R;

public class AdapterDropDown<T extends ISpinner> {

    public ArrayList<T> items = new ArrayList<>();
    private final Context context;

    public AdapterDropDown(Context context) {
        this.context = context;
    }

    public void setDropDown(AutoCompleteTextView spinner, ArrayList<T> items) {
        // This is the same list object the caller passed; the ArrayAdapter below gets its own copy
        // through addAll.
        this.items = items;

        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, R.layout.item_spinner) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused as is; only a null convertView causes a new inflate.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
                }

                T item = getItem(position);

                CmpTextView textView = convertView.findViewById(R.id.tv_spinner_item);
                if (item != null) {
                    textView.setText(item.getName());
                }
                View divider = convertView.findViewById(R.id.divider);
                if (divider != null) {
                    // With three items, position 2 equals getCount() - 1 and loses its divider,
                    // while positions 0 and 1 keep theirs.
                    if (position == getCount() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                return convertView;
            }
        };

        // An empty list leaves the adapter with no rows, so the drop-down has nothing to show.
        if (!items.isEmpty()) {
            adapter.addAll(items);
        }
        spinner.setAdapter(adapter);
    }


}
