/*
 * Shows a two-option player menu built from the first two PlayerModel entries. Entry 0 chooses
 * between two loop icons and labels by whether type is 1; entry 1 chooses between two icons by
 * whether type is 0. If is_can is false, that option is greyed and gets no click listener.
 * Clicking an enabled option sends empty message 1008 or 1009 to the supplied handler and closes
 * the dialog; clicking the menuss container only closes it.
 */
package com.dravovel.zjyt.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

import java.util.List;

public class MenuDialog extends Dialog implements android.view.View.OnClickListener {

    private LinearLayout menu, one, two;
    private ImageView one_1, two_1;
    private TextView one_2, two_2;
    private List<PlayerModel> playerModels;
    private Context context;
    private Intent intent;
    private Bundle bundle;
    private Handler handler;


    public MenuDialog(Context context, int theme,
                      List<PlayerModel> playerModels, Handler handler) {
        // The theme id goes straight to Dialog; handler and models are kept for onCreate and
        // onClick.
        super(context, theme);
        this.context = context;
        this.playerModels = playerModels;
        this.handler = handler;

    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_dialog);

        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        menu = (LinearLayout) findViewById(R.id.menuss);
        menu.setOnClickListener(this);
        one_1 = (ImageView) findViewById(R.id.one_1);
        two_1 = (ImageView) findViewById(R.id.two_1);
        one_2 = (TextView) findViewById(R.id.one_2);
        two_2 = (TextView) findViewById(R.id.two_2);

        // The list must hold at least two entries, or get(1) below throws
        // IndexOutOfBoundsException.
        if (playerModels.get(0).is_can) {
            if (playerModels.get(0).type == 1) {
                one_1.setImageResource(R.drawable.player_single_cycle);
                one_2.setText("\u5355\u66f2\u5faa\u73af");

            } else {
                one_1.setImageResource(R.drawable.player_loop);
                one_2.setText("\u5217\u8868\u5faa\u73af");
            }
            // The click listener is attached only when enabled, so a disabled row never reaches
            // onClick.
            one.setOnClickListener(this);
        } else {
            if (playerModels.get(0).type == 1) {
                one_1.setImageResource(R.drawable.player_single_cycle_no);
                one_2.setText("\u5355\u66f2\u5faa\u73af");
                // Text colour is set only for disabled rows; enabled rows keep the colour from the
                // layout.
                one_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
            } else {
                one_1.setImageResource(R.drawable.player_loop_no);
                one_2.setText("\u5217\u8868\u5faa\u73af");
                one_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
            }
        }

        if (playerModels.get(1).is_can) {
            // Type 0 shows the not-selected icon; any other value shows the selected icon.
            if (playerModels.get(1).type == 0) {
                two_1.setImageResource(R.drawable.play_dy_no_select);
            } else {
                two_1.setImageResource(R.drawable.play_dy_select);
            }
            two.setOnClickListener(this);
        } else {
            // The second option's label text is never set here, so it keeps the layout's text in
            // both states.
            two_1.setImageResource(R.drawable.play_dy_no_click);
            two_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuss:
                cancel();
                break;

            case R.id.one:
                // The message is queued before cancel, so the handler still receives it after the
                // dialog closes and processes it later on its own thread.
                handler.sendEmptyMessage(1008);
                cancel();
                break;

            case R.id.two:
                handler.sendEmptyMessage(1009);
                cancel();
                break;

            default:
                break;
        }
    }
}
