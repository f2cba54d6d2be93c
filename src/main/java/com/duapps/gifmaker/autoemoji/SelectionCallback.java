/*
 * Marks one position as loaded in its adapter and reports the time since the request started once
 * every on-screen position is marked; failures change nothing.
 */
package com.duapps.gifmaker.autoemoji;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;

class SelectionCallback implements EmojiFloatingWindow.LoadCallback {

    final EmojiFloatingWindow.EmojiAdapter adapter;
    final int index;

    SelectionCallback(EmojiFloatingWindow.EmojiAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        // Positions past the visible count are not tracked; with 5 visible, position 7 changes
        // nothing.
        if (index < adapter.selected.length) {
            adapter.selected[index] = (char) 1;
            // 全部完成展示，上报耗时
            if (adapter.allSelected(adapter.selected)) {
                StatsReporter.reportGifTime(System.currentTimeMillis() - adapter.getWindow().startTime);
            }
        }
    }

    @Override
    public void onFailure(String err) {
        // 什么都不做
    }

}
