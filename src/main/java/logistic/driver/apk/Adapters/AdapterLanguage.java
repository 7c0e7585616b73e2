/*
 * Shows languages as a single-choice list of buttons. Each row's background comes from its
 * Language's selected flag, yellow when selected and black otherwise. Tapping an unselected row
 * clears the flag on every language, sets it on the tapped one and stores that language in
 * selected_language. It then redraws all rows, so only one button stays yellow.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgAuthLanguage.Language;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterLanguage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private ArrayList<Language> languages = new ArrayList<>();
    /**
     * This adapter sets this field only in the click handler, so it stays null until the user taps
     * a language.
     */
    public Language selected_language;

    public AdapterLanguage(ArrayList<Language> languages, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.languages = languages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Language language = languages.get(position);
        LanguageHolder languageHolder = (LanguageHolder) holder;
        // The background is set on every bind, so a recycled row never keeps a colour from the
        // language it showed before.
        if (language.isSelected()) {
            languageHolder.ll_lng.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_button_yellow));
        } else {
            languageHolder.ll_lng.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_button_black));
        }
        languageHolder.tv_text.setText(language.name);

        languageHolder.ll_lng.setOnClickListener(view -> {
            // Tapping the language that is already selected changes nothing and triggers no
            // redraw.
            if (language.isSelected()) {
                return;
            }
            // Clearing every flag first means at most one language is selected, even if several
            // were marked before.
            for (Language other : languages) {
                other.setSelected(false);
            }
            selected_language = language;
            language.setSelected(true);
            // A full refresh is needed because the language that lost its selection may be on any
            // visible row.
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

        public LanguageHolder(@NonNull View view) {
            super(view);

            ll_lng = view.findViewById(R.id.ll_language);
            tv_text = view.findViewById(R.id.tv_text);


        }
    }
}
