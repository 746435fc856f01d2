package com.brivovik.activity.common;

import android.app.Activity;
import android.view.View;

/**
 * 화면 공통 부모. 하위 화면은 자신을 클릭 리스너로 넘긴다.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Does nothing, so subclasses may call super.onClick without effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
