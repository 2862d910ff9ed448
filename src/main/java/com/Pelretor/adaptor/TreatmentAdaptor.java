/*
 * Adapter for the treatment tray, which lists items with their name, value and time in whole
 * seconds. Selection lives on the items themselves as is_selected, so it survives rebinds and
 * reordering. Each tap flips it, reports the item's seconds to the listener, recomputes
 * rowSelected over the whole list and rebinds. shuffleTreatmentTray reorders the same list in
 * place.
 */
package com.Pelretor.adaptor;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.modal.ItemDataModal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Treatment tray items. A tap toggles a row's selection and tells the listener to add (select) or
 * take off (deselect) that item's time in seconds; rowSelected is true while any row is selected.
 */
public class TreatmentAdaptor extends RecyclerView.Adapter<TreatmentAdaptor.ViewHolder> {

    public interface TreatmentListener {
        void pushItem(int itemTime);

        void minusItem(int itemTime);
    }

    /**
     * Recomputed after every tap. It starts false even if items arrive already selected.
     */
    public boolean rowSelected = false;
    private final Activity activity;
    private final ArrayList<ItemDataModal> list;
    private final TreatmentListener listener;
    private final Random random = new Random();

    public TreatmentAdaptor(Activity activity, ArrayList<ItemDataModal> list, int type, String userId, TreatmentListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    /**
     * This is the adapter's own list, so changes made through it show on the next notify.
     */
    public ArrayList<ItemDataModal> getAdaptorList() {
        return list;
    }

    /**
     * Weighted random order, in place: each item draws the key u^(1/weight) with u uniform in
     * (0,1) and the list is sorted by key, highest first. The weight is the item's scanned value
     * (at least 1), so heavier items tend to come first.
     */
    public void shuffleTreatmentTray() {
        final Map<ItemDataModal, Double> keys = new HashMap<>();
        for (ItemDataModal item : list) {
            // nextDouble lies in [0,1), so u lies in (0,1] and is never 0, which keeps the power
            // defined.
            double u = 1.0 - random.nextDouble();
            // For example, weight 4 with u=0.5 gives 0.5^0.25 ≈ 0.84, which ranks above weight 1
            // with u=0.8 giving 0.8. Values of 0 or below count as weight 1.
            keys.put(item, Math.pow(u, 1.0 / Math.max(1, item.getItemValue())));
        }
        Collections.sort(list, new Comparator<ItemDataModal>() {
            @Override
            public int compare(ItemDataModal a, ItemDataModal b) {
                // The arguments are swapped (b, a) so the sort is descending by key.
                return Double.compare(keys.get(b), keys.get(a));
            }
        });
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_treatment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ItemDataModal item = list.get(position);
        holder.tvItemName.setText(item.getItemName());
        holder.tvItemValue.setText(String.valueOf(item.getItemValue()));
        // Integer division truncates, so 2,500 ms shows as 2 s.
        holder.tvItemTime.setText(item.getItemTime() / 1000 + " s");
        holder.itemView.setBackgroundColor(item.is_selected() ? Color.parseColor("#C5CAE9") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setIs_selected(!item.is_selected());
                // The same truncated seconds are pushed on select and subtracted on deselect, so a
                // select followed by a deselect cancels out exactly.
                int seconds = (int) (item.getItemTime() / 1000);
                if (item.is_selected()) {
                    listener.pushItem(seconds);
                } else {
                    listener.minusItem(seconds);
                }
                // It is reset and then ORed over every item, so it is true when at least one row
                // is selected, not only this one.
                rowSelected = false;
                for (ItemDataModal i : list) {
                    rowSelected |= i.is_selected();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvItemName, tvItemValue, tvItemTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemValue = itemView.findViewById(R.id.tvItemValue);
            tvItemTime = itemView.findViewById(R.id.tvItemTime);
        }
    }
}
