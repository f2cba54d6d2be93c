/*
 * Keeps, for each category, the three emojis used most recently, newest first. They are stored as
 * a JSON array string in private shared preferences, keyed by the category id. recordUsage reads
 * the current list, moves or inserts the item at the front, trims the list, and writes it back.
 * getRecentEmojis rebuilds items from that JSON.
 */
package com.duapps.gifmaker.autoemoji.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiImage;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.briromex.base.log.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiUsageManager {
	private final static String PREF_MOST_USED_EMOJI = "most_used_emoji";
	/**
	 * The field is volatile so that the double-checked lock in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile EmojiUsageManager instance = null;

	/**
	 * This runs when the singleton is first created, so the application instance must already
	 * exist by then.
	 */
	private final SharedPreferences prefs = GIFMakerApp.getInstance()
			.getSharedPreferences(PREF_MOST_USED_EMOJI, Context.MODE_PRIVATE);

	public static EmojiUsageManager getInstance() {
		if (instance == null) {
			synchronized (EmojiUsageManager.class) {
				if (instance == null) {
					instance = new EmojiUsageManager();
				}
			}
		}
		return instance;
	}

	private EmojiUsageManager() {
	}

	/**
	 * Example: the stored ids are [7, 3, 9]. Recording 3 removes it and puts it at the front,
	 * giving [3, 7, 9]. Recording 5 then gives [5, 3, 7, 9], which is trimmed to [5, 3, 7].
	 */
	public void recordUsage(EmojiItem item, EmojiCategory category) {
		List<EmojiItem> emojis = getRecentEmojis(category);

		// Remove old item with same id first
		int findIdx = -1;
		for (int i = 0; i < emojis.size(); ++i) {
			EmojiItem curItem = emojis.get(i);
			// Items match by id only, so the new item replaces the stored one even if its images
			// differ.
			if (curItem.getId() == item.getId()) {
				findIdx = i;
				break;
			}
		}
		if (findIdx > -1) {
			emojis.remove(findIdx);
		}

		// Add new item
		emojis.add(0, item);

		// Only 3 emojis are maintained
		emojis = emojis.subList(0, Math.min(3, emojis.size()));
		saveTopEmojis(emojis, category);
	}

	private void saveTopEmojis(List<EmojiItem> emojis, EmojiCategory category) {
		JSONArray jsonEmojis = new JSONArray();
		// If an item fails to convert to JSON, it is skipped and the remaining items are still
		// saved.
		for (EmojiItem emojiItem : emojis) {
			JSONObject emojiJson = new JSONObject();
			try {
				emojiJson.put("id", emojiItem.getId());
				emojiJson.put("smallStillPic",
						emojiImageToJson(emojiItem.getSmallStillPic()));
				emojiJson.put("smallPic",
						emojiImageToJson(emojiItem.getSmallPic()));
				emojiJson.put("bigPic", emojiImageToJson(emojiItem.getBigPic()));

				jsonEmojis.put(emojiJson);
			} catch (JSONException ex) {
				Logger.logException("EmojiUsageStatisticManager", ex);
				Logger.fatal("error on save");
			}
		}
		String json = jsonEmojis.toString();
		// The key is only the category id, so categories sharing an id share one list. apply()
		// writes asynchronously.
		prefs.edit().putString(String.valueOf(category.getId()), json).apply();
	}

	private JSONObject emojiImageToJson(EmojiImage emojiImage) {
		JSONObject ret;
		try {
			ret = new JSONObject();
			ret.put("id", emojiImage.getId());
			ret.put("width", emojiImage.getWidth());
			ret.put("height", emojiImage.getHeight());
			ret.put("path", emojiImage.getPath());
		} catch (JSONException ex) {
			Logger.logException("EmojiUsageStatisticManager", ex);
			Logger.fatal("error on convert");
			// The checked exception is turned into an unchecked one, which the caller's
			// JSONException handler does not catch.
			throw new IllegalArgumentException("save failed", ex);
		}
		return ret;
	}

	public List<EmojiItem> getRecentEmojis(EmojiCategory category) {
		String json = prefs
				.getString(String.valueOf(category.getId()), null);
		// A new mutable list is always returned; it is empty when nothing has been stored for the
		// category.
		List<EmojiItem> emojis = new LinkedList<>();
		if (json != null) {
			try {
				JSONArray jsonEmojis = new JSONArray(json);
				final int count = jsonEmojis.length();
				for (int i = 0; i < count; i++) {
					JSONObject emojiJson = (JSONObject) jsonEmojis.get(i);
					EmojiItem emojiItem = new EmojiItem();
					emojiItem.setId(emojiJson.getInt("id"));
					emojiItem.setSmallStillPic(new EmojiImage(emojiJson
							.getJSONObject("smallStillPic")));
					emojiItem.setSmallPic(new EmojiImage(emojiJson
							.getJSONObject("smallPic")));
					emojiItem.setBigPic(new EmojiImage(emojiJson
							.getJSONObject("bigPic")));
					emojis.add(emojiItem);
				}
			} catch (JSONException ex) {
				Logger.logException("EmojiUsageStatisticManager", ex);
				Logger.fatal("parse saved content failed:" + json);
			}
		}
		return emojis;
	}
}
