/*
 * Wraps the job queue's network check and keeps the Context it was built with, so callers can ask
 * isConnected() without passing one.
 */
package net.elnenix.fuboco;

import android.content.Context;

import com.path.android.jobqueue.network.NetworkUtilImpl;

public class FubocoNetworkUtil extends NetworkUtilImpl{
	private Context cntxt;
	public FubocoNetworkUtil(Context context) {
		super(context);
		cntxt = context;
	}

	@Override
	public boolean isConnected(Context context){
		return super.isConnected(context);
	}
	
	public boolean isConnected(){
		return super.isConnected(cntxt);
	}
}
