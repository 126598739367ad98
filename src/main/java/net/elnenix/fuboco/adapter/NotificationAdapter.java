/*
 * Binds a list of strings to list rows, one row per string, and reuses recycled row views through
 * a holder kept as the view tag. Each row shows its string, and it shows its divider only when the
 * string is non-empty.
 */
package net.elnenix.fuboco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.elnenix.SJC.activity.R;

public class NotificationAdapter extends BaseAdapter 
{
	private Context context;
	private List<String> listOfNotifications;
  
	public NotificationAdapter(Context cont,List<String> notifications) 
	{
	    context = cont;
	    this.listOfNotifications=notifications;
	}

	@Override
	public int getCount() 
	{
	    return listOfNotifications.size();
	}

	@Override
	public Object getItem(int position) 
	{
	    return listOfNotifications.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
	    // Every row reports the same id, 0, so ids cannot tell rows apart.
	    return 0;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		MenuHolder holder;
		
	    if(convertView == null)
	    {
	      holder = new MenuHolder();
	      // The holder is built only for freshly inflated views and stored as the tag, so recycled
	      // views skip the findViewById lookups.
	      convertView = LayoutInflater.from(context).inflate(R.layout.notification_view, null);
	      
	      holder.firstImg        = (ImageView)convertView.findViewById(R.id.firstImg);
	      holder.name            =  (TextView)convertView.findViewById(R.id.serviceName);
	      holder.divider         =  convertView.findViewById(R.id.divider);
	      
	      convertView.setTag(holder);
	    }
	    else
	    {
	    	holder = (MenuHolder)convertView.getTag();
	    }
	     
	    
	    String val=listOfNotifications.get(position);
	    holder.name.setText(val);
	    
    	 // A null or empty string hides the divider with GONE, which also frees its space. For
    	 // example, "" gives GONE and "Sale" gives VISIBLE.
    	 if(val!=null && !val.isEmpty())
    	 {
    	    	holder.divider.setVisibility(View.VISIBLE);    
    	 }
    	 else
    	 {
    	    	holder.divider.setVisibility(View.GONE);    
    	 }
		 
		return convertView;
	}
	  
	public class MenuHolder
	{
	    ImageView firstImg;
	    TextView name;
	    View divider;
	    
	    /**
	     * firstImg is looked up in getView but is set only through this method.
	     */
	    public void setFirstImage(int image)
	    {
	    	this.firstImg.setImageResource(image);
	    }
	 }
}
