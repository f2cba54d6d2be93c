/*
 * Orders GIF share targets by giving four known package names ranks 0 to 3 and every other package
 * rank 4.
 */
package com.duapps.screen.recorder.main.share;

class GifRanker implements ShareDialog.TargetRanker {
    final ShareDialog shareDialog;

    GifRanker(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public int rank(ShareTarget target) {
        // Ranks are sorted ascending by ShareTarget.comparePriority, so 0 comes first; ties at 4
        // are then ordered by last use.
        switch (target.packageName) {
            case "com.whatsapp":
                return 0;
            case "com.facebook.orca":
                return 1;
            case "com.twitter.android":
                return 2;
            case "com.facebook.katana":
                return 3;
            default:
                return 4;
        }
    }
}
