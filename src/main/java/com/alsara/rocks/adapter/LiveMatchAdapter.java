/*
 * Renders live match summaries in a RecyclerView, one row per CurrentMatch. Each row shows two
 * team flags and names, each side's runs and overs, a line with the match number, city and start,
 * and the status. setItemList installs the list and setItemClickListener the tap handler, and both
 * refresh every visible row. ViewHolder1 first resets all texts, then fills them from the match
 * header, the bowling and batting sides and the mini scoreboard. When an innings side is absent,
 * it falls back to the fixture's team1 or team2.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alsara.rocks.R;
import com.alsara.rocks.helper.OnRecycleItemClickListener;
import com.alsara.rocks.models.CurrentMatch;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveMatchAdapter extends RecyclerView.Adapter<LiveMatchAdapter.ViewHolder1> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<CurrentMatch> liveMatchList;
    private OnRecycleItemClickListener<CurrentMatch> itemClickListener;

    public LiveMatchAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder1(context, layoutInflater.inflate(R.layout.item_match_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        holder.bindView(liveMatchList.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        return liveMatchList == null ? 0 : liveMatchList.size();
    }

    public void setItemList(List<CurrentMatch> liveMatchList) {
        this.liveMatchList = liveMatchList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnRecycleItemClickListener<CurrentMatch> itemClickListener){
        this.itemClickListener = itemClickListener;
        // Unlike GalleryAdapter, this refreshes the view, so rows that are already bound are
        // rebound and their click handlers capture the new listener.
        notifyDataSetChanged();
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {

        @Bind(R.id.ivTeam1)
        ImageView ivTeam1;
        @Bind(R.id.ivTeam2)
        ImageView ivTeam2;
        @Bind(R.id.tvTeam1)
        TextView tvTeam1;
        @Bind(R.id.tvTeam2)
        TextView tvTeam2;
        @Bind(R.id.tvVenue)
        TextView tvVenue;
        @Bind(R.id.tvTeam1Run)
        TextView tvTeam1Run;
        @Bind(R.id.tvTeam1Over)
        TextView tvTeam1Over;
        @Bind(R.id.tvTeam2Run)
        TextView tvTeam2Run;
        @Bind(R.id.tvTeam2Over)
        TextView tvTeam2Over;
        @Bind(R.id.tvStatus)
        TextView tvStatus;
        private Context context;

        public ViewHolder1(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }

        /**
         * Update the UI views with content in CurrentMatch item
         *
         * @param currentMatch
         */
        public void bindView(final CurrentMatch currentMatch, final OnRecycleItemClickListener<CurrentMatch> itemClickListener) {
            // Clears every text first because holders are reused. When a side has no mini
            // scoreboard, its runs and overs are never written below and would otherwise keep the
            // previous match's values.
            tvTeam1.setText("");
            tvTeam1Over.setText("");
            tvTeam1Run.setText("");
            tvStatus.setText("");
            tvTeam2.setText("");
            tvTeam2Over.setText("");
            tvTeam2Run.setText("");
            tvVenue.setText("");

            tvStatus.setText(currentMatch.getHeader().getStatus());
            // getHeader() must be non-null. For example, match number "2nd Test" in city "Leeds"
            // reads "2nd Test at Leeds, " followed by the start value exactly as the header gives
            // it.
            tvVenue.setText(currentMatch.getHeader().getMnum() + " at " + currentMatch.getHeader().getVcity() + ", " +
                currentMatch.getHeader().getStartdt());

            // The left slot shows the bowling side when one is set and otherwise the fixture's
            // first team; the right slot below does the same with the batting side and the second
            // team.
            CurrentMatch.Team team = currentMatch.getBowlTeam();
            if (team != null) {
                // The flag address is the fixed prefix, then the team id, then ".png", so team id
                // 2 requests team_2.png.
                Picasso.with(context).load("http://i.cricketcb.com/i/stats/flags/web/official_flags/team_" + team.getId() + ".png").into(ivTeam1);
                tvTeam1.setText(team.getsName());
                // Without a mini scoreboard the flag and name still appear, but runs and overs
                // stay blank from the reset above.
                if (currentMatch.getMiniscore() != null) {
                    tvTeam1Run.setText(currentMatch.getMiniscore().getBowlteamscore());
                    tvTeam1Over.setText("(ov: " + currentMatch.getMiniscore().getBowlteamovers() + ")");
                }

            } else {
                // This fallback needs getTeam1() to be non-null, and it shows no runs or overs.
                Picasso.with(context).load("http://i.cricketcb.com/i/stats/flags/web/official_flags/team_" + currentMatch.getTeam1().getId() + ".png")
                    .into(ivTeam1);
                tvTeam1.setText(currentMatch.getTeam1().getsName());
            }

            team = currentMatch.getBatTeam();
            if (team != null) {
                Picasso.with(context).load("http://i.cricketcb.com/i/stats/flags/web/official_flags/team_" + team.getId() + ".png").into(ivTeam2);
                tvTeam2.setText(team.getsName());
                if (currentMatch.getMiniscore() != null) {
                    tvTeam2Run.setText(currentMatch.getMiniscore().getBatteamscore());
                    // The batting side's overs come from getOvers(), while the bowling side's came
                    // from getBowlteamovers().
                    tvTeam2Over.setText("(ov: " + currentMatch.getMiniscore().getOvers() + ")");
                }
            } else {
                Picasso.with(context).load("http://i.cricketcb.com/i/stats/flags/web/official_flags/team_"+currentMatch.getTeam2().getId()+".png")
                    .into(ivTeam2);
                tvTeam2.setText(currentMatch.getTeam2().getsName());
            }

            // Replaced on each bind so a reused row reports the match it now shows; with no
            // listener, the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null)
                        itemClickListener.onItemClicked(itemView, currentMatch);
                }
            });
        }
    }

}
