/*
 * Fires when a rule's format step has left a timeout armed. It fails the chain, clears its
 * iterator so the next event restarts at the first rule, and logs the class names of the rule's
 * filter and formatter. Because it is created without a looper, it is bound to the thread that
 * constructs it, and messages other than 1 do nothing.
 */
package com.daldato.accessibility;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimeoutHandler extends Handler {
    final RuleProcessor chain;
    final EventRule rule;

    TimeoutHandler(RuleProcessor chain, EventRule rule) {
        this.chain = chain;
        this.rule = rule;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final int MSG_TIMEOUT = 1;
        switch (msg.what){
            case MSG_TIMEOUT:
                chain.callback.onFailed();
                chain.ruleIterator = null;
                AccessLogger.log(RuleProcessor.class, Log.VERBOSE,
                        "The \"%s\" filter accepted the event, but the \"%s\" formatter indicated the event should be dropped.",
                        new Object[]{this.rule.getFilter().getClass().getSimpleName(),
                                this.rule.getFormatter().getClass().getSimpleName()});
                break;
            default:
                break;
        }
    }

}
