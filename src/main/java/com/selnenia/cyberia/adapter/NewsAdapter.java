/*
 * Shows news items in a RecyclerView, each row_news row with a title, a short description and a
 * square image loaded by Picasso. Rows are inflated in onCreateViewHolder, NewsHolder looks up
 * their views once, and onBindViewHolder fills them for each position. Taps go to the
 * OnNewsClickListener given to setOnNewsClickListener, if one is set.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {


	private ArrayList<News> news;
	private OnNewsClickListener listener;
	private Context context;


	public NewsAdapter(Context context, ArrayList<News> newsList) {

		this.news = newsList;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(NewsHolder holder, int position) {

		News item = news.get(position);

		holder.titleView.setText(item.getTitle());
		holder.descriptionView.setText(item.getShortDescription());

		// A null or empty URL clears the image instead, so a recycled row does not keep the
		// previous item's picture.
		if(!TextUtils.isEmpty(item.getImageURLSquare()))
			Picasso.with(context).load(item.getImageURLSquare()).into(holder.imageView);
		else
			holder.imageView.setImageResource(0);


		// The listener field is read at tap time, so a listener set after binding still gets the
		// clicks; with none set, taps do nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null)
					listener.onNewsClick(item, holder.itemView);
			}
		});

		// The tag gives the item back to code that holds only the row view.
		holder.itemView.setTag(item);

	}


	@Override
	public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_news, parent, false);

		return new NewsHolder(view);
	}

	@Override
	public int getItemCount() {
		return news.size();
	}


	public static class NewsHolder extends RecyclerView.ViewHolder {

		protected TextView titleView;
		protected ImageView imageView;
		protected TextView descriptionView;



		public NewsHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.title);
			imageView = itemView.findViewById(R.id.image);
			descriptionView = itemView.findViewById(R.id.short_description);
		}


	}




	public void setOnNewsClickListener(OnNewsClickListener listener) {

		this.listener = listener;
	}


	public interface OnNewsClickListener {
		void onNewsClick(News item, View view);
	}

}
