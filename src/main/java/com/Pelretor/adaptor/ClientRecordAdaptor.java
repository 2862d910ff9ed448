/*
 * Adapter for a list of client records showing name and date of birth, with one selection made by
 * tap. It keeps two lists: fullList, fixed at construction, and shownList, which setUpdatedList
 * swaps for a search result. Rows bind from shownList, while getSelectIndex looks up the selection
 * in fullList.
 */
package com.Pelretor.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.modal.ClientDataModal;

import java.util.ArrayList;

/**
 * Past client records. A tap selects a row; the selection is kept as the record itself, so
 * getSelectIndex gives its index in the full list even while a search shows a filtered list.
 */
public class ClientRecordAdaptor extends RecyclerView.Adapter<ClientRecordAdaptor.ViewHolder> {

    private final Context context;
    private final ArrayList<ClientDataModal> fullList;
    private ArrayList<ClientDataModal> shownList;
    /**
     * The selection is held as the record object, not a position, so it stays valid when shownList
     * changes. A selected record that is filtered out of view stays selected.
     */
    private ClientDataModal selected;

    public ClientRecordAdaptor(Context context, ArrayList<ClientDataModal> list) {
        this.context = context;
        this.fullList = list;
        // Both lists start as the same list, so with no search the shown positions match
        // getSelectIndex.
        this.shownList = list;
    }

    public void setUpdatedList(ArrayList<ClientDataModal> list) {
        shownList = list;
        notifyDataSetChanged();
    }

    /**
     * Index of the selected record in the full list, -1 with none.
     */
    public int getSelectIndex() {
        // indexOf compares with equals. A selected record that is not found in fullList also gives
        // -1.
        return selected == null ? -1 : fullList.indexOf(selected);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_client_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ClientDataModal record = shownList.get(position);
        holder.tvName.setText(record.getName());
        holder.tvDate.setText(record.getDate_birth());
        // Whether a row is highlighted depends on reference equality with the selected record.
        holder.itemView.setBackgroundColor(record == selected ? Color.parseColor("#C5CAE9") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = record;
                // A full rebind is needed so the previously selected row loses its highlight, not
                // only so the tapped row gains one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
