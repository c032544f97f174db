/*
 * Shows one image full screen. onCreate sets the window's fullscreen flag, reads the "ImageName"
 * extra as the image location, and calls init. init binds the toolbar views, has Picasso load that
 * location into the image view, and wires the back icon, which closes the screen.
 */
package com.zenroren.superadmin.view.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.squareup.picasso.Picasso;

public class FullViewImageActivity extends AppCompatActivity implements View.OnClickListener
{
    private ImageView fullViewImage;
    private String ticketMessageFile;
    private ImageView toolbarAddImg;
    private ImageView toolbarBack;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_image);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The launching intent must carry extras, since getExtras() is dereferenced directly; the
        // value is what Picasso loads.
        ticketMessageFile = getIntent().getExtras().getString("ImageName");
        Log.e("ImageName", "" + ticketMessageFile);
        init();
    }

    private void init()
    {
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarAddImg = (ImageView) findViewById(R.id.toolbar_add_img);

        fullViewImage = (ImageView) findViewById(R.id.fullViewImage);

        // fit() makes Picasso wait until the view has been measured and resize to it, and
        // centerCrop fills the view by cropping. The warning icon shows while loading and replaces
        // the image if loading fails.
        Picasso.with(FullViewImageActivity.this).load(ticketMessageFile).fit().centerCrop()
                                                .placeholder(R.drawable.icon_warning)
                                                .error(R.drawable.icon_warning)
                                                .into(fullViewImage);
        ClickMethod();
    }

    private void ClickMethod() {

        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
        }
    }
}
