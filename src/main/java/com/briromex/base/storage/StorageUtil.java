/*
 * Finds paths for primary, non-removable storage and for removable storage, caching each one in a
 * static field after the first success, and checks whether a path is mounted and writable. Lookup
 * uses hidden StorageManager volume APIs through reflection, then falls back to app external-files
 * directories, SECONDARY_STORAGE or the primary external directory. Each newly found path, and a
 * failure to find primary storage, is reported through EventReporter, gated by AppSettings flags.
 */
package com.briromex.base.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.briromex.base.stats.EventReporter;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

    /**
    * 	内外扩比较简单的实现方法
    */
public class StorageUtil {

	/**
	 * Only non-empty paths are cached, so a failed lookup is retried on every call.
	 */
	private static String internalPath = null;
	private static String externalPath = null;

	@Deprecated
	private static String resolvePath(final Context context, boolean needSdcard)
	{
		String res = null;
		if (needSdcard && !TextUtils.isEmpty(externalPath))
		{
			res = externalPath;
		}
		else if (!needSdcard && !TextUtils.isEmpty(internalPath))
		{
			res = internalPath;
		}
		else
		{
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            try
            {
                Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                Method getPath = volumeClass.getMethod("getPath");
                Method isRemovable = volumeClass.getMethod("isRemovable");

                Object volumeList = getVolumeList.invoke(sm);

                int length = Array.getLength(volumeList);
                for (int i = 0; i < length; i++)
                {
                    Object element = Array.get(volumeList, i);
                    // Takes the first volume whose removable flag matches needSdcard: removable
                    // for the SD card, non-removable for internal storage.
                    if (needSdcard == (Boolean) isRemovable.invoke(element)) {
						res = (String) getPath.invoke(element);
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // Any reflection failure, such as a missing method, an invocation error or a bad
                // cast, is logged and falls through to the fallbacks below.
                Logger.logException("StorageManager", e);
            }

            if (TextUtils.isEmpty(res))
            {
                if (needSdcard)
                {
                    // Second app external-files directory, which sits on a secondary volume when
                    // one is present.
                    res = resolveAppDir(context, false);
					if (TextUtils.isEmpty(res) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						// The environment variable is consulted only below Android M.
						res = System.getenv("SECONDARY_STORAGE");
					}
                }
                else
                {
                    final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    res = externalStorageDirectory.getAbsolutePath();
                }
            }

            if (!TextUtils.isEmpty(res))
            {
                if (needSdcard)
                {
					externalPath = res;
                    cacheExternalPath(res);
                }
                else
                {
                    internalPath = res;
                    cacheInternalPath(res);
                }
            }
            else
            {
                if(!needSdcard)
                {
                    reportMissingStorage();
                }
                // Turns an empty string into null, so callers get either null or a non-empty path.
                res = null;
            }
		}

		return res;
	}

	// 上报主存储路径未找到（仅上报一次）
	private static void reportMissingStorage() {
		// Reports only when isLegacyFlag3 is false, and calls resetLegacyFlag3 before sending.
		if(!AppSettings.isLegacyFlag3()){
			AppSettings.resetLegacyFlag3();
			logStoragePaths("failed", null);
		}
	}

	private static void cacheInternalPath(String content) {
		if(!AppSettings.isLegacyFlag2()){
			AppSettings.resetLegacyFlag2();
			logStoragePaths(content, null);
		}
	}

	private static void cacheExternalPath(String content) {
		if(!AppSettings.isLegacyFlag()){
			AppSettings.resetLegacyFlag();
			logStoragePaths(null, content);
		}
	}

	private static void logStoragePaths(String internal , String external) {
		StringBuilder sb = new StringBuilder();
		if(internal != null)
			sb.append("internal = " + internal);
		// Example: external only gives "; external = /a", while internal only gives "internal =
		// /b".
		if(external != null)
			sb.append("; external = " + external);
		EventReporter.getInstance().report("dugamebase", "storage_path", sb.toString());
	}

	public static String getInternalPath(Context context) {
		return resolvePath(context, false);
	}

	public static String getExternalPath(Context context) {
		return resolvePath(context, true);
	}

	/**
	* 判断指定路径是否处于可用状态(例如可能已被拔出，没有加载的SD卡不可用)
	*/
	public static boolean isMounted(final String path)
	{
		boolean res = false;
		if (!TextUtils.isEmpty(path))
		{
			final File p = new File(path);
			if (p.exists() && p.isDirectory())
			{
				String state = null;
				try
				{
					// File overload of getExternalStorageState; catching Throwable also covers
					// NoSuchMethodError where that overload is missing.
					state = Environment.getExternalStorageState(p);
				}
				catch (Throwable e)
				{
					// In that case only the primary external directory can be checked, through the
					// no-argument state; any other path counts as unmounted.
					if (TextUtils.equals(Environment.getExternalStorageDirectory().getAbsolutePath(), path))
					{
						state = Environment.getExternalStorageState();
					}
					else
					{
						state = Environment.MEDIA_UNMOUNTED;
					}
				}

				res = Environment.MEDIA_MOUNTED.equals(state);
			}
		}
		return res;
	}

	public static boolean isWritable(final String path)
	{
		// path must not be null, because new File(null) throws NullPointerException.
		final File p = new File(path);
		if (!p.exists() || !p.isDirectory() || !p.canWrite())
		{
			return false;
		}

		// Probes by creating a hidden directory: for example, .tmp123 becomes .tmp1231, then
		// .tmp12311, for as long as the name is taken.
		File newFile = new File(path + File.separator + ".tmp" + System.currentTimeMillis());
		while (newFile.exists())
		{
			newFile = new File(newFile.getAbsolutePath() + "1");
		}

		// If mkdirs succeeds, writing works; the probe directory is then removed.
		if (newFile.mkdirs())
		{
			newFile.delete();

			return true;
		}

		return false;
	}

	public static String getSecondaryStoragePath(Context context)
    {
        return resolveAppDir(context, false);
	}

	private static String resolveAppDir(final Context context, boolean getFirstOne)
	{
		String res = null;

		// One entry per storage volume, primary first; an entry can be null when its volume is
		// unavailable.
		final File[] srcDirs = ContextCompat.getExternalFilesDirs(context, null);
		if (srcDirs != null)
		{
			if (getFirstOne)
			{
				if (srcDirs.length > 0 && srcDirs[0] != null)
				{
					res = srcDirs[0].getAbsolutePath();
				}
			}
			else
			{
				if (srcDirs.length > 1 && srcDirs[1] != null)
				{
					res = srcDirs[1].getAbsolutePath();
				}
			}
		}

		return res;
	}

	public static boolean isStorageAvailable(final Context context)
	{
		String rp = StorageUtil.getExternalPath(context.getApplicationContext());
		// isMounted runs first and returns false for a null path, so isWritable never sees null
		// here.
		return StorageUtil.isMounted(rp) && StorageUtil.isWritable(rp);
	}
}
