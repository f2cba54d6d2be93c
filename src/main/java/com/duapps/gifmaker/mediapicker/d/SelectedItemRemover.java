/*
 * Click handler for one delete button in the selected-media strip: it removes its path from the
 * adapter's list, updates the title count and then tells the view's ItemDeleteListener, if set,
 * passing the shortened list. A path already gone is ignored.
 */
package com.duapps.gifmaker.mediapicker.d;

import android.view.View;

class SelectedItemRemover implements View.OnClickListener {
  final SelectedMediaView.SelectedMediaAdapter adapter;
  final String itemPath;

  SelectedItemRemover(SelectedMediaView.SelectedMediaAdapter adapter, String itemPath) {
    this.adapter = adapter;
    this.itemPath = itemPath;
  }

  @Override
  public void onClick(View v) {
    int remIndex = adapter.items.indexOf(itemPath);
    if (remIndex < 0) {
      return;
    }
    adapter.items.remove(itemPath);
    adapter.notifyItemRemoved(remIndex);
    adapter.mediaView.setSelectedItemCount(adapter.items.size());
    if (adapter.mediaView.itemDeleteListener != null) {
      adapter.mediaView.itemDeleteListener.onItemDeleted(itemPath, adapter.items);
    }
  }
}
