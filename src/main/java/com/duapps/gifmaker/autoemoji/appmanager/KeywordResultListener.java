package com.duapps.gifmaker.autoemoji.appmanager;

import android.text.TextUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.Label;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives composer text from one app and either sends for a known keyword or closes the window.
 */
class KeywordResultListener implements ResultListener {
    final KeyboardAppManager manager;
    final String targetPackage;

    /**
     * Repeated identical text is ignored, so one keyword does not trigger twice in a row.
     */
    public String lastKeyword;

    KeywordResultListener(KeyboardAppManager manager, String targetPackage) {
        this.manager = manager;
        this.targetPackage = targetPackage;
    }

    @Override
    public void onResult(String result) {

        // the first change only starts loading the keyword map
        if (manager.keywordMap.compareAndSet(null, new HashMap<String, EmojiCategory>())) {
            Label label = new Label();
            label.setText(GIFMakerApp.getInstance().getString(R.string.durec_current_language));
            NetworkEmojiProvider.getInstance().fetchTags(label, new CategoryLoadCallback(this));
        } else {
            Map<String, EmojiCategory> tags = manager.keywordMap.get();
            if (tags != null) {
                String keyword = result.trim();
                if (TextUtils.equals(keyword, lastKeyword)) return;
                lastKeyword = keyword;
                if (tags.containsKey(keyword.toLowerCase())) {
                    Logger.info("GeneralGIFKeyboardAppManager", "find key word");
                    manager.handleKeyword(targetPackage, keyword);
                } else {
                    Logger.info("GeneralGIFKeyboardAppManager", "not find key word for size " + tags.size());
                    manager.requestClose();
                }
            }
        }
    }
}
