/*
 * Lists raffle coupons and styles each row by its type_coupon. Type 0 draws a full coupon with
 * number, date, black text and a primary-coloured dashed line; type 1 draws a faded coupon with
 * only the number. The adapter keeps the caller's list itself, which getItems returns and clear
 * empties.
 */
package logistic.driver.apk.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleCoupon;
import logistic.driver.apk.Components.CmpDefault.CmpRoundedDash;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterCoupons
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private final ArrayList<RaffleCoupon> itemCoupons;

    public AdapterCoupons(MainActivity mainActivity, ArrayList<RaffleCoupon> itemCoupons) {
        this.mainActivity = mainActivity;
        this.itemCoupons = itemCoupons;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponView(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_coupon, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RaffleCoupon coupon = itemCoupons.get(position);
        CouponView view = (CouponView) holder;

        // Values other than 0 and 1 match no case, so such a row's views are left as they were.
        switch (coupon.type_coupon) {
            case 0:
                view.tv_name.setText(coupon.couponNumberText);
                view.tv_date.setText(coupon.couponDateText);

                view.v_coupon.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_coupon));
                // Set visible again because a recycled holder may come from a type 1 row, where
                // the date was hidden.
                view.tv_date.setVisibility(View.VISIBLE);
                view.tv_name.setTextColor(mainActivity.getColor(R.color.color_black));
                // The dashed divider is re-initialised with a colour on each bind, so for types 0
                // and 1 its colour always follows the current coupon.
                view.dashed.init(mainActivity.getColor(R.color.color_primary));

                break;
            case 1:
                view.tv_name.setText(coupon.couponNumberText);
                view.tv_date.setVisibility(View.GONE);

                view.v_coupon.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_coupon_transparent));
                // Color.parseColor reads eight hex digits as alpha then RGB, so the leading 80
                // makes the text and dash colours about half transparent.
                view.tv_name.setTextColor(Color.parseColor("#803A4146"));
                view.dashed.init(Color.parseColor("#80F9C43E"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        if (this.itemCoupons == null) return 0;
        return this.itemCoupons.size();
    }

    static class CouponView extends RecyclerView.ViewHolder {
        View v_coupon;
        TextView tv_name;
        TextView tv_date;
        CmpRoundedDash dashed;
        LinearLayout ll_coupon;

        public CouponView(View itemView) {
            super(itemView);

            v_coupon = itemView.findViewById(R.id.v_coupon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            dashed = itemView.findViewById(R.id.dashed);
            ll_coupon = itemView.findViewById(R.id.ll_coupon);
        }
    }

    public ArrayList<RaffleCoupon> getItems() {
        return itemCoupons;
    }

    /**
     * Empties the caller's list as well, since it is the same object, and redraws everything.
     */
    public void clear() {
        this.itemCoupons.clear();

        notifyDataSetChanged();
    }

}
