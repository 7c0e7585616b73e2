/*
 * Shows a Spinner whose closed state reads as a grey hint until the user picks an item.
 * setHintSpinner appends the hint as the last adapter item, hides it from the open list by
 * reporting one item fewer, and selects its index. An empty list gets a SpinnerEmpty placeholder
 * instead of items. Rows are drawn by one shared getView, and every view it is handed is kept in
 * spinner_items, so the touch listener can show their dividers again when the spinner is opened.
 * Selections go to the IItemDropDown set through setInterface.
 */
package logistic.driver.apk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Interfaces.IItemDropDown;
import logistic.driver.apk.Interfaces.ISpinner;
import logistic.driver.apk.Models.Spinner.SpinnerEmpty;
import logistic.driver.apk.Models.Spinner.SpinnerHint;
import logistic.driver.apk.R;

@Deprecated
public class AdapterHintSpinner<T extends ISpinner> {
    /**
     * Null until setHintSpinner has run, so clear() and getAdapter() need that call first.
     */
    private ArrayAdapter<T> adapter;
    private final Context context;

    private IItemDropDown iItemSelected;
    /**
     * Collects each convertView passed to getView, including nulls, and is emptied only when
     * setHintSpinner runs again.
     */
    private final ArrayList<View> spinner_items = new ArrayList<>();

    public AdapterHintSpinner(Context context) {
        this.context = context;
    }

    public void setHintSpinner(Spinner spinner, String hint, ArrayList<T> items) {
        // Drops the views and data of any earlier adapter before a new one is built.
        spinner_items.clear();
        if (getAdapter() != null) {
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
        }

        adapter = new ArrayAdapter<T>(context, R.layout.item_spinner) {
            @Override
            public void setDropDownViewResource(int resource) {
                super.setDropDownViewResource(resource);
            }

            // The hint is the last item and is left out of the list
            @Override
            public int getCount() {
                // Example: three items plus the hint make super.getCount() 4, so the open list
                // shows positions 0 to 2 and position 3 stays hidden.
                return super.getCount() - 1;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Open-list rows use the same layout, text and colours as the closed spinner.
                return getView(position, convertView, parent);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                spinner_items.add(convertView);

                // Positions 0..getCount() are drawn, the last of them being the hint's index, which
                // the closed spinner shows; any other position gets a blank view.
                if (position >= 0 && position <= getCount()) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
                    }

                    CmpTextView tv = convertView.findViewById(R.id.tv_spinner_item);
                    // requireNonNull throws if the adapter holds a null item at this position.
                    tv.setText(Objects.requireNonNull(getItem(position)).getName());
                    View divider = convertView.findViewById(R.id.divider);
                    if (divider != null) {
                        // A row loses its divider when it is the last visible item or when its
                        // name matches the hint text.
                        if (position == getCount() - 1 || Objects.requireNonNull(getItem(position)).getName().equals(hint)) {
                            divider.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }

                    // Grey marks the hint and any item whose name equals it; all other rows are
                    // black.
                    if (Objects.requireNonNull(getItem(position)).getName().equals(hint)) {
                        tv.setTextColor(getContext().getColor(R.color.color_grey));
                    } else {
                        tv.setTextColor(getContext().getColor(R.color.color_black));
                    }
                    return convertView;
                } else {
                    return new View(context);
                }
            }
        };

        if (items.isEmpty()) {
            ((ArrayAdapter) adapter).add(new SpinnerEmpty());
        } else {
            getAdapter().addAll(items);
        }

        ((ArrayAdapter) adapter).add(new SpinnerHint(hint));

        spinner.setAdapter(getAdapter());
        // getCount() is one less than the stored total, which is exactly the hint's index, so the
        // closed spinner first shows the hint.
        spinner.setSelection(getAdapter().getCount());

        spinner.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                for (View itemView : spinner_items) {
                    if (itemView != null) {
                        View divider = itemView.findViewById(R.id.divider);
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                view.performClick();
            }
            // Returning true consumes every touch, so the spinner opens only through the
            // performClick on ACTION_UP.
            return true;
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (view != null) {
                    View divider = view.findViewById(R.id.divider);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
                if (iItemSelected != null) {
                    // The position refers to the full adapter, so it can point at the hint or the
                    // SpinnerEmpty placeholder as well as a real item.
                    iItemSelected.onItemSelected(getAdapter().getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void setInterface(IItemDropDown iItemSelected) {
        this.iItemSelected = iItemSelected;
    }

    public void clear() {
        getAdapter().clear();
    }

    public ArrayAdapter<T> getAdapter() {
        return adapter;
    }
}
