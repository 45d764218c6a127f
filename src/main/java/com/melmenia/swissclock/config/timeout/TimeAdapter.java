/*
 * Feeds a RecyclerView a header row reading "Screen Time" followed by one row per CustomTime, each
 * showing a clock icon and the time's name in white. Adapter position 0 is the header, and any
 * position p > 0 maps to data index p - 1. When the data is null or empty the count is 0, so the
 * header is hidden too. getItemViewType picks the holder type, and onBindViewHolder dispatches on
 * the holder's class.
 */
package com.melmenia.swissclock.config.timeout;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.theme.CustomTime;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //vars
    private Context context;
    /**
     * The list passed in is kept by reference, not copied, so later changes to it show up after a
     * notify call.
     */
    private List<CustomTime> data;
    private LayoutInflater inflater;

    // view types
    private static final int TYPE_HEADER = 0;
    /**
     * TYPE_HEADER is returned only for position 0; onCreateViewHolder inflates an item row for
     * every other value.
     */
    private static final int TYPE_ITEM = 1;

    public TimeAdapter(Context context, List<CustomTime> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the header's TextView (txtHeader), which is filled with a fixed title.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView label;

        public VHHeader(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    /**
     * Holds one option row: the round icon and the name label.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CircledImageView color;
        TextView label;

        public MyViewHolder(View itemView) {
            super(itemView);
            color = (CircledImageView) itemView.findViewById(R.id.color);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.header_layout, parent, false);
            return new VHHeader(v);
        } else {
            View v = inflater.inflate(R.layout.layout_item_config, parent, false);
            return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type; the result is the same because each view
        // type builds exactly one holder class.
        if (holder instanceof MyViewHolder) {
            // If the data is empty, getItemCount already returns 0, so this guard only matters if
            // the list is emptied without notifying the adapter.
            if (data == null || data.isEmpty())
                return;

            MyViewHolder myHolder = (MyViewHolder) holder;
            // Position 3, for example, binds data index 2, which in ThemeConstant.timeList is "15
            // Second".
            CustomTime current = data.get(position - 1);
            myHolder.color.setImageResource(R.drawable.ic_access_time_grey_500_24dp);
            myHolder.label.setText(current.getTimeName());
            myHolder.label.setTextColor(Color.WHITE);
        } else if (holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader) holder;
            VHheader.label.setText("Screen Time");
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
        // One extra slot for the header: five entries give six rows, and null or empty data gives
        // zero rows.
        return (data == null || data.isEmpty()) ? 0 : data.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
