/*
 * Connects the three gallery row views to a GalleryAdapter.ViewHolder1. bind finds each view by id
 * in the source and casts it into the matching field. unbind clears the same fields so the holder
 * no longer references the views.
 */
package com.alsara.rocks.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alsara.rocks.R;

public class GalleryAdapter$ViewHolder1$$ViewBinder<T extends GalleryAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.ivGallery, "field 'ivGallery'");
    target.ivGallery = finder.castView(view, R.id.ivGallery, "field 'ivGallery'");
    view = finder.findRequiredView(source, R.id.labelName, "field 'labelName'");
    target.labelName = finder.castView(view, R.id.labelName, "field 'labelName'");
    view = finder.findRequiredView(source, R.id.labelDate, "field 'labelDate'");
    target.labelDate = finder.castView(view, R.id.labelDate, "field 'labelDate'");
  }

  @Override public void unbind(T target) {
    target.ivGallery = null;
    target.labelName = null;
    target.labelDate = null;
  }
}
