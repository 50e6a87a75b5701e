// Stand-in for Umeng share's UMImage (no share service here): an image to share, from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
