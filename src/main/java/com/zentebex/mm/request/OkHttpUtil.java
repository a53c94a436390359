/*
 * Sends GET and form POST requests through one lazily created singleton whose guid, timespan and
 * sign stay fixed for the life of the process. Signed headers are added in a network interceptor,
 * and the body or error reaches a ResultCallback on the main thread. showDialog sets a static flag
 * that the next request uses to show a progress dialog; the first response or failure clears it. A
 * request that fails with ConnectException is stored and handed back to request() on MonitorNet's
 * next broadcast; a SocketTimeoutException shows a toast.
 */
package com.zentebex.mm.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zentebex.mm.MyApplication;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.PostParam;
import com.zentebex.mm.dialog.CustomProgressDialog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 封装的okhttp
 */
public class OkHttpUtil {
     private static final String TAG = "OkHttpUtils";

     private static OkHttpUtil mInstance;
     
     /**
      * Static and shared by all requests: set by showDialog and cleared by the first response or
      * failure of any request.
      */
     private static boolean dialog = false;
     private static Context context = null;
 	
 	private String apiversionno = "1.0.5";

     public abstract static class ResultCallback{
          public abstract void onSuccess(String result) ;
          public abstract void onFailure(Exception e);
     }

     /**
      * Built while getInstance constructs the singleton, so its messages run on that calling
      * thread's Looper. MonitorNet sends it the network code as what; 100 is reserved for the
      * timeout toast.
      */
     Handler handler =  new Handler() {
    	 public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
			if(msg.what == 100){
				MyUtils.toast("连接超时，请检查网络是否可用");
			}else{
				// Any message other than 100, including network code 0 for no connection, replays
				// the stored request once and then clears it.
				if(_build != null && _request != null && _callback != null){
					request(_build, _request, _callback);
					_build = null;
					_request = null;
					_callback = null;
				}
			}
    	 };
     };
     /**
      * 连接失败的请求，网络变化时重新发送
      */
	private OkHttpClient _build = null;
	/**
	 * Only one failed request is held at a time; a later ConnectException overwrites the earlier
	 * one.
	 */
	private Request _request = null;
	private ResultCallback _callback = null;
     /**
      * Main-Looper handler used for every result callback, whichever thread created the singleton.
      */
     private final Handler mHandler;
     
     public String guid;
     public String timespan;

     /**
      * guid and timespan are made once here; because the singleton is never replaced, every
      * request carries the same values and the same sign.
      */
     private OkHttpUtil() {
    	     this.guid = UUID.randomUUID().toString();
    	     this.timespan = String.valueOf(System.currentTimeMillis());
             mHandler = new Handler(Looper.getMainLooper());
     }

     private synchronized static OkHttpUtil getInstance()
     {
                   if (mInstance == null) {
                         mInstance = new OkHttpUtil();
                   }
                   return mInstance;
     }

     private void getRequest(String url , final ResultCallback callback){

            final Request request = new Request.Builder()
                           .url(url)
                           .build();

            deliveryResult(callback , request);
     }
     private void postRequest(String url , final ResultCallback callback , List<PostParam> params){
            final Request request = buildPostRequest(url , params);
            deliveryResult(callback , request);
     }

    private void deliveryResult(final ResultCallback callback, final Request request)
    {
          // Shows the dialog only when showDialog was called before this request and supplied a
          // Context.
          if(dialog && context != null) {
             CustomProgressDialog.getInstance(context).showDialog();
          }
     	          // A new client per request gets its own interceptor; this same client and
     	          // request are what get stored for a replay.
     	          OkHttpClient build = new OkHttpClient();
         	      build.networkInterceptors().add(new Interceptor() {
                     @Override
                     public Response intercept(Chain chain) throws IOException {
                    	           // A network interceptor runs on every send, so the user codes
                    	           // are read afresh each time, a replay included.
                    	           PersonData user = PersonInfo.getPersonInfo();
                    	           Request r = chain.request().newBuilder()
       				  			 .addHeader("sign",getSign())
       				  			 .addHeader("timespan",timespan)
       				  			 .addHeader("guid",guid)
       				  			 .addHeader("platform","android")
       				  			 .addHeader("cuscode",(user == null ? "" : (user.CusCode==null?"":user.CusCode)))
       				  			 .addHeader("descuscode",(user == null ? "" : (user.DesCusCode==null?"":user.DesCusCode)))
       				  		     .addHeader("version", MyUtils.getVersionName(MyApplication.getAppContext()))
       				  			 .addHeader("apiversionno",apiversionno)
       				  			 .build();
                        return chain.proceed(r);
                     }
              });
          request(build, request, callback);
     }
     
     private void request(final OkHttpClient build , final  Request request , final ResultCallback callback )
     {
                  build.newCall(request).enqueue(new Callback() {
                         
                         @Override
                         public void onResponse(Response response) throws IOException {
                        	    if(dialog) {
                               	  CustomProgressDialog.dissDialog();
                               	  dialog = false;
                                }
                               try {
                            	   String string = response.body().string();
                            	   // An empty body calls neither onSuccess nor onFailure.
                            	   if(!TextUtils.isEmpty(string))
                                      sendSuccessCallBack(callback, string);
                               } catch (Exception e) {
                            	   Log.e(TAG, "convert json failure", e);
                                   sendFailCallback(callback, e);
                               }
                         }
                              
                         @Override
                         public void onFailure(Request req, IOException e) {
                        	     if(dialog) {
                            	   CustomProgressDialog.dissDialog();
                            	   dialog = false;
                                 }
                        	     // Compares exact class names, so subclasses of these exceptions
                        	     // trigger neither the replay nor the toast.
                        	     if(e.getClass().getName().equals("java.net.ConnectException")){
                        	    	  _build = build;
                        	    	  _request = request;
                        	    	  _callback = callback;
                        	    	  // Registers the handler with MonitorNet so its next
                        	    	  // broadcast replays this request; the failure callback below
                        	    	  // still fires now.
                        	    	  MonitorNet.getNetWork(handler);
                        	     }
                        	     if(e.getClass().getName().equals("java.net.SocketTimeoutException")){
                        	    	  handler.sendMessage(Message.obtain(handler,100));
                        	     }
                               sendFailCallback(callback, e);
                         }
                  });
     }
     
     private void sendFailCallback(final ResultCallback callback, final Exception e)
     {
                   mHandler.post(new Runnable()
                   {
                         @Override
                         public void run()
                         {
                               if (callback != null)
                               {
                                     callback.onFailure(e);
                               }
                        }
                  });

     }
     
     private void sendSuccessCallBack(final ResultCallback callback, final String obj)
     {
                   mHandler.post(new Runnable()
                   {
                         @Override
                         public void run()
                         {
                               if (callback != null &&!TextUtils.isEmpty(obj))
                               {
                                     callback.onSuccess(obj);
                               }
                        }
                  });

     }
     
     private Request buildPostRequest(String url, List<PostParam> params)
     {
              FormEncodingBuilder builder = new FormEncodingBuilder();
              // A null value leaves its key out of the form; params itself must not be null.
              for (PostParam param : params)
              {
                   if (param.value != null)
                       builder.add(param.key, param.value);
              }
                RequestBody requestBody = builder.build();
                return new Request.Builder()
                          .url(url)
                          .post(requestBody)
                          .build();

     }
     
     /**
      * Returns at once; the result arrives later through callback on the main thread.
      */
     public static void get(String url, ResultCallback callback){
                  getInstance().getRequest(url, callback);
     }

  /**
  * 调用form post提交数据
  */
  public static void post(String url, List<PostParam> params, ResultCallback callback){
                  getInstance().postRequest(url, callback, params);
  }
  /**
  * 显示等待框
  */
  public static void showDialog(Context mContext){
 	     // Takes effect for the next get or post, whose deliveryResult shows the dialog.
 	     dialog = true;
         context = mContext;
  }
  /**
   * 签名串
   */
  public String getSign(){
    	StringBuffer buffer = new StringBuffer();
  		buffer.append("YOUR_APP_ID");
  		buffer.append("|");
  		buffer.append(timespan);
  		buffer.append("|");
  		buffer.append(guid);
  		buffer.append("|");
  		buffer.append("android");
  		buffer.append("|");
  		buffer.append("YOUR_APP_SECRET");
  		return MyUtils.getMD5(buffer.toString());
  }
 
}
