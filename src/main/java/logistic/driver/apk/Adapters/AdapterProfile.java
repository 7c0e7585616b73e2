/*
 * Builds a fixed menu of profile entries once, in the constructor, and shows each entry as an icon
 * and a title. Tapping a row either navigates to a profile fragment or opens a dialog, depending
 * on the row's EnumProfileItem. Titles come from translateManager when one is given and fall back
 * to built-in Russian labels otherwise. The Support and About Us rows appear only when the
 * activity's settings allow them, so positions are not fixed and the click handler dispatches on
 * the item's type rather than its position.
 */
package logistic.driver.apk.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogAboutUs;
import logistic.driver.apk.Dialogs.DialogLogout;
import logistic.driver.apk.Dialogs.DialogSupport;
import logistic.driver.apk.Enums.EnumProfileItem;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Profile.FgProfilePersonalData;
import logistic.driver.apk.Fragments.Profile.FgProfileSettings;
import logistic.driver.apk.Models.FgProfile.ProfileItem;
import logistic.driver.apk.R;

public class AdapterProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    /**
     * Filled only by initiate during construction, so the item count never changes afterwards.
     * Settings that change later are not reflected until a new adapter is built.
     */
    private final List<ProfileItem> items = new ArrayList<>();
    private final TranslateManager translateManager;
    private final Context context;

    public AdapterProfile(MainActivity mainActivity, Context context, TranslateManager translateManager) {
        this.mainActivity = mainActivity;
        // The navigator is fetched once here and reused for every tap, so mainActivity must
        // already be able to supply it.
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
        this.context = context;
        this.translateManager = translateManager;
        // Must run in the constructor, because getItemCount and onBindViewHolder read items and
        // nothing fills it later.
        initiate();
    }

    private void initiate() {
        String strPersonalData, strSettings, strSupport, strAboutUs, strLogout;
        // A null translateManager is allowed and selects the hard-coded labels below.
        if (translateManager != null) {
            strPersonalData = translateManager.translate("str_personal_data");
            strSettings = translateManager.translate("str_setting");
            strSupport = translateManager.translate("str_support");
            strAboutUs = translateManager.translate("str_about_us");
            strLogout = translateManager.translate("str_logout");
        }else{
            strPersonalData = "Персональные данные";
            strSettings = "Настройки";
            strSupport = "Техподдержка";
            strAboutUs = "О нас";
            strLogout = "Выход из приложения";
        }


        items.add(new ProfileItem(strPersonalData, ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_profile_personal_data), EnumProfileItem.PERSONAL_DATA));
        items.add(new ProfileItem(strSettings, ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_profile_setting), EnumProfileItem.SETTINGS));
        // Assumes settings, all and config are already loaded, because a null anywhere in this
        // chain throws during construction.
        String telegramLink = mainActivity.settings.all.config.linkTelegramSupport;
        String whatsappLink = mainActivity.settings.all.config.linkWhatsappSupport;

        // Support is shown if at least one link is non-empty. For example, an empty Telegram link
        // with a WhatsApp link set still shows it, while two null or empty links omit it.
        if ((telegramLink != null && !telegramLink.isEmpty()) || (whatsappLink != null && !whatsappLink.isEmpty())) {
            items.add(new ProfileItem(strSupport, ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_profile_support), EnumProfileItem.SUPPORT));
        }

        if(mainActivity.settings.all.definitions.isFunctionalAboutUs){
            items.add(new ProfileItem(strAboutUs, ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_profile_about_us), EnumProfileItem.ABOUT_US));
        }

        // Logout is added unconditionally and last, so it is always the final row.
        items.add(new ProfileItem(strLogout, ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_profile_logout), EnumProfileItem.LOG_OUT));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProfileHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_profile, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProfileHolder profileHolder = (ProfileHolder) holder;
        profileHolder.tv_name.setText(items.get(position).getTitle());
        profileHolder.v_logo.setBackground(items.get(position).getIcon());


        // The lambda captures the position at bind time. This stays valid only because items is
        // never changed after construction.
        profileHolder.itemView.setOnClickListener(v -> {

            switch (items.get(position).getProfileType()) {

                case PERSONAL_DATA:
                    // A new fragment instance is created on each tap.
                    this.fragmentNavigator.navigate(new FgProfilePersonalData());
                    break;

                case SETTINGS:
                    this.fragmentNavigator.navigate(new FgProfileSettings());
                    break;

                case SUPPORT:
                    // Each of the dialog rows builds a new dialog with both the adapter's context
                    // and the activity, and shows it immediately.
                    new DialogSupport(this.context, this.mainActivity).show();
                    break;

                case ABOUT_US:
                    new DialogAboutUs(this.context, this.mainActivity).show();
                    break;

                case LOG_OUT:
                    new DialogLogout(this.context, this.mainActivity).show();
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_name;
        ImageView v_logo;

        public ProfileHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            v_logo = itemView.findViewById(R.id.v_logo);
        }
    }
}
