package com.duapps.gifmaker.autoemoji.appmanager;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;

import java.util.List;

/**
 * Fills the shared keyword map once categories arrive.
 */
class CategoryLoadCallback implements ResultCallback<List<EmojiCategory>> {
    final KeywordResultListener listener;

    CategoryLoadCallback(KeywordResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<EmojiCategory> emojiCategories) {
        for(EmojiCategory category : emojiCategories){
            // Keys are lowercased, as every lookup lowercases the typed text.
            listener.manager.keywordMap.get().put(category.getName().toLowerCase(), category);
        }
    }

    @Override
    public void onError(String cause) {
        listener.manager.requestClose();
        // Resetting to null lets the next text change retry the load.
        listener.manager.keywordMap.set(null);
    }
}
