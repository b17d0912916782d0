/*
 * Inflates the layout a subclass names through getLayoutId and makes its Toolbar the action bar.
 * The toolbar shows the activity's title and an up arrow that finishes the activity.
 */
package com.renberix.gamya.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renberix.gamya.R;

/**
 * Base of the screens that show a toolbar with their manifest label and go back. The plain screens
 * show nothing more; the others give their own layout, which holds a Toolbar "toolbar".
 */
public class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate, so a subclass's findViewById calls after super.onCreate
        // find views in its own layout.
        setContentView(getLayoutId());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity instead of going to a declared parent, so the user
        // returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
