/*
 * Shows one location result in a TextView. It takes the comma-joined address string that
 * LocationService broadcasts, displays part of it, keeps the raw string for getLocation, and
 * unregisters itself after the first matching broadcast.
 */
package com.zentebex.mm.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

//定位广播接收，1.传入显示定位的TextView控件
public class LocationBroadcastReceiver extends BroadcastReceiver{
	
	private TextView view; 
	private String locationInfo;
	
	public LocationBroadcastReceiver(TextView tv){
		view = tv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 if (intent.getAction().equals("com.location.broadcast")) { 
			 locationInfo = intent.getStringExtra("locationIntentName");
			 if(view != null && locationInfo != null){
				 String [] info = locationInfo.split(",");
				  // Joins the first three fields with no separator and drops the street, e.g.
				  // "P,C,D,S" becomes "PCD".
				  String showLocation = info[0] + info[1] + info[2];
				  Log.d("LocationReceiver", showLocation);
				  view.setText(showLocation);
			 }
			 context.unregisterReceiver(this);
		 }
	}
	private void updateLoadLocation(){
		
	}
	
	/**
	 * Null until a broadcast arrives, and still null when that broadcast carried no address.
	 */
	public String getLocation(){
		return locationInfo;
	}

}
