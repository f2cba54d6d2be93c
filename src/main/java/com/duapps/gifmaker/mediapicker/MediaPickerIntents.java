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

        /**
         * "video" picks videos, "image" still images, "gif" only GIFs.
         */
        public Builder type(String type) {
            setDataType("video".equals(type) ? 0 : 1);
            return setShowOnlyGif("gif".equals(type));
        }

        /**
         * Multi-select shows the selected strip at the bottom; single select hides the order badges
         * when at most one item may be picked.
         */
        public Builder multiSelect(boolean multi) {
            extras.putBoolean("MAX_RESTRICT", !multi);
            return setShowSelectedAtBottom(multi);
        }

        public Builder maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Builder minCount(int minCount) {
            extras.putInt("MIN_COUNT", minCount);
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            return setShowCamera(showCamera);
        }

        /**
         * Picking to make a new GIF: the "all" grid and the folder list as two tabs.
         */
        public Builder createMode(boolean b) {
            return setShowTab(b);
        }

        /**
         * Picking a GIF to edit: one grid with the folder chooser at the bottom.
         */
        public Builder editMode(boolean b) {
            return setShowDirectoryChooserAtBottom(b);
        }

        /**
         * The selection keeps the order of picking (the grid numbers each pick).
         */
        public Builder orderable(boolean b) {
            extras.putBoolean("ORDERABLE", b);
            return this;
        }

        /**
         * Adds WhatsApp's animated GIFs, which are stored as mp4 videos.
         */
        public Builder includeVideo(boolean b) {
            extras.putBoolean("INCLUDE_VIDEO", b);
            return this;
        }
    }
}
