/*
 * Starts cursor loads of device media through the activity's support LoaderManager and hands each
 * finished cursor to its loader, which turns it into folders for the listener. loadMedia passes
 * its gif flags in a Bundle under loader id 0, while loadAll uses id 2 with no arguments, and
 * LoaderFactory builds the loader for each id. Because initLoader reuses a loader that already
 * exists under the same id, a repeated call gets the earlier loader with its arguments, not a
 * fresh load with new flags.
 */
package com.duapps.gifmaker.mediapicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.data.LoaderFactory;
import com.duapps.gifmaker.mediapicker.data.MediaSourceLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaLoaderHelper {
    public static void loadMedia(FragmentActivity fragment, boolean showGif, boolean showOnlyGif, OnMediaLoadedListener listener) {
        Bundle args = new Bundle();
        args.putBoolean("SHOW_GIF", showGif);
        args.putBoolean("SHOW_ONLY_GIF", showOnlyGif);
        startLoader(fragment, 0, args, listener);
    }

    public static void loadAll(FragmentActivity fragment, OnMediaLoadedListener listener) {
        fragment.getSupportLoaderManager().initLoader(2, null, new CursorLoaderCallbacks(fragment, listener));
    }

    private static void startLoader(FragmentActivity fragment, int id, Bundle args, OnMediaLoadedListener listener) {
        fragment.getSupportLoaderManager().initLoader(id, args, new CursorLoaderCallbacks(fragment, listener));
    }

    public interface OnMediaLoadedListener<R extends MediaItem> {
        void onMediaLoaded(List<MediaFolder<R>> folders);
    }

    static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * Held weakly so a retained loader does not keep a destroyed activity alive; if the
         * activity is gone, onCreateLoader passes null to the factory.
         */
        protected WeakReference<Context> contextRef;
        protected OnMediaLoadedListener callback;

        public CursorLoaderCallbacks(Context context, OnMediaLoadedListener callback) {
            contextRef = new WeakReference<Context>(context);
            this.callback = callback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return LoaderFactory.createLoader(contextRef.get(), id, args);
        }

        /**
         * Casts to MediaSourceLoader, so every loader the factory returns for ids 0 and 2 must be
         * one; the cursor and the listener are handed over together.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            ((MediaSourceLoader) loader).loadItems(data, callback);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }
}
