/*
 * Shows raffle achievements as rows with a circular progress ring around each achievement's logo,
 * and opens a details screen when a row is tapped. onBindViewHolder styles each row from its
 * percent, drawing a finished achievement in primary colours and an unfinished one with a pale
 * yellow ring and a grey border. The adapter keeps the list it was given and the caller's Bundle,
 * so clear() and row taps act on objects the caller also holds.
 */
package logistic.driver.apk.Adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleAchievements;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleAchievementsDetails;
import logistic.driver.apk.R;

public class AdapterAchievements
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    /**
     * Shared by every row: each tap writes its achievement under the key "achievement" and passes
     * this same Bundle on, so the details screen also gets any other keys the caller put in it.
     */
    private final Bundle arguments;

    private final ArrayList<RaffleAchievements> achievements;

    public AdapterAchievements(
            MainActivity mainActivity,
            ArrayList<RaffleAchievements> achievements,
            Bundle arguments
    ) {
        this.mainActivity = mainActivity;
        this.achievements = achievements;
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
        this.arguments = arguments;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AchievementView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raffle_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RaffleAchievements achievement = achievements.get(position);

        AchievementView view = (AchievementView) holder;

        // Holders are recycled, so the ring's background, width and rounded ends are set again on
        // every bind.
        view.circularProgressBar.setBackgroundProgressBarColor(mainActivity.getColor(R.color.color_transparent));
        view.circularProgressBar.setProgressBarWidth(3);
        view.circularProgressBar.setRoundBorder(true);

        view.circularProgressBar.setProgress(achievement.percent.intValue());

        ImageLoader.loadImage(view.image, achievement.logo, EnumShimmerType.circle);

        // Only an integer percent of exactly 100 counts as finished, so 99 or 101 take the else
        // branch. Both branches set the ring colour and the border, so a recycled row never keeps
        // the previous row's style.
        if (achievement.percent.intValue() == 100) {
            view.circularProgressBar.setProgressBarColor(
                    mainActivity.getColor(R.color.color_primary)
            );

            view.image.setBackground(
                    AppCompatResources.getDrawable(mainActivity, R.drawable.bg_border_primary)
            );
        } else {
            view.circularProgressBar.setProgressBarColor(
                    Color.parseColor("#f9df9c")
            );

            view.image.setBackground(
                    AppCompatResources.getDrawable(mainActivity, R.drawable.bg_border_grey)
            );
        }

        view.itemView.setOnClickListener((v) -> {
            arguments.putSerializable("achievement", achievement);
            fragmentNavigator.navigate(new FgRaffleAchievementsDetails(), arguments);
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (achievements == null) {
            return 0;
        } else {
            return achievements.size();
        }
    }

    static class AchievementView extends RecyclerView.ViewHolder {

        CircularProgressBar circularProgressBar;
        ImageView image;

        public AchievementView(View itemView) {
            super(itemView);

            circularProgressBar = itemView.findViewById(R.id.progress_bar);
            image = itemView.findViewById(R.id.image);
        }
    }

    public ArrayList<RaffleAchievements> getItems() {
        return achievements;
    }

    /**
     * Empties the very list handed to the constructor, which the caller may still hold, then
     * redraws all rows.
     */
    public void clear() {
        this.achievements.clear();

        notifyDataSetChanged();
    }
}
