/*
 * Hosts a start-up ViewPager whose pages come from StartViewPagerAdapter; setPage lets code
 * holding this activity jump to a page by index.
 */
package com.ln.lockscreen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ln.adapter.StartViewPagerAdapter;
import com.ln.lockscreen.iphonelive.R;

public class StartActivity extends AppCompatActivity {
    ViewPager pager;
    StartViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new StartViewPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    public void setPage(int page) {
        pager.setCurrentItem(page);
    }

    /**
     * Left empty, so the back key does nothing on this screen and can't dismiss it.
     */
    @Override
    public void onBackPressed() {
    }
}
