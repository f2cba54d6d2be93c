/*
 * Walks an ordered list of rules, one rule per event, and reports the outcome of the whole chain
 * through the callback. A saved list iterator holds the position between events, and a set of
 * window ids makes each window count only once. When a rule accepts an event but its format
 * returns false, a one-second timeout is armed. The chain then fails unless a later accepted
 * event, or an event from an already handled window, cancels it. Finishing, failing or timing out
 * clears the iterator, so the next event starts again at the first rule.
 */
package com.daldato.accessibility;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class RuleProcessor
        implements EventProcessor {

    protected final Context context;

    protected final ChainCallback callback;

    ListIterator<EventRule> ruleIterator;

    private List<EventRule> rules;

    private Handler timeoutHandler;

    private Set<Integer> handledWindowIds = new HashSet<Integer>();

    public RuleProcessor(Context context, ChainCallback callback, List<EventRule> list) {
        if ((context == null) || (callback == null) || (list == null) || (list.isEmpty()))
            throw new IllegalArgumentException("Invalid args");
        this.context = context;
        this.callback = callback;
        this.rules = list;
    }

    public boolean accepts(AccessibilityEvent event) {
        return true;
    }

    private boolean dispatchEvent(AccessibilityEvent event) {
        // While a format timeout is pending, such an event cancels it and ends the chain as done
        // instead of failed.
        if (handledWindowIds.contains(event.getWindowId())){
            //an event from an already handled window, ignore it
            AccessLogger.info("duplicated windowid event coming, ingore it");
            if(timeoutHandler != null && timeoutHandler.hasMessages(1)){
                timeoutHandler.removeMessages(1);
                callback.onDone();
                this.ruleIterator = null;
            }
            return false;
        }

      // A null iterator means no chain is running, so a fresh iterator starts at the first rule.
      ListIterator<EventRule> ruleIterator = this.ruleIterator == null ? rules.listIterator(): this.ruleIterator;
      if (ruleIterator.hasNext()) {
            EventRule rule = ruleIterator.next();
            int filterCode = rule.check(event);
            // 1: drop, 2: accept, anything else: ignored
            switch (filterCode) {
                case 1:
                    AccessLogger.info("apply filter failed");
                    // A drop fails the whole chain and resets it to the first rule.
                    callback.onFailed();
                    this.ruleIterator = null;
                    break;
                case 2:
                    if(timeoutHandler != null && timeoutHandler.hasMessages(1)){
                        timeoutHandler.removeMessages(1);
                    }
                    // The window id is recorded before format runs, so later events from this
                    // window are ignored even if format returns false.
                    handledWindowIds.add(event.getWindowId());
                    AccessLogger.info("FILTER_ACCEPT");
                    //allow more filter to handle a event
                    if (rule.format(event)) {
                        // Saving the iterator makes the next event go to the following rule.
                        this.ruleIterator  = ruleIterator;
                        AccessLogger.log(RuleProcessor.class, Log.VERBOSE, "Processed event using rule:\n%s", new Object[]{rule.getClass().getSimpleName()});
                        //there are still some more rules to handle
                        if (ruleIterator.hasNext()) {
                            return true;
                        } else {
                            // The last rule has handled its event, so the chain is done.
                            callback.onDone();
                            this.ruleIterator = null;
                        }
                        return true;
                    } else {
                        //FORMATTED-DROP
                        if(timeoutHandler == null){
                            timeoutHandler = new TimeoutHandler(this, rule);
                        }
                        // The handler is built only once, for the first rule that gets here, and
                        // it arms a 1000 ms timeout. If the chain had no saved iterator, the
                        // advanced local one is dropped and the next event is checked against the
                        // first rule again. A saved iterator stays advanced.
                        timeoutHandler.sendEmptyMessageDelayed(1, 1000);
                        return false;
                    }
                default:
                    AccessLogger.log(RuleProcessor.class, Log.VERBOSE, "Event is ingored, event:%s", new Object[]{event});
                    // Stepping back lets the same rule see the next event.
                    ruleIterator.previous();
                    break;
            }
        } else {
            // All rules have been used, so the chain reports done.
            callback.onDone();
            this.ruleIterator = null;
        }
        return false;
    }

    public boolean process(AccessibilityEvent event) {
        return this.dispatchEvent(event);
    }
}
