/*
 * Attaches the image and caption views of a GalleryEventAdapter row to its ViewHolder1 fields by
 * id, failing if either view is missing. unbind clears both references.
 */
package com.alsara.rocks.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alsara.rocks.R;

public class GalleryEventAdapter$ViewHolder1$$ViewBinder<T extends GalleryEventAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivEvent, "field 'ivEvent'");
    target.ivEvent = finder.castView(view, R.id.ivEvent, "field 'ivEvent'");
    view = finder.findRequiredView(source, R.id.labelCap, "field 'labelCap'");
    target.labelCap = finder.castView(view, R.id.labelCap, "field 'labelCap'");
  }

  @Override public void unbind(T target) {
    target.ivEvent = null;
    target.labelCap = null;
  }
}
