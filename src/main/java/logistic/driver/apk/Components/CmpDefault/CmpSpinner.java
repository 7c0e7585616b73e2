/*
 * Dropdown field that wraps a Spinner fed by a hint adapter, with a title label, a load indicator
 * and error styling. initControl must run first: it builds the adapter, sets the title and records
 * the item count, and setInterface depends on that adapter. The selection getters cast the
 * selected item to ISpinner and return null when nothing is selected. setError swaps the title for
 * a red message, and clearError restores the title saved by initControl.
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

import logistic.driver.apk.Adapters.AdapterHintSpinner;
import logistic.driver.apk.Interfaces.IItemDropDown;
import logistic.driver.apk.Interfaces.ISpinner;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpSpinner extends RelativeLayout implements ITranslate {

    private final Spinner spinner;
    private final CmpTextView tv_title;
    private final CircularProgressBar pb_spinner;

    private AdapterHintSpinner adapterHintSpinner;

    /**
     * Title saved by initControl for clearError. setTitle and setTranslation do not update it, so
     * clearError brings back the initControl title.
     */
    private String title = "";

    /**
     * Count of the items passed to the last initControl call; clear does not reset it.
     */
    private int size = 0;

    public CmpSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_spinner, this, true);

        spinner = findViewById(R.id.spinner);
        tv_title = findViewById(R.id.tv_title);
        pb_spinner = findViewById(R.id.pb_spinner);
    }

    public int getSize() {
        return size;
    }

    public <T extends ISpinner> void initControl(String title, String hint, ArrayList<T> results) {
        // The previous adapter is emptied before a new one replaces it.
        if (adapterHintSpinner != null) {
            adapterHintSpinner.clear();
        }
        adapterHintSpinner = new AdapterHintSpinner<>(getContext());
        adapterHintSpinner.setHintSpinner(spinner, hint, results);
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
        // Returns null both when nothing is selected and when the selected item's own id is null.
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
     * The message replaces the title text, so clearError must restore it from the saved title.
     */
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
        if (adapterHintSpinner != null) {
            adapterHintSpinner.clear();
        }
    }

    /**
     * Only the inner spinner is disabled; unlike CmpButton, nothing is dimmed.
     */
    public void setDisable(boolean is_disabled) {
        spinner.setEnabled(!is_disabled);
        spinner.setClickable(!is_disabled);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setInterface(IItemDropDown iItemDropDown) {
        // Call this only after initControl, because the adapter is null before that.
        adapterHintSpinner.setInterface(iItemDropDown);
    }

    public void setHideTitle(boolean is_hide) {
        tv_title.setVisibility(is_hide ? GONE : VISIBLE);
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
