/*
 * Shows a single notification's title, description and date, read as string extras from the intent
 * that started the screen, under a fixed announcement toolbar title; the toolbar back button
 * leaves the screen.
 */
package com.zenroren.superadmin.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;

public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = NotificationDetailActivity.class.getSimpleName();
    private TextView date_tv;
    private TextView notification_desc;
    private TextView building_title;
    private TextView toolbarTitle;
    private ImageView toolbarBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        init();
        // Runs after init, because it writes into the views that init looks up.
        getStringIntent();
    }

    private void init() {
        date_tv = findViewById(R.id.date_tv);
        notification_desc = findViewById(R.id.notification_desc);
        building_title = findViewById(R.id.building_title);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_announcement));
        toolbarBack = findViewById(R.id.toolbar_back);

        ClickMethod();
    }

    private void ClickMethod() {
        toolbarBack.setOnClickListener(this);
    }

    private void getStringIntent() {
        Intent receiverdIntent = getIntent();
        // The "buildingId" extra is read but never displayed.
        String buildingID = receiverdIntent.getStringExtra("buildingId");
        String description = receiverdIntent.getStringExtra("desc");
        String notificationTitle = receiverdIntent.getStringExtra("title");
        String date = receiverdIntent.getStringExtra("date");

        // A missing extra comes back as null, and setText(null) leaves that view empty.
        building_title.setText(notificationTitle);
        notification_desc.setText(description);
        date_tv.setText(date);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                super.onBackPressed();
                finish();
                break;
        }
    }

}
