/*
 * RecyclerView adapter that shows accounts as row_inbox rows, each with the account's name, type,
 * unread count and an icon chosen by icon id. A click on a row goes to the optional
 * OnAccountClickListener with the bound position, the Account and the row view. The adapter holds
 * the caller's list itself rather than a copy, so getItemCount and binding read its current
 * contents.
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

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    private ArrayList<Account> accounts;
    private Context context;
    private OnAccountClickListener listener;

    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        protected TextView accountNameText;
        protected TextView accountTypeText;
        private FrameLayout countLayout;
        private TextView countText;
        protected ImageView iconView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountNameText = itemView.findViewById(R.id.row_my_account_name);
            iconView = itemView.findViewById(R.id.row_my_account_image);
            accountTypeText = itemView.findViewById(R.id.row_my_account_type);
            countLayout = itemView.findViewById(R.id.count_layout);
            countText = itemView.findViewById(R.id.count);
        }
    }

    public AccountListAdapter(Context context, ArrayList<Account> accounts) {
        this.accounts = accounts;
        this.context = context;
    }
    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {
        final Account account = accounts.get(position);
        holder.accountNameText.setText(account.getAccountName());
        holder.accountTypeText.setText(account.getAccountType());
        // The count is concatenated into a String because setText with an int would treat it as a
        // string resource id.
        holder.countText.setText(""+account.getUnreadMessageCount());
        // The badge background is black for any non-zero unread count and grey_seven for zero. It
        // is set in both cases so a recycled row does not keep the other colour.
        if(account.getUnreadMessageCount() != 0){
            holder.countLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
        else{
            holder.countLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_seven));
        }
        int iconID = account.getIconID();
        // Only icon ids 1, 2 and 3 set an image; any other id leaves the ImageView showing
        // whatever it held before.
        switch (iconID) {
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_icon_home);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.ic_icon_3g);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.ic_icon_work);
                break;
        }
        // The listener is read at click time, so one set after binding still receives clicks. The
        // position and account passed are the ones captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAccountClick(position, account, holder.itemView);
                }
            }
        });
        // The Account is stored as the row's tag so code that holds only the view can recover it.
        holder.itemView.setTag(account);

    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only for layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_inbox,parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }


    public interface OnAccountClickListener {
        public void onAccountClick(int position, Account account, View view);
    }
    public void setOnAccountClickListener(OnAccountClickListener listener){
        this.listener = listener;
    }
}
