/*
 * Backs a language spinner with the additional languages from the app settings, each row showing
 * an emoji and a name. init loads the settings asynchronously, then stores the list, attaches this
 * adapter to the spinner, selects the configured default language and hides the progress bar. The
 * list lives in its own field rather than in ArrayAdapter's storage, which is why getCount and
 * getItem are overridden.
 */
package logistic.driver.apk.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIModel.GET.Settings.AdditionalLanguage;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterCountry extends ArrayAdapter<AdditionalLanguage> {

    private final LayoutInflater mInflater;
    private List<AdditionalLanguage> countries;

    public AdapterCountry(Context context) {
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        CmpTextView countryName;
        CmpTextView countryEmoji;
    }

    @Override
    public int getCount() {
        // Before init's callback runs, the spinner shows nothing.
        if (countries == null) {
            return 0;
        }
        return countries.size();
    }

    @Override
    public AdditionalLanguage getItem(int i) {
        return countries.get(i);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open dropdown uses the same row layout and binding as the closed spinner.
        return getView(position, convertView, parent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated only when there is no view to reuse. Its looked-up views are kept
        // in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_spinner_country, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.countryName = convertView.findViewById(R.id.country_name);
            viewHolder.countryEmoji = convertView.findViewById(R.id.country_emoji);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AdditionalLanguage country = getItem(position);
        if (country != null) {
            viewHolder.countryName.setText(" " + country.name);
            viewHolder.countryEmoji.setText(country.getEmoji());
        }

        return convertView;
    }

    /**
     * Linear search by id. When nothing matches, position 0, the first language, is returned.
     * countries must already be set.
     */
    public int getPositionById(String id) {
        for (int i = 0; i < this.countries.size(); i++) {
            if (this.countries.get(i).id.equals(id))
                return i;
        }

        return 0;
    }

    public void init(MainActivity mainActivity, Spinner spinner, CircularProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);

        mainActivity.getSettings((settings) -> {
            this.countries = settings.config.additionalLanguage;

            spinner.setAdapter(this);
            spinner.setSelection(this.getPositionById(settings.config.defaultLanguage));

            progressBar.setVisibility(View.GONE);
        });
    }

}
