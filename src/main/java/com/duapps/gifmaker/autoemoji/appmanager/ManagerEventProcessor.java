package com.duapps.gifmaker.autoemoji.appmanager;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.daldato.accessibility.EventProcessor;
import com.duapps.gifmaker.autoemoji.cache.AccessibilityNodes;
import com.briromex.base.log.Logger;

/**
 * The only processor in the dispatcher. It accepts every event and routes it by send state.
 */
class ManagerEventProcessor implements EventProcessor {

    final BaseAppManager manager;

    ManagerEventProcessor(BaseAppManager manger) {
        this.manager = manger;
    }

    @Override
    public boolean accepts(AccessibilityEvent event) {
        return true;
    }

    @Override
    public boolean process(AccessibilityEvent event) {
        // During a send every event goes to the subclass and no listener is notified.
        if (manager.isReady()) {
            manager.handleEvent(event, manager.service);
        } else {
            // Outside a send, text changes in the target input go to the result listener.
            if(manager.resultListener != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED && manager.isTargetEvent(event, manager.service)){
                String content = manager.getEventText(event, manager.service);
                Logger.debug("BaseAppManager", "OnChatTextChanged" + content);
                manager.resultListener.onResult(content);
            }

            if(manager.boundsListener != null){
                // Null bounds mean no input box was found, so nothing is forwarded.
                Rect rect = manager.getInputBounds(event, manager.service);
                if(rect != null && manager.boundsListener != null){
                    manager.boundsListener.onBoundsFound(rect);
                }
            }


            // Only logs the composer's current text.
            AccessibilityNodeInfo node = AccessibilityNodes.findNodeById(manager.service.getRootInActiveWindow(), manager.getComposerId());
            if (node != null) {
                Logger.debug("BaseAppManager", "On event have input text" + node.getText());
            }
        }
        return true;
    }
}
