package com.duapps.gifmaker.autoemoji.appmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.EmojiFloatingWindow;
import com.duapps.gifmaker.autoemoji.GIFKeyBoardServiceV2;
import com.duapps.gifmaker.autoemoji.GuidancePopup;
import com.duapps.gifmaker.autoemoji.accessibility.MessengerAppManager;
import com.duapps.gifmaker.autoemoji.accessibility.WhatsAppManager;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.util.NetworkUtils;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.briromex.base.concurrent.DelayedTaskHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Singleton that picks the automator for the foreground app. It forwards accessibility events to
 * that automator and closes the floating window when the typed text is no longer a known keyword.
 */
public class KeyboardAppManager {

    /**
     * Window-state changes from these generic layout classes never change the enabled automator.
     */
    public static final String[] SKIPPED_CLASSES = {"android.widget.FrameLayout", "android.widget.LinearLayout", "android.widget.RelativeLayout"};
    /**
     * Keyed by target package. Filled once in the constructor and only read afterwards.
     */
    private final HashMap<String, AppAutomator> managers = new HashMap<>();
    private static final ResultListener noOpResultListener = new NoOpResultListener();
    private static final BoundsCallback noOpBoundsCallback = new NoOpBoundsCallback();
    private AppAutomator current;
    /**
     * Null means the keyword map is not loaded, and an empty map means loading has started.
     * Lookups use lowercased text.
     */
    AtomicReference<Map<String, EmojiCategory>> keywordMap = new AtomicReference<>();
    private GuidancePopup guidancePopup;

    private KeyboardAppManager() {
        AppAutomator aggrementManager = new MessengerAppManager();
        managers.put(aggrementManager.getTargetPackage(), aggrementManager);
        aggrementManager = new WhatsAppManager();
        managers.put(aggrementManager.getTargetPackage(), aggrementManager);
    }

    private static volatile KeyboardAppManager instance;

    /**
     * Creates the single instance on first call.
     */
    public static KeyboardAppManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardAppManager.class) {
                if (instance == null) {
                    instance = new KeyboardAppManager();
                }
            }
        }
        return instance;
    }

    public String[] getManagerPackages() {
        return managers.keySet().toArray(new String[0]);
    }

    /**
     * Order matters: filter, then switch automator on window-state changes, then forward to the
     * current automator, then decide whether the floating window should close.
     */
    public void onAccessibilityEvent(AccessibilityEvent event, GIFKeyBoardServiceV2 service) {
        Logger.info("GeneralGIFKeyboardAppManager", String.format(Locale.US, "get %s %s %s", AccessibilityEvent.eventTypeToString(event.getEventType()), event.getPackageName(),
                event.getClassName()));


        CharSequence eventPackage = event.getPackageName();
        CharSequence clsName = event.getClassName();

        // ignore events from this app and from input methods
        if ((eventPackage != null && eventPackage.toString().contains(GIFMakerApp.getInstance().getPackageName()))
                || (eventPackage != null && eventPackage.toString().contains("com.sonyericsson.textinput"))
                || (eventPackage != null && eventPackage.toString().contains("android.inputmethod"))
                || (clsName != null && clsName.toString().contains("android.inputmethod"))) {
            return;
        }

        // Only window-state changes can enable or disable an automator.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (clsName != null) {
                for (String skipped : SKIPPED_CLASSES) {
                    if (TextUtils.equals(skipped, clsName)) {
                        return;
                    }
                }
            }

            if (event.getPackageName() == null) {
                return;
            }

            // Disabling first lets the same event enable the automator for the new package
            // straight away.
            if (shouldDisable(event, service)) {
                Logger.info("GeneralGIFKeyboardAppManager", "disable " + getCurrent().getTargetPackage());
                disable(getCurrent().getTargetPackage());
            }

            if (getCurrent() == null && shouldEnable(event, service)) {
                String pkg = event.getPackageName().toString();
                Logger.info("GeneralGIFKeyboardAppManager", "enable " + pkg);
                enable(pkg);
            }
        }

        if (getCurrent() != null) {
            getCurrent().onAccessibilityEvent(event, service);
        }

        if (EmojiFloatingWindow.getInstance().isShowing()) {
            // Focus moving to any view other than an EditText closes the window.
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED && !TextUtils.equals(event.getClassName(), "android.widget.EditText")) {
                Logger.info("GeneralGIFKeyboardAppManager", "other view get focus");
                requestClose();
            } else {
                AppAutomator manger = getCurrent();
                if (manger != null) {
                    AccessibilityNodeInfo node = manger.findTargetNode(event, service);
                    if (node != null) {
                        CharSequence charSequence = node.getText();
                        Logger.info("GeneralGIFKeyboardAppManager", node.getText() + "otestr" + node.getContentDescription());
                        if (charSequence != null) {
                            Map<String, EmojiCategory> tags = keywordMap.get();
                            // The window also closes while the keyword map is not loaded. Text is
                            // trimmed and lowercased before the lookup.
                            if (tags == null || !tags.containsKey(charSequence.toString().trim().toLowerCase())) {
                                Logger.info("GeneralGIFKeyboardAppManager", "make to hide" + charSequence.toString());
                                requestClose();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Disables when the foreground package differs from the current automator's, or when the same
     * app leaves the chat screen with no send in progress. During a send it stays enabled.
     */
    private boolean shouldDisable(AccessibilityEvent event, GIFKeyBoardServiceV2 service) {

        if (getCurrent() == null) {
            Logger.info("GeneralGIFKeyboardAppManager", "not disable for no cur manager");
            return false;
        } else {
            String currentPackage = event.getPackageName().toString();
            if (!getCurrent().getTargetPackage().equals(currentPackage)) {
                Logger.info("GeneralGIFKeyboardAppManager", "disable for window change" + currentPackage + " " + getCurrent().getTargetPackage());
                return true;
            } else {
                boolean inChatPage = getCurrent().isChatScreen(event, service);
                if (getCurrent().isReady()) {
                    Logger.info("GeneralGIFKeyboardAppManager", "not disable for is sending");
                } else {
                    Logger.info("GeneralGIFKeyboardAppManager", "last check for in chat page " + inChatPage);
                    return !inChatPage;
                }
            }
        }
        return false;
    }

    /**
     * Enables only with no current automator, a known package and the user setting on. The
     * mismatch check only logs.
     */
    private boolean shouldEnable(AccessibilityEvent event, GIFKeyBoardServiceV2 service) {
        String packageName = event.getPackageName().toString();
        if (getCurrent() != null && !getCurrent().getTargetPackage().equals(packageName)) {
            Logger.fatalFormat("mgr is %s  event is %s", getCurrent().getTargetPackage(), packageName);
        }
        return getCurrent() == null && managers.keySet().contains(packageName) && isEnabledPackage(packageName);
    }

    private boolean isEnabledPackage(String packageName) {
        return AppSettings.isKeyboardEnabledPackage(packageName);
    }

    public void onServiceDestroyed() {
        Logger.info("GeneralGIFKeyboardAppManager", "onServiceDestroyed");
        LocalBroadcastManager.getInstance(GIFMakerApp.getInstance()).sendBroadcast(new Intent("accessibility_service_destroyed"));
    }

    public void onServiceConnected() {
        Logger.info("GeneralGIFKeyboardAppManager", "onServiceConnected");
        LocalBroadcastManager.getInstance(GIFMakerApp.getInstance()).sendBroadcast(new Intent("accessibility_service_connected"));
    }


    public Intent getAccessibilitySettingsIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    private AppAutomator getCurrent() {
        return current;
    }

    /**
     * Installs fresh listeners and a fresh dispatcher before the automator becomes current, so
     * events reach it only once it is wired.
     */
    private void enable(String pkg) {

        ResultListener listener = new KeywordResultListener(this, pkg);

        getManager(pkg).setResultListener(listener);

        BoundsCallback boundsCallback = new BoundsForwarder(this);

        getManager(pkg).setBoundsListener(boundsCallback);

        getManager(pkg).reset();

        current = getManager(pkg);

    }

    /**
     * Example: on a 1920 pixel screen the threshold is 1920 / 4 * 3 = 1440, so an input whose
     * bottom is above 1440 counts as keyboard open.
     */
    void onBoundsChanged(Rect rect) {
        // the input box sits above the lower quarter of the screen, so the keyboard is open
        int minHeightForKeyboard = WindowUtils.getScreenHeight(GIFMakerApp.getInstance()) / 4 * 3;
        if (rect.bottom < minHeightForKeyboard) {
            // Shown at most once, because the setting is marked right after showing.
            if (AppSettings.shouldShowKeyboardGuidance()) {
                showGuidance(rect);
                AppSettings.setKeyboardGuidanceShown();
            }
        } else {
            hideGuidance();
        }
    }

    /**
     * Reuses one popup. hideGuidance clears it, so the next call builds a new one.
     */
    private void showGuidance(Rect rect) {
        Context context = GIFMakerApp.getInstance();
        if (guidancePopup == null) {
            guidancePopup = new GuidancePopup(context);
        }
        guidancePopup.setHintText(context.getString(R.string.keyboard_first_usage_hint));
        guidancePopup.setX(0);
        int height = WindowUtils.getScreenHeight(GIFMakerApp.getInstance());
        // With BOTTOM gravity the offset is screen height minus input top. For example, 1920 -
        // 1300 = 620.
        guidancePopup.setY(height - rect.top );
        guidancePopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        guidancePopup.show();
    }

    final void hideGuidance() {
        if (guidancePopup != null) {
            EmojiFloatingWindow.dismiss(guidancePopup);
            guidancePopup = null;
        }
    }

    /**
     * Does nothing while the keyword map is not loaded. An unknown keyword closes the window.
     */
    void handleKeyword(String pkg, String keyword) {


        Map<String, EmojiCategory> labels = keywordMap.get();
        if (labels != null) {
            // Lowercases but does not trim, so callers must pass trimmed text.
            EmojiCategory label = labels.get(keyword.toLowerCase());
            if (label != null) {
                sendEmoji(pkg, label);
            } else {
                requestClose();
            }
        }


    }

    /**
     * Without a connection nothing is sent and the window is left as it is.
     */
    private void sendEmoji(final String pkg, final EmojiCategory label) {
        Logger.info("GeneralGIFKeyboardAppManager", pkg + ":" + pkg);
        if (NetworkUtils.isConnected(GIFMakerApp.getInstance())) {
            DelayedTaskHelper.post(new SendRunnable(this, pkg, label));
        }
    }

    /**
     * Closing is posted, not run inline, so it can land after later events.
     */
    final void requestClose() {
        Logger.info("GeneralGIFKeyboardAppManager", "post to close");
        DelayedTaskHelper.post(new CloseRunnable(this));
    }

    /**
     * Order matters: listeners are swapped first so no new results arrive, then an in-progress
     * send gets onFinish before stop fails it. Current is cleared last.
     */
    private void disable(String pkg) {

        //1.consume all events
        current.setResultListener(noOpResultListener);

        //2.clear observers
        current.setBoundsListener(noOpBoundsCallback);

        //3.check to stop send
        current.onFinish();

        //4.stop manger's reading for accessibility event
        current.stop();

        //5.disable ui
        requestClose();

        current = null;
    }


    /**
     * Ends a send in progress at once: stop fails it as interrupted, and reset lets the automator
     * read events again.
     */
    public void finishCurrent() {
        if (current != null && current.isReady()) {
            current.onFinish();
            current.stop();
            current.reset();
        }
    }

    /**
     * Ignored unless pkg is the current automator's package.
     */
    public void sendKeyword(String pkg, String keyword, StepCallback callback) {

        if (isCurrentPackage(pkg)) {
            getCurrent().start(keyword, callback);
        }
    }

    private boolean isCurrentPackage(String pkg) {
        AppAutomator current = getCurrent();
        if (current == null) {
            Logger.error("GeneralGIFKeyboardAppManager", "no current app");
        } else if (getCurrent().getTargetPackage().equals(pkg)) {
            return true;
        } else {
            Logger.fatalFormat("target : %s current: %s ", pkg, current.getTargetPackage());
        }
        return false;
    }

    /**
     * Returns null for an unknown package after logging. enable only passes packages taken from
     * this map.
     */
    public AppAutomator getManager(String packageName) {
        AppAutomator manager = managers.get(packageName);
        if (manager == null) {
            Logger.fatal("get failed " + packageName);
        }
        return manager;
    }

}
