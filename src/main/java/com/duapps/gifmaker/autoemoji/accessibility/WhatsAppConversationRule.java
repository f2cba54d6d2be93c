/*
 * A chain step that waits for the conversation activity's window to appear, then accepts it
 * without acting on the screen.
 */
package com.duapps.gifmaker.autoemoji.accessibility;

import android.view.accessibility.AccessibilityEvent;

import com.briromex.base.log.Logger;

class WhatsAppConversationRule extends WhatsAppManager.WhatsAppStep {
    final WhatsAppManager service;

    WhatsAppConversationRule(WhatsAppManager manager, String stepName)
    {
        manager.super(stepName);
        service = manager;
    }

    @Override
    public int check(AccessibilityEvent event)
    {
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED. Returning 2 makes the dispatcher
        // accept and advance, and 0 makes it wait for the next event.
        if ((event.getEventType() == 32) && ("com.whatsapp.Conversation".equals(event.getClassName())))
        {
            Logger.info("WhatsAppAppManager", "state change accept");
            return 2;
        }
        return 0;
    }

    @Override
    public boolean format(AccessibilityEvent event)
    {
        return true;
    }
}
