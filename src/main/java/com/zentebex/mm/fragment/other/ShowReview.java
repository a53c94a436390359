/*
 * Lists the user's reviews in one of two modes chosen by index: HADREVIEW for written reviews and
 * WAITREVIEW for orders waiting for a review. Each request sends the customer code, page and
 * pagesize; each successful response appends to listdatas, and showcontent builds a new adapter
 * over that list and scrolls to the first row of the newest page. iscreate tells the first resume
 * after createView apart from a later return after onStop, such as coming back from AddReview,
 * which reloads from page 1. In wait mode each order row holds a nested ListView of its items,
 * filled by CommentItemAdapter.
 */
package com.zentebex.mm.fragment.other;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.AddReview;
import com.zentebex.mm.adapter.AlreadyReviewListAdapter;
import com.zentebex.mm.bean.AlComment;
import com.zentebex.mm.bean.AlCommentDate;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.dialog.CustomProgressDialog;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.PushLoadListView;

import java.util.ArrayList;
import java.util.List;

public class ShowReview extends BaseFragment {

	/**
	 * Values for index; any other value requests the written-review URL but builds no adapter.
	 */
	public static final int HADREVIEW = 1;
	public static final int WAITREVIEW = 2;

	private AlreadyReviewListAdapter alReviewAdapter;
	private WaitReviewAdapter waitAdapter;
	private String url;
	private int page = 1;
	private int pagesize = 20;
	/**
	 * Shared by whichever adapter is built, so every adapter shows all pages loaded so far.
	 */
	private List<AlCommentDate> listdatas = new ArrayList<AlCommentDate>();
	private int index;
	/**
	 * True from createView until onStop, so only a resume after a stop reloads the list.
	 */
	private boolean iscreate = false;
	private PushLoadListView lv_review;
	private LinearLayout comment_null;

	public ShowReview() {
	}

	public ShowReview(int index) {
		this.index = index;
		// Kept in the arguments, which a fragment recreated by the system gets back.
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	@Override
	public int setLayoutId() {
		return R.layout.lv;
	}

	@Override
	public void createView() {
		if (getArguments() != null) index = getArguments().getInt("index");
		comment_null = getView(R.id.comment_null);
		lv_review = getView(R.id.lv);
		iscreate = true;
		lv_review.setDivider(null);
		lv_review.setOnLoadListener(new PushLoadListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// page is raised before the request so that the URL asks for the next page.
				page++;
				requestReview();
			}

		});
		// The progress dialog is closed by either the success or the failure callback.
		CustomProgressDialog.getInstance(mContext).show();
		requestReview();
	}

	@Override
	public void onResume() {
		Log.d("ShowReview", "onResume--" + iscreate);
		if (!iscreate) {
			// Returning after onStop starts again from page 1 with an empty list, so a review
			// added meanwhile shows up.
			page = 1;
			listdatas.clear();
			// The adapter is told at once, before a layout could see the shorter list.
			showcontent();
			requestReview();
			iscreate = false;
		}
		super.onResume();
		
	}

	@Override
	public void onStop() {
		iscreate = false;
		super.onStop();
	}

	private void requestReview() {
		// The default case builds the same URL as HADREVIEW.
		switch (index) {
		case HADREVIEW:
			url = NetURL.url_getuserreview + "?cuscode="
					+ PersonInfo.getPersonInfo().CusCode + "&page=" + page
					+ "&pagesize=" + pagesize;
			break;
		case WAITREVIEW:// 待评论
			url = NetURL.url_canreview + "?cuscode="
					+ PersonInfo.getPersonInfo().CusCode + "&page=" + page
					+ "&pagesize=" + pagesize;
			break;
		default:
			url = NetURL.url_getuserreview + "?cuscode="
					+ PersonInfo.getPersonInfo().CusCode + "&page=" + page
					+ "&pagesize=" + pagesize;
			break;
		}
		Log.e("ShowReview", index + "  requestReview--url  --" + url);
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				CustomProgressDialog.dissDialog();
				Log.e("ShowReview", "requestReview--result  --" + response);
				// The footer clears before parsing, so any successful response ends the loading
				// state.
				lv_review.loadComplete();
				ResultGson gson = JSONHelper.parseObject(response,
						ResultGson.class);
				if (gson.success) {
					if (gson.data != null) {
						List<AlCommentDate> datas = new ArrayList<AlCommentDate>();
						datas = JSONHelper.parseCollection(gson.data,
								AlCommentDate.class);
						listdatas.addAll(datas);
					}
					// A successful response with null data still calls showcontent, which shows
					// the empty view if nothing has loaded.
					showcontent();
				} else {
					// An unsuccessful response shows the server's message only when it is not
					// empty.
					if (!TextUtils.isEmpty(gson.msg)) {
						MyUtils.toast(gson.msg);
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				CustomProgressDialog.dissDialog();
				lv_review.loadComplete();
			}
		});
	}

	private void showcontent() {
		// A non-empty list gets a new adapter; an empty one only refreshes an existing adapter so
		// it drops the cleared rows, then shows comment_null.
		if (listdatas.size() > 0) {

			switch (index) {
			case HADREVIEW:
				setHadReview();
				break;
			case WAITREVIEW:
				setWaitReview();
				break;
			default:
				break;
			}
			comment_null.setVisibility(View.GONE);
		} else {
			switch (index) {
			case HADREVIEW:
				if (alReviewAdapter != null) {
					alReviewAdapter.notifyDataSetChanged();
				}
				break;
			case WAITREVIEW:
				if (waitAdapter != null) {
					waitAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			comment_null.setVisibility(View.VISIBLE);
		}
	}

	private void setWaitReview() {
		waitAdapter = new WaitReviewAdapter(mContext, listdatas,
				R.layout.comment_listview);
		lv_review.setAdapter(waitAdapter);
		// A new adapter would start at the top, so this scrolls to the first row of the newest
		// page: page 3 with pagesize 20 selects row 40.
		lv_review.setSelection((page - 1) * pagesize);
	}

	private void setHadReview() {
		alReviewAdapter = new AlreadyReviewListAdapter(mContext, listdatas);
		lv_review.setAdapter(alReviewAdapter);
		lv_review.setSelection((page - 1) * pagesize);
	};

	/**
	 * One row per order, with the order code, a comment button that opens AddReview with that
	 * orderCode, and a nested list of the order's items.
	 */
	class WaitReviewAdapter extends CommAdapter<AlCommentDate> {

		public WaitReviewAdapter(Context context, List<AlCommentDate> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final AlCommentDate t,
				int position) {
			holder.setText(R.id.ordercode, t.OrderCode);

			ListView lvCommentItem = holder.getView(R.id.listView);
			TextView commentBtn = holder.getView(R.id.comment);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoTo.go(getActivity(), AddReview.class, "orderCode",
							t.OrderCode);
				}
			});
			// The nested item list gets an adapter only when the order has a VSReviewList.
			if (t.VSReviewList != null) {
				CommentItemAdapter itemAdapter = new CommentItemAdapter(
						mContext, t.VSReviewList, R.layout.comment_no_list_item);
				lvCommentItem.setAdapter(itemAdapter);
			}
		}

	}

	class CommentItemAdapter extends CommAdapter<AlComment> {

		public CommentItemAdapter(Context context, List<AlComment> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AlComment t, int position) {
			holder.setText(R.id.tv_title, t.Title);
			if (!TextUtils.isEmpty(t.CreateTime)) {
				holder.setText(R.id.tv_date,
						MyUtils.formatDate1(t.CreateTime));
			}

			TextView number = holder.getView(R.id.number);
			// The quantity shows only above 1, so 3 shows "×3"; INVISIBLE keeps the space in the
			// row so the layout does not shift.
			if (t.OrderSubQty > 1) {
				number.setText("×" + t.OrderSubQty);
				number.setVisibility(View.VISIBLE);
			}else {
				number.setVisibility(View.INVISIBLE);
			}

			
			ImageView ivPro = holder.getView(R.id.iv_pro);
			String imgurl = t.ItemsPicUrl;
			// An empty picture URL loads nothing and clears the recycled row's picture.
			if (!TextUtils.isEmpty(imgurl)) {
				// Constant.BindImgurl combines the picture URL with the size suffix before Glide
				// loads it.
				imgurl = Constant.BindImgurl(imgurl, "_400x400.jpg");
				// Glide is bound to the activity, so loads follow that activity's lifecycle.
				Glide.with(getActivity())
				.load(imgurl)
				.centerCrop()
				.crossFade()
				.into(ivPro);
			} else {
				Glide.clear(ivPro);
				ivPro.setImageDrawable(null);
			}
		}
	}

}
