/*
 * Wires the ten views of a match summary row into a LiveMatchAdapter.ViewHolder1: two flags, two
 * team names, runs and overs for each side, the venue and the status. bind repeats one pattern for
 * each field. findRequiredView locates the view by id in the source and reports the quoted field
 * name if it is absent, then castView converts it to the field's type.
 */
package com.alsara.rocks.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alsara.rocks.R;

public class LiveMatchAdapter$ViewHolder1$$ViewBinder<T extends LiveMatchAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivTeam1, "field 'ivTeam1'");
    target.ivTeam1 = finder.castView(view, R.id.ivTeam1, "field 'ivTeam1'");
    view = finder.findRequiredView(source, R.id.ivTeam2, "field 'ivTeam2'");
    target.ivTeam2 = finder.castView(view, R.id.ivTeam2, "field 'ivTeam2'");
    view = finder.findRequiredView(source, R.id.tvTeam1, "field 'tvTeam1'");
    target.tvTeam1 = finder.castView(view, R.id.tvTeam1, "field 'tvTeam1'");
    view = finder.findRequiredView(source, R.id.tvTeam1Run, "field 'tvTeam1Run'");
    target.tvTeam1Run = finder.castView(view, R.id.tvTeam1Run, "field 'tvTeam1Run'");
    view = finder.findRequiredView(source, R.id.tvTeam1Over, "field 'tvTeam1Over'");
    target.tvTeam1Over = finder.castView(view, R.id.tvTeam1Over, "field 'tvTeam1Over'");
    view = finder.findRequiredView(source, R.id.tvTeam2, "field 'tvTeam2'");
    target.tvTeam2 = finder.castView(view, R.id.tvTeam2, "field 'tvTeam2'");
    view = finder.findRequiredView(source, R.id.tvTeam2Run, "field 'tvTeam2Run'");
    target.tvTeam2Run = finder.castView(view, R.id.tvTeam2Run, "field 'tvTeam2Run'");
    view = finder.findRequiredView(source, R.id.tvTeam2Over, "field 'tvTeam2Over'");
    target.tvTeam2Over = finder.castView(view, R.id.tvTeam2Over, "field 'tvTeam2Over'");
    view = finder.findRequiredView(source, R.id.tvVenue, "field 'tvVenue'");
    target.tvVenue = finder.castView(view, R.id.tvVenue, "field 'tvVenue'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
  }

  /**
   * Every field set in bind is nulled here, so a holder kept after its views are gone does not
   * keep them reachable. Any field added to bind needs a matching line.
   */
  @Override public void unbind(T target) {
    target.ivTeam1 = null;
    target.ivTeam2 = null;
    target.tvTeam1 = null;
    target.tvTeam1Run = null;
    target.tvTeam1Over = null;
    target.tvTeam2 = null;
    target.tvTeam2Run = null;
    target.tvTeam2Over = null;
    target.tvVenue = null;
    target.tvStatus = null;
  }
}
