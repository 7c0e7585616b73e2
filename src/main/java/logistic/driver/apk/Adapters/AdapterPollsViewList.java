/*
 * Renders each poll question as a row of generated checkboxes, plus a free-text input when the
 * question allows its own answer, and records the driver's choices in the same PollsViewData
 * objects the caller passed in. onBindViewHolder resets a recycled row and builds one CheckBox per
 * Answer; each box's listener edits selectedAnswerIds, and a TextWatcher writes textAnswer.
 * collectPollsData later reads those objects and turns each one into a PostPolls. The views hold
 * no state of their own, so rows can be recycled and rebound without losing what was selected or
 * typed.
 */
package logistic.driver.apk.Adapters;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgPolls.Answer;
import logistic.driver.apk.API.APIModel.GET.FgPolls.PollsViewData;
import logistic.driver.apk.API.APIModel.POST.FgPolls.PostPolls;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterPollsViewList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mainActivity;
    private ArrayList<PollsViewData> polls = new ArrayList<>();

    public AdapterPollsViewList(ArrayList<PollsViewData> dataPolls, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // The adapter keeps the caller's list reference, not a copy, so selections and typed text
        // written during binding are visible through the caller's list as well.
        this.polls = dataPolls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PollsViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_polls_view, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollsViewHolder viewHolder = (PollsViewHolder) holder;
        PollsViewData pollsViewData = polls.get(position);
        viewHolder.tv_title.setText(pollsViewData.question);
        // The holder may have been bound to another question before. Clearing the list ensures the
        // single-choice loop in the listener only unchecks this question's boxes.
        viewHolder.checkBoxes.clear();

        // Reset a recycled row to its default state: boxes visible, own-answer input hidden, and
        // the previous question's boxes and text watcher removed.
        viewHolder.ll_checkbox.setVisibility(View.VISIBLE);
        viewHolder.cmp_input_answer.setVisibility(View.GONE);
        viewHolder.ll_checkbox.removeAllViews();
        // The watcher from the previous bind still points at the previous question's data. If it
        // stayed attached, the setText below and any typing would write this row's text into that
        // other question's textAnswer.
        viewHolder.cmp_input_answer.getEditText().removeTextChangedListener(viewHolder.textWatcher);

        for (Answer answer : pollsViewData.answers) {
            CheckBox checkBox = new CheckBox(viewHolder.ll_checkbox.getContext());
            checkBox.setText(answer.answer);
            checkBox.setId(View.generateViewId());
            setCheckBoxStyle(checkBox, viewHolder.ll_checkbox);
            // The checked state is restored before the listener is attached below, so this call
            // does not run the listener or change selectedAnswerIds.
            checkBox.setChecked(pollsViewData.selectedAnswerIds.contains(answer.id));
            viewHolder.checkBoxes.add(checkBox);

            // Answer id 0 acts as the own-answer option. Checking it enables and focuses the
            // input, while checking any other answer disables the input, clears its focus and
            // hides the keyboard. Unchecking a box does not change the input's state.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (answer.id != 0) {
                        viewHolder.cmp_input_answer.setDisable(true);
                        viewHolder.cmp_input_answer.getEditText().clearFocus();
                        mainActivity.hideKeyboardFrom(viewHolder.cmp_input_answer.getContext(), viewHolder.cmp_input_answer.getEditText());
                    } else {
                        viewHolder.cmp_input_answer.setDisable(false);
                        viewHolder.cmp_input_answer.setFocus(mainActivity);
                    }

                    // For a single-choice question, unchecking the other boxes runs their own
                    // listeners before the list is cleared. For example, with boxes 3 and 5 and
                    // box 3 checked, tapping 5 unchecks 3, clears the list and adds 5, leaving
                    // only 5 selected.
                    if (!pollsViewData.isMultiple) {
                        for (CheckBox cb : viewHolder.checkBoxes) {
                            if (cb != buttonView) {
                                cb.setChecked(false);
                            }
                        }
                        pollsViewData.selectedAnswerIds.clear();
                    }
                    pollsViewData.selectedAnswerIds.add(answer.id);
                } else {
                    pollsViewData.selectedAnswerIds.remove(answer.id);
                }
            });

            viewHolder.ll_checkbox.addView(checkBox);
        }

        // Если isManual == true и isMultiple == false, показываем поле ввода
        if (pollsViewData.isManual && !pollsViewData.isMultiple) {
            viewHolder.cmp_input_answer.setVisibility(View.VISIBLE);
            viewHolder.cmp_input_answer.setTitle("Свой ответ");
            // The saved text is restored before the watcher is attached below, so restoring it
            // does not write it straight back.
            viewHolder.cmp_input_answer.setText(pollsViewData.textAnswer);

            // When listed answers exist, the input is disabled unless answer id 0 is checked.
            // Without them it is always enabled.
            if (pollsViewData.answers != null && !pollsViewData.answers.isEmpty()) {
                viewHolder.cmp_input_answer.setDisable(!pollsViewData.selectedAnswerIds.contains(0));
            } else {
                viewHolder.cmp_input_answer.setDisable(false);
            }

            // The watcher is kept in the holder so the next bind of this row can detach it. It
            // updates textAnswer on every edit, so the data always matches what is on screen.
            viewHolder.cmp_input_answer.getEditText().addTextChangedListener(viewHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    pollsViewData.textAnswer = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            viewHolder.cmp_input_answer.setMaxLength(256);
        }
    }

    /**
     * Produces one PostPolls per question, in adapter order, including unanswered questions, which
     * get an empty answer_id. For example, selected [0] with the text "late" becomes answer_id []
     * and answer_text "late".
     */
    public ArrayList<PostPolls> collectPollsData() {
        ArrayList<PostPolls> pollsDataList = new ArrayList<>();

        for (PollsViewData viewData : polls) {
            PostPolls data = new PostPolls();
            data.question_id = viewData.id;
            data.answer_id = new ArrayList<>(viewData.selectedAnswerIds);
            // Copying the selection means later taps in the list do not change data that has
            // already been collected.
            data.answer_id = viewData.selectedAnswerIds != null ? new ArrayList<>(viewData.selectedAnswerIds) : new ArrayList<>();
            // Integer.valueOf makes remove treat 0 as an element rather than as index 0. This
            // strips the own-answer marker, because that answer travels in answer_text.
            data.answer_id.remove(Integer.valueOf(0));
            // textAnswer is copied whether or not the input was shown for this question.
            data.answer_text = viewData.textAnswer;
            pollsDataList.add(data);
        }

        return pollsDataList;
    }

    @Override
    public int getItemCount() {
        return polls.size();
    }

    /**
     * Caches the row's views. checkBoxes and textWatcher are per-bind state that onBindViewHolder
     * replaces each time.
     */
    static class PollsViewHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_title;
        LinearLayout ll_checkbox;
        CmpInputText cmp_input_answer;
        List<CheckBox> checkBoxes;
        TextWatcher textWatcher;

        public PollsViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            ll_checkbox = itemView.findViewById(R.id.ll_checkbox);
            cmp_input_answer = itemView.findViewById(R.id.cmp_input_answer);
            checkBoxes = new ArrayList<>();
        }
    }

    /**
     * Lays out each box as a full-width row with a top margin. The text size uses COMPLEX_UNIT_PX
     * because getDimension already returns pixels, and a scaled unit would scale the value a
     * second time.
     */
    private void setCheckBoxStyle(CheckBox checkBox, LinearLayout ll_checkbox) {
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        checkboxParams.setMargins(0, (int) mainActivity.getResources().getDimension(R.dimen.dm_margin_5dp), 0, 0);
        checkBox.setLayoutParams(checkboxParams);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ll_checkbox.getResources().getDimension(R.dimen.dm_txt_body14));
        checkBox.setTextColor(ContextCompat.getColor(ll_checkbox.getContext(), R.color.color_black));
        checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ll_checkbox.getContext(), R.color.color_primary)));
        checkBox.setTypeface(ResourcesCompat.getFont(ll_checkbox.getContext(), R.font.inter_regular));
    }
}
