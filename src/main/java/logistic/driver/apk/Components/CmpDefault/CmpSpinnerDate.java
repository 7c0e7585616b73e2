/*
 * Dropdown for date-style items that wraps a Spinner fed by an adapter using the item_spinner_data
 * row layout. It adds a title label, separate load indicators for the list and the title, and
 * error styling. initControl must run first: it builds the adapter, sets the title and records the
 * item count, and setInterface and resetSelection depend on that adapter. The selection getters
 * return null when nothing is selected. setError swaps the title for a red message, and clearError
 * restores the title saved by initControl.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.content.res.AppCompatResources;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import logistic.driver.apk.Adapters.AdapterSpinner;
import logistic.driver.apk.Interfaces.IItemDropDown;
import logistic.driver.apk.Interfaces.ISpinner;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpSpinnerDate extends RelativeLayout implements ITranslate {

    private final Spinner spinner;
    private final CmpTextView tv_title;
    private final CircularProgressBar pb_spinner;
    private final CircularProgressBar pb_title_spinner;

    private AdapterSpinner adapterSpinner;

    /**
     * Title saved by initControl for clearError. setTitle and setTranslation leave it unchanged.
     */
    private String title = "";

    /**
     * Count of the items passed to the last initControl call; clear does not reset it.
     */
    private int size = 0;

    public CmpSpinnerDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_spinner_date, this, true);

        spinner = findViewById(R.id.spinner);
        tv_title = findViewById(R.id.tv_title);
        pb_spinner = findViewById(R.id.pb_spinner);
        pb_title_spinner = findViewById(R.id.pb_title_spinner);
    }

    public int getSize() {
        return size;
    }

    public <T extends ISpinner> void initControl(String title, String hint, ArrayList<T> results) {
        // The old adapter is emptied before being replaced.
        if (adapterSpinner != null) {
            adapterSpinner.clear();
        }
        adapterSpinner = new AdapterSpinner<>(getContext(), R.layout.item_spinner_data);
        adapterSpinner.init(spinner, hint, results);
        tv_title.setText(title);
        this.title = title;
        size = results.size();
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public String getTitle() {
        return tv_title.getText().toString();
    }

    /**
     * The cast fails if the spinner holds items that are not ISpinner.
     */
    public ISpinner getSelectedItem() {
        return (ISpinner) spinner.getSelectedItem();
    }

    public String getCurrentId() {
        ISpinner result = getSelectedItem();
        // Returns null both when there is no selection and when the selected item's id is null.
        String id = null;
        if (result != null) {
            id = result.getId();
        }
        return id;
    }

    public String getCurrentName() {
        ISpinner result = getSelectedItem();
        String name = null;
        if (result != null) {
            name = result.getName();
        }
        return name;
    }

    public void setLoad(boolean is_load) {
        pb_spinner.setVisibility(is_load ? VISIBLE : GONE);
    }

    /**
     * Separate from setLoad, so the title and the list can show loading independently.
     */
    public void setLoadTitle(boolean is_load) {
        pb_title_spinner.setVisibility(is_load ? VISIBLE : GONE);
    }

    public void resetSelection() {
        // Selects the position equal to the adapter's item count. Call this only after
        // initControl, since adapterSpinner is null before that.
        spinner.setSelection(adapterSpinner.getAdapter().getCount());
    }

    public void setError(String message) {
        tv_title.setText(message);
        tv_title.setTextColor(getContext().getColor(R.color.color_red));
        spinner.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_error));
    }

    public void clearError() {
        tv_title.setText(title);
        tv_title.setTextColor(getContext().getColor(R.color.color_grey));
        spinner.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    public void clear() {
        if (adapterSpinner != null) {
            adapterSpinner.clear();
        }
    }

    /**
     * Disables only the inner spinner, without dimming it.
     */
    public void setDisable(boolean is_disabled) {
        spinner.setEnabled(!is_disabled);
        spinner.setClickable(!is_disabled);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setInterface(IItemDropDown iItemDropDown) {
        // Requires initControl first, because the adapter is created there.
        adapterSpinner.setInterface(iItemDropDown);
    }

    public void setHideTitle(boolean is_hide) {
        tv_title.setVisibility(is_hide ? GONE : VISIBLE);
    }

    public void setHint(String hint) {
        // Ignored before initControl, whereas setInterface and resetSelection need the adapter to
        // exist.
        if (adapterSpinner != null) {
            adapterSpinner.setHint(hint);
        }
    }

    //Переводы
    @Override
    public void setTranslation(String value) {
        tv_title.setText(value);
    }

    @Override
    public String getTranslation() {
        return tv_title.getText().toString();
    }
}
