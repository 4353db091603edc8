/*
 * Shows the players of one team squad, fetched as JSON from the url extra, each with a name and a
 * face image looked up by player id. onCreate reads title and url, sets up the toolbar and calls
 * sendRequest, which parses the body as TeamSquad. setTeamSquad then adds one row per player to
 * squadListBody. Rows reuse the team list row layout, with its go button hidden and no click
 * action.
 */
package com.alsara.rocks.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.models.TeamSquad;
import com.alsara.rocks.utils.AlertMessage;
import com.alsara.rocks.volley.CustomStringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class TeamSquadActivity extends AppCompatActivity {

    /**
     * Receives one row per player, appended in the order the server lists them.
     */
    public LinearLayout squadListBody;
    private String title,url;
    private Context context;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_squad);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // Missing extras become empty strings so the toolbar title and the request never receive
        // null.
        if(title == null)
            title = "";

        if(url == null)
            url = "";

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        squadListBody = (LinearLayout) findViewById(R.id.squadListBody);


        sendRequest();
    }


    /**
     * Sends a single GET with an empty parameter map and shows a non-cancellable dialog that
     * either listener dismisses. Parse problems, an empty body that Gson turns into null, and
     * network errors each show an error alert.
     */
    private void sendRequest() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        HashMap<String, String> params = new HashMap<String, String>();
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder().create();

                try {
                    TeamSquad teamSquad = gson.fromJson(response, TeamSquad.class);

                    // A null squads list is not caught by this check; it throws inside
                    // setTeamSquad and reaches the catch as a format error.
                    if(teamSquad != null) {
                        setTeamSquad(teamSquad);
                    }else {
                        AlertMessage.showMessage_closeActivity(context, TeamSquadActivity.this,"ERROR", "No data available, please try again later.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AlertMessage.showMessage_closeActivity(context, TeamSquadActivity.this, "ERROR", "Wrong data format, please try again later.");
                }finally {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                AlertMessage.showMessage_closeActivity(context,TeamSquadActivity.this, "ERROR", "Network connection to slow, please try again later.");
            }
        });

        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        requestQueue.add(stringRequest);
        progressDialog.show();
    }

    /**
     * Inflated without a parent, so the row root's layout_ attributes are dropped and addView
     * applies the container's default params.
     */
    private View getBodyView(int resourceId) {
        return LayoutInflater.from(getApplicationContext()).inflate(resourceId, null, false);
    }


    private void setTeamSquad(TeamSquad teamSquad) {
        List<TeamSquad.SquadsBean> teamPlayers = teamSquad.getSquads();
        for(TeamSquad.SquadsBean teamPlayer : teamPlayers) {
            View view = getBodyView(R.layout.item_team_list);
            squadListBody.addView(setTeamPlayerData(view, teamPlayer));
        }
    }

    /**
     * goButton is hidden because player rows have no click action. The image url is built from the
     * player id, and the shared layout's flag and name views hold the face image and the player
     * name.
     */
    private View setTeamPlayerData(View itemView, TeamSquad.SquadsBean teamPlayer) {

        ImageView goButton = (ImageView) itemView.findViewById(R.id.goButton);
        goButton.setVisibility(View.GONE);


        ImageView ivCountryFlag = (ImageView) itemView.findViewById(R.id.ivCountryFlag);
        TextView labelCountryName = (TextView) itemView.findViewById(R.id.labelCountryName);

        String playerId = teamPlayer.getPlayer_id();
        String playerImage = "http://i.cricketcb.com/stats/img/faceImages/"+playerId+".jpg";

        labelCountryName.setText(teamPlayer.getPlayer_name());
        Picasso.with(context).load(playerImage).into(ivCountryFlag);

        return itemView;
    }


    /**
     * Only the Up arrow is consumed and treated as Back; other items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); flag = true;
                break;

            default:
                flag = false;
                break;
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops what is still loading, so nothing answers this screen once it is gone.
        MyApplication.getRequestQueue(this).cancelAll(this);
        progressDialog.dismiss();
    }

}
