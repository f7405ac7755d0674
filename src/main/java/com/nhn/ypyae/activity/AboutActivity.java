/*
 * Opens an about screen whose three buttons hand off to other apps: a share chooser with fixed
 * text, a mail composer for the contact address, and a view of the app's page for rating. The
 * activity itself is the click listener for all three and switches on the clicked view's id.
 */
package com.nhn.ypyae.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.R;

/**
 * Shows the app's name, with share, contact and rate actions.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.about_share).setOnClickListener(this);
        findViewById(R.id.about_contact).setOnClickListener(this);
        findViewById(R.id.about_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_share:
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, AppUtil.SHARE_WITH);
                // Wrapping the intent in a chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(share, getString(R.string.about_share)));
                break;
            case R.id.about_contact:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(AppUtil.EMAIL)));
                break;
            case R.id.about_rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.APP_URL)));
                break;
        }
    }
}
