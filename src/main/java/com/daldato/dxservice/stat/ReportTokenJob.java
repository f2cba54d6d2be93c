package com.daldato.dxservice.stat;

import android.util.Log;

class ReportTokenJob implements Runnable {
    
    final TokenReporter owner;
    
    ReportTokenJob(TokenReporter owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (LogConfig.DEBUG) {
            Log.d("stat.TokenUtils", "enter in reportTokenJob!");
        }
        // The result is stored on the owner even when false, so a failed check clears an earlier
        // true status; reportToken runs only on true.
        owner.tokenStatus = owner.checkToken(owner.tokenInfo);
        if (LogConfig.INFO) {
            Log.i("stat.TokenUtils", "New status: " + owner.tokenStatus);
        }
        
        if (owner.tokenStatus) {
            // Status check passed, report now.
            owner.reportToken();
        }
    }

}
