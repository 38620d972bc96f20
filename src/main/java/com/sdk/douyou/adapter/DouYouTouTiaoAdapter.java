/*
 * Answers true for any method name and has no other behaviour.
 */
package com.sdk.douyou.adapter;

import com.sdk.douyou.listen.DYTouTiao;

public class DouYouTouTiaoAdapter implements DYTouTiao {
	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}
}
