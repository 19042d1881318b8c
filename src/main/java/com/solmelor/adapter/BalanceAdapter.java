/*
 * Lists balances, one BalanceModel per row, with a running number, the currency, the balance, the
 * rebate and their combined value, plus a top-up button. onBindViewHolder passes the item, both
 * listeners and the row position to ViewHolder.bind. bind fills the texts, alternates the row
 * color, and routes the button tap and the row tap to separate callbacks. getItem and the position
 * getter and setter let callers read items and keep a position value outside the binding path.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelor.models.BalanceModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {

    private static final String TAG = "BalanceAdapter";
    String cashreward2412, ybi, cash;
    Context context;
    private List<BalanceModel> mItems;
    private final OnItemClickListener listener;
    /**
     * Receives the top-up button taps; like listener, it is called without a null check, so both
     * listeners must be non-null.
     */
    private final OnTopUpClickListener onLikeClickListener;
    /**
     * Written only through setPosition and returned by getPosition; binding uses its own position
     * argument, not this field.
     */
    private int position;
    AppSharedPref pref;

    public BalanceAdapter(Context context, List<BalanceModel> items, OnItemClickListener listener, OnTopUpClickListener onLikeClickListener) {
        this.mItems = items;
        this.listener = listener;
        this.onLikeClickListener = onLikeClickListener;
        this.context = context;
        pref = AppSharedPref.getInstance();

    }

    @Override
    public BalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance, parent, false);
        return new BalanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BalanceAdapter.ViewHolder holder, int position) {
        holder.bind(mItems.get(position), listener, onLikeClickListener, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }



    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BalanceModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(BalanceModel item);
    }

    public interface OnTopUpClickListener {
        void onTopUpClick(BalanceModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvNumber, tvCurrency, tvYourBalanceis, tvBalance, textCash, tvCash, textCashWorth, tvCashWorth;
        Button buttonTopUp;
        private LinearLayout backgroundLayout = null;

        ViewHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
            tvCurrency = (TextView) itemView.findViewById(R.id.tvCurrency);
            tvYourBalanceis = (TextView) itemView.findViewById(R.id.tvYourBalanceis);
            tvBalance = (TextView) itemView.findViewById(R.id.tvBalance);
            textCash = (TextView) itemView.findViewById(R.id.textCash);
            tvCash = (TextView) itemView.findViewById(R.id.tvCash);
            textCashWorth = (TextView) itemView.findViewById(R.id.textCashWorth);
            tvCashWorth = (TextView) itemView.findViewById(R.id.tvCashWorth);
            buttonTopUp = (Button) itemView.findViewById(R.id.buttonTopUp);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.backgroundLayout);
            this.rootView = itemView;
        }

        public void bind(final BalanceModel item, final OnItemClickListener listener, final OnTopUpClickListener onLikeClickListener, int position) {
            // position + 1 is added as numbers before the dot is appended, so position 0 shows
            // "1." and position 9 shows "10.".
            tvNumber.setText(position + 1 + ".");
            tvCash.setText(item.getCurrency() + " " + item.getBalance());
            tvCashWorth.setText(" " + item.getRebate());
            tvCurrency.setText(item.getCurrency());
            // The empty string in front makes the whole expression text, and the parentheses make
            // getBalance() + getRebate() evaluate first, before the conversion to text.
            tvBalance.setText("" + (item.getBalance() + item.getRebate()));
            // Even positions get list_bg and odd ones white, so the rows numbered 1, 3 and 5 on
            // screen share list_bg; both branches set a color, so a recycled holder never keeps
            // the wrong one.
            if (position %2 == 0){
                backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.list_bg));
            }else {
                backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            buttonTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClickListener.onTopUpClick(item);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
