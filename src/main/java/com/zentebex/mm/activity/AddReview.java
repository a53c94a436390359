/*
 * A screen for reviewing the items of one order. It loads the order detail for the "orderCode"
 * extra and shows one row per sub-order with a rating bar, a comment box and up to three photos.
 * Ratings and text go into a parallel list of review items, while photo paths go straight onto
 * each OrderSubList. On submit, bindData validates every row and builds the review JSON, which is
 * posted together with the photo files. The upload result comes back through the handler, which
 * closes the screen on success.
 */
package com.zentebex.mm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.otheractivity.SmoothImageActivity;
import com.zentebex.mm.bean.OrderDetail;
import com.zentebex.mm.bean.OrderSubList;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.ReviewInfo;
import com.zentebex.mm.bean.ReviewListItem;
import com.zentebex.mm.dialog.CustomProgressDialog;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.request.PostFile;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GetImgPath;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.LocalDisplay;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class AddReview extends BaseActivity {
	
	/**
	 * Vertical list of sub-order rows, bound to AddReviewAdapter once the order detail has loaded.
	 */
	private RecyclerView listView;
	private Button btn_submit;
	/**
	 * Order code from the launching Intent; used both for the detail request and in the submitted
	 * ReviewInfo.
	 */
	private String orderCode;
	/**
	 * Rows of the loaded order; each row's photoList holds local file paths added here and is read
	 * both by the adapter and by the upload in submit().
	 */
	private List<OrderSubList> orderSubList;
	private AddReviewAdapter adapter;
	/**
	 * Row index that the next picker or viewer result applies to; -1 until a row's add button or
	 * thumbnail is tapped, and updateImg ignores results while it is -1.
	 */
	private int addImgIndex = -1;

	@Override
	protected int setContentId() {
		return R.layout.activity_add_review;
	}

	@Override
	protected void initData() {
		listView = getView(R.id.listView);
		btn_submit = getView(R.id.btn_submit);
		setData();
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Requests the order detail behind a progress dialog; both callbacks dismiss the dialog, and a
	 * reply without success or data leaves the list empty and the button unwired.
	 */
	protected void setData() {
		tv_headName.setText("添加评论");
		orderCode = getIntent().getStringExtra("orderCode");
		String url = Constant.getMyOrderDetial(mContext, orderCode);
		Log.d("AddReview", "url:"+url);
		CustomProgressDialog.getInstance(mContext).showDialog();
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				CustomProgressDialog.dissDialog();
				ResultGson rg = JSONHelper.parseObject(response, ResultGson.class);
				if(rg.success&&rg.data!=null){
					OrderDetail orderDetail = JSONHelper.parseObject(rg.data, OrderDetail.class);
					orderSubList = orderDetail.OrderSubList;
					
					adapter = new AddReviewAdapter(mContext,orderSubList);
					LinearLayoutManager llm = new LinearLayoutManager(mContext);
					llm.setOrientation(LinearLayoutManager.VERTICAL);
					listView.setLayoutManager(llm);
					listView.setAdapter(adapter);
					// The submit listener is attached only here, so the button does nothing until
					// adapter and orderSubList exist.
					submit();
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				CustomProgressDialog.dissDialog();
			}
		});
		
	}
	
	/**
	 * Wires the submit button: when bindData yields JSON, every photo of every row is sent with
	 * the key SkuId_k, where k is its index in that row. For example, two photos on SkuId 7 give
	 * the keys 7_0 and 7_1.
	 */
	private void submit(){
		btn_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String jsonreview= null;
				
				// bindData returns null both when validation fails (after showing a toast) and
				// when no row is complete, so nothing is uploaded in either case.
				if(adapter.bindData() != null){
					jsonreview = adapter.bindData();
				}
				if(jsonreview!=null){
					// 有评论信息才上传
					String[] params_key = { "jsonreview"};
					String[] params_value = { jsonreview};
					List<String> keylist = new ArrayList<String>();
					List<String> pathlist = new ArrayList<String>();
					for (int i = 0; i < orderSubList.size(); i++) {
						if(orderSubList.get(i).photoList!=null&&orderSubList.get(i).photoList.size()>0){
							for (int k = 0; k < orderSubList.get(i).photoList.size(); k++) {
								keylist.add(orderSubList.get(i).SkuId+"_"+k);
								pathlist.add( orderSubList.get(i).photoList.get(k));
							}
						}
					}
					CustomProgressDialog.getInstance(mContext).showDialog();
					PostFile.onUpLoad(handler, NetURL.url_postreview, params_key, params_value, keylist, pathlist);
				}
			}
			
		});
	}
	
	/**
	 * Receives the upload reply from PostFile; a null or empty payload only dismisses the progress
	 * dialog, any server message is toasted, and a successful reply closes the screen.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.dissDialog();
			String json = msg.obj == null ? "" : msg.obj.toString();
			if (!TextUtils.isEmpty(json)) {
				ResultGson rg = JSONHelper.parseObject(json, ResultGson.class);
				
				if (!TextUtils.isEmpty(rg.msg)) {
					MyUtils.toast(rg.msg);
				}
				if (rg.success) {
					finish();
				}
				Log.d("AddReview", "submit--" + json);
			}
		};
	};
	
	/**
	 * Set around the programmatic setRating in onBindViewHolder so the rating listener ignores
	 * changes that did not come from the user.
	 */
	private boolean ischange = false;
	/**
	 * Keeps bindlist index-aligned with listdata: row i's star and text live in bindlist.get(i),
	 * and its photos in listdata.get(i).photoList.
	 */
	public class AddReviewAdapter extends RecyclerView.Adapter<AddReviewAdapter.ViewHolder> {
		private List<OrderSubList> listdata;
		private Context context;
		/**
		 * One ReviewListItem per row, created up front with Star 0 and empty Tags; Info stays
		 * unset until the user types.
		 */
		private List<ReviewListItem> bindlist = new ArrayList<ReviewListItem>();
		public AddReviewAdapter(Context context,List<OrderSubList> listdata){
			this.context = context;
			this.listdata = listdata;
			for (int i = 0; i < listdata.size(); i++) {
				ReviewListItem reviewItem = new ReviewListItem();
				reviewItem.ItemsId = listdata.get(i).ItemId;
				reviewItem.SpuId = listdata.get(i).SpuId;
				reviewItem.SkuId = listdata.get(i).SkuId+"";
				reviewItem.Title = listdata.get(i).Title;
				reviewItem.Tags = "";
				reviewItem.Star = 0;
				bindlist.add(reviewItem);
			}
		}

		@Override
		public int getItemCount() {
			return listdata.size();
		}

		/**
		 * Rebinds a recycled row completely, restoring the text, the rating, the photo strip and
		 * the add button from the stored state, so no stale values from another row stay visible.
		 */
		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			
			OrderSubList item = listdata.get(position);
			holder.name.setText(item.Title);
			if(!TextUtils.isEmpty(item.CreateTime)) {
				// Keeps the first ten characters of CreateTime with '-' turned into '/'; the value
				// must have at least ten characters, or substring throws.
				holder.date.setText(item.CreateTime.substring(0, 10).replace("-", "/"));
			}
			
			String picUrl = item.PicUrl;
			if (!TextUtils.isEmpty(picUrl)) {
				picUrl = Constant.BindImgurl(picUrl, "_240x240.jpg");
				Glide.with(context).load(picUrl).placeholder(R.drawable.logo_200)
						.crossFade().into(holder.img);
			}
			// Points the holder's watcher at this row before setText, so the afterTextChanged
			// fired by setText writes back into this row and not the previous one.
			holder.myWatch.updatePosition(position);
			if(!TextUtils.isEmpty(bindlist.get(position).Info)){
				holder.et_comment.setText(""+bindlist.get(position).Info);
			}else{
				holder.et_comment.setText("");
			}
			ischange= true;
			holder.ratingBar.setRating(bindlist.get(position).Star);
			ischange= false;
			
			Log.d("addreview",position+"-arg****-ratingBar.getTag - " +holder.ratingBar.getTag());
			// A user change stores the rating truncated to int; notifyDataSetChanged then rebinds
			// all rows, and ischange stops those rebinds from re-entering this path.
			holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					
					Log.d("addreview", "****  " + position +"-arg****-rating - " + rating);
					if(!ischange){
						bindlist.get(position).Star = (int) rating;
						notifyDataSetChanged();
					}
				}
			});
			//设置 添加图片
			holder.btn_addImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Records which row the picker result belongs to; opening a thumbnail records
					// its row for the viewer's delete result.
					addImgIndex = position;
					addDialog();
				}
			});
			// At three photos the add button is hidden, which matches the cap that updateImg
			// enforces.
			if(item.photoList!=null&&item.photoList.size()>0){
				addImage(item.photoList,holder.imgLayout,position);
				if(item.photoList.size()==3){
					holder.btn_addImg.setVisibility(View.GONE);
				}else{
					holder.btn_addImg.setVisibility(View.VISIBLE);
				}
			}
			else{
				holder.imgLayout.removeAllViews();
				holder.btn_addImg.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Shows an album/camera/cancel sheet at the bottom of the screen, 30 px narrower than the
		 * screen and dimmed at 0.5; each of the three buttons closes it after acting.
		 */
		private void addDialog() {
			final Dialog dialog = new Dialog(mContext, R.style.CustomProgressDialog);

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_choose_photo, null);
			dialog.setContentView(view);
			Window mWindow = dialog.getWindow();
			mWindow.getAttributes().gravity = Gravity.BOTTOM;

			Button btn_album = (Button) view.findViewById(R.id.btn_album);
			Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

			final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.dimAmount = 0.5f;
			int screenWidth = MyUtils.getScreenWidth((Activity)mContext);
			lp.width = screenWidth - 30;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();

			View.OnClickListener mToucherListener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.btn_album://选择照片
							MyUtils.openAlbum(AddReview.this,PICK_IMAGE_ACTIVITY_REQUEST_CODE);
							break;
						case R.id.btn_camera://拍摄照片
							// The camera writes to a path chosen here, so it is kept in imgPath
							// for onActivityResult, which gets no Intent back for this request.
							imgPath = MyUtils.takePicture(AddReview.this,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
							break;
						default:
							break;
					}
					dismissdialog(lp,dialog);
				}
			};

			btn_album.setOnClickListener(mToucherListener);
			btn_camera.setOnClickListener(mToucherListener);
			btn_cancel.setOnClickListener(mToucherListener);

		}
		
		/**
		 * Clears the dim amount before dismissing the dialog.
		 */
		private void dismissdialog(WindowManager.LayoutParams lp,Dialog dialog){
			lp.dimAmount = 0.0f;
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.dismiss();
		}
		
		/**
		 * Rebuilds the row's thumbnail strip from scratch on every bind: each file is decoded and
		 * cropped to an 80 dp square. Tapping a thumbnail opens the viewer with its index, its
		 * path, and its screen position and size.
		 */
		private void addImage(List<String> pathList,LinearLayout imgParent,final int row){
			imgParent.removeAllViews();
			for (int i = 0; i < pathList.size(); i++) {
				final int position = i;
				final String imagePath = pathList.get(i);
				final ImageView imageView = new ImageView(mContext);
				LocalDisplay.init(mContext);
				int wh = LocalDisplay.dp2px(80);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
				imageView.setLayoutParams(params);
				imageView.setPadding(10, 10, 10, 10);
				imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), wh, wh));
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Records the row so that a delete result from the viewer removes the
						// photo from the right list.
						addImgIndex = row;
						Intent intent = new Intent(mContext,SmoothImageActivity.class);
						//将imageView在屏幕上的位置和尺寸传过去
						int[] location = new int[2];
						imageView.getLocationOnScreen(location);
						intent.putExtra("position", position);
						intent.putExtra("imgPath", imagePath);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", imageView.getWidth());
						intent.putExtra("height", imageView.getHeight());
						startActivityForResult(intent,SEE_BIGIMG_REQUEST_CODE);
					}
				});
				imgParent.addView(imageView);
			}
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_comment, parent, false);
			// Each holder gets its own MyWatch, attached to its EditText once here;
			// onBindViewHolder only retargets it to a new row.
			return new AddReviewAdapter.ViewHolder(view,new MyWatch());
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			public ImageView img;
			public TextView name;
			public TextView date;
			public EditText et_comment;
			public TextView tv_length;
			public MyWatch myWatch;
			public RatingBar ratingBar;
			public Button btn_addImg;
			public LinearLayout imgLayout;

			public ViewHolder(View itemView,MyWatch myWatch) {
				super(itemView);
				img = (ImageView) itemView.findViewById(R.id.img);
				name = (TextView) itemView.findViewById(R.id.name);
				tv_length = (TextView) itemView.findViewById(R.id.tv_length);
				et_comment = (EditText) itemView.findViewById(R.id.et_comment);
				this.myWatch = myWatch;
				et_comment.addTextChangedListener(myWatch);
				
				ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
				// This tag is only read by the log line in onBindViewHolder.
				ratingBar.setTag(-1);
				date = (TextView) itemView.findViewById(R.id.date);
				btn_addImg = (Button) itemView.findViewById(R.id.btn_addpic);
				imgLayout = (LinearLayout) itemView.findViewById(R.id.ll_image);
				
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) img.getLayoutParams();//取控件img当前的布局参数
				param.width = MyUtils.dpToPx(80);// 控件的宽强制设
				param.height = MyUtils.dpToPx(80);// 控件的高强制设
				img.setLayoutParams(param);//使设置好的布局参数应用到控件
				
			}
		}
		
		/**
		 * Checks each row by star, text and photos. Star with text is included. Star without text,
		 * text without star, or photos without star or text each toast the one-based item number
		 * and return null at once. Rows with none of these are skipped. Example: rows (4 stars,
		 * "ok") and (0, empty, no photos) produce JSON holding only the first. If no row
		 * qualifies, the result is null.
		 */
		public String bindData(){
			String jsonreview = null;
			
			ReviewInfo reviewInfo = new ReviewInfo();
			reviewInfo.OrderCode = orderCode;
			reviewInfo.CusCode = PersonInfo.getPersonInfo().CusCode;
			reviewInfo.Mobile = PersonInfo.getPersonInfo().Mobile ;
			reviewInfo.IP = MyUtils.getLocalHostIp();
			
			List<ReviewListItem> reviewedList = new ArrayList<ReviewListItem>();
			for (int i = 0; i < bindlist.size(); i++) {
				boolean hasStar = bindlist.get(i).Star!=0;
				boolean hasInfo = !TextUtils.isEmpty(bindlist.get(i).Info);
				boolean hasPic = orderSubList.get(i).photoList!=null&&orderSubList.get(i).photoList.size()>0;
				Log.d("AddReview",hasStar+" * "+hasInfo+" * "+hasPic+" * "+i);
				if(hasStar){
					if(!hasInfo ){
						MyUtils.toast("请对第"+(i+1)+"件商品进行评价！");
						return jsonreview;
					}else{
						reviewedList.add(bindlist.get(i));
					}
				}else{
					if(hasInfo){
						MyUtils.toast("请对第"+(i+1)+"件商品进行评分！");
						return jsonreview;
					}else if(hasPic){
						MyUtils.toast("请对第"+(i+1)+"件商品添加评论！");
						return jsonreview;
					}
				}
			}
			
			if(reviewedList!=null&&reviewedList.size()>0){
				reviewInfo.ReviewList = reviewedList;
				jsonreview = JSON.toJSONString(reviewInfo);
				Log.d("addreview", "jsonreview---" + jsonreview);
			}
			return jsonreview;
		}
		
		/**
		 * Copies the comment text into bindlist at the row set by updatePosition; it fires for
		 * programmatic setText as well as for typing.
		 */
		private class MyWatch implements TextWatcher{
			private int position ;
			public void updatePosition(int position){
				this.position = position;
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				bindlist.get(position).Info = editable.toString();
			}
		}
	}

	/**
	 * Request codes that tell the results in onActivityResult apart; 300 is the viewer, whose
	 * delete reply uses result code 500.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;//获取拍照图片
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;//获取相册图片
	private static final int SEE_BIGIMG_REQUEST_CODE = 300;//查看大图
	
	private String imgPath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored, except the camera's: it writes to imgPath and
		// returns none.
		if(data != null || requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
				if(resultCode == Activity.RESULT_OK){//处理拍照成功的数据
					Log.d("SalesReturn", "获取图片成功，path="+imgPath);
					if(!TextUtils.isEmpty(imgPath)){
						updateImg(imgPath);
					}
				}else if(resultCode != Activity.RESULT_CANCELED){//处理拍照失败的数据
					Log.e("SalesReturn", "拍照失败");
				}
			}else if(requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE){
				// Resolves the album Uri to a file path, trying GetImgPath a second time if the
				// first attempt returns empty; nothing is added when both are empty.
				if(resultCode == Activity.RESULT_OK){//处理从相册选择照片的数据
					Uri uri = data.getData();
					if(uri!=null){
						String realPath = GetImgPath.getPath(this, uri);
						Log.d("SalesReturn", "获取图片成功，uri="+uri);
						Log.d("SalesReturn", "获取图片成功，path="+realPath);
						
						if(!TextUtils.isEmpty(realPath)){
							updateImg(realPath);
						}else{
							realPath = GetImgPath.getPath(this, uri);
							if(!TextUtils.isEmpty(realPath)){
								updateImg(realPath);
							}
						}
					}else{
						Log.e("SalesReturn", "从相册获取图片失败");
					}
				}
			}else if(requestCode == SEE_BIGIMG_REQUEST_CODE&&resultCode==500){
				int position = data.getIntExtra("position", -1);
				if(position!=-1){
					orderSubList.get(addImgIndex).photoList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Adds a photo path to the row in addImgIndex, keeping at most three. When the row is full,
	 * the last photo is dropped and the new one goes first, so [a, b, c] plus d becomes [d, a, b];
	 * otherwise it is appended. A null list is created on first use.
	 */
	private void updateImg(String realPath){
		if(addImgIndex!=-1){
			if(orderSubList.get(addImgIndex).photoList!=null){
				if(orderSubList.get(addImgIndex).photoList.size()>=3){
					orderSubList.get(addImgIndex).photoList.remove(2);
					orderSubList.get(addImgIndex).photoList.add(0, realPath);
				}else{
					orderSubList.get(addImgIndex).photoList.add(realPath);
				}
			}else{
				orderSubList.get(addImgIndex).photoList = new ArrayList<>();
				orderSubList.get(addImgIndex).photoList.add(realPath);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
