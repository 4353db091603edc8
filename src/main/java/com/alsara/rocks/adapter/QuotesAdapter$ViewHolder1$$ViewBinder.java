/*
 * Binds the two TextView fields of QuotesAdapter.ViewHolder1 from its row view. bind finds each
 * view by id as required and casts it into the field, with the field name used in the error for a
 * missing view. unbind sets both fields back to null.
 */
package com.alsara.rocks.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alsara.rocks.R;

public class QuotesAdapter$ViewHolder1$$ViewBinder<T extends QuotesAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.labelComment, "field 'labelComment'");
    target.labelComment = finder.castView(view, R.id.labelComment, "field 'labelComment'");
    view = finder.findRequiredView(source, R.id.labelContext, "field 'labelContext'");
    target.labelContext = finder.castView(view, R.id.labelContext, "field 'labelContext'");
  }

  @Override public void unbind(T target) {
    target.labelComment = null;
    target.labelContext = null;
  }
}
