/*
 * Orders video share targets by giving four known package names ranks 0 to 3 and every other
 * package rank 4.
 */
package com.duapps.screen.recorder.main.share;

class VideoRanker implements ShareDialog.TargetRanker {
    final ShareDialog shareDialog;

    VideoRanker(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public int rank(ShareTarget target) {
        // Lower ranks are listed first; the package ranked 0 here is also the one
        // ShareUtil.shareVideo gives a subject line.
        switch (target.packageName) {
            case "com.google.android.youtube":
                return 0;
            case "com.whatsapp":
                return 1;
            case "com.facebook.katana":
                return 2;
            case "com.twitter.android":
                return 3;
            default:
                return 4;
        }
    }
}
