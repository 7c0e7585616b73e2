/*
 * Fills an Android Spinner with items and a greyed-out hint that shows until a real item is
 * picked. init wraps a custom ArrayAdapter: the items come first and a SpinnerHint is appended
 * last. getCount reports one fewer, so the hint never appears in the list but stays selectable by
 * index. Selection changes are passed to an optional IItemDropDown callback, which setInterface
 * can register before or after init.
 */
package logistic.driver.apk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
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
import logistic.driver.apk.Models.Spinner.SpinnerHint;
import logistic.driver.apk.R;

public class AdapterSpinner<T extends ISpinner> {

    private final Context context;
    private IItemDropDown iItemSelected;
    private ArrayAdapter<T> adapter;
    /**
     * Row layout for both the closed spinner and its dropdown; the layout must contain
     * tv_spinner_item.
     */
    private int layoutIdSpinner = R.layout.item_spinner;

    /**
     * The row currently showing the hint text, remembered so setHint can change its text later.
     */
    private CmpTextView tv_hint;

    public AdapterSpinner(Context context) {
        this.context = context;
    }

    public AdapterSpinner(Context context, int layoutIdSpinner) {
        this.context = context;
        this.layoutIdSpinner = layoutIdSpinner;
    }

    /**
     * init must run before getAdapter, clear or setHint return anything useful, because the
     * adapter is only created here.
     */
    public void init(Spinner spinner, String sHint, @NonNull ArrayList<T> listItems) {

        adapter = new ArrayAdapter<T>(context, layoutIdSpinner) {

            @Override
            public void setDropDownViewResource(int resource) {
                super.setDropDownViewResource(resource);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                if (position < 0 || position > getCount()) {
                    return new View(context);
                }

                if (convertView == null) {
                    // Recycled rows are reused; a new view is inflated only when none is given.
                    convertView = LayoutInflater.from(context).inflate(layoutIdSpinner, parent, false);
                }

                CmpTextView tv_item = convertView.findViewById(R.id.tv_spinner_item);
                tv_item.setText(Objects.requireNonNull(getItem(position)).getName());

                // A row counts as the hint when its name equals the hint text, ignoring case, so a
                // real item with the same name is also drawn grey.
                if (Objects.requireNonNull(getItem(position)).getName().equalsIgnoreCase(sHint)) {

                    tv_item.setTextColor(getContext().getColor(R.color.color_grey));
                    tv_hint = tv_item;

                } else {

                    tv_item.setTextColor(getContext().getColor(R.color.color_black));
                }

                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Dropdown rows reuse getView, so they get the same layout and colouring as the
                // closed spinner.
                return getView(position, convertView, parent);
            }

            // The hint is stored as the last item and is hidden from the list
            @Override
            public int getCount() {
                return super.getCount() - 1;
            }

        };

        adapter.addAll(listItems);
        ((ArrayAdapter) adapter).add(new SpinnerHint(sHint));
        adapter.notifyDataSetChanged();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(iItemSelected != null)
                    iItemSelected.onItemSelected(adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setAdapter(adapter);
        // getCount excludes the hint, so it equals the hint's index: with 3 items the hint sits at
        // index 3 and is shown first.
        spinner.setSelection(adapter.getCount());
    }

    public void setInterface(@NonNull IItemDropDown iItemSelected) { this.iItemSelected = iItemSelected; }

    public void clear() {

        getAdapter().clear();

        adapter.notifyDataSetChanged();
    }

    public ArrayAdapter<T> getAdapter() {
        return adapter;
    }

    public void setHint(String sHint) {
        if(tv_hint != null) tv_hint.setText(sHint);
    }




}
