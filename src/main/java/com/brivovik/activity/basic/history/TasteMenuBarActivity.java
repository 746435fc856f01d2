package com.brivovik.activity.basic.history;

import com.brivovik.activity.common.BaseActivity;

public class TasteMenuBarActivity extends BaseActivity {
}
