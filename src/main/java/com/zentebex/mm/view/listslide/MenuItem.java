/*
 * Plain holder for one slide-menu button, filled only through Builder and read by
 * SlideAndDragListView when it builds each row's buttons. Each Builder call overwrites one
 * package-private field on the same instance, and build returns that instance rather than a copy.
 */
package com.zentebex.mm.view.listslide;

import android.graphics.drawable.Drawable;

/**
 * One button of a Menu: its width in dp, background, text, and side (-1 right, 1 left).
 */
public class MenuItem {
	int width;
	Drawable background;
	String text;
	int textColor;
	int direction;

	public static class Builder {
		/**
		 * Calling build twice returns the same MenuItem, so further setter calls also change an
		 * item already handed out.
		 */
		private final MenuItem item = new MenuItem();

		public Builder setWidth(int width) {
			item.width = width;
			return this;
		}

		public Builder setBackground(Drawable background) {
			item.background = background;
			return this;
		}

		public Builder setText(String text) {
			item.text = text;
			return this;
		}

		public Builder setTextColor(int color) {
			item.textColor = color;
			return this;
		}

		public Builder setDirection(int direction) {
			item.direction = direction;
			return this;
		}

		public MenuItem build() {
			return item;
		}
	}
}
