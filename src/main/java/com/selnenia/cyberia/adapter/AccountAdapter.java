/*
 * Shows a list of accounts in a RecyclerView, one row_inbox row per account, with its name, type,
 * unread count and an icon. onCreateViewHolder inflates a row and AccountHolder looks up its views
 * once; onBindViewHolder then fills them from the account at that position. The list given to the
 * constructor is kept by reference, so insertAccount and removeAccount edit it in place and then
 * send the matching notify call so only that row is animated.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Account;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {


	private ArrayList<Account> accounts;
	private Context context;


	public AccountAdapter(Context context, ArrayList<Account> accountList) {

		this.accounts = accountList;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(AccountHolder holder, int position) {

		Account account = accounts.get(position);

		holder.nameView.setText(account.getAccountName());
		holder.typeView.setText(account.getAccountType());
		// A count of zero shows on grey and any other count on red; for example, 3 unread gives
		// "3" on a red background.
		holder.countView.setText(String.format("%d", account.getUnreadMessageCount()));

		if(account.getUnreadMessageCount() != 0)
			holder.countLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
		else
			holder.countLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_seven));


		// icon ids: 1 home, 2 work, 3 3G
		switch (account.getIconID()) {

			// Ids other than 1, 2 and 3 set no image, so the icon stays as it was.
			case 2:

				holder.iconView.setImageResource(R.drawable.ic_icon_work);
				break;

			case 1:

				holder.iconView.setImageResource(R.drawable.ic_icon_home);
				break;

			case 3:

				holder.iconView.setImageResource(R.drawable.ic_icon_3g);
				break;
		}


		// The account is kept as the row's tag so code that holds only the row view can get it
		// back.
		holder.itemView.setTag(account);

	}


	@Override
	public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_inbox, parent, false);

		return new AccountHolder(view);
	}

	@Override
	public int getItemCount() {
		return accounts.size();
	}


	/**
	 * position must be from 0 to the current size; the list is changed before notifyItemInserted
	 * so the RecyclerView reads the new item.
	 */
	public void insertAccount(Account account, int position){

		accounts.add(position, account);
		notifyItemInserted(position);
	}


	public void removeAccount(Account account){

		// indexOf matches by equals and takes the first match; the index is read before removal so
		// notifyItemRemoved reports the old slot.
		int position = accounts.indexOf(account);
		accounts.remove(position);
		notifyItemRemoved(position);
	}




	public static class AccountHolder extends RecyclerView.ViewHolder {

		protected TextView nameView;
		protected ImageView iconView;
		protected TextView typeView;
		private FrameLayout countLayout;
		private TextView countView;


		public AccountHolder(View itemView) {
			super(itemView);

			nameView = itemView.findViewById(R.id.row_my_account_name);
			iconView = itemView.findViewById(R.id.row_my_account_image);
			typeView = itemView.findViewById(R.id.row_my_account_type);
			countLayout = itemView.findViewById(R.id.count_layout);
			countView = itemView.findViewById(R.id.count);
		}


	}

}
