/*
 * Reuses the grid adapter's binding with a list-row layout and the full time text, and adds one
 * special row. An item whose type is "11" becomes an entry that opens CustomFragment over the
 * current main fragment, with TabHitfmFragment.typeAllList given as the sections to choose from.
 * The context must be a MainActivity for that entry to work.
 */
package com.dravovel.zjyt.choiceness;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.main1.MainActivity;

import java.util.List;

/**
 * 精选首页一个栏目的列表：宫格的各项(ChoicenessGridViewAdapter)，换用列表布局：图片、名称、说明和收听按钮，
 * 活动、资讯显示完整的发布时间。类型为 "11" 的一行在首个栏目末尾，点击进入自定义频道（CustomFragment）。
 */
public class ChoicenessListViewAdapter extends ChoicenessGridViewAdapter {

	public ChoicenessListViewAdapter(Activity context, List<AlbumMode> albumList, String type, String typeId) {
		super(context, albumList, type, typeId);
	}

	@Override
	View inflate(ViewHolder holder) {
		View view = layoutInflater.inflate(R.layout.choiceness_type_listview_item, null);
		holder.main = view.findViewById(R.id.choiceness_main);
		holder.image = (ImageView) view.findViewById(R.id.heads);
		holder.play = (ImageView) view.findViewById(R.id.headphone);
		holder.title = (TextView) view.findViewById(R.id.name);
		holder.subTitle = (TextView) view.findViewById(R.id.descriptions);
		return view;
	}

	@Override
	String timeText(String time) {
		return time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Ordinary rows drop any listener a recycled "11" row left on main and become
		// non-clickable again.
		if (!"11".equals(albumList.get(position).getType())) {
			holder.main.setOnClickListener(null);
			holder.main.setClickable(false);
			return convertView;
		}
		// 首个栏目末尾的 "11" 行：进入自定义频道，从精选中选三个专辑组成本栏目
		holder.title.setText("自定义频道");
		holder.subTitle.setText("选择三个专辑");
		holder.play.setVisibility(View.GONE);
		holder.image.setImageResource(R.drawable.default_play);
		// The click casts the context to MainActivity, so the adapter must be built with one.
		holder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) context;
				CustomFragment custom = new CustomFragment();
				custom.setcustomList(TabHitfmFragment.typeAllList);
				// Hides the fragment at selectIndex and adds CustomFragment on the back stack, so
				// Back removes it and shows the hidden fragment again.
				main.getSupportFragmentManager().beginTransaction()
						.hide(main.fragments.get(main.selectIndex))
						.add(R.id.scyt_mainFragment, custom).addToBackStack(null).commit();
			}
		});
		return convertView;
	}

	/**
	 * Fills the same handler slot as setZhuanJiPlay; IZhuanJiPalys adds no methods.
	 */
	public void setZhuanJiPlays(IZhuanJiPalys zhuanJiPlays) {
		setZhuanJiPlay(zhuanJiPlays);
	}

	public interface IZhuanJiPalys extends IZhuanJiPaly {
	}
}
