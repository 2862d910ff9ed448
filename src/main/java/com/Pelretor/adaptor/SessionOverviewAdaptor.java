/*
 * Adapter for rows of scan results at the overview level (0) and at deeper levels. Each bind sets
 * the name, the value and the text size, then attaches two listeners. A tap, which acts only at
 * level 0, opens Level2ItemsActivity with the item name and the client id. A long press starts a
 * system drag whose local state is a PassObject wrapping the item. setScannedData and setSmallList
 * replace state and rebind every row.
 */
package com.Pelretor.adaptor;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.activities.Level2ItemsActivity;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.PassObject;
import com.Pelretor.modal.ItemDataModal;

import java.util.ArrayList;

/**
 * Rows of scan items: name and scanned value. At the overview level (0) a tap on a category opens
 * its second-level screen. A long press starts a drag carrying the item as a PassObject, which
 * the screens' treatment tray targets take.
 */
public class SessionOverviewAdaptor extends RecyclerView.Adapter<SessionOverviewAdaptor.ViewHolder> {

    private final Context context;
    private final int level;
    private final String userId;
    private ArrayList<ItemDataModal> list;
    private boolean smallList;

    public SessionOverviewAdaptor(Context context, ArrayList<ItemDataModal> list, int level) {
        // The three-argument form passes an empty client id, which a level-0 tap forwards as
        // CLIENT_USERID.
        this(context, list, level, "");
    }

    public SessionOverviewAdaptor(Context context, ArrayList<ItemDataModal> list, int level, String userId) {
        this.context = context;
        this.list = list;
        this.level = level;
        this.userId = userId;
    }

    public void setScannedData(ArrayList<ItemDataModal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Long lists get smaller rows.
     */
    public void setSmallList(boolean smallList) {
        // The flag only changes the text size at bind time: 14 when true and 18 otherwise, in sp,
        // as setTextSize(float) uses.
        this.smallList = smallList;
        notifyDataSetChanged();
    }

    public ArrayList<ItemDataModal> getCurrentList() {
        // Returns the adapter's own list reference, the one last set, not a copy.
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_session_overview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ItemDataModal item = list.get(position);
        holder.tvItemName.setText(item.getItemName());
        // A zero or negative value shows as a blank rather than as "0".
        holder.tvItemValue.setText(item.getItemValue() > 0 ? String.valueOf(item.getItemValue()) : "");
        float size = smallList ? 14 : 18;
        holder.tvItemName.setTextSize(size);
        holder.tvItemValue.setTextSize(size);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows at any other level do nothing.
                if (level == 0) {
                    Intent intent = new Intent(context, Level2ItemsActivity.class);
                    intent.putExtra(AppConstant.ITEM_NAME_FOR_SECOND_LEVEL, item.getItemName());
                    intent.putExtra(AppConstant.CLIENT_USERID, userId);
                    context.startActivity(intent);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The clip carries the item name as both label and text. The drop target gets the
                // item itself through the local state.
                ClipData data = ClipData.newPlainText(item.getItemName(), item.getItemName());
                // Returns whether the drag started, so the long press is consumed only in that
                // case. Flags of 0 keep the drag inside this app's windows.
                return v.startDragAndDrop(data, new View.DragShadowBuilder(v), new PassObject(item), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvItemName, tvItemValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemValue = itemView.findViewById(R.id.tvItemValue);
        }
    }
}
