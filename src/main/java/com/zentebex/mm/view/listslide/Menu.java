package com.zentebex.mm.view.listslide;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row of SlideAndDragListView shows when slid. What onMenuItemClick returns says
 * what the row does next.
 */
public class Menu {
	public static final int ITEM_NOTHING = 0;
	public static final int ITEM_SCROLL_BACK = 1;
	public static final int ITEM_DELETE_FROM_BOTTOM_TO_TOP = 2;

	final Drawable background;
	final boolean wannaOver;
	final int menuViewType;
	final List<MenuItem> items = new ArrayList<MenuItem>();

	public Menu(Drawable background, boolean wannaOver, int menuViewType) {
		this.background = background;
		this.wannaOver = wannaOver;
		this.menuViewType = menuViewType;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}
}
