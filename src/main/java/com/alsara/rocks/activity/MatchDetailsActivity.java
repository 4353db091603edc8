/*
 * Sets up a ViewPager over three fragment instances that are created along with the activity and
 * kept in fields. Before the adapter is set, each fragment receives its own Bundle holding the
 * match path and id copied from the intent. A page-change listener then calls the load methods on
 * those same instances when their page is selected.
 */
package com.alsara.rocks.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsara.rocks.R;
import com.alsara.rocks.fragments.FragmentPlayingXl;
import com.alsara.rocks.fragments.FragmentScoreBoard;
import com.alsara.rocks.fragments.FragmentShortCommentary;

/**
 * One match in three pages: scorecard, commentary and playing XI, each given the
 * MATCH_DATAPATH_TAG and MATCH_ID_TAG extras as arguments. The commentary and playing-XI pages
 * load only when they are shown.
 */
public class MatchDetailsActivity extends AppCompatActivity {
    /**
     * The order must match the pages array below, since both are indexed by the same position.
     */
    private static final String[] PAGE_TITLES = {"Scorecard", "Commentary", "Playing XI"};

    /**
     * These are kept in fields so the page listener can call loadCommentary and loadPlayerList on
     * the very objects the adapter returns.
     */
    private FragmentScoreBoard fragmentScoreBoard = new FragmentScoreBoard();
    private FragmentShortCommentary fragmentShortCommentary = new FragmentShortCommentary();
    private FragmentPlayingXl fragmentPlayingXl = new FragmentPlayingXl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow finishes this activity, which returns to whichever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Fragment[] pages = {fragmentScoreBoard, fragmentShortCommentary, fragmentPlayingXl};
        // Each fragment gets a separate Bundle, and arguments are set before the adapter can
        // attach any fragment.
        for (Fragment page : pages) {
            Bundle args = new Bundle();
            args.putString("MATCH_DATAPATH_TAG", getIntent().getStringExtra("MATCH_DATAPATH_TAG"));
            args.putString("MATCH_ID_TAG", getIntent().getStringExtra("MATCH_ID_TAG"));
            page.setArguments(args);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same instances are returned on every call, never new ones, so the loads
                // triggered by the listener reach the fragments on screen.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });
        // Every page is kept alive, so each page's view (and its spinner) is made once.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        // The scorecard (position 0) gets no call here. Selection fires again on each return to a
        // page, so swiping 0→1→2→1 calls loadCommentary twice and loadPlayerList once.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    fragmentShortCommentary.loadCommentary();
                } else if (position == 2) {
                    fragmentPlayingXl.loadPlayerList();
                }
            }
        });
    }
}
