package com.dravovel.zjyt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.main1.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The main screen and its tabs, against the content server's stand-in. */
public class HomeTest extends AppTestBase {

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> TabHitfmFragment.curAlbumMode != null && TabHitfmFragment.typeAllList.size() == 5);
        return main;
    }

    /** Every text shown under the view, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void homeTabShowsTheCatalogue() {
        MainActivity main = start();
        ListView list = main.findViewById(R.id.hitfm_listview);
        idleUntil(() -> list.getAdapter().getCount() == 8);
        assertEquals("城市之声", TabHitfmFragment.curAlbumMode.getAlbumName());
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> shown = texts(list);
        System.out.println("SHOWN " + shown);
        assertTrue(shown.contains("你最爱的老歌"));
        assertTrue(shown.contains("精选专辑"));
    }
}
