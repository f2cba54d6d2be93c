/*
 * Shared hub for the media picker. It holds the current selection and three listener lists, and it
 * calls every registered listener synchronously, in registration order, when the selection, the
 * loaded media or a text changes. Listeners are only ever added.
 */
package com.duapps.gifmaker.mediapicker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaPickerNotifier {

    private ArrayList<String> selection;
    private List<MediaListListener> mediaListeners = new LinkedList<>();
    private List<SelectionListener> selectionListeners = new LinkedList<>();
    private LinkedList<TextListener> textListeners = new LinkedList<>();

    public void addMediaListener(MediaListListener listener) {
        mediaListeners.add(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * Before any setSelection call, this returns a new empty list each time, so edits to that list
     * are not kept. After setSelection, it returns the stored list itself.
     */
    public ArrayList<String> getSelection() {
        return selection == null ? new ArrayList<String>() : selection;
    }

    public void setSelection(ArrayList<String> s) {
        selection = s;
        for (SelectionListener listener : selectionListeners) {
            listener.onSelectionChanged(s);
        }
    }

    /**
     * Each listener receives onMediaLoaded and then, if the list is empty, onEmpty, before the
     * next listener is called.
     */
    public void notifyMediaChanged(List<MediaFolder<MediaItem>> mediaList) {
        for (MediaListListener listener : mediaListeners) {
            listener.onMediaLoaded(mediaList);
            if (mediaList.size() == 0) {
                listener.onEmpty();
            }
        }
    }

    public void addTextListener(TextListener listener) {
        textListeners.add(listener);
    }

    public void dispatchText(String text) {
        for (TextListener listener : textListeners) {
            listener.onTextChanged(text);
        }
    }

    public interface MediaListListener {
        void onMediaLoaded(List<MediaFolder<MediaItem>> mediaList);

        void onEmpty();
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<String> selection);
    }

    public interface TextListener {
        void onTextChanged(String text);
    }
}
