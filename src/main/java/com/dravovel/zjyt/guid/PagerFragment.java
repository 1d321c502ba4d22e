/*
 * Builds one guide page whose background colour, two text lines, image and indicator all depend on
 * a page index. The adapter creates pages through newInstance, which stores the index in the
 * argument bundle; onCreateView reads it back while inflating the page layout and picks the
 * content for that index.
 */
package com.dravovel.zjyt.guid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

public class PagerFragment extends Fragment {
    private static final String KEY_POSITION = "position";
    /**
     * The index goes into the arguments, not a field, because the framework restores a fragment's
     * arguments when it recreates the fragment.
     */
    static PagerFragment newInstance(int position) {
        PagerFragment frag = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        frag.setArguments(args);
        return (frag);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.pager_item, container, false  );
        RelativeLayout pager_item_background = (RelativeLayout)result.findViewById(R.id.pager_item_background);
        TextView pager_item_uptext = (TextView)result.findViewById(R.id.pager_item_uptext);
        TextView pager_item_downtext = (TextView)result.findViewById(R.id.pager_item_downtext);
        ImageView pager_item_small = (ImageView) result.findViewById(R.id.pager_item_small);
        CircleIndicatorView circleIndicator = (CircleIndicatorView) result.findViewById(R.id.pager_item_circleindicator);

        // The default -1 applies only if the key is missing; like any index other than 0 or 1 it
        // falls to the third page's content, and CircleIndicatorView likewise highlights its third
        // circle for such values.
        int position=getArguments().getInt(KEY_POSITION, -1);
        // Set before the view is returned, so the first draw already shows the right circle.
        circleIndicator.setPosition(position);
        if(position==0){
            pager_item_background.setBackgroundColor(Color.rgb(48, 193, 123));
            pager_item_uptext.setText("攒劲");
            pager_item_downtext.setText("给你猴年最好的推荐");
            pager_item_small.setImageResource(R.drawable.pager_item_small1);
        }else if(position==1){
            pager_item_background.setBackgroundColor(Color.rgb(202, 116, 234));
            pager_item_uptext.setText("互动");
            pager_item_downtext.setText("热门主持人24h零距离聊天");
            pager_item_small.setImageResource(R.drawable.pager_item_small2);
        }else{
            pager_item_background.setBackgroundColor(Color.rgb(227, 111, 130));
            pager_item_uptext.setText("活动");
            pager_item_downtext.setText("精彩城市尽在活动");
            pager_item_small.setImageResource(R.drawable.pager_item_small3);
        }

        return (result);
    }
}
