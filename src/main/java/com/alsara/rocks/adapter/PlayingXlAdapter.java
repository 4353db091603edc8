/*
 * Shows two parallel lists side by side in one RecyclerView, with row i pairing itemList1[i] and
 * itemList2[i]. setItemList stores both lists and calls notifyDataSetChanged. getItemCount then
 * decides whether any row shows. getItemViewType picks a header row when the left item is a String
 * and a player row otherwise. onBindViewHolder casts both items to the type that matches the
 * holder.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Player;
import com.alsara.rocks.R;
import com.alsara.rocks.dataapi.ScoreboardApi;

import java.util.List;

public class PlayingXlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Object> itemList1;
    private List<Object> itemList2;

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * which layout to inflate.
     */
    private final int HEADER = 0;
    private final int CHILD = 1;

    public PlayingXlAdapter(Context c){
        context = c;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==HEADER)
            return new HeaderView(inflater.inflate(R.layout.item_playing_xl_header,parent,false));
        else
            return new ChildView(inflater.inflate(R.layout.item_playing_xl_body,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the casts: a HeaderView row expects a String in both lists at
        // this position, and a ChildView row expects a ScoreboardApi.Player in both.
        if(holder instanceof HeaderView)
            ((HeaderView)holder).bindItem((String)itemList1.get(position),(String)itemList2.get(position));
        else
            ((ChildView)holder).bindItem((ScoreboardApi.Player)itemList1.get(position),(ScoreboardApi.Player)itemList2.get(position));
    }

    @Override
    public int getItemCount() {
        // Rows show only when both lists exist, each holds at least two items, and their sizes
        // match. For example, sizes 1 and 1 or 3 and 4 give 0 rows, while 3 and 3 give 3 rows.
        if(itemList1==null || itemList2==null || itemList1.size()==0 || itemList2.size()==0|| itemList1.size()==1 || itemList2.size()==1 || itemList1.size()!=itemList2.size())
            return 0;
        Log.d("CRICKET", String.valueOf(itemList1.size()));
        return itemList1.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only itemList1 decides the type, so itemList2 must hold the same kind of item at each
        // position or the cast in onBindViewHolder fails.
        if(itemList1.get(position) instanceof String)
            return HEADER;
        else
            return CHILD;
    }

    protected class HeaderView extends RecyclerView.ViewHolder{
        private TextView labelTeamName1, labelTeamName2;
        public HeaderView(View itemView) {
            super(itemView);
            labelTeamName1 = (TextView) itemView.findViewById(R.id.labelTeamName1);
            labelTeamName2 = (TextView) itemView.findViewById(R.id.labelTeamName2);
        }

        void bindItem(String teamName1, String teamName2) {
            labelTeamName1.setText(teamName1);
            labelTeamName2.setText(teamName2);
        }
    }

    protected class ChildView extends RecyclerView.ViewHolder{
        private TextView labelPlayerName1, labelPlayerName2;
        public ChildView(View itemView){
            super(itemView);
            labelPlayerName1 = (TextView) itemView.findViewById(R.id.labelPlayerName1);
            labelPlayerName2 = (TextView) itemView.findViewById(R.id.labelPlayerName2);
        }

        void bindItem(ScoreboardApi.Player player1, ScoreboardApi.Player player2) {
            // Each side shows only the player's getFName value.
            labelPlayerName1.setText(player1.getFName());
            labelPlayerName2.setText(player2.getFName());
        }
    }

    private OnClickListener clickListener;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(View view, Player leader);
    }
    /**
     * Both lists are replaced before the single notifyDataSetChanged, so getItemCount checks them
     * as a pair. A null list is logged as size 0.
     */
    public void setItemList(List<Object> itemList1, List<Object> itemList2){
        this.itemList1 = itemList1;
        this.itemList2 = itemList2;
        Log.d("CRICKET", String.valueOf(this.itemList1 == null? "0":this.itemList1.size()));
        Log.d("CRICKET", String.valueOf(this.itemList2 == null? "0":this.itemList2.size()));
        notifyDataSetChanged();
    }
    

}
