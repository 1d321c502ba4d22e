/*
 * Shows the guide pages in a ViewPager and, when the user swipes again while on the last page,
 * opens MainActivity with first-launch extras and finishes itself.
 */
package com.dravovel.zjyt.guid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.main1.MainActivity;

public class GuideActivity extends FragmentActivity {
    private ViewPager pager;
    private boolean misScrolled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        pager = (ViewPager) findViewById(R.id.contentPager);

        pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
                // The cases are ViewPager scroll states 1 dragging, 2 settling and 0 idle. Turning
                // a page passes through settling and sets misScrolled; dragging against the end of
                // the last page goes from dragging straight to idle, leaving it false.
                switch (arg0) {
                    case 1:// 手势滑动
                        misScrolled = false;
                        break;
                    case 2:// 界面切换
                        misScrolled = true;
                        break;
                    case 0:// 滑动结束
                        // Arriving on the last page by a normal swipe sets misScrolled, so only a
                        // further swipe made there leaves the guide.
                        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !misScrolled) {
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            intent.putExtra("showHint", true);
                            intent.putExtra("startServer", true);
                            intent.putExtra("isFirstLogin", true);
                            intent.putExtra("isLoginSuc", false);
                            intent.putExtra("devlist", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                        }
                        // Reset so that an idle event without a fresh drag cannot trigger the
                        // launch.
                        misScrolled = true;

                        break;
                }
            }
        });

    }
}
