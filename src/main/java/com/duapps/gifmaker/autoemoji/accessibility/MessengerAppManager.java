package com.duapps.gifmaker.autoemoji.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.daldato.accessibility.EventRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The same send for Facebook Messenger. Its share screen lists the chats, each with its own send
 * button: the one in the open chat's row is pressed, then Back returns to the chat.
 */
public class MessengerAppManager extends WhatsAppManager {

    @Override
    public String getTargetPackage() {
        return "com.facebook.orca";
    }

    @Override
    protected String getComposerId() {
        return "com.facebook.orca:id/edit_text";
    }

    @Override
    String getTitleId() {
        return "com.facebook.orca:id/thread_title_name";
    }

    @Override
    List<EventRule> createSteps() {
        List<EventRule> steps = new ArrayList<>();
        steps.add(new ChatRowStep("contact", "com.facebook.orca:id/single_tap_send_button", 1));
        steps.add(new BackStep("back"));
        return steps;
    }

    /**
     * On the app's next event after the send, leaves the share screen with Back.
     */
    class BackStep extends WhatsAppStep {
        BackStep(String name) {
            super(name);
        }

        @Override
        public int check(AccessibilityEvent event) {
            return TextUtils.equals(getTargetPackage(), event.getPackageName()) ? 2 : 0;
        }

        @Override
        public boolean format(AccessibilityEvent event) {
            pickerState = 0;
            return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
    }
}
