/*
 * Lists contracts as name-and-price rows and turns the last list entry into a "more" row that
 * opens the full contract list. getItemViewType picks the row type by position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches to bindContract or bindMore by
 * holder class. Tapping a contract row sends that row's whole JSON, as a string extra, to
 * ContractDetailActivity.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.contract.ContractDetailActivity;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.util.MoneyUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only these two view types are handled; any other value makes onCreateViewHolder return null.
     */
    private static final int TYPE_CONTRACT = 0X01;
    private static final int TYPE_MORE = 0X02;
    /**
     * Shared by reference with the caller. Its last element is shown as the "more" row, so with 3
     * entries positions 0 and 1 are contracts and position 2 is "more"; with a single entry only
     * "more" appears.
     */
    private List<JSONObject> contracts;
    private List<JSONObject> pendingItems;
    private LayoutInflater inflater;
    private Context context;

    public SpecialTopicContractAdapter(Context context, List<JSONObject> contracts) {
        inflater = LayoutInflater.from(context);
        this.contracts = contracts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_CONTRACT:
                View contractView = inflater.inflate(R.layout.lb_u_it_special_contract_item, parent, false);
                holder = new ViewHolderContract(contractView);
                break;

            case TYPE_MORE:
                View moreView = inflater.inflate(R.layout.lb_u_it_special_contract_more, parent, false);
                holder = new ViewHolderMore(moreView);
                break;

            default:
                holder = null;

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: with size 5, position 4 gets TYPE_MORE and positions
        // 0 to 3 get TYPE_CONTRACT.
        if (position == contracts.size() - 1) {
            return TYPE_MORE;
        } else {
            return TYPE_CONTRACT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is fetched for the "more" row too, but bindMore ignores it.
        final JSONObject item = contracts.get(position);
        if (holder instanceof ViewHolderContract) {
            bindContract((ViewHolderContract) holder, item);
        } else if (holder instanceof ViewHolderMore) {
            bindMore((ViewHolderMore) holder, item);
        }
    }

    private void bindContract(ViewHolderContract holder, final JSONObject item) {
        try {
            holder.nameView.setText(item.getString("name"));
            // The price is shown in yuan after MoneyUtil.format, with a "¥" prefix.
            holder.priceView.setText("¥" + MoneyUtil.format(item.getString("price")));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractDetailActivity.class);
                    intent.putExtra("result", item.toString());
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            // On a parse failure the texts and listener are cleared, so a recycled row neither
            // shows nor opens its previous contract.
            e.printStackTrace();
            holder.nameView.setText("");
            holder.priceView.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    private void bindMore(ViewHolderMore holder, JSONObject item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" row passes no extras; the list screen gets only the intent itself.
                Intent intent = new Intent(context, ContractListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the last entry used as the "more" row.
        return contracts.size();
    }

    public static class ViewHolderContract extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;

        public ViewHolderContract(View view) {
            super(view);
            nameView = view.findViewById(R.id.specail_tv_name);
            priceView = view.findViewById(R.id.specail_tv_price);
        }
    }

    public static class ViewHolderMore extends RecyclerView.ViewHolder {
        TextView moreText;

        public ViewHolderMore(View view) {
            super(view);
            moreText = view.findViewById(R.id.specail_tv_more);
        }
    }
}
