/*
 * Orders image share targets by giving four known package names ranks 0 to 3 and every other
 * package rank 4.
 */
package com.duapps.screen.recorder.main.share;

class ImageRanker implements ShareDialog.TargetRanker {
    final ShareDialog shareDialog;

    ImageRanker(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public int rank(ShareTarget target) {
        // A lower rank sorts earlier in the grid; all unlisted apps share rank 4 and fall back to
        // most recent use.
        switch (target.packageName) {
            case "com.whatsapp":
                return 0;
            case "com.instagram.android":
                return 1;
            case "com.facebook.katana":
                return 2;
            case "com.facebook.orca":
                return 3;
            default:
                return 4;
        }
    }
}
