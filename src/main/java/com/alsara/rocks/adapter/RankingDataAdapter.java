/*
 * Lists current rankings for either teams or players, using one row layout for both. setDataList
 * takes an untyped list whose items are TeamCurrentRanks or PlayerCurrentRanks.
 * ViewHolder1.bindView chooses what each label shows from the item's class. For teams, the third
 * label shows matches and the fourth shows points. For players, the third label shows the average
 * and is hidden when it is empty, and the fourth shows the country.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alsara.rocks.R;
import com.alsara.rocks.dataapi.PlayerCurrentRanks;
import com.alsara.rocks.dataapi.TeamCurrentRanks;

import java.util.List;

public class RankingDataAdapter extends RecyclerView.Adapter<RankingDataAdapter.ViewHolder1>{
    private Context context;
    private LayoutInflater layoutInflater;
    private List dataList;

    public RankingDataAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder1(this.context, layoutInflater.inflate(R.layout.item_list_rankingdata,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        holder.bindView(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.dataList == null ? 0 : this.dataList.size();
    }

    /**
     * The list is raw, so nothing checks its item types. An item of any other class leaves the
     * row's labels as they were.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    protected class ViewHolder1 extends RecyclerView.ViewHolder{
        private Context context;
        @Bind(R.id.labelRankId)
        TextView labelRankId;
        @Bind(R.id.labelName)
        TextView labelName;
        @Bind(R.id.labelMatches)
        TextView labelMatches;
        @Bind(R.id.labelPoints)
        TextView labelPoints;
        @Bind(R.id.labelRating)
        TextView labelRating;
        public ViewHolder1(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }
        public void bindView(Object o){
            // This reset comes first because a recycled holder may still have labelMatches hidden
            // from an earlier player row that had no average.
            labelMatches.setVisibility(View.VISIBLE);
            if(o instanceof TeamCurrentRanks){
                TeamCurrentRanks ranks = (TeamCurrentRanks)o;
                // Concatenating with an empty string turns the rank into a String before it
                // reaches setText.
                labelRankId.setText(ranks.getCurrentRank()+"");
                labelName.setText(ranks.getName());
                labelMatches.setText("Matches: "+ranks.getMatches());
                labelPoints.setText(ranks.getCurrentPoints());
                labelRating.setText(ranks.getCurrentRating());
            }else if(o instanceof PlayerCurrentRanks){
                PlayerCurrentRanks ranks = (PlayerCurrentRanks) o;
                labelRankId.setText(ranks.getCurrentRank()+"");
                labelName.setText(ranks.getName());
                String avg = ranks.getAvg();
                // For example, an avg of null or "" hides the label and sets its text to "", while
                // an avg of "45.2" shows "Average: 45.2".
                if(TextUtils.isEmpty(avg))
                    labelMatches.setVisibility(View.GONE);
                else
                    labelMatches.setVisibility(View.VISIBLE);
                labelMatches.setText(TextUtils.isEmpty(ranks.getAvg())? "" : "Average: "+ranks.getAvg());
                labelPoints.setText(ranks.getCountry());
                labelRating.setText(ranks.getCurrentRating()+"");
            }
        }
    }
}
