package com.brivovik.activity.basic.contact;

import com.brivovik.activity.common.BaseActivity;

public class ContactActivity extends BaseActivity {
}
