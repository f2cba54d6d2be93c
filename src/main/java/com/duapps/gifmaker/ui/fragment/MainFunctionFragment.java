/*
 * Home screen of the GIF maker, with one button per feature: camera capture, GIF keyboard, video
 * to GIF, images to GIF, GIF editing and, from Lollipop on, screen recording. Each click reports
 * stats and then starts an activity or a media picker. Picker results come back through
 * onActivityResult by request code; after the picked paths are checked, they open
 * VideoEditActivity in a matching mode. The keyboard path goes through a guidance page and the
 * accessibility settings, and a delayed runnable shares the permissionRequested flag with onResume
 * so a denied permission can be reported.
 */
package com.duapps.gifmaker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.util.AccessibilityUtils;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.gifmaker.mediapicker.MediaPickerIntents;
import com.duapps.gifmaker.ui.activity.CaptureActivity;
import com.duapps.gifmaker.ui.activity.GIFFloatWindowGuidance;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;

import java.util.ArrayList;

public class MainFunctionFragment extends BaseLayoutFragment
        implements View.OnClickListener {
    /**
     * One listener is shared by every button, so each dims while it is pressed.
     */
    private View.OnTouchListener touchListener = new ButtonTouchListener(this);
    /**
     * Set by PermissionCheckRunnable and cleared in onResume() once the result has been checked.
     */
    boolean permissionRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_function;
    }

    @Override
    protected void initViews(View rootView) {
        findView(R.id.gif_camera).setOnClickListener(this);
        findView(R.id.gif_camera).setOnTouchListener(touchListener);
        findView(R.id.gif_keyboard).setOnClickListener(this);
        findView(R.id.gif_keyboard).setOnTouchListener(touchListener);
        findView(R.id.video2gif).setOnClickListener(this);
        findView(R.id.video2gif).setOnTouchListener(touchListener);
        findView(R.id.image2gif).setOnClickListener(this);
        findView(R.id.image2gif).setOnTouchListener(touchListener);
        findView(R.id.gif_editor).setOnClickListener(this);
        findView(R.id.gif_editor).setOnTouchListener(touchListener);

        // The recorder button may be absent from the layout, so it is null-checked before use.
        View gifRecorder = findView(R.id.gif_recorder);
        if (gifRecorder != null) {
            // Below Lollipop the button is hidden and none of the icon adjustments below run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                gifRecorder.setVisibility(View.GONE);
            } else {
                gifRecorder.setOnTouchListener(touchListener);
                gifRecorder.setOnClickListener(this);

                // On screens 480 px wide or narrower, the icons of the four other feature buttons
                // get a 20 dp margin.
                if (DeviceUtils.getScreenWidth(getContext()) <= 480) {
                    int margin = ViewUtils.dpToPx(20.0F);
                    ViewUtils.setIconMargin(findView(R.id.gif_camera_icon), margin);
                    ViewUtils.setIconMargin(findView(R.id.gif_keyboard_icon), margin);
                    ViewUtils.setIconMargin(findView(R.id.video2gif_icon), margin);
                    ViewUtils.setIconMargin(findView(R.id.image2gif_icon), margin);
                }

                // The editor and recorder icons are shifted by -8 dp, and only on this branch
                // where the recorder is supported.
                ViewUtils.setIconOffset(findView(R.id.gif_editor_icon), -ViewUtils.dpToPx(8.0F));
                ViewUtils.setIconOffset(findView(R.id.gif_recorder_icon), -ViewUtils.dpToPx(8.0F));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the delayed permission prompt has fired. It closes and drops that window,
        // and shows a long toast if the accessibility service is still off.
        if (permissionRequested) {
            PermissionGuidanceWindow.getInstance(getContext()).dismiss();
            PermissionGuidanceWindow.getInstance(getContext()).releaseInstance();
            if (!AccessibilityUtils.isAccessibilityServiceEnabled(getContext())) {
                ToastUtil.showLongToast(getContext(),
                        R.string.dugif_request_accessibility_permission_failed);
            }
            // Cleared so the check runs once per prompt; a later resume with no new prompt does
            // nothing.
            permissionRequested = false;
        }
    }

    @Override
    public String getPageName() {
        return "GIF 创建主页";
    }

    @Override
    public void onClick(View v) {
        // Each case reports the same key through reportIplEvent and homepageClick before opening
        // its feature; other view ids are ignored.
        switch (v.getId()) {
            case R.id.gif_keyboard:
                GifReport.reportIplEvent("gif_keyboard", "1");
                GifReport.homepageClick("gif_keyboard");
                openKeyboardGuide();
                break;
            case R.id.gif_camera:
                GifReport.reportIplEvent("gif_camera", "1");
                GifReport.homepageClick("gif_camera");
                openCamera();
                break;
            case R.id.video2gif:
                GifReport.reportIplEvent("video_gif", "1");
                GifReport.homepageClick("video_gif");
                openVideoPicker();
                break;
            case R.id.image2gif:
                GifReport.reportIplEvent("image_gif", "1");
                GifReport.homepageClick("image_gif");
                openImagePicker();
                break;
            case R.id.gif_editor:
                GifReport.reportIplEvent("gif_editor", "1");
                GifReport.homepageClick("gif_editor");
                openGifEditor();
                break;
            case R.id.gif_recorder:
                GifReport.reportIplEvent("record_gif", "1");
                GifReport.homepageClick("record_gif");
                openRecorder();
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        startActivity(new Intent(getActivity(), CaptureActivity.class));
    }

    /**
     * When accessibility is off, shows the guidance page with request code 237 and disables Nsgig.
     * onActivityResult then calls openKeyboardSettings for code 237 whatever the result code is.
     */
    private void openKeyboardGuide() {
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(GIFMakerApp.getInstance())) {
            startActivityForResult(new Intent(getContext(), GIFKeyboardGuidanceActivity.class), 237);
            AppSettings.disableNsgig();
            StatsReporter.reportGuideShown();
        } else {
            openKeyboardSettings();
        }
    }

    /**
     * Checks accessibility again. If it is on, opens the keyboard settings screen. If it is off,
     * opens the system accessibility settings and, when Nsag is enabled, schedules
     * PermissionCheckRunnable 500 ms later to show the guidance window.
     */
    private void openKeyboardSettings() {
        if (AccessibilityUtils.isAccessibilityServiceEnabled(GIFMakerApp.getInstance())) {
            startActivity(new Intent(getContext(), GIFKeyboardSettingsActivity.class));
            StatsReporter.reportKeyboardSelectShow("enter");
        } else {
            startActivity(KeyboardAppManager.getInstance().getAccessibilitySettingsIntent());
            if (AppSettings.isNsagEnabled()) {
                DelayedTaskHelper.postDelayed(new PermissionCheckRunnable(this), 500);
            }
        }
    }

    /**
     * While Nsgfwg is enabled, the float window guidance opens and the setting is then disabled,
     * so later taps start the float manager directly. In both cases the host activity finishes.
     */
    private void openRecorder() {
        if (AppSettings.isNsgfwgEnabled()) {
            GIFFloatWindowGuidance.start(getContext());
            AppSettings.disableNsgfwg();
        } else {
            GifFloatManager.start(GIFMakerApp.getInstance());
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those passed when each picker or page was started: 234 video, 235
        // images, 236 GIF editor, 237 keyboard guidance.
        switch (requestCode) {
            case 234:
                handleVideoResult(resultCode, data);
                break;
            case 235:
                handleImageResult(resultCode, data);
                break;
            case 236:
                handleGifResult(resultCode, data);
                break;
            case 237:
                openKeyboardSettings();
                break;
            default:
                break;
        }
    }

    private void openVideoPicker() {
        // Picks at most one video with the camera entry hidden; the result returns with code 234.
        MediaPickerIntents.builder()
                .type("video")
                .multiSelect(false)
                .maxCount(1)
                .minCount(0)
                .showCamera(false)
                .createMode(true)
                .startForResult(getActivity(), this, 234);
    }

    private void openImagePicker() {
        // Picks 1 to 100 images in an order the user can set; the result returns with code 235.
        MediaPickerIntents.builder()
                .type("image")
                .maxCount(100)
                .minCount(1)
                .multiSelect(true)
                .showCamera(false)
                .createMode(true)
                .orderable(true)
                .startForResult(getActivity(), this, 235);
    }

    private void openGifEditor() {
        // Picks one GIF in edit mode, with videos also listed; a picked video is sent on by the
        // .mp4 branch of handleGifResult.
        MediaPickerIntents.builder()
                .type("gif")
                .multiSelect(false)
                .maxCount(1)
                .minCount(1)
                .includeVideo(true)
                .showCamera(false)
                .editMode(true)
                .startForResult(getActivity(), this, 236);
    }

    /**
     * Uses only the first path in the SELECTED_MEDIAS list; a cancelled result, null data or an
     * empty list is ignored without any message.
     */
    private void handleVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("SELECTED_MEDIAS");
            if (result != null && result.size() > 0) {
                GifReport.videoSelect();
                // If the file at the picked path no longer exists, a toast is shown instead of
                // opening the editor.
                if (FileHelper.fileExists(result.get(0))) {
                    VideoEditActivity.start(getActivity(),
                            new String[]{result.get(0)}, "video2gif");
                } else {
                    ToastUtil.showLongToast(getActivity(), R.string.dugif_fail_open_video);
                }
            }
        }
    }

    private void handleImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("SELECTED_MEDIAS");
            if (result != null && result.size() > 0) {
                GifReport.imageNumber(result.size());
                // Keeps only paths whose files exist, in picked order. Example: 3 picked with the
                // second deleted gives 2 paths and one toast, and the editor still opens with
                // those 2.
                ArrayList<String> paths = new ArrayList<>(result.size());
                for (String path : result) {
                    if (FileHelper.fileExists(path)) {
                        paths.add(path);
                    }
                }
                if (result.size() != paths.size()) {
                    ToastUtil.showLongToast(getActivity(), R.string.dugif_fail_open_image);
                }
                VideoEditActivity.start(getActivity(),
                        paths.toArray(new String[0]), "pic2gif");
            }
        }
    }

    private void handleGifResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("SELECTED_MEDIAS");
            if (result != null && result.size() > 0) {
                GifReport.gifSelect();
                String path = result.get(0);
                // Picked videos go to video2gif mode. The suffix test is case-sensitive, so a name
                // ending in .MP4 falls through to the GIF check and, if it is not a valid GIF, to
                // the failure toast.
                if (path.endsWith(".mp4")) {
                    VideoEditActivity.start(getActivity(),
                            new String[]{result.get(0)}, "video2gif");
                } else if (FileHelper.isValidGif(path)) {
                    VideoEditActivity.start(getActivity(),
                            new String[]{result.get(0)}, "gifeditor");
                } else {
                    ToastUtil.showLongToast(getActivity(), R.string.dugif_fail_open_gif);
                }
            }
        }
    }
}
