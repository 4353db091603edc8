/*
 * Fills tvStreamingTitle and tvStreamingDesc of StreamingAdapter.ViewHolder from its row view.
 * bind requires each id to be present and casts the found view into its field. unbind sets both
 * fields to null. The row's image view is not part of this binding and is looked up separately.
 */
package com.alsara.rocks.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alsara.rocks.R;

public class StreamingAdapter$ViewHolder$$ViewBinder<T extends StreamingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvStreamingTitle, "field 'tvStreamingTitle'");
    target.tvStreamingTitle = finder.castView(view, R.id.tvStreamingTitle, "field 'tvStreamingTitle'");
    view = finder.findRequiredView(source, R.id.tvStreamingDesc, "field 'tvStreamingDesc'");
    target.tvStreamingDesc = finder.castView(view, R.id.tvStreamingDesc, "field 'tvStreamingDesc'");
  }

  @Override public void unbind(T target) {
    target.tvStreamingTitle = null;
    target.tvStreamingDesc = null;
  }
}
