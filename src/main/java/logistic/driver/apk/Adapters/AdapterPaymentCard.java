/*
 * Shows the user's payment cards, optionally followed by one add-card item at the end that opens
 * FgPaymentCardAdd. getItemCount decides whether that extra position exists, and getItemViewType
 * treats the position equal to cards.size() as the add item, so the two must stay in step. One
 * card at a time is highlighted through selectedPosition, set by tapping a card or by
 * setSelectedPosition, and getSelectedCard returns it. Each card row carries an inline
 * DialogPaymentCardMenu that opens from its menu buttons and hides itself on a timer. Delete
 * events reach the caller through notifyDeleteCard and OnDeleteCardListener.
 */
package logistic.driver.apk.Adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogPaymentCardMenu;
import logistic.driver.apk.Enums.EnumPaymentCardType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.PaymentCard.FgPaymentCardAdd;
import logistic.driver.apk.R;

public class AdapterPaymentCard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentNavigator fragmentNavigator;
    private TranslateManager translateManager;
    /**
     * The view types are the ordinals of EnumPaymentCardType, so reordering that enum changes
     * these values.
     */
    private static final int VIEW_TYPE_ADD_CARD = EnumPaymentCardType.ADD.ordinal();
    private static final int VIEW_TYPE_NORMAL = EnumPaymentCardType.NORMAL.ordinal();
    private boolean isAddCardAllowed = true;
    public List<PaymentsCard> cards = new ArrayList<>();
    /**
     * Holds the adapter position of the highlighted card, or NO_POSITION (-1) while none is
     * highlighted. Neither clearAll nor addCards resets it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * clearAll sets it and addCards resets it. While it is true, the add item is left out even
     * when no cards exist.
     */
    public boolean isClear = false;
    private OnDeleteCardListener onDeleteCardListener;

    public AdapterPaymentCard(MainActivity mainActivity) {
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_CARD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_card_add, parent, false);
            // Both view types take the parent's full width and height, so each card or the add
            // item fills the list's viewport.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new CardAddHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_card, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new CardHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ADD_CARD) {
            if (translateManager != null) {
                ((CardAddHolder) holder).tv_add_card.setTranslation(translateManager.translate("tv_card_add"));
            }
        } else {
            PaymentsCard card = cards.get(position);
            CardHolder cardHolder = (CardHolder) holder;

            if (position == selectedPosition) {
                cardHolder.itemView.setBackgroundResource(R.drawable.bg_payment_card_selected);
            } else {
                cardHolder.itemView.setBackgroundResource(R.drawable.bg_payment_card);
            }

            // When adding cards is not allowed, the menu button and its frame are hidden, so the
            // card menu cannot be opened.
            if (!isAddCardAllowed()) {
                cardHolder.v_card_menu.setVisibility(View.GONE);
                cardHolder.fl_card_menu.setVisibility(View.GONE);
            }

            // Gives the inline menu this holder's handler and hide runnable, along with the bound
            // card and this adapter. This happens again each time the holder is bound to another
            // card.
            cardHolder.dialog_card_menu.initiate(cardHolder.handler, cardHolder.hideCardMenuRunnable, cards.get(position), this);
            if (translateManager != null) {
                cardHolder.dialog_card_menu.setTranslateManager(translateManager);
            }
            cardHolder.tv_title.setText(card.title);
            cardHolder.tv_number.setText(formatCardNumber(card.number));
        }
    }

    // Groups the card number into blocks of four digits
    private String formatCardNumber(String number) {
        StringBuilder formattedNumber = new StringBuilder();
        // A space goes before indexes 4, 8, 12 and so on. For example, "1234567890" becomes "1234
        // 5678 90", and a 16-digit number yields four blocks with three spaces.
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formattedNumber.append(" ");
            }
            formattedNumber.append(number.charAt(i));
        }
        return formattedNumber.toString();
    }

    // The trailing add-card item is shown only while fewer than three cards exist
    @Override
    public int getItemCount() {
        // Besides the card limit, the add item is also dropped when adding is not allowed or after
        // clearAll. With two cards, adding allowed and isClear false, the count is 3 and position
        // 2 is the add item.
        if (!isAddCardAllowed() || ((cards.size() >= 3) && !cards.isEmpty()) || isClear) {
            return cards.size();
        } else {
            return cards.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == cards.size()) {
            return VIEW_TYPE_ADD_CARD;
        }
        return VIEW_TYPE_NORMAL;
    }

    public void setTranslateManager(TranslateManager translateManager) {
        this.translateManager = translateManager;
        notifyDataSetChanged();
    }

    public boolean isAddCardAllowed() {
        return isAddCardAllowed;
    }

    /**
     * Does not notify, so the item count and menu visibility change only after the next refresh.
     */
    public void setAddCardAllowed(boolean addCardAllowed) {
        isAddCardAllowed = addCardAllowed;
    }

    /**
     * Appends to the existing cards rather than replacing them.
     */
    public void addCards(List<PaymentsCard> cards) {
        isClear = false;
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    public void clearAll() {
        isClear = true;
        cards.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        int previousSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new position are rebound, so the highlight moves from one to the
        // other.
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public PaymentsCard getSelectedCard() {
        // Returns null when nothing is selected or when the stored position no longer falls within
        // the card list, as after clearAll.
        if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < cards.size()) {
            return cards.get(selectedPosition);
        }
        return null;
    }

    /**
     * Non-static, since its click listener reads and changes the adapter's selectedPosition and
     * calls notifyItemChanged.
     */
    class CardHolder extends RecyclerView.ViewHolder {

        /**
         * Built with the no-argument Handler constructor, so it posts to the looper of the thread
         * that creates the holder.
         */
        private final Handler handler = new Handler();
        private final Runnable hideCardMenuRunnable = this::hideCardMenu;
        View v_card_menu;
        DialogPaymentCardMenu dialog_card_menu;
        FrameLayout fl_card_menu;
        CmpTextView tv_title;
        CmpTextView tv_number;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            v_card_menu = itemView.findViewById(R.id.v_card_menu);
            dialog_card_menu = itemView.findViewById(R.id.dialog_card_menu);
            fl_card_menu = itemView.findViewById(R.id.fl_card_menu);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_number = itemView.findViewById(R.id.tv_number);

            v_card_menu.setOnClickListener(v -> toggleCardMenu());
            fl_card_menu.setOnClickListener(v -> toggleCardMenu());

            // Tapping a card selects it by its current adapter position and rebinds the old and
            // new rows; tapping the selected card again does nothing.
            itemView.setOnClickListener(v -> {
                if (selectedPosition != getAdapterPosition()) {
                    int previousSelectedPosition = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(previousSelectedPosition);
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        /**
         * Closing through the toggle leaves any timed hide still posted, and that hide then only
         * hides a menu that is already hidden.
         */
        void toggleCardMenu() {
            if (dialog_card_menu.getVisibility() == View.VISIBLE) {
                hideCardMenu();
            } else {
                showCardMenu();
            }
        }

        // The menu hides itself again after three seconds
        void showCardMenu() {
            dialog_card_menu.setVisibility(View.VISIBLE);
            // The delay is 3000 ms, counted from this opening: a hide still pending from an earlier
            // one is cancelled first.
            handler.removeCallbacks(hideCardMenuRunnable);
            handler.postDelayed(hideCardMenuRunnable, 3000);
        }

        void hideCardMenu() {
            dialog_card_menu.setVisibility(View.GONE);
        }
    }

    class CardAddHolder extends RecyclerView.ViewHolder {

        CmpTextView tv_add_card;

        public CardAddHolder(@NonNull View itemView) {
            super(itemView);
            tv_add_card = itemView.findViewById(R.id.tv_add_card);

            itemView.setOnClickListener(v -> {
                fragmentNavigator.navigate(new FgPaymentCardAdd());
            });
        }
    }

    public void setDeleteCardListener(OnDeleteCardListener listener) {
        this.onDeleteCardListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void notifyDeleteCard() {
        if (onDeleteCardListener != null) {
            onDeleteCardListener.onDelete();
        }
    }

    public interface OnDeleteCardListener {
        void onDelete();
    }
}
