package com.duapps.gifmaker.autoemoji.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.daldato.accessibility.EventRule;
import com.duapps.gifmaker.autoemoji.appmanager.BaseAppManager;
import com.duapps.gifmaker.autoemoji.appmanager.StepCallback;
import com.duapps.gifmaker.autoemoji.cache.AccessibilityNodes;
import com.duapps.gifmaker.autoemoji.filter.EventRuleDispatcher;
import com.briromex.base.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a GIF into the open chat by sharing the file to the app and clicking through its share
 * screens. Each screen is one step of a rule chain that the events of the send are fed to. For
 * WhatsApp: the contact picker opens, the open chat is picked there by its title, the send button
 * is pressed, and the send is done once the conversation shows again.
 */
public class WhatsAppManager extends BaseAppManager {

    /**
     * 1 inside the contact picker, 2 on the send screen. A failed chain presses Back in both.
     */
    volatile int pickerState;
    /**
     * Why a step failed. Null reports the generic interruption.
     */
    volatile String failReason;
    final Flow flow = new Flow();
    /**
     * Title of the chat the GIF goes to, read when the send starts.
     */
    volatile String chatName;

    @Override
    public String getTargetPackage() {
        return "com.whatsapp";
    }

    @Override
    protected String getComposerId() {
        return "com.whatsapp:id/entry";
    }

    /**
     * View id of the chat title in the chat screen.
     */
    String getTitleId() {
        return "com.whatsapp:id/conversation_contact_name";
    }

    List<EventRule> createSteps() {
        List<EventRule> steps = new ArrayList<>();
        steps.add(new ScreenStep("picker", "com.whatsapp.ContactPicker", 1));
        steps.add(new ChatRowStep("contact", null, 1));
        steps.add(new ButtonStep("send", "com.whatsapp:id/send", 2));
        steps.add(new WhatsAppConversationRule(this, "conversation"));
        return steps;
    }

    @Override
    protected void startSend(String gifPath, StepCallback callback) {
        pickerState = 0;
        failReason = null;
        AccessibilityNodeInfo title = AccessibilityNodes.findNodeById(service.getRootInActiveWindow(), getTitleId());
        chatName = title == null || title.getText() == null ? null : title.getText().toString();
        Logger.info("WhatsAppAppManager", "send to " + chatName);
        flow.start(new EventRuleDispatcher(service, new FinishCallback(this, callback), createSteps()));
        // The send counts as running before the share screens send their first event.
        callback.onStarted();
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(getTargetPackage())
                .setType("image/gif")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifPath)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    @Override
    protected void onSendFinished() {
        flow.onDone();
    }

    @Override
    protected void handleEvent(AccessibilityEvent event, AccessibilityService service) {
        flow.dispatch(event);
    }

    @Override
    protected boolean isTargetEvent(AccessibilityEvent event, AccessibilityService service) {
        AccessibilityNodeInfo source = event.getSource();
        return source != null && getComposerId().equals(source.getViewIdResourceName());
    }

    @Override
    protected Rect getInputBounds(AccessibilityEvent event, AccessibilityService service) {
        AccessibilityNodeInfo node = findTargetNode(event, service);
        if (node == null) {
            return null;
        }
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        return rect;
    }

    /**
     * A screen with the message box is a chat screen.
     */
    @Override
    public boolean isChatScreen(AccessibilityEvent event, AccessibilityService service) {
        return findTargetNode(event, service) != null;
    }

    /**
     * Clicks the node, or its nearest clickable ancestor.
     */
    static boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * The rule chain of the send in progress. onDone closes it, so later events reach no rule.
     */
    static final class Flow {
        private volatile EventRuleDispatcher rules;

        void start(EventRuleDispatcher rules) {
            this.rules = rules;
        }

        void onDone() {
            rules = null;
        }

        void dispatch(AccessibilityEvent event) {
            EventRuleDispatcher current = rules;
            if (current != null) {
                current.process(event);
            }
        }
    }

    /**
     * One step of the send. It is its own filter and formatter, so logs name the step class.
     */
    abstract class WhatsAppStep implements EventRule, EventRule.Filter, EventRule.Formatter2 {
        final String name;

        WhatsAppStep(String name) {
            this.name = name;
        }

        @Override
        public Filter getFilter() {
            return this;
        }

        @Override
        public Formatter2 getFormatter() {
            return this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Accepts the window-state change into one screen and records the picker state.
     */
    class ScreenStep extends WhatsAppStep {
        final String screen;
        final int state;

        ScreenStep(String name, String screen, int state) {
            super(name);
            this.screen = screen;
            this.state = state;
        }

        @Override
        public int check(AccessibilityEvent event) {
            return event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    && TextUtils.equals(screen, event.getClassName()) ? 2 : 0;
        }

        @Override
        public boolean format(AccessibilityEvent event) {
            pickerState = state;
            return true;
        }
    }

    /**
     * Waits, on the app's events, until its node is on screen, then clicks it. A failed click
     * fails the chain with "<name>_failed".
     */
    abstract class ClickStep extends WhatsAppStep {
        final int state;
        private AccessibilityNodeInfo target;

        ClickStep(String name, int state) {
            super(name);
            this.state = state;
        }

        abstract AccessibilityNodeInfo find(AccessibilityNodeInfo root);

        @Override
        public int check(AccessibilityEvent event) {
            if (!TextUtils.equals(getTargetPackage(), event.getPackageName())) {
                return 0;
            }
            target = find(service.getRootInActiveWindow());
            return target == null ? 0 : 2;
        }

        @Override
        public boolean format(AccessibilityEvent event) {
            pickerState = state;
            if (click(target)) {
                return true;
            }
            failReason = name + "_failed";
            return false;
        }
    }

    class ButtonStep extends ClickStep {
        final String buttonId;

        ButtonStep(String name, String buttonId, int state) {
            super(name, state);
            this.buttonId = buttonId;
        }

        @Override
        AccessibilityNodeInfo find(AccessibilityNodeInfo root) {
            return AccessibilityNodes.findNodeById(root, buttonId);
        }
    }

    /**
     * Finds the list row titled with the chat's name. With a button id it takes that button in the
     * row, else the row itself.
     */
    class ChatRowStep extends ClickStep {
        final String buttonId;

        ChatRowStep(String name, String buttonId, int state) {
            super(name, state);
            this.buttonId = buttonId;
        }

        @Override
        AccessibilityNodeInfo find(AccessibilityNodeInfo root) {
            if (root == null || chatName == null) {
                return null;
            }
            for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(chatName)) {
                if (!TextUtils.equals(chatName, node.getText())) {
                    continue;
                }
                AccessibilityNodeInfo target = buttonId == null ? node : AccessibilityNodes.findNodeById(node, buttonId);
                if (target != null) {
                    return target;
                }
            }
            return null;
        }
    }
}
