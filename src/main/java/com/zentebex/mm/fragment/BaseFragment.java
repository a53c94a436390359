package com.zentebex.mm.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentebex.mm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of the tab and page fragments: the child layout inside a pull-to-refresh frame, then
 * createView() each time the view is made.
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected PtrFrameLayout ptrFrameLayout;
	private View rootView;

	public abstract int setLayoutId();

	public abstract void createView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.base_fragment_layout, container, false);
		ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.baseFragmentPtrLayout);
		FrameLayout frame = (FrameLayout) rootView.findViewById(R.id.baseFragmentFrameLayout);
		inflater.inflate(setLayoutId(), frame, true);
		createView();
		return rootView;
	}

	/** A view of this fragment's layout, found before the view is handed to the host. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) rootView.findViewById(id);
	}
}
