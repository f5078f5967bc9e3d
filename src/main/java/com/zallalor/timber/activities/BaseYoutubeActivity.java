package com.zallalor.timber.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.zallalor.timber.R;
import com.zallalor.timber.service.IYoutubeHandle;
import com.zallalor.timber.utils.NavigationUtils;

/**
 * A list screen: a toolbar titled from the Intent, the list fragment below it, and the draggable
 * player panel over both.
 */
public abstract class BaseYoutubeActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private DraggablePanel mDraggablePanel;
    /**
     * True once initializeView has run. Later videos swap the panel's fragments instead of
     * building the panel again.
     */
    private boolean isPanelReady = false;
    /**
     * Null until setiYoutubeHandle is called, and then Back skips the fullscreen check.
     */
    private IYoutubeHandle iYoutubeHandle;

    /**
     * The list fragment, built from the Intent extras that NavigationUtils puts.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra(NavigationUtils.EXTRA_TITLE));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDraggablePanel = (DraggablePanel) findViewById(R.id.draggable_panel);
        // On recreation the fragment manager restores the list fragment itself, and replacing it
        // again would drop its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, createFragment())
                    .commit();
        }
    }

    public void setiYoutubeHandle(IYoutubeHandle iYoutubeHandle) {
        this.iYoutubeHandle = iYoutubeHandle;
    }

    public void hideOrShowToolBar(int visibility) {
        mToolbar.setVisibility(visibility);
    }

    /**
     * Shows the player on top and the details below. The first video builds the panel; later
     * ones replace both fragments in it and bring it back up.
     */
    public void showDraggablePanel(Fragment playerFragment, DraggableListener listener, Fragment bottomFragment) {
        if (!isPanelReady) {
            mDraggablePanel.setFragmentManager(getSupportFragmentManager());
            mDraggablePanel.setTopFragment(playerFragment);
            mDraggablePanel.setBottomFragment(bottomFragment);
            mDraggablePanel.setDraggableListener(listener);
            mDraggablePanel.initializeView();
            isPanelReady = true;
        } else {
            // Replaces the player and details fragments the panel already holds.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.drag_view, playerFragment)
                    .replace(R.id.second_view, bottomFragment)
                    .commit();
            // A minimized panel is brought back up for the new video.
            mDraggablePanel.maximize();
        }
        mDraggablePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed, so the toolbar arrow follows the same fullscreen
            // and panel rules as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leaves fullscreen first, then minimizes a maximized panel, then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (iYoutubeHandle != null && iYoutubeHandle.isFullScreen()) {
            return;
        }
        // isPanelReady keeps panel queries from running before initializeView has set the panel
        // up.
        if (isPanelReady && mDraggablePanel.getVisibility() == View.VISIBLE && mDraggablePanel.isMaximized()) {
            mDraggablePanel.minimize();
            return;
        }
        super.onBackPressed();
    }
}
