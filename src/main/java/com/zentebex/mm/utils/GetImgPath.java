package com.zentebex.mm.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a picture picked from the album.
 */
public class GetImgPath {
	public static String getPath(Context context, Uri uri) {
		return MyUtils.getRealPathFromURI(context, uri);
	}
}
