/*
 * Launches the system accessibility settings that KeyboardAppManager provides, from initData; the
 * activity inflates no layout of its own.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;

import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;

//引导用户到设置中启动辅助服务
public class EnableAccessibilityActivity extends BaseActivity {
    
    
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        Intent intent = KeyboardAppManager.getInstance().getAccessibilitySettingsIntent();
        // startActivity throws ActivityNotFoundException if no activity on the device resolves
        // this intent.
        startActivity(intent);
    }

    @Override
    public String getActivityAlias2() {
        return "EnableAccessibilityActivity";
    }
}
