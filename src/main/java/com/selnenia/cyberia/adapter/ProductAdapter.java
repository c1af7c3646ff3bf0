/*
 * Shows products in a RecyclerView with row_our_products rows: a title, and an image that Picasso
 * loads and scales to the row's width. The product list is read from the wrapper on every count
 * and every bind, so both see the wrapper's current list. Tapping a row that has a web URL opens
 * WebActivity on that URL.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Product;
import com.selnenia.cyberia.data.model.ProductWrapper;
import com.selnenia.cyberia.ui.WebActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {


	private ProductWrapper productWrapper;
	private Context context;



	public ProductAdapter(Context context, ProductWrapper wrapper) {

		this.productWrapper = wrapper;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(ProductHolder holder, int position) {

		final Product product = productWrapper.getProducts().get(position);

		holder.titleView.setText(product.getTitle());


		// scales the image to the view's width, keeping its aspect ratio
		Transformation transformation = new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {

				// The width is read when the bitmap arrives. A row not laid out yet has none:
				// the bitmap is then kept unscaled and the view's adjustViewBounds fits it.
				int targetWidth = holder.imageView.getWidth();
				if (targetWidth <= 0) {

					return source;
				}

				// Example: a 400x300 source in a view 800 wide gives a ratio of 0.75 and a target
				// height of 600.
				double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				// The final false turns off filtering while scaling.
				Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);

				// Picasso expects the source to be recycled when a new bitmap is returned;
				// createScaledBitmap can return the source itself when the size already matches,
				// and recycling it then would free the bitmap being returned.
				if (result != source) {

					source.recycle();
				}

				return result;
			}

			// Picasso uses this key to tell transformed results apart in its cache.
			@Override
			public String key() {

				return "transformation desiredWidth";
			}
		};


		// Without an image URL the image is cleared, so a recycled row shows no old picture.
		if(!TextUtils.isEmpty(product.getImageURL())) {

			RequestCreator request = Picasso.with(context).load(product.getImageURL());
			request.transform(transformation);
			request.into(holder.imageView);
		}
		else
			holder.imageView.setImageResource(0);



		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rows without a web URL ignore taps; otherwise WebActivity gets the URL and the
				// products title as its "url" and "title" extras.
				if(!TextUtils.isEmpty(product.getWebURL())) {

					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", product.getWebURL());
					intent.putExtra("title", context.getString(R.string.title_our_products));
					context.startActivity(intent);
				}
			}
		});


		holder.itemView.setTag(product);

	}


	@Override
	public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_our_products, parent, false);

		return new ProductHolder(view);
	}

	@Override
	public int getItemCount() {
		return productWrapper.getProducts().size();
	}


	public static class ProductHolder extends RecyclerView.ViewHolder {

		protected TextView titleView;
		protected ImageView imageView;



		public ProductHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.title);
			imageView = itemView.findViewById(R.id.image);
		}


	}




}
