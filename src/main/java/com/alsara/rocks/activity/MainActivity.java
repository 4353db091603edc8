/*
 * Builds the home screen from a toolbar, a side drawer and a content frame. In onCreate, Gson
 * parses the menu JSON passed in the intent, the drawer lists the item titles, and the first item
 * of type "live" is opened. openMenu is the one dispatch point for both that startup choice and
 * drawer taps: a live item becomes a fragment inside this activity, and any other known type
 * starts a separate activity.
 */
package com.alsara.rocks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.fragments.FragmentSportsLive;
import com.alsara.rocks.models.NavMenuApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the menu JSON handed on by SplashActivity under DYNAMIC_MENU_TAG fills the drawer,
 * the first "live" item is shown in the content frame, and every other item opens its screen.
 */
public class MainActivity extends AppCompatActivity {
    private Context context;
    private DrawerLayout drawerLayout;
    /**
     * The items are kept in server order, and the drawer titles are built in that same order, so a
     * tapped row position indexes straight into this list.
     */
    private List<NavMenuApi.Menu> menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        Gson gson = new GsonBuilder().create();
        // A JSON object with no menu key leaves the list empty, because the field starts that way;
        // the drawer then has no rows and nothing is opened.
        NavMenuApi navMenuApi = gson.fromJson(getIntent().getStringExtra("DYNAMIC_MENU_TAG"), NavMenuApi.class);
        menuList = navMenuApi.getMenu();

        List<String> titles = new ArrayList<>();
        for (NavMenuApi.Menu item : menuList) {
            titles.add(item.getTitle());
        }
        ListView listMenu = (ListView) findViewById(R.id.listMenu);
        listMenu.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first so it does not stay over the screen or fragment that
                // openMenu shows.
                drawerLayout.closeDrawers();
                openMenu(menuList.get(position));
            }
        });

        // Only the first live item is opened, and break stops the loop. For the types [news, live
        // A, live B], A is shown. With no live item, the frame keeps whatever the layout gives it.
        for (NavMenuApi.Menu item : menuList) {
            if (item.getType().equalsIgnoreCase("live")) {
                openMenu(item);
                break;
            }
        }
    }

    /**
     * A "live" item replaces the content with the live matches of its url; any other type opens
     * its screen with the title, url and url2 extras that screen reads. Unknown types do nothing.
     */
    private void openMenu(NavMenuApi.Menu item) {
        Class<?> screen;
        // Lowercasing makes the types case-insensitive, in line with the equalsIgnoreCase check at
        // startup, so "LIVE" and "live" behave the same.
        switch (item.getType().toLowerCase()) {
            case "live":
                Bundle args = new Bundle();
                args.putString("url", item.getUrl());
                FragmentSportsLive fragment = new FragmentSportsLive();
                fragment.setArguments(args);
                // replace swaps out the fragment already in the frame, so only one live list is
                // shown; each live tap builds a fresh fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
                getSupportActionBar().setTitle(item.getTitle());
                return;
            case "news": screen = MainNewsActivity.class; break;
            case "gallery": screen = GalleryListActivity.class; break;
            case "streaming": screen = LiveActivity.class; break;
            case "quotes": screen = QuotesListActivity.class; break;
            case "ranking": screen = RankingActivity.class; break;
            case "schedule": screen = ScheduleActivity.class; break;
            case "points": screen = SeriesPointsActivity.class; break;
            case "teams": screen = TeamListActivity.class; break;
            default: return;
        }
        // Every launched screen gets the same three extras, and any of them is null when the JSON
        // item lacks that key.
        Intent intent = new Intent(context, screen);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", item.getUrl());
        intent.putExtra("url2", item.getUrl2());
        startActivity(intent);
    }
}
