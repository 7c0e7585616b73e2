/*
 * Shows polls in a RecyclerView, one row per PollsData with its name, its question count and a
 * translated caption. A poll that can be activated is fully opaque and opens the poll screen when
 * tapped, with the poll passed in a bundle; any other poll is dimmed and disabled.
 */
package logistic.driver.apk.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgPolls.PollsData;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Polls.FgPollsView;
import logistic.driver.apk.R;

public class AdapterPollsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PollsData> polls = new ArrayList<>();
    private final TranslateManager translateManager;
    private final MainActivity mainActivity;


    /**
     * The given list object is kept as is, not copied, so later changes to it show once the caller
     * notifies the adapter.
     */
    public AdapterPollsList(ArrayList<PollsData> polls, MainActivity mainActivity, TranslateManager translateManager) {
        this.mainActivity = mainActivity;
        this.polls = polls;
        this.translateManager = translateManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PollsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_polls, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollsViewHolder pollsViewHolder = (PollsViewHolder) holder;
        PollsData poll = polls.get(position);
        pollsViewHolder.tv_title.setText(String.valueOf(poll.name));
        pollsViewHolder.tv_count.setText(String.valueOf(poll.countQuestions));
        // The caption is translated on every bind through the translator given to the constructor,
        // which must not be null.
        translateManager.translate("tv_polls_title", pollsViewHolder.tv_polls_title);
        // Both branches set opacity and enabled state on every bind because holders are reused;
        // polls that cannot be activated are drawn at 70% opacity.
        if (poll.canActivate) {
            pollsViewHolder.itemView.setAlpha(1);
            pollsViewHolder.itemView.setEnabled(true);
            pollsViewHolder.itemView.setClickable(true);
            pollsViewHolder.itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The poll itself goes into the bundle under "polls" for FgPollsView.
                bundle.putSerializable("polls", poll);
                mainActivity.getFragmentNavigator().navigate(new FgPollsView(), bundle, false);
            });
        } else {
            pollsViewHolder.itemView.setAlpha(0.7f);
            pollsViewHolder.itemView.setEnabled(false);
            pollsViewHolder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return polls.size();
    }

    static class PollsViewHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_title, tv_count, tv_polls_title;

        public PollsViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_polls_title = itemView.findViewById(R.id.tv_polls_title);
        }
    }
}
