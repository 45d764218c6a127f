/*
 * Feeds a WearableRecyclerView a list of color themes with one header row on top, showing each
 * theme as a colored circle with its name. Position 0 is always the header, and every later
 * position maps to the list index one lower. getItemViewType, getItemCount and onBindViewHolder
 * share that offset, and so must any click handler reading the same list.
 */
package com.melmenia.swissclock.config.color;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.theme.CustomTheme;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater inflater;
    private Context context;
    private List<CustomTheme> data;

    public ColorAdapter(Context context, List<CustomTheme> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.header_layout, parent, false);
            return new VHHeader(view);
        } else {
            View view = inflater.inflate(R.layout.layout_item_config, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // This guard matches getItemCount, which reports no rows for a null or empty list.
            if (data != null && !data.isEmpty()) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                // Removes the header offset: position 1 reads the first theme, at index 0.
                final CustomTheme currentTheme = this.data.get(position-1);
                // The theme holds a color resource id, which is resolved to a color value through
                // the context's resources before it tints the circle.
                myHolder.color.setCircleColor(context.getResources().getColor(currentTheme.getThemeColorId()));
                myHolder.label.setText(currentTheme.getThemeName());
            }
        } else if(holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader)holder;
            // The header label is fixed and independent of the list.
            VHheader.label.setText("Color");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override public int getItemCount() {
        // Five themes give 6 rows; a null or empty list gives 0, so the header never shows alone.
        return data == null || data.isEmpty() ? 0 : data.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class VHHeader extends RecyclerView.ViewHolder {
        TextView label;
        public VHHeader(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private CircledImageView color;
        private TextView label;
        public MyViewHolder(View itemView) {
            super(itemView);
            color = (CircledImageView) itemView.findViewById(R.id.color);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
