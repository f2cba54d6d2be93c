package com.duapps.gifmaker.mediapicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the intent for MediaPickerActivity. Each option is stored as an extra under an upper-case
 * key.
 */
public class MediaPickerIntents {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Intent intent = new Intent();
        private Bundle extras = new Bundle();


        /**
         * The request code is saved as REQUEST_CODE before the intent is built, so the picker sees
         * it too. The result goes back to the given fragment.
         */
        public void startForResult(Context context, Fragment fragment, int requestCode) {
            extras.putInt("REQUEST_CODE", requestCode);
            fragment.startActivityForResult(buildIntent(context), requestCode);
        }

        /**
         * Copies the current extras into the same Intent instance on every call. Later calls
         * therefore change intents returned earlier.
         */
        public Intent buildIntent(Context context) {
            intent.setClass(context, MediaPickerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public Builder setMaxCount(int maxCount) {
            extras.putInt("MAX_COUNT", maxCount);
            return this;
        }

        public Builder setShowOnlyGif(boolean showOnlyGif) {
            extras.putBoolean("SHOW_ONLY_GIF", showOnlyGif);
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            extras.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        public Builder setPreviewEnabled(boolean enabled) {
            extras.putBoolean("PREVIEW_ENABLED", enabled);
            return this;
        }

        public Builder setDataType(int type) {
            extras.putInt("DATA_TYPE", type);
            return this;
        }

        public Builder setShowDirectoryChooserAtBottom(boolean b) {
            extras.putBoolean("SHOW_DIRECTORY_CHOOSER_AT_BOTTOM", b);
            return this;
        }

        public Builder setShowSelectedAtBottom(boolean b) {
            extras.putBoolean("SHOW_SELECTED_AT_BOTTOM", b);
            return this;
        }

        public Builder setParentPage(String parentPage) {
            extras.putString("PARENT_PAGE", parentPage);
            return this;
        }

        public Builder setShowTab(boolean b){
            extras.putBoolean("SHOW_TAB",b);
            return this;
        }
    }
}
