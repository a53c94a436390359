/*
 * Loads product comments from url_getcomment one page at a time and shows them in a push-to-load
 * list, with a placeholder view when there are none. Each response is appended to commentListAll,
 * the list the adapter is bound to, so pages add up instead of replacing each other. Only the load
 * listener moves page forward, and only while page is below totalPage. isCurrent, which is true
 * between onResume and onStop, decides together with the list's first child position whether the
 * scroll listener reports the top flag as true.
 */
package com.zentebex.mm.fragment.other;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.CommentAdapter;
import com.zentebex.mm.bean.CategoryData;
import com.zentebex.mm.bean.Comment;
import com.zentebex.mm.fragment.BaseFragment;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.snapscrollview.MProductContentPage;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.view.PushLoadListView;

import java.util.ArrayList;
import java.util.List;

public class DetailReview extends BaseFragment {

	private List<Comment> commentList;
	private CommentAdapter commentAdapter;
	private PushLoadListView lv_comment;
	private String commentUrl;
	private LinearLayout comment_null;

	private int totalPage;
	private List<Comment> commentListAll = new ArrayList<Comment>();
	private int page = 1;
	private int pagesize = 10;
	private boolean isfirstload = true;

	private boolean isCurrent = false;
	private int itemid;
	private int spuid;

	public DetailReview(int itemid, int spuid) {
		super();
		this.itemid = itemid;
		this.spuid = spuid;
	}

	public DetailReview() {
		super();
	}

	@Override
	public int setLayoutId() {
		return R.layout.lv;
	}

	@Override
	public void createView() {
		Log.e("DetailReview", "createView------");
		comment_null = getView(R.id.comment_null);
		lv_comment = getView(R.id.lv);
		// When the view is built again and an adapter already exists, that adapter is attached
		// again instead of fetching; page and commentListAll keep their earlier values.
		if (commentList != null && commentAdapter != null) {
			lv_comment.setAdapter(commentAdapter);
		} else {
			commentTask();
		}
		
		lv_comment.setOnYScrollListener(new PushLoadListView.OnYScrollListener() {
					
					@Override
					public void onScroll() {
						// Does nothing until at least one comment page has loaded; the list counts
						// as at the top only when its first visible child's top edge is at 0.
						if(commentList!=null){
							if (commentList.size()>0) {
								//判断是否是当前碎片,如果是则判断容器是否在顶部
								if(isCurrent&&lv_comment.getChildAt(0)!=null&&lv_comment.getChildAt(0).getTop()==0){
									//让碎片可以左右滚动
									MProductContentPage.setIsTop(true);
								}else{
									MProductContentPage.setIsTop(false);
								}
							}
						}
					}
				});
	}
	

	private void commentTask() {
		// For example, page 2 with pagesize 10 gives "?itemid=..&spuid=..&page=2&pagesize=10".
		commentUrl = NetURL.url_getcomment + "?itemid=" + itemid + "&spuid="
				+ spuid + "&page=" + page + "&pagesize=" + pagesize + "";
		Log.e("xx", "commentUrl--" + commentUrl);
		new OkHttpRequest(commentUrl ,mContext).getResult(new OkHttpRequest.GetResult() {

			@Override
			public void gresult(String result) {
				Log.e("xx", "result--" + result);
				setView(result);
			}
		});
	}

	private void setView(String result) {
		// loadComplete runs before parsing, so the loading indicator stops even when the result is
		// empty or reports failure.
		lv_comment.loadComplete();
		if (!TextUtils.isEmpty(result)) {
			CategoryData gson = JSONHelper.parseObject(result,
					CategoryData.class);
			if (gson.success) {
				// totalPage comes from the server's page count and is compared with page in
				// onLoad.
				totalPage = gson.pagecount;
				// Page one creates commentAdapter over commentListAll, which later pages refresh
				// (or create, if it is missing).
				if (isfirstload) {
					commentList = JSONHelper.parseCollection(gson.data,
							Comment.class);

					if (commentList != null) {
						commentListAll.addAll(commentList);
						commentAdapter = new CommentAdapter(mContext,
								commentListAll);
						lv_comment.setAdapter(commentAdapter);
					}
					isfirstload = false;
				} else {
					commentList = JSONHelper.parseCollection(gson.data,
							Comment.class);
					if (commentList != null) {
						commentListAll.addAll(commentList);
					}
					if (commentAdapter == null) {
						if(commentListAll!=null){
							commentAdapter = new CommentAdapter(mContext, commentListAll);
							lv_comment.setAdapter(commentAdapter);
						}
														
					} else {
						commentAdapter.notifyDataSetChanged();
					}			
					// Scrolls to the first row of the newly loaded page; for example, page 3 with
					// pagesize 10 selects index 20.
					lv_comment.setSelection((page-1)*pagesize);
				}

				// The placeholder follows the total of all loaded pages, not the size of the
				// latest page.
				if (commentListAll != null && commentListAll.size() > 0) {
					comment_null.setVisibility(View.GONE);
				} else {
					comment_null.setVisibility(View.VISIBLE);
				}
			}
		}

		// The listener is set again after every response, with the same behaviour each time; once
		// page reaches totalPage, a pull only stops the indicator.
		lv_comment.setOnLoadListener(new PushLoadListView.OnLoadListener() {

			@Override
			public void onLoad() {
				if (totalPage > page) {
					page++;
					commentTask();
				} else {
					lv_comment.loadComplete();
				}

			}

		});

	}
	
	@Override
	public void onResume() {
		// The scroll listener in createView reads this flag to decide whether to report the top
		// state.
		isCurrent = true;
		super.onResume();
	}
	
	
	@Override
	public void onStop() {
		isCurrent = false;
		super.onStop();
	}
}
