/*
 * Backs an Android list with a caller-supplied list of PingDaoItem. Each row shows the item's
 * column name and, only in multi-select mode, a check icon that follows the item's select flag.
 * The list is held by reference rather than copied, so getPingdao returns that same list and
 * update reorders it in place before refreshing the view.
 */
package com.dravovel.zjyt.pingdao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.PingDaoItem;

import java.util.List;

/**
 * 频道适配器
 * 
 */
public class PingDaoAdapter extends BaseAdapter {
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 频道集合
	 */
	private List<PingDaoItem> pingdao;
	/**
	 * 多选
	 */
	private boolean selectMany;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param pd
	 *            频道集合
	 */
	public PingDaoAdapter(Context context, List<PingDaoItem> pd) {
		inflater = LayoutInflater.from(context);
		pingdao = pd;
	}

	public List<PingDaoItem> getPingdao() {
		return pingdao;
	}

	public boolean isSelectMany() {
		return selectMany;
	}

	public void setSelectMany(boolean selectMany) {
		this.selectMany = selectMany;
	}

	public int getCount() {
		return pingdao.size();
	}

	public Object getItem(int position) {
		return pingdao.get(position);
	}

	public long getItemId(int position) {
		// The ID is just the position, so after update moves an item, IDs follow positions rather
		// than items.
		return position;
	}

	/**
	 * 视图类
	 */
	private final class ViewHolder {
		public TextView name;
		public ImageView iv;
	}

	/**
	 * 排序
	 * 
	 * @param from
	 *            原来的位置
	 * @param to
	 *            新的位置
	 */
	public void update(int from, int to) {
		// The item is removed first, then inserted at `to` in the shortened list. For example,
		// moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. `to` may be at most size-1; a larger value
		// makes List.add throw IndexOutOfBoundsException.
		PingDaoItem labelItem = pingdao.get(from);
		pingdao.remove(from);
		pingdao.add(to, labelItem);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// from one position to the next.
		View view = inflater.inflate(R.layout.pingdao_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.pingdao_iv);
		TextView name = (TextView) view.findViewById(R.id.pingdao_name);
		name.setText(pingdao.get(position).getColumnName());
		// setSelectMany does not call notifyDataSetChanged, so changing the mode shows up only
		// when rows are next redrawn.
		if (selectMany) {
			iv.setVisibility(View.VISIBLE);
			if (pingdao.get(position).isSelect()) {
				iv.setBackgroundResource(R.drawable.check_select);
			} else {
				iv.setBackgroundResource(R.drawable.check_noselect);
			}
		} else {
			iv.setVisibility(View.GONE);
		}
		return view;
	}

}
