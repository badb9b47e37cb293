/*
 * Shows a placeholder list of exactly one row holding a message, for screens with no data. Passing
 * buttonText picks a second layout with a button whose taps go to the given listener. Both
 * onCreateViewHolder and the holder constructor branch on whether buttonText is null, so the
 * layout inflated and the view ids looked up always match.
 */
package cn.dorredor.lawpa.abarrange.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;

import java.util.ArrayList;
import java.util.List;

/**空数据显示的adapter*/
public class NullDataRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * When this is null, as with the two-argument constructor, the plain tip layout is used and no
     * button is bound.
     */
    private String buttonText;
    private View.OnClickListener buttonListener;
    /**
     * The message is wrapped in a one-item list, so getItemCount is always 1.
     */
    public NullDataRecyclerAdapter(Context context,String message){
        inflater = LayoutInflater.from(context);
        this.context=context;
        List<String> items = new ArrayList<String>();
        items.add(message);
        this.items=items;
    }

    /**
     * The tip row with a button under the message; a tap on the button goes to the listener.
     */
    public NullDataRecyclerAdapter(Context context, String message, String buttonText, View.OnClickListener listener) {
        // Chaining first sets up the inflater and the message row, then stores the button
        // settings.
        this(context, message);
        this.buttonText = buttonText;
        this.buttonListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NullDataViewHolder itemHolder = (NullDataViewHolder) holder;
        itemHolder.tipsView.setText(items.get(position));
        // The button is only found in the button layout, so it is null in the plain layout and
        // this block is skipped there.
        if (itemHolder.button != null) {
            itemHolder.button.setVisibility(View.VISIBLE);
            itemHolder.button.setText(buttonText);
            itemHolder.button.setOnClickListener(buttonListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater
                .inflate(buttonText != null ? R.layout.lb_it_null : R.layout.lb_it_null_data, parent, false);
        NullDataViewHolder viewHolder= new NullDataViewHolder(v);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; with a single row it is always 0.
        return position;
    }
    class NullDataViewHolder extends RecyclerView.ViewHolder{
        TextView tipsView;
        TextView button;

        public NullDataViewHolder(View itemView) {
            super(itemView);
            // In the button layout tipsView is looked up again under null_tv_msg, which replaces
            // this first lookup.
            tipsView = itemView.findViewById(R.id.null_tv_tips);
            if (buttonText != null) {
                tipsView = itemView.findViewById(R.id.null_tv_msg);
                button = itemView.findViewById(R.id.null_btn_gold);
            }
        }
    }
}
