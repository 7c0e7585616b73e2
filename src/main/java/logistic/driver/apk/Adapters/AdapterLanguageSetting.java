/*
 * Lists languages for the settings screen and marks the one saved in UserPreferences. The
 * constructor sets the selected flag on each language whose id equals the stored language id.
 * onBindViewHolder shows the marker view for selected rows and hides the separator line under the
 * last row. Tapping an unselected row moves the flag to it, saves its id and name, tells the
 * LanguageSelectionListener and redraws the list.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgAuthLanguage.Language;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogLanguage;
import logistic.driver.apk.R;

public class AdapterLanguageSetting extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, and the constructor changes the selected flags on these same Language
     * objects.
     */
    private final ArrayList<Language> languages;
    private final DialogLanguage.LanguageSelectionListener listener;
    public UserPreferences userPreferences;

    public AdapterLanguageSetting(ArrayList<Language> languages, UserPreferences userPreferences, DialogLanguage.LanguageSelectionListener listener) {
        this.languages = languages;
        this.userPreferences = userPreferences;
        this.listener = listener;
        // Every language whose id matches is marked, so duplicate ids would give more than one
        // marked row.
        String chosen = userPreferences.getLanguage();
        for (Language language : languages) {
            // Calls equals on language.id, so every id must be non-null or this throws.
            if (language.id.equals(chosen)) {
                language.setSelected(true);
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LanguageHolder languageHolder = (LanguageHolder) holder;
        Language language = languages.get(position);

        if (language.isSelected()) {
            // INVISIBLE keeps the marker's space, so the text lines up the same on selected and
            // unselected rows.
            languageHolder.v_selected.setVisibility(View.VISIBLE);
        } else {
            languageHolder.v_selected.setVisibility(View.INVISIBLE);
        }

        // Example: with four languages, only position 3 hides its line, so no separator appears
        // under the list.
        if (position == languages.size() - 1) {
            languageHolder.v_line.setVisibility(View.GONE);
        } else {
            languageHolder.v_line.setVisibility(View.VISIBLE);
        }

        languageHolder.tv_text.setText(language.name);

        languageHolder.ll_lng.setOnClickListener(view -> {
            // Tapping the current language saves nothing and does not call the listener.
            if (language.isSelected()) {
                return;
            }
            for (Language other : languages) {
                other.setSelected(false);
            }
            language.setSelected(true);
            // The preferences are written before the listener runs, so it reads the new language.
            userPreferences.setLanguage(language.id);
            userPreferences.setLanguageName(language.name);
            listener.onLanguageSelected(language);
            // Runs after the listener, so the list is redrawn with the new selection whatever the
            // listener did.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {

        RelativeLayout ll_lng;
        CmpTextView tv_text;
        View v_selected;
        View v_line;

        public LanguageHolder(@NonNull View view) {
            super(view);
            ll_lng = view.findViewById(R.id.ll_language);
            tv_text = view.findViewById(R.id.tv_text);
            v_selected = view.findViewById(R.id.v_selected);
            v_line = view.findViewById(R.id.v_line);
        }
    }
}
