/*
 * Runs accessibility events through an ordered list of rules, one rule at a time. The list
 * position persists between calls, so each event is tested only against the current rule. A rule
 * that accepts and formats successfully moves the position forward. A rule that ignores the event
 * keeps the position, and a failing rule resets it. The callback gets onDone once the last rule is
 * passed, or onFailed on a failure.
 */
package com.duapps.gifmaker.autoemoji.filter;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.daldato.accessibility.ChainCallback;
import com.daldato.accessibility.EventRule;
import com.daldato.accessibility.AccessLogger;
import com.daldato.accessibility.RuleProcessor;

import java.util.List;
import java.util.ListIterator;

public class EventRuleDispatcher extends RuleProcessor
{
    private ListIterator<EventRule> iterator;
    private List<EventRule> rules;

    public EventRuleDispatcher(Context context, ChainCallback chainCallback, List<EventRule> ruleList)
    {
        super(context, chainCallback, ruleList);
        rules = ruleList;
    }

    @Override
    public boolean process(AccessibilityEvent event)
    {
        return dispatchEvent(event);
    }

    @Override
    public boolean accepts(AccessibilityEvent event)
    {
        return true;
    }

    /**
     * The method returns true only when the current rule accepted the event and formatted it
     * successfully. Example with rules [A, B]: A returns 2, so the position stays after A. B then
     * returns 0, so previous() steps back and B is tried again on the next event. Once B returns
     * 2, onDone fires and the state resets.
     */
    private boolean dispatchEvent(AccessibilityEvent event)
    {
        ListIterator<EventRule> ruleIterator;
        boolean result = false;
        // A null iterator means no chain is in progress, so a fresh pass starts from the first
        // rule.
        if (iterator == null) {
            ruleIterator = rules.listIterator();
        }
        else {
            ruleIterator = iterator;
        }

        if (ruleIterator.hasNext())
        {
            EventRule rule = ruleIterator.next();
            int index = rule.check(event);
            // 2: event accepted by the rule, 1: rule failed, anything else: event ignored
            switch (index)
            {
                case 1:
                    AccessLogger.log("apply filter failed");
                    callback.onFailed();
                    iterator = null;
                    break;
                case 2:
                    AccessLogger.log("FILTER_ACCEPT");
                    if (rule.format(event))
                    {
                        iterator = ruleIterator;
                        AccessLogger.log(RuleProcessor.class, 2, "Processed event using rule:\n%s", new Object[] { rule.getClass().getSimpleName() });
                        result = true;
                        if (!ruleIterator.hasNext())
                        {
                            callback.onDone();
                            iterator = null;
                        }
                        break;
                    }
                    AccessLogger.log("apply action failed");
                    callback.onFailed();
                    iterator = null;
                    break;
                default:
                    AccessLogger.log(RuleProcessor.class, 2, "Event is ingored, event:%s", new Object[] { event });
                    // Stepping back undoes next(), so the same rule sees the following event.
                    ruleIterator.previous();
                    break;
            }
        }
        else
        {
            // This branch is reached when the rule list is empty; the first event then completes
            // the chain at once.
            callback.onDone();
            iterator = null;
        }
        return result;
    }
}
