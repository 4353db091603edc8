/*
 * Lists Quotes items, with each row showing its comment and context as plain text. setContent
 * stores the list and redraws the rows. Until setContent is called, or when it is given null,
 * getItemCount returns 0, so onBindViewHolder never reads a missing list. ButterKnife.bind fills
 * each ViewHolder1's two TextViews when the holder is created, and bindView then only sets their
 * text.
 */
package com.alsara.rocks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alsara.rocks.R;
import com.alsara.rocks.models.Quotes;

import java.util.List;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.ViewHolder1>{
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Quotes> quotesList;

    public QuotesAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder1(this.context,layoutInflater.inflate(R.layout.item_quotes,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        holder.bindView(quotesList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.quotesList == null ? 0 : this.quotesList.size();
    }

    public void setContent(List<Quotes> quotesList){
        this.quotesList = quotesList;
        notifyDataSetChanged();
    }

    protected class ViewHolder1 extends RecyclerView.ViewHolder{
        private Context context;
        @Bind(R.id.labelContext)
        TextView labelContext;
        @Bind(R.id.labelComment)
        TextView labelComment;

        public ViewHolder1(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }

        public void bindView(Quotes item){
            // Html.fromHtml parses tags and entities, and toString drops the styling. For example,
            // "a &amp; <b>b</b>" shows as "a & b".
            labelComment.setText(Html.fromHtml(item.getComment()).toString());
            labelContext.setText(Html.fromHtml(item.getContext()).toString());
        }
    }
}
