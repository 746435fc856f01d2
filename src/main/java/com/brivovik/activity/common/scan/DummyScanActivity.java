/*
 * Acts as the Scan tab's content by starting ScanActivity when created; CLEAR_TOP with SINGLE_TOP
 * reuses an existing ScanActivity in the task instead of stacking another one.
 */
package com.brivovik.activity.common.scan;

import android.content.Intent;
import android.os.Bundle;

import com.brivovik.activity.common.BaseActivity;

/**
 * TabHostActivity 의 Scan 탭 내용: 스캔 화면을 띄운다.
 */
public class DummyScanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent scanIntent = new Intent(this, ScanActivity.class);
		scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(scanIntent);
	}
}
