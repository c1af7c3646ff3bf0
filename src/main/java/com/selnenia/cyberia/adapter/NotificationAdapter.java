/*
 * Lists the notification messages of one account in a RecyclerView using row_message rows. Every
 * row gets the same title, built from that account's name and type, while the text, date and
 * unread marker come from the message at that position. The message list is kept by reference:
 * insertMessage and removeMessage edit it and notify just that row, and refresh rebinds every row
 * after other changes.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.NotificationMessage;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {


	private ArrayList<NotificationMessage> messages;
	private Account account;


	public NotificationAdapter(Context context, Account account, ArrayList<NotificationMessage> msgList) {

		this.messages = msgList;
		this.account = account;
	}

	@Override
	public void onBindViewHolder(NotificationHolder holder, int position) {

		NotificationMessage message = messages.get(position);

		// For example, name "Home" and type "Mobile" give "Home (Mobile) ", with a trailing space.
		holder.titleView.setText(account.getAccountName() + " (" + account.getAccountType() + ") ");
		holder.textView.setText(message.getMsgText());
		holder.dateView.setText(message.getMsgDate());

		// status 2 marks an unread message
		if(message.getStatusId() == 2)
			holder.unreadView.setVisibility(View.VISIBLE);
		else
			holder.unreadView.setVisibility(View.INVISIBLE);


		// The message is kept as the row's tag so code holding only the row view can get it back.
		holder.itemView.setTag(message);

	}


	@Override
	public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_message, parent, false);

		return new NotificationHolder(view);
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}


	/**
	 * position must be from 0 to the current size; the list changes first so the RecyclerView sees
	 * the new message when notified.
	 */
	public void insertMessage(NotificationMessage message, int position){

		messages.add(position, message);
		notifyItemInserted(position);
	}


	public void removeMessage(NotificationMessage message){

		// indexOf matches by equals and takes the first match; the index is read before removal so
		// the notification names the old slot.
		int position = messages.indexOf(message);
		messages.remove(position);
		notifyItemRemoved(position);
	}




	/**
	 * Rebinds all rows, for changes to the list or the account made outside insertMessage and
	 * removeMessage.
	 */
	public void refresh(){

		notifyDataSetChanged();
	}


	public static class NotificationHolder extends RecyclerView.ViewHolder {

		protected TextView titleView;
		protected TextView dateView;
		protected TextView textView;
		private ImageView unreadView;


		public NotificationHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.row_message_title);
			dateView = itemView.findViewById(R.id.row_message_date);
			textView = itemView.findViewById(R.id.row_message_text);
			unreadView = itemView.findViewById(R.id.row_message_unread);
		}


	}

}
