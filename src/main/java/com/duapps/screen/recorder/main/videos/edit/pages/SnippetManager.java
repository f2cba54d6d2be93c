/*
 * Keeps caption time spans in insertion order and tracks which span contains the playhead. The
 * player supplies the values for setDuration and setPosition. setPosition and addSnippet report
 * the playhead moving into or out of a snippet through the single listener. isRangeFree checks a
 * proposed span against the video length and the existing spans. Callers change snippet times in
 * place through references they get from findById, getSnippets or the listener.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import java.util.ArrayList;
import java.util.List;

public class SnippetManager {
    private List<Snippet> snippets = new ArrayList<Snippet>();
    private SnippetListener listener;
    private Snippet current;
    /**
     * Stays at -1 until setDuration is called, which makes isRangeFree reject any range starting
     * at 0 or later.
     */
    private int duration = -1;
    private int position = 0;
    private OverlapChecker overlapChecker;

    public SnippetManager() {
    }

    public void setDuration(int d) {
        duration = d;
    }

    /**
     * The listener fires when moving from no snippet to some snippet, or back. Moving
     * straight from one snippet into another fires onExit for the old one, then onEnter.
     */
    public void setPosition(int p) {
        position = p;
        Snippet before = current;
        // Finding the same snippet again fires no event.
        current = findAtPosition();
        if (before == null && current != null) {
            if (listener != null) {
                listener.onEnter(current);
            }
        } else if (before != null && current == null) {
            if (listener != null) {
                listener.onExit(before);
            }
        } else if (before != null && before != current) {
            if (listener != null) {
                listener.onExit(before);
                listener.onEnter(current);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public Snippet findById(long id) {
        for (Snippet s : snippets) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * An unknown id is ignored, and the code does not check that start comes before end.
     */
    public void updateSnippet(long id, int start, int end) {
        Snippet s = findById(id);
        if (s != null) {
            s.start = start;
            s.end = end;
        }
    }

    /**
     * current is not cleared here. If the removed snippet was current, the next setPosition that
     * finds no snippet reports onExit for it.
     */
    public void removeSnippet(long id) {
        Snippet s = null;
        for (Snippet s2 : snippets) {
            if (s2.id == id) {
                s = s2;
                break;
            }
        }
        if (s != null) {
            snippets.remove(s);
        }
    }

    public boolean isRangeFree(int start, int duration) {
        // Example: with duration 5000, a range starting at 4500 with length 800 ends at 5300 and
        // is rejected before any overlap check.
        if (start + duration > this.duration) {
            return false;
        }
        // The checker is created once and keeps a reference to the same list, so it sees later
        // additions and removals.
        if (overlapChecker == null) {
            overlapChecker = new OverlapChecker(snippets);
        }
        return overlapChecker.isFree(start, start + duration);
    }

    public long addSnippet(int start, int duration) {
        // The id is the wall-clock time in milliseconds at creation.
        Snippet s = new Snippet(System.currentTimeMillis(), start,
                start + duration);
        snippets.add(s);
        // The new snippet is last in the list, so it is found only when no older snippet covers
        // the playhead. This means onEnter fires here only when the playhead was outside every
        // snippet before.
        Snippet at = findAtPosition();
        if (s == at) {
            current = s;
            if (listener != null) {
                listener.onEnter(current);
            }
        }
        return s.id;
    }

    /**
     * Both ends count as inside, and the first match in insertion order wins. At 3000, with spans
     * 1000–3000 and 3000–4000, whichever span was added first is returned.
     */
    public Snippet findAtPosition() {
        for (Snippet s : snippets) {
            if (position >= s.start && position <= s.end) {
                return s;
            }
        }
        return null;
    }

    public void setListener(SnippetListener l) {
        listener = l;
    }

    public List<Snippet> getSnippets() {
        return snippets;
    }

    public static class Snippet implements Comparable {
        public long id;
        public long start;
        public long end;

        @Override
        public int compareTo(Object t) {
            // Orders by start time only, and a null argument compares as equal.
            return compareByStart((Snippet) t);
        }

        public Snippet(long id, long start, long end) {
            this.id = id;
            this.start = start;
            this.end = end;
        }

        public int compareByStart(Snippet other) {
            if (other == null) {
                return 0;
            }
            if (start < other.start) {
                return -1;
            } else if (start > other.start) {
                return 1;
            }
            return 0;
        }
    }

    public interface SnippetListener {
        void onEnter(Snippet s);

        void onExit(Snippet s);
    }

    class OverlapChecker {
        List<Snippet> snippets;

        OverlapChecker(List<Snippet> snippets) {
            this.snippets = snippets;
        }

        /**
         * A range conflicts when it overlaps a snippet by more than a shared edge. With a
         * snippet at 1000–3000, a range 3000–4000 is free and 2000–4000 is not.
         */
        boolean isFree(long start, long end) {
            for (Snippet s : snippets) {
                boolean conflict = false;
                // The strict comparisons let a range touch a snippet edge. A zero-length range at
                // p conflicts only when p is strictly inside a snippet.
                if (start < s.end && end > s.start) {
                    conflict = true;
                }
                if (conflict) {
                    return false;
                }
            }
            return true;
        }
    }
}
