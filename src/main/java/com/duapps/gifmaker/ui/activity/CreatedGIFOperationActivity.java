/*
 * Adds nothing to BaseActivity except a fixed alias from getActivityAlias2; its view, creation and
 * data hooks are all empty.
 */
package com.duapps.gifmaker.ui.activity;

/**
 * 创建GIF之后的操作页面
 */

public class CreatedGIFOperationActivity extends BaseActivity {
    @Override
    protected void initViews() {

    }

    @Override
    public String getActivityAlias2() {
        return "创建GIF之后的操作页面";
    }

    @Override
    protected void onAfterCreate() {
    }

    @Override
    protected void initData() {
    }
}
