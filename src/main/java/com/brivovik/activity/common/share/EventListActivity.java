package com.brivovik.activity.common.share;

import com.brivovik.activity.common.BaseActivity;

public class EventListActivity extends BaseActivity {
}
