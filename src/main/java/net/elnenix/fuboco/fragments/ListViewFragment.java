/*
 * Shows a fixed list of three CustomerOrder rows, all built in onCreateView with the same order
 * name, price, owner, date and icon. A simple BaseAdapter draws each row as the order with a "By"
 * owner label and no image.
 */
package net.elnenix.fuboco.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListLayout;
import net.elnenix.fuboco.domain.CustomerOrder;

public class ListViewFragment extends BaseFragment {
	
	private ListAdapter listAdapter;

	public ListViewFragment() {}
	
	public static ListViewFragment getInstance() {
		return new ListViewFragment();
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View listFragmentView = inflater.inflate(R.layout.list_item_view, container, false);
		ListView list = (ListView)listFragmentView.findViewById(R.id.list);
		// The orders are built in place each time the view is created; nothing is loaded from
		// storage or the network.
		List<CustomerOrder> listOrder = new ArrayList<CustomerOrder>(); 
		CustomerOrder order = new CustomerOrder();
		order.setOrder("Beads Jewellery");
		order.setPrice("200");
		order.setowner("Jane Sample");
		order.setdate("01 March'15");
		order.setIcon("http://images.example/offers/sample-offer.jpg");
		listOrder.add(order);
		
		CustomerOrder order1 = new CustomerOrder();
		order1.setOrder("Beads Jewellery");
		order1.setPrice("200");
		order1.setowner("Jane Sample");
		order1.setdate("01 March'15");
		order1.setIcon("http://images.example/offers/sample-offer.jpg");
		listOrder.add(order1);
		
		CustomerOrder order2 = new CustomerOrder();
		order2.setOrder("Beads Jewellery");
		order2.setPrice("200");
		order2.setowner("Jane Sample");
		order2.setdate("01 March'15");
		order2.setIcon("http://images.example/offers/sample-offer.jpg");
		listOrder.add(order2);
		
		listAdapter = new ListAdapter(getActivity(),listOrder);
		list.setAdapter(listAdapter);
		return listFragmentView;
	}	
	

	
	/**
	 * Count and items come straight from the list passed to the constructor, indexed by position.
	 */
	public class ListAdapter extends BaseAdapter{
		
		private Context context; 
		private List<CustomerOrder> listOrder;

		public ListAdapter(Context cont, List<CustomerOrder> list) {
			this.context = cont;
			listOrder = list;
		}

		@Override
		public int getCount() {
			return listOrder.size();
		}

		@Override
		public Object getItem(int position) {
			return listOrder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Data is bound only while a fresh row is inflated; a recycled convertView is returned
			// as it is.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter_view,null);
			
	            CustomerOrder order = (CustomerOrder) getItem(position);
	            ListLayout listLayout = (ListLayout) convertView.findViewById(R.id.list_layout);
	            listLayout.initializeListView(order.getOrder(), order.getPrice(),"By", order.getOwner(),null,order.getDate());
	            // These rows have no icon, so the image view is hidden. Price and date fill the
	            // slots that LikesFragment leaves null.
	            listLayout.hideImageView();
			}
			
			return convertView;
		}	
		
	}
	
}
