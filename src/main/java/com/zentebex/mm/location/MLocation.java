/*
 * Wires a TextView to a single location lookup. setLocationText registers a
 * LocationBroadcastReceiver for the location action and then binds LocationService. The connection
 * callback starts the lookup once the binder arrives.
 */
package com.zentebex.mm.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

public class MLocation {
	
	private Context context;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("MLocation","onServiceConnected");
		} 
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LocationService locationService = ((LocationService.Mbinder)service).getService();
			locationService.getlocation();
		}
	}; 
	public MLocation(Context context) {
		this.context = context;
	}
	
	public LocationBroadcastReceiver setLocationText(TextView textView){
		LocationBroadcastReceiver receiver = new LocationBroadcastReceiver(textView);
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("com.location.broadcast");
		// Registering before binding puts the receiver in place before the service can send its
		// result.
		context.registerReceiver(receiver, intentFilter);
		startLocationService();
		return receiver;
	}
	
	public void startLocationService(){
		Intent intent = new Intent();
		intent.setClass(context,LocationService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		
	}
	
	public void stopService(){
		// Unbinds the conn that startLocationService bound, so it needs a prior bind through this
		// same instance.
		context.unbindService(conn);
	}
}
