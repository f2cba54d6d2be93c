package com.duapps.gifmaker.autoemoji.appmanager;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.daldato.accessibility.EventDispatcher;
import com.daldato.accessibility.EventProcessor;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.cache.AccessibilityNodes;
import com.briromex.base.log.Logger;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for per-app automators. Event handling runs on its own handler thread, a flag tracks
 * whether a send is in progress, and a send that runs too long fails after five seconds.
 */
public abstract class BaseAppManager implements AppAutomator {


    public AccessibilityService service;
    protected BoundsCallback boundsListener;
    protected ResultListener resultListener;
    Runnable timeoutTask;
    /**
     * True from a send's onStarted until it finishes, fails, times out or is stopped. isReady
     * returns this flag.
     */
    AtomicBoolean sending = new AtomicBoolean(false);
    private EventDispatcher dispatcher;
    /**
     * getTargetPackage runs during field initialisation, before any subclass constructor body, so
     * it must not depend on subclass fields.
     */
    private final HandlerThread thread = new HandlerThread(getTargetPackage() + "app_manager_thr");
    private final Map<Integer, ? extends EventProcessor> processors;

    private StepCallback stepCallback;

    final Handler handler;
    protected abstract void onSendFinished();

    protected abstract void startSend(String keyword, StepCallback saveListener);

    public BaseAppManager() {
        thread.start();
        this.handler = new Handler(thread.getLooper());
        // A single processor under key 1, the same id reset passes to dispatcher.start.
        this.processors = Collections.singletonMap(1, new ManagerEventProcessor(this));
    }

    @Override
    public boolean isReady() {
        return sending.get();
    }

    /**
     * Returns 0 when the target app is not installed.
     */
    public int getVersionCode() {
        try {
            PackageManager pm = GIFMakerApp.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getTargetPackage(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event, AccessibilityService service) {
        Logger.info("BaseAppManager", String.format(Locale.US, "deal %s %s %s", AccessibilityEvent.eventTypeToString(event.getEventType()), event.getPackageName(),
                event.getClassName()));

        // Keeps the first service seen. Later service arguments are ignored.
        if (this.service == null) {
            this.service = service;
        }

        // The dispatcher exists only between reset and stop, so events must arrive in that window.
        this.dispatcher.dispatch(event);
    }


    protected abstract boolean isTargetEvent(AccessibilityEvent event, AccessibilityService service);

    protected abstract Rect getInputBounds(AccessibilityEvent event, AccessibilityService service);

    protected abstract String getComposerId();

    /**
     * Returns an empty string when the event has no source node or the node has no text.
     */
    final String getEventText(AccessibilityEvent event, AccessibilityService service) {
        String text = "";
        AccessibilityNodeInfo focusInfo = event.getSource();
        if (focusInfo != null) {
            CharSequence charSequence = focusInfo.getText();

            if (charSequence != null) {
                text = charSequence.toString();
            }
        }
        return text;
    }

    protected abstract void handleEvent(AccessibilityEvent event, AccessibilityService service);


    @Override
    public void start(String keyword, StepCallback saveListener) {
        // Wraps the caller's listener so the sending flag and the timeout are cleared on finish or
        // failure.
        this.stepCallback = new TrackingStepCallback(this, saveListener);
        this.startSend(keyword, this.stepCallback);


        // fail the send if it has not finished within five seconds
        if (this.timeoutTask != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        // The timeout holds the caller's raw listener and calls it directly, not through the
        // wrapper.
        this.timeoutTask = new TimeoutTask(this, saveListener);
        // Any earlier timeout was removed above, so at most one timeout is pending per manager.
        this.handler.postDelayed(this.timeoutTask, 5000);

    }

    @Override
    public void stop() {
        if (dispatcher != null) {
            dispatcher.stop();
            dispatcher = null;
        }

        // Only an in-progress send is failed with "InterruptedImplicit". The callback is then
        // dropped, so this path fires it at most once.
        if (isReady()) {
            if (stepCallback != null) {
                stepCallback.onFailed("InterruptedImplicit");
                stepCallback = null;
            }

        }
        sending.set(false);

        this.handler.removeCallbacks(timeoutTask);
        timeoutTask = null;
    }

    @Override
    public void reset() {
        // A fresh dispatcher over the shared processor map. Events reach handleEvent or the
        // listeners only after this.
        this.dispatcher = new EventDispatcher(processors);
        this.dispatcher.start(1, new NoOpChainCallback(this));
    }

    @Override
    public void onFinish() {
        // Calls onSendFinished only while a send is in progress.
        if (isReady()) {
            onSendFinished();
        }
    }

    @Override
    public void setResultListener(ResultListener resultListener) {
        Logger.debug("BaseAppManager", "setOnChatTextChangeListener");
        this.resultListener = resultListener;
    }

    @Override
    public void setBoundsListener(BoundsCallback boundsListener) {
        this.boundsListener = boundsListener;
    }

    @Override
    public AccessibilityNodeInfo findTargetNode(AccessibilityEvent event, AccessibilityService service) {
        // Finds the composer node by id in the active window. The result can be null.
        AccessibilityNodeInfo node = AccessibilityNodes.findNodeById(service.getRootInActiveWindow(), getComposerId());

        return node;
    }


}
