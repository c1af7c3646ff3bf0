/*
 * RecyclerView adapter that lists the resellers of a ResellerWrapper as row_reseller rows, each
 * showing a name and a distance. The list is read from the wrapper on every bind and count. A row
 * click goes to the optional OnResellerClickListener with the bound position, the reseller and the
 * row view.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Reseller;
import com.selnenia.cyberia.data.model.ResellerWrapper;

public class ResellerAdapter extends RecyclerView.Adapter<ResellerAdapter.ResellerViewHolder> {
    private ResellerWrapper wrapper;
    private OnResellerClickListener listener;
    public static class ResellerViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameText;
        protected TextView distanceText;


        public ResellerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.title);
            distanceText = itemView.findViewById(R.id.distance);

        }
    }

    public ResellerAdapter(Context context, ResellerWrapper wrapper){
        this.wrapper = wrapper;
    }
    @Override
    public void onBindViewHolder(final ResellerViewHolder holder, final int position) {
        final Reseller reseller = wrapper.getResellers().get(position);
        holder.nameText.setText(reseller.getName());
        // A distance of exactly 0.0 clears the text. Any other value is appended unformatted with
        // "km", so 2.5 shows as 2.5km. The blank is set explicitly so a recycled row does not keep
        // an earlier distance.
        if(reseller.getDistance() != 0.0){
            holder.distanceText.setText(reseller.getDistance()+"km");
        }else{
            holder.distanceText.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so clicks before one is set are ignored and
                // one set later still receives them.
                if(listener != null){
                    listener.onResellerClick(position, reseller, holder.itemView);
                }
            }
        });
        // The Reseller is stored as the row's tag so code that holds only the view can recover it.
        holder.itemView.setTag(reseller);

    }

    @Override
    public ResellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent supplies
        // only layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reseller,parent, false);
        return new ResellerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return wrapper.getResellers().size();
    }

    public interface OnResellerClickListener {
        public void onResellerClick(int position, Reseller reseller, View view);
    }
    public void setOnResellerClickListener(OnResellerClickListener listener){
        this.listener = listener;
    }
}
