/*
 * Draws the workshop drawer's category strings as menu_layout rows in one background colour. A
 * chevron marks the row equal to the selected category. Rows are recycled through a MenuHolder
 * kept in the view's tag. setCategory only records the selection, so callers must call
 * notifyDataSetChanged for visible rows to redraw.
 */
package net.elnenix.fuboco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.elnenix.SJC.activity.R;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<String> categories;
	private String currentCategory;
	private int color;

	/**
	 * color is a resolved color value, not a resource id, because it goes straight to
	 * setBackgroundColor.
	 */
	public CategoryAdapter(Context cont, List<String> list, int color){
		this.context = cont;
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		this.categories = list;
		this.color = color;
	}
	
	public void setCategory(String category){
		currentCategory = category;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int pos) {
		return categories.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so callers tell rows apart only by position.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgp) {

		MenuHolder holder;
		if(view == null)
		{
			holder = new MenuHolder();
			view = LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
			holder.firstImg = (ImageView) view.findViewById(R.id.firstImg);
			holder.secondImg = (ImageView) view.findViewById(R.id.secondImg);
			holder.name = (TextView) view.findViewById(R.id.serviceName);
			holder.menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
			view.setTag(holder);
		}
		else
		{
			holder = (MenuHolder) view.getTag();
		}
		
		String val = categories.get(pos);
		holder.name.setText(val);
		
		// Mark the selected category with a chevron
		if(currentCategory != null && !currentCategory.isEmpty() && currentCategory.equals(val)){
			holder.setFirstImage(R.drawable.ic_chevron_right);
		}else{
			holder.setFirstImage(0);
		}
		
		holder.menuLayout.setBackgroundColor(color);
		return view;
	}

	public class MenuHolder{
		ImageView firstImg, secondImg;
		TextView name;
		LinearLayout menuLayout;

		public void setFirstImage(int resId) {
			firstImg.setImageResource(resId);
		}
	}
}
