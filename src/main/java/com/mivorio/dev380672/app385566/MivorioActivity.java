package com.mivorio.dev380672.app385566;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's pages. onCreate sets the page's content view, shows the action bar when
 * isToolbarEnabled(), offers Up to the home list (the manifest's parent activity) when
 * isParentReachable(), and logs the screen to Analytics.
 */
public abstract class MivorioActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) actionBar.show();
            else actionBar.hide();
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        Analytics.logEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();
}
