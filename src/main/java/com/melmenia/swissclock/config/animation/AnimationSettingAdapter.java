/*
 * Feeds a WearableRecyclerView a list of animation options with one header row on top. Position 0
 * is always the header, and every later position shifts down by one into the data list.
 * getItemViewType, getItemCount and onBindViewHolder all rely on that one-row offset, and a click
 * handler reading the same list must subtract one too.
 */
package com.melmenia.swissclock.config.animation;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.swissclock.R;

import java.util.List;

public class AnimationSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list, read but never changed here; positions 1 to size map to indices 0 to size-1.
     */
    private List<AnimationStatus> data;

    public AnimationSettingAdapter(Context context, List<AnimationStatus> data) {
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
            // Skips binding when the list is null or empty; getItemCount already reports zero rows
            // then.
            if (data != null && !data.isEmpty()) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                // Undoes the header offset: with three statuses, position 3 reads index 2.
                final AnimationStatus currentStatus = this.data.get(position-1);
                myHolder.color.setImageResource(R.drawable.ic_movie_creation_black_24dp);
                myHolder.label.setText(currentStatus.getTitle());
            }
        } else if(holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader)holder;
            // Header text is fixed and does not come from the list.
            VHheader.label.setText("Animation");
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
        // The header is counted only when there is data: three statuses give 4 rows, and a null or
        // empty list gives 0, so a lone header never shows.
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
