/*
 * Binds each pack in the list to a card; selection lives in each item's check flag, not in the
 * adapter. A tap rewrites the flags so only the tapped item is checked, refreshes every card, then
 * passes the position to the OnClickQuick listener if one is set.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.R;
import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity.QuickPayBean;

import java.util.List;

/**
 * Quick-pay packs, one card each (name and price). The checked pack is shown selected; a tap
 * checks that pack alone and reports its position.
 */
public class QuickPayAdapter extends RecyclerView.Adapter<QuickPayAdapter.ViewHolder> {

    public interface OnClickQuick {
        void setQuick(int position);
    }

    private final Context context;
    private final List<QuickPayBean.DiamondListDTO> list;
    /**
     * Optional; when null, taps still update the selection but report nothing.
     */
    private OnClickQuick onClickQuick;

    public QuickPayAdapter(Context context, List<QuickPayBean.DiamondListDTO> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickQuick(OnClickQuick onClickQuick) {
        this.onClickQuick = onClickQuick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        QuickPayBean.DiamondListDTO bean = list.get(position);
        holder.tvName.setText(bean.getName());
        // Price is shown as the raw string from the item, without formatting.
        holder.tvPrice.setText(bean.getPrice());
        holder.itemQuick.setSelected(bean.isCheck());
        holder.itemQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, which can be
                // stale after the list changes; NO_POSITION means the holder is no longer bound to
                // a row.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Exactly one item ends up checked: with three packs and a tap on index 2 the
                // flags become false, false, true.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(i == pos);
                }
                // Rebinds all cards so the previously checked one also loses its selected state.
                notifyDataSetChanged();
                if (onClickQuick != null) {
                    onClickQuick.setQuick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View itemQuick;
        final TextView tvName;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            itemQuick = itemView.findViewById(R.id.item_quick);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
