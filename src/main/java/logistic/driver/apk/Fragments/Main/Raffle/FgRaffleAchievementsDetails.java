/*
 * Shows one achievement of a raffle: its name, description, logo and a circular progress bar for
 * its percent. All data comes from the serialized "achievement" and "raffle" arguments with no
 * network request, and both the system back action and the back button return to
 * FgRaffleAchievements with the same arguments. The setup runs in onViewCreated, after
 * onCreateView has bound the views and taken the navigator from MainActivity.
 */
package logistic.driver.apk.Fragments.Main.Raffle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.Raffle;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleAchievements;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgRaffleAchievementsDetails extends Fragment
{
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;

    private ImageView img_bg;
    private CircularProgressBar progress_bar;
    private CmpTextView tv_title;
    private CmpTextView tv_description;
    private CmpButton btn_back;
    private ImageView image;

    /******************************************************************* SYSTEM **************************************************************************/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_raffle_achievements_details, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        img_bg = view.findViewById(R.id.img_bg);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_title = view.findViewById(R.id.tv_title);
        tv_description = view.findViewById(R.id.tv_description);
        btn_back = view.findViewById(R.id.btn_back);
        image = view.findViewById(R.id.image);

        return view;
    }

    /******************************************************************* BUSSINES LOGIC **************************************************************************/

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Back navigation is wired before any argument checks, so it works even when the
        // achievement is missing.
        fragmentNavigator.setupBackNavigation(new FgRaffleAchievements(), getArguments(), getViewLifecycleOwner());

        btn_back.setOnClickListener(v -> fragmentNavigator.navigateAsBack(new FgRaffleAchievements(), getArguments()));

        // With no arguments or no "achievement" the screen keeps its layout defaults, and the
        // early return also skips loadTranslation.
        if (getArguments() != null)
        {
            RaffleAchievements achievement = (RaffleAchievements) getArguments().getSerializable("achievement");
            if (achievement == null) return;

            if (getArguments() != null && getArguments().containsKey("raffle"))
            {
                Raffle raffle = (Raffle) getArguments().getSerializable("raffle");
                // The background uses the raffle's image only when a raffle was passed along with
                // the achievement.
                if (raffle != null) ImageLoader.loadImage(img_bg, raffle.image, EnumShimmerType.rectangle);
            }

            tv_title.setText(achievement.name);
            tv_description.setText(achievement.description);
            // percent is cut to an int, so if it holds a fraction such as 99.9 the bar shows 99
            // and the check below treats it as incomplete.
            progress_bar.setProgress(achievement.percent.intValue());
            // This text is replaced by loadTranslation when a translation for "btn_back" arrives.
            btn_back.setText("Вернуться к купонам");

            Picasso.get().load(achievement.logo).into(image);
            new ImageLoader().loadImage(image, achievement.logo);

            // Only exactly 100 gets the primary bar color and primary border; any other value,
            // including one above 100, gets the fixed hex color and a grey border.
            if (achievement.percent.intValue() == 100)
            {
                progress_bar.setProgressBarColor(mainActivity.getColor(R.color.color_primary));
                image.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_border_primary));
            }
            else
            {
                progress_bar.setProgressBarColor(Color.parseColor("#f9df9c"));
                image.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_border_grey));
            }
        }

        loadTranslation();
    }

    /******************************************************************* TRANSLATION **************************************************************************/
    //TRAANSLATE START
    private void loadTranslation()
    {
        // Fetches the "fg_raffle_achievements_details" translations; on error the callback returns
        // and the button keeps its text, otherwise it relabels the back button.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            translateManager.translate("btn_back", btn_back);

        }, "fg_raffle_achievements_details", translateManager);
    }

}
