/*
 * Splash screen that shows the last cached start image, refreshes that image's record from the
 * server and registers a push alias and tags for a logged-in user. It then opens MainActivity with
 * isFirstIn set. Navigation runs through the handler: readStartData posts 1001, which schedules mr
 * after 2500 ms. A tap on the image that makes OtherToGo.tg return true sets isIntent and posts
 * 1000, which removes mr. With isIntent true, mr does nothing, and onResume opens MainActivity
 * when this screen comes back. Start data lives in the start_data preferences, written by
 * saveStartData and read on the next launch.
 */
package com.zentebex.mm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.StartPic;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;
import com.zentebex.mm.utils.PersonInfo;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class WelcomeActivity extends Activity{
	
	private static final String START_DATA = "start_data";
	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TextView tv;
	private File file;
	/**
	 * Set only by the image tap. mr and onResume both read it to decide which of them opens
	 * MainActivity.
	 */
	boolean isIntent =false;
	// One runnable, so that the tap (1000) and onDestroy remove the switch that 1001 posted.
	private final MRunnable mr = new MRunnable();
	/**
	 * The Handler is built without a Looper argument, so it binds to the thread that constructs
	 * the activity, and both mr and these messages run on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1000:
				Log.d("Welcome", "1000");
				handler.removeCallbacks(mr);
				
				break;
				
			case 1001:
				Log.d("Welcome", "1001");
				handler.postDelayed(mr, 2500);
				break;
			}
		
		};
	};
	/**
	 * Counts the JPush alias retries made by taCallBack.
	 */
	int index=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		context = this;
		tv = (TextView) findViewById(R.id.textView1);
		
		sharedPreferences=getSharedPreferences(START_DATA, MODE_PRIVATE);   
		editor=sharedPreferences.edit();
		
		readStartData();
		
		// The fetched record is only saved for the next launch, because readStartData above has
		// already shown what was cached before.
		OkHttpRequest okhttp = new OkHttpRequest(NetURL.url_getStartImg,null);
		okhttp.getResult(new OkHttpRequest.GetResult() {
			@Override
			public void gresult(String json) {
				ResultGson result = JSONHelper.parseObject(json, ResultGson.class);
				
				if (result != null && result.success) {
					StartPic sp = JSONHelper.parseObject(result.data, StartPic.class);
					if (sp!=null) {
						saveStartData(sp);
					}
				}
			}
		});
		
		// The alias is the MD5 of the customer code with a fixed prefix. The mobile and grade
		// hashes become JPush tags, and only the mobile hash is also subscribed as a MiPush topic.
		if (MyUtils.isLogin(context)) {
			PersonData personData = PersonInfo.getPersonInfo();
			String cuscode = personData.CusCode;
			String mobile = personData.Mobile;
			String cusgradeid=personData.CusGradeId;
			/**设置推送别名**/
			String alias = MyUtils.getMD5("fh_"+cuscode);
			String mobileTag = MyUtils.getMD5("fh_"+mobile);
			String gradeTag = MyUtils.getMD5("fh_"+cusgradeid);
			Set<String> set = new HashSet<String>();
			set.add(mobileTag);
			set.add(gradeTag);
			setJpushAlias(alias,set);
			// mi设置别名
			miSetAlias(alias);
			miSetTopic(mobileTag);
		}
	}

	@SuppressLint("NewApi")
	private void readStartData(){
		long time = sharedPreferences.getLong("time", 0);
		
		//网络间隔时间小于1分钟
		if (System.currentTimeMillis()-time<60000) {
			String img = sharedPreferences.getString("img", "");
			final String title = sharedPreferences.getString("title", "");// 标题
			final String url = sharedPreferences.getString("url", "");
			String imgPath = sharedPreferences.getString("imgPath", "");
			if (!TextUtils.isEmpty(imgPath)) {
				// setBackground needs API 16, so older devices use setBackgroundDrawable with the
				// same drawable.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					tv.setBackground(new BitmapDrawable(getResources(),BitmapFactory.decodeFile(imgPath, new BitmapFactory.Options())));
				} else {
					tv.setBackgroundDrawable(new BitmapDrawable(getResources(),BitmapFactory.decodeFile(imgPath, new BitmapFactory.Options())));
				}
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isIntent = new OtherToGo(context).tg(url, title);
						Log.d("Welcome", "isIntent--"+isIntent);
						if(isIntent){
							handler.sendMessage(Message.obtain(handler, 1000));
						}
					}
				});
			}
		}
		
		// Sent whether or not an image was shown, so the delayed switch is always scheduled.
		handler.sendMessage(Message.obtain(handler, 1001));
	}
	
	private void saveStartData(final StartPic sp){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 // downloadOnly with Integer.MIN_VALUE for both sizes asks Glide for the
					 // original size. get() blocks until the file is ready, which is why this runs
					 // on a worker thread.
					 file = Glide.with(context).load(sp.img).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
					if(file!= null){
						editor.putString("imgPath", file.getAbsolutePath());
						editor.commit();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			
			}
		}).start();
		
		// These fields and the new time are committed right away, before the download finishes.
		// For a short while, imgPath can therefore still name the previously downloaded file.
		editor.putInt("id", sp.id);
		editor.putInt("adid", sp.adid);
		editor.putInt("status", sp.status);
		editor.putInt("sort", sp.sort);
		editor.putString("url", sp.url);
		editor.putString("title", sp.title);
		editor.putString("img", sp.img);
		editor.putString("ext1", sp.ext1);
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * Skips the switch when a tap has already navigated, leaving it to onResume.
	 */
	private  class MRunnable implements Runnable{
		@Override
		public void run() {
			
			if (!isIntent) {
				Intent intent = new Intent(context, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFirstIn", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			
		}
	}
	

	/**
	 * For result 6002 with network access, the call is retried with the same alias and tags while
	 * index is at most 5. index then climbs from 0 to 6, so there are at most six retries per
	 * activity instance, and other codes are only logged.
	 */
	private TagAliasCallback taCallBack = new TagAliasCallback() {
		@Override
		public void gotResult(int resultCode, String alias, Set<String> tags) {
			Log.d("jpush resultCode = ", "i=" + resultCode);
			switch (resultCode) {
			case 6002:
				if (MyUtils.isAccessNetwork(context)) {
					if (index<=5) {
						index++;
						JPushInterface.setAliasAndTags(getApplicationContext(),
								alias, tags, taCallBack);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 设置JPUSH别名
	 * 
	 * @param alias
	 */
	public void setJpushAlias(String alias,Set<String> tag) {
		JPushInterface.setAliasAndTags(getApplicationContext(), alias,
				tag, taCallBack);
	}

	/**
	 * 小米设置别名
	 * 
	 * @param alias
	 */
	public void miSetAlias(String alias) {
		MiPushClient.setAlias(this, alias, null);
	}

	/**
	 * 小米订阅话题
	 * 
	 * @param topic
	 */
	public void miSetTopic(String topic) {
		MiPushClient.subscribe(this, topic, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reached on return from the screen that the tap opened, since only the tap sets isIntent.
		if(isIntent){
			Intent intent = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirstIn", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		
		/**JPUSH**/
		JPushInterface.onResume(context);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash with back cancels the pending switch to MainActivity.
		handler.removeCallbacks(mr);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
		MobclickAgent.onPause(this);
	}
}
