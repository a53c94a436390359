/*
 * Runs a one-shot location lookup as a bound service. A client binds, gets the service through
 * Mbinder and calls getlocation, which registers the single lazily built listener with the best
 * enabled low-power provider. The first fix is reverse-geocoded into a comma-joined province,
 * city, district and street string and broadcast with action "com.location.broadcast". The
 * listener then removes itself and the service stops itself. onCreate must run before getlocation,
 * because it sets the LocationManager that both use.
 */
package com.zentebex.mm.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

//定位服务类，可通过 context调用    bindService 绑定
public class LocationService extends Service{
	
	private LocationManager locationManager;
	private Context context;
	private MListener listener;
	
	public void onCreate(){
		super.onCreate();
		context = this;
		//LocationManager (定位)
		//通过系统服务，取得LocationManager实例化
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	}
	public IBinder onBind(Intent arg0) {
		return new Mbinder();
	}
	
	/**
	 * 绑定后用于取得服务实例
	 */
	public class Mbinder extends Binder{
		public LocationService getService(){
			return LocationService.this;
		}
	}
	
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}
	
	private class MListener implements LocationListener{
		//方位改变时触发
		@Override
		public void onLocationChanged(Location location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			//Geocoder (地理编码)
			//地理编码，将地理位置转化为看得见的 具体位置信息;
			Geocoder geocoder = new Geocoder(context, Locale.getDefault()); 
			 //Address表示地址Locale表示country/language
			List<Address> results = null;
			try {
				// Asks for at most one address; an IOException leaves results null, so the
				// broadcast below carries a null extra.
				results = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String callbackName = null;
			if(results != null && !results.isEmpty()){
				Address address = results.get(0); //取第一条位置信息
				
				/**
				 *  AdminArea 省份 
				 *  Locality 市
				 *  SubLocality 县，区域
				 *  Thoroughfare 街道
				 */
				String AdminArea = address.getAdminArea();
				String Locality = address.getLocality();
				String SubLocality = address.getSubLocality();
				String Thoroughfare = address.getThoroughfare();
				// Address fields the Geocoder left null are joined as the text "null", so the
				// string always has four comma-separated parts for the receiver to split.
				callbackName =AdminArea + "," + Locality + "," + SubLocality + "," + Thoroughfare;
			}
			Intent intent = new Intent();
			intent.setAction("com.location.broadcast");
			intent.putExtra("locationIntentName",callbackName);
			// Sent even when geocoding failed, so a registered receiver still gets exactly this
			// one broadcast and unregisters.
			sendBroadcast(intent);
			
			//获取位置后立刻停止服务
			unRegisterLocationChangeListener();
			stopSelf();
		}
		//GPS状态改变时触发
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("onLocationChanged", "onStatusChanged----");
		}
		@Override
		public void onProviderEnabled(String provider) {
			Log.d("onLocationChanged", "onProviderEnabled----");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("onLocationChanged", "onProviderDisabled----");
		}
	}
	
	/**
	 * Returns the same instance every time, so removeUpdates in unRegisterLocationChangeListener
	 * removes exactly the listener that getlocation registered.
	 */
	private MListener getListener(){
		if(listener == null)
			listener = new MListener(); 
		return listener ;
	}
	
	/**
	 * 获取数据
	 */
	public void getlocation(){
        // 定位提供者 ( criteria标准)
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 较低的精度
        criteria.setAltitudeRequired(false);//不需要海拔
        criteria.setBearingRequired(false);//不需要方向
        criteria.setCostAllowed(true);//允许产生费用
        criteria.setPowerRequirement(Criteria.POWER_LOW);//较低电量要求
        criteria.setSpeedRequired(false);//不需要速度
        // Passing true limits the choice to enabled providers; when none match, the result is
        // null.
        String provider = locationManager.getBestProvider(criteria, true);
        // 给位置提供者设置条件 去 更新位置 
        //getBestProvider 条件匹配
        //每隔 0 秒，每隔0米 去获取一次数据
        // With every provider off there is none to ask.
        if (provider != null) {
            // Zero minimum time and distance ask for every update, but the listener unregisters
            // after the first, so only one fix is ever used.
            locationManager.requestLocationUpdates
                     (provider, 0, 0, getListener());
        }
        
	}
	
	/**
	 * 注销监听定位
	 */
	public void unRegisterLocationChangeListener(){
		locationManager.removeUpdates(getListener());
	}
	
}
