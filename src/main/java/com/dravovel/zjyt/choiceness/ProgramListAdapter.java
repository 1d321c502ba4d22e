/*
 * Binds a list of program items to rows of the program_list_item layout, each showing the item's
 * name and its start-end time. The item flagged as current gets the highlight text colour and a
 * visible play icon. If that item is also flagged as playing, a looping frame animation runs on
 * the icon. Every other row is reset to the normal colours with the icon hidden.
 */
package com.dravovel.zjyt.choiceness;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Shared by all rows, so it holds only the drawable of the playing row bound most recently.
     */
    private AnimationDrawable animationDrawable = null;
    /**
     * Kept by reference, not copied, so getCount and getView read the caller's list directly;
     * after the caller changes it, notifyDataSetChanged is needed to redraw.
     */
    List<ProgramListParseUtil.ProgramListItem> programList;

    public ProgramListAdapter(Context context, List<ProgramListParseUtil.ProgramListItem> programList) {
        inflater = LayoutInflater.from(context);
        this.programList = programList;
    }

    @Override
    public int getCount() {
        return programList.size();
    }

    @Override
    public Object getItem(int i) {
        return programList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //曲目view工具类
        if (view == null)
            view = inflater.inflate(R.layout.program_list_item, viewGroup, false);
        // The holder lives in the view's tag, so a recycled row reuses the same holder. The child
        // views are still looked up with findViewById on every bind.
        ProgramListviewHolder mProgramListviewHolder = (ProgramListviewHolder) view.getTag();
        if (mProgramListviewHolder == null) {
            mProgramListviewHolder = new ProgramListviewHolder();
            view.setTag(mProgramListviewHolder);
        }
        //曲名
        mProgramListviewHolder.name = (TextView) view.findViewById(R.id.program_list_name);
        mProgramListviewHolder.name.setText(programList.get(i).getname());
        //播放时间
        mProgramListviewHolder.time = (TextView) view.findViewById(R.id.program_list_time);
        mProgramListviewHolder.time.setText(programList.get(i).getstartTime() + "-" + programList.get(i).getendTime());
        //播放标志
        mProgramListviewHolder.play = (ImageView) view.findViewById(R.id.program_list_play);
        // Colours are opaque ARGB constants. Both the name and the time take the highlight colour
        // when the item is current.
        if (programList.get(i).getbCurrent()) {
            //当前高亮
            mProgramListviewHolder.name.setTextColor(0xff30c17b);
            mProgramListviewHolder.time.setTextColor(0xff30c17b);
            mProgramListviewHolder.play.setVisibility(View.VISIBLE);
            // Checked only inside the current branch, so a playing item that is not current shows
            // no icon. setOneShot(false) makes the frames loop until stopped.
            if (programList.get(i).getbPlaying()) {
                mProgramListviewHolder.play.setBackgroundResource(R.drawable.animation1);
                animationDrawable = (AnimationDrawable) mProgramListviewHolder.play.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
        } else {
            // This reset is required because a recycled view may still carry the highlight and
            // visible icon from the row it showed before.
            mProgramListviewHolder.name.setTextColor(0xff434343);
            mProgramListviewHolder.time.setTextColor(0xff999999);
            mProgramListviewHolder.play.setVisibility(View.GONE);
        }
        return view;
    }

    //缓存用
    static class ProgramListviewHolder {
        TextView name;
        TextView time;
        ImageView play;
    }
}
