/*
 * Shows the recent-search screen: it sets the layout, has the holder look up its views, and then
 * has the listener fill the history list and wire the clicks.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch;

import android.app.Activity;
import android.os.Bundle;

import com.raltenex.haier.filefly.R;

public class OnlineRecentSearchActivity extends Activity{
    private OnlineRecentSearchHolder searchHolder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_video_recentsearch);
        
        // findView looks views up in the inflated layout, so it must come after setContentView.
        searchHolder = new OnlineRecentSearchHolder(this);
        searchHolder.findView();
        
        OnlineRecentSearchListener onlineRecentSearchListener = new OnlineRecentSearchListener(this,searchHolder);
        onlineRecentSearchListener.setAdapter();
        onlineRecentSearchListener.setListener();
       
    }
}
