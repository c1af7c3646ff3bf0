/*
 * Shows services in a RecyclerView with row_service rows giving each service's name, its status
 * and, when known, its expiry date. Rows are inflated in onCreateViewHolder, ServiceHolder looks
 * up their views once, and onBindViewHolder fills them for each position. Taps go to the
 * OnServiceClickListener given to setOnServiceClickListener, along with the position and service
 * captured when the row was bound.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Service;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceHolder> {


	private ArrayList<Service> services;
	private OnServiceClickListener listener;
	private Context context;


	public ServiceAdapter(Context context, ArrayList<Service> serviceList) {

		this.services = serviceList;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(ServiceHolder holder, int position) {

		final Service service = services.get(position);

		holder.titleView.setText(service.getServiceName());
		holder.statusView.setText(service.getStatusDescription());

		// A null or empty date clears the text, so a recycled row does not show another service's
		// date; otherwise the expiry_date string and the date are joined by one space.
		if(service.getExpiryDate() != null && !service.getExpiryDate().isEmpty())
			holder.expiryView.setText(context.getString(R.string.expiry_date) + " " + service.getExpiryDate());
		else
			holder.expiryView.setText("");

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is read at tap time, so setting it after rows are bound still
				// works; with none set, taps do nothing.
				if (listener != null)
					listener.onServiceClick(position, service, holder.itemView);
			}
		});


		// The service is kept as the row's tag so code holding only the row view can get it back.
		holder.itemView.setTag(service);

	}


	@Override
	public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_service, parent, false);

		return new ServiceHolder(view);
	}

	@Override
	public int getItemCount() {
		return services.size();
	}


	public static class ServiceHolder extends RecyclerView.ViewHolder {

		protected TextView titleView;
		protected TextView statusView;
		protected TextView expiryView;


		public ServiceHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.row_service_name);
			statusView = itemView.findViewById(R.id.row_service_status);
			expiryView = itemView.findViewById(R.id.row_service_expiryDate);
		}

	}


	public void setOnServiceClickListener(OnServiceClickListener listener) {

		this.listener = listener;
	}


	public interface OnServiceClickListener {
		void onServiceClick(int position, Service service, View view);
	}

}
