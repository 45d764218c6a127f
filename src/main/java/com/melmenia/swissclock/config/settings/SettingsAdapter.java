/*
 * Feeds a settings list to a RecyclerView, with a fixed "Settings" header in row 0 and one row per
 * setting after it. getItemViewType marks row 0 as the header, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder shifts every other row back by one to index the list. Row
 * styling depends on fixed row positions: premium-gated entries are greyed when locked, and some
 * rows hide their subtitle.
 */
package com.melmenia.swissclock.config.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.theme.Settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Settings> data;
    private LayoutInflater inflater;
    private static final int TYPE_HEADER = 0;  // View Type for Header Item
    /**
     * View type for a setting row, used for every position except 0.
     */
    private static final int TYPE_ITEM = 1;

    public SettingsAdapter(Context context, List<Settings> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference and triggers no rebinding, so rows already on screen keep
     * their old content until they are bound again.
     */
    public void setData(ArrayList<Settings> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.header_layout, parent, false);
            return new VHHeader(v);
        }
        View view = inflater.inflate(R.layout.layout_item_config, parent, false);
        return new SettingsAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            SettingsAdapter.MyViewHolder myViewHolder = (SettingsAdapter.MyViewHolder) holder;
            // Row p shows data[p - 1] because row 0 holds the header. For example, row 3 binds the
            // third setting, at index 2.
            Settings setting = data.get(position - 1);
            CircledImageView color = myViewHolder.color;
            TextView label = myViewHolder.label;
            TextView subLabel = myViewHolder.subLabel;
            // An image id of -1 means the setting has no icon, and the icon's background is then
            // made transparent.
            if (setting.getImageId() != -1) {
                color.setImageResource(setting.getImageId());
            } else {
                color.setBackgroundColor(Color.TRANSPARENT);
            }
            label.setText(setting.getTitle());
            // Rows 1 and 3 hold list indices 0 and 2, the entries SettingsFragment gates on
            // isPremium. They are drawn grey (#606060) when that flag is false and white
            // otherwise. Both branches set a colour, so a recycled row never keeps a previous
            // row's grey.
            if ((position == 3 ||  position == 1) && !setting.isPremium()) {
                label.setTextColor(Color.parseColor("#606060"));
                subLabel.setTextColor(Color.parseColor("#606060"));
            } else {
                label.setTextColor(Color.parseColor("#ffffff"));
                subLabel.setTextColor(Color.parseColor("#ffffff"));
            }
            // Rows 3, 6 and 7 (list indices 2, 5 and 6) show only a title: their subtitle is
            // emptied and removed from the layout with GONE. Every other row restores the subtitle
            // as VISIBLE with the setting's value.
            if (position == 3 || position == 6 || position == 7) {
                subLabel.setText("");
                subLabel.setVisibility(View.GONE);
            } else {
                subLabel.setText(setting.getValue());
                subLabel.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof VHHeader) {
            SettingsAdapter.VHHeader VHheader = (SettingsAdapter.VHHeader) holder;
            VHheader.label.setText("Settings");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the header. Otherwise the header
        // adds one row, so 8 settings give 9 rows.
        return (data == null || data.isEmpty()) ? 0 : data.size() + 1;
    }

    class VHHeader extends RecyclerView.ViewHolder{
        TextView label;
        public VHHeader(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Row holder that looks up the icon, title and subtitle views once per inflated row, so
     * binding does not search the view tree again.
     */
    private static class MyViewHolder extends WearableListView.ViewHolder {
        CircledImageView color;
        TextView label, subLabel;

        public MyViewHolder(View itemView) {
            super(itemView);
            color = (CircledImageView) itemView.findViewById(R.id.color);
            label = (TextView) itemView.findViewById(R.id.label);
            subLabel = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }
}
