/*
 * Supplies an AdapterView such as a ListView with cricket commentary lines. Each row shows the
 * HTML-rendered commentary text and, when the line has a ball number or event, a strip with both.
 * setBallEntityList installs the list and addBallEntityList extends it; each refreshes the view
 * through notifyDataSetChanged. getView inflates one row layout only for new views and keeps the
 * row's ViewHolder in the view tag, so a recycled row skips the view lookups and is just rebound.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.rocks.R;
import com.alsara.rocks.dataapi.CommentaryApi;

import java.util.List;

public class CommentaryAdapter extends BaseAdapter {

    private static final int TYPE_BALL = 1;
    private static final int TYPE_NON_BALL = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, and null until setBallEntityList runs; while null, getCount
     * reports 0 rows.
     */
    private List<CommentaryApi.CommlinesEntity> ballEntityList;


    public CommentaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ballEntityList == null ? 0 : ballEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return ballEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItemViewType is not overridden, so BaseAdapter's default gives 0 for every position
        // and every row uses the single layout inflated below.
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commentary_ball, parent, false);
            viewHolder = new ViewHolder(convertView, type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bindItem((CommentaryApi.CommlinesEntity) getItem(position), type);

        return convertView;
    }

    public void setBallEntityList(List<CommentaryApi.CommlinesEntity> ballEntityList) {
        this.ballEntityList = ballEntityList;
        notifyDataSetChanged();
    }

    public void addBallEntityList(List<CommentaryApi.CommlinesEntity> ballEntityList) {
        // setBallEntityList must run first, with a list that accepts additions; the new entries
        // are appended to that same list object, so the caller's list grows too.
        if (this.ballEntityList == null)
            throw new NullPointerException("");

        this.ballEntityList.addAll(ballEntityList);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        private TextView labelCommentary;
        private TextView labelEvent, labelBallNo;
        private LinearLayout holderBallEvent;

        ViewHolder(View itemView, int type) {
            labelCommentary = (TextView) itemView.findViewById(R.id.labelCommentary);
            labelEvent = (TextView) itemView.findViewById(R.id.labelEvent);
            labelBallNo = (TextView) itemView.findViewById(R.id.labelBallNo);
            holderBallEvent = (LinearLayout) itemView.findViewById(R.id.holderBallEvent);
        }

        void bindItem(CommentaryApi.CommlinesEntity item, int type) {
            // Html.fromHtml turns markup in the commentary text into styled text.
            labelCommentary.setText(Html.fromHtml(item.getCommtxt()));
            // The strip is hidden only when both strings are empty, and both must be non-null.
            // Visibility is set on both branches because a recycled row may still carry the other
            // state. For example, ballno "19.4" with event "FOUR" shows "FOUR" and "19.4 ovs".
            if (item.getBallno().equalsIgnoreCase("") && item.getEvent().equalsIgnoreCase("")) {
                holderBallEvent.setVisibility(View.GONE);
            } else {
                holderBallEvent.setVisibility(View.VISIBLE);
                labelEvent.setText(item.getEvent());
                labelBallNo.setText(item.getBallno() + " ovs");
            }
        }
    }
}
