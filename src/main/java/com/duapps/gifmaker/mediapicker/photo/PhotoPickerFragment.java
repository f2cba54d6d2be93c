/*
 * Shows local media as a grid with an optional folder list or popup folder chooser, configured
 * mainly by the arguments Bundle read in onCreate. Media and selection arrive through the
 * MediaPickerNotifier passed to setSelectedListener: onMediaLoaded fills the grid and folder
 * adapters, onEmpty switches to the empty view, and onSelectionChanged pushes outside selections
 * into the grid. onCreateView builds the grid and folder controls, wiring helper listeners that
 * call back into package-private fields such as dirAdapter, selectionBar and maxCount. Because the
 * instance is retained, these fields outlive each view, and the loading flag is replayed onto
 * every new view in onViewCreated.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaPickerNotifier;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.mediapicker.directory.DirectoryAdapter;
import com.duapps.gifmaker.mediapicker.directory.DirectoryChooser;
import com.duapps.gifmaker.ui.fragment.StatisticsFragment;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.ui.DuEmptyView;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoPickerFragment extends StatisticsFragment implements MediaPickerNotifier.MediaListListener,
        MediaPickerNotifier.SelectionListener, BackPressHandler, PickerCallback {
    // 0: videos, 1: images.
    int dataType;
    /**
     * Meaningful only with dataType 1: switches the title, empty hint, folder units and selection
     * checks to the GIF variant.
     */
    boolean showOnlyGif;
    /**
     * Page name from PARENT_PAGE, passed along with folder-click reports.
     */
    String parentPage;

    /**
     * Glide loader bound to this fragment; ScrollStateListener pauses and resumes it while the
     * grid scrolls.
     */
    com.bumptech.glide.RequestManager requestManager;
    /**
     * Must be set through setSelectedListener before a view with the directory list is built and
     * before any media callback, since those paths use it without a null check.
     */
    MediaPickerNotifier selectionBar;
    /**
     * Assigned only when the directory list is enabled, otherwise null.
     */
    ListView dirListView;
    /**
     * Created for either the list or the chooser and left null when neither is enabled, which
     * onMediaLoaded allows for.
     */
    DirectoryAdapter dirAdapter;
    protected RecyclerView recyclerView;
    /**
     * Optional outside listener, read at every handled selection, so it can be set at any time.
     */
    MediaGridAdapter.SelectionListener mediaListener;

    /**
     * Title last sent to the bar, either the default title or the selected folder's path;
     * refreshSelection sends it again.
     */
    private String currentTitle;
    /**
     * Item filter handed to the adapter in onCreateView, so setItemFilter must be called before
     * the view is created.
     */
    private MediaGridAdapter.ItemFilter selectedListener;
    /**
     * Click handler from setDataSource; when null, onCreateView asks the activity for one instead.
     */
    private MediaGridAdapter.ItemClickListener dataSource;
    /**
     * Created only when a chooser position is enabled and the directory list is not.
     */
    private DirectoryChooser dirChooser;
    /**
     * Created with the instance and kept across views, so its groups, current page and selection
     * survive view recreation.
     */
    protected MediaGridAdapter photoAdapter = new MediaGridAdapter();

    // Empty view.
    private ViewStub emptyViewStub;
    /**
     * Chosen in onCreate from the data type and applied only when the empty-view stub is first
     * inflated.
     */
    private int emptyIconRes;
    private int emptyMessageRes;
    /**
     * Set by onEmpty and cleared by onMediaLoaded; onBackPressed ignores presses while it is set.
     */
    private boolean isLoading = false;

    /**
     * Grid span count from the column argument, 3 by default.
     */
    private int columnCount;
    private boolean showDirChooserAtTop;
    private boolean showDirChooserAtBottom;
    private boolean showDirectoryList;
    private boolean showSelectedAtBottom;
    /**
     * The 9 here is replaced in onCreate by MAX_COUNT, which reads as 0 when the key is absent.
     */
    int maxCount = 9;

    /**
     * Reads every setting from the arguments, which must be present. Retaining the instance keeps
     * these fields, the adapter and the listeners across configuration changes, so onCreate runs
     * once while onCreateView runs for each new view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        requestManager = Glide.with(this);
        Bundle args = getArguments();
        parentPage = args.getString("PARENT_PAGE");
        columnCount = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("SHOW_CAMERA", false);

        boolean preventReselection = getArguments().getBoolean("MAX_RESTRICT", true);
        maxCount = getArguments().getInt("MAX_COUNT");
        // Selectable mode only when MAX_RESTRICT holds (true by default) and the limit is at most
        // one, e.g. MAX_COUNT 1 gives true and MAX_COUNT 9 gives false.
        photoAdapter.setSelectable(preventReselection && maxCount <= 1);
        photoAdapter.setHasHeader(showCamera);
        boolean isPreviewEnabled = getArguments().getBoolean("PREVIEW_ENABLED", true);
        photoAdapter.setAutoPlay(isPreviewEnabled);

        // Defaults to -1 when absent; only 0 and 1 pick type-specific resources below.
        dataType = getArguments().getInt("DATA_TYPE", -1);
        showOnlyGif = getArguments().getBoolean("SHOW_ONLY_GIF", false);
        // Reads showOnlyGif, so it must run after the line above.
        setEmptyHintForType(dataType);

        showDirChooserAtTop = args.getBoolean("SHOW_DIRECTORY_CHOOSER_AT_TOP", false);
        showDirChooserAtBottom = args.getBoolean("SHOW_DIRECTORY_CHOOSER_AT_BOTTOM", false);
        showDirectoryList = args.getBoolean("SHOW_DIRECTORY_LiST", false);
        showSelectedAtBottom = args.getBoolean("SHOW_SELECTED_AT_BOTTOM", false);

        // Verify the settings.
        if (showDirChooserAtTop && showDirChooserAtBottom) {
            // Thrown from onCreate, so the fragment cannot be created with either combination.
            throw new IllegalArgumentException("EXTRA_SHOW_DIRECTORY_CHOOSER_AT_TOP and EXTRA_SHOW_DIRECTORY_CHOOSER_AT_BOTTOM can't both be set true ");
        }
        if (showSelectedAtBottom && showDirChooserAtBottom && showDirectoryList) {
            throw new IllegalArgumentException("mIsShowSelectedMediaAtBottom EXTRA_SHOW_DIRECTORY_CHOOSER_AT_BOTTOM and EXTRA_SHOW_DIRECTORY_LIST can't all be set true ");
        }

        // Needs dataType and the arguments read above.
        currentTitle = getDefaultTitle();
    }

    /**
     * Maps the data type to a title string, e.g. dataType 1 with SHOW_ONLY_GIF true becomes type 2
     * and yields the all-GIFs title, while dataType 0 yields the all-videos title.
     */
    private String getDefaultTitle() {
        // Images limited to GIFs use the GIF title.
        int type = dataType;
        if (dataType == 1 &&
                getArguments().getBoolean("SHOW_ONLY_GIF", false)) {
            type = 2;
        }

        int defaultTitleRes = -1;
        switch (type) {
            case 0: // videos
                defaultTitleRes = R.string.dugif_all_video;
                break;

            case 1: // images
                defaultTitleRes = R.string.dugif_all_image;
                break;

            case 2: // GIFs
                defaultTitleRes = R.string.dugif_all_gif;
                break;
        }
        return getString(defaultTitleRes);
    }

    /**
     * Protected hook called for each created view in onCreateView; a subclass can replace the
     * default equal-margin spacing.
     */
    protected void addSpacingDecoration(RecyclerView list) {
        list.addItemDecoration(new ItemSpacingDecoration(this));
    }

    /**
     * Feeds the folders to both adapters, keeps the current page if it still exists, rebuilds the
     * bar's selection, then takes the view out of the empty state.
     */
    @Override
    public void onMediaLoaded(List<MediaFolder<MediaItem>> folders) {
        photoAdapter.setGroups(folders);
        if (dirAdapter != null) {
            dirAdapter.setDirectories(folders);
        }

        if (folders.size() > 0) {
            // Fall back to the first folder when the current page is out of range.
            MediaFolder<MediaItem> defaultFolder = folders.get(0);
            // E.g. page 3 with two folders falls back to folder 0, which also clears the selection
            // through selectItem; otherwise the chooser is just pointed at the kept page.
            if (photoAdapter.getCurrentPage() >= folders.size()) {
                selectItem(0, defaultFolder);
                if (dirChooser != null) {
                    dirChooser.resetText();
                }
            } else if (dirChooser != null) {
                dirChooser.selectDirectory(photoAdapter.getCurrentPage());
            }

            // Show previously selected images.
            HashSet<String> uris = new HashSet<>(defaultFolder.getItems().size(), 0.6F);
            for (MediaItem item : defaultFolder.getItems()) {
                uris.add(item.getPath());
            }

            // Keeps only selected items whose paths are in folder 0, whatever page is current:
            // selected a and b with folder 0 holding a and c gives [a].
            ArrayList<String> showed = new ArrayList<>();
            for (MediaItem item : photoAdapter.getSelectedItems()) {
                if (uris.contains(item.getPath())) {
                    showed.add(item.getPath());
                }
            }
            selectionBar.setSelection(showed);

            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // isLoading is still set here when onEmpty hid the list earlier, so the list is
            // reshown only in that case; setLoading(false) must come after this check.
            if (dirListView != null && isLoading) {
                dirListView.setVisibility(View.VISIBLE);
            }
        }

        // Runs even for an empty folder list, hiding the empty view.
        setLoading(false);
    }

    /**
     * Resets the title to the default, clears the bar's selection and shows the empty view, which
     * also hides the grid and the list.
     */
    @Override
    public void onEmpty() {
        if (dirChooser != null) {
            dirChooser.resetText();
        }
        currentTitle = getDefaultTitle();
        selectionBar.dispatchText(currentTitle);

        selectionBar.setSelection(new ArrayList<String>());
        setLoading(true);
    }

    /**
     * Builds a fresh grid for each new view over the retained adapter, so filter, selection
     * handler and data source are attached again every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        // Drops the stub from any earlier view so setLoading inflates the one in this hierarchy.
        emptyViewStub = null;

        recyclerView = (RecyclerView) root.findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addSpacingDecoration(recyclerView);

        recyclerView.addOnScrollListener(new ScrollStateListener(this));

        photoAdapter.setItemFilter(selectedListener);

        MediaSelectListener delegate = new MediaSelectListener(this);
        photoAdapter.setSelectionListener(delegate);
        // Resolved once per view: a later setDataSource has no effect until the view is rebuilt.
        photoAdapter.setItemClickListener(resolveDataSource());

        setupDirectoryViews(root);

        // Bottom padding as tall as the selected-media container keeps the last grid row from
        // sitting under it.
        if (showSelectedAtBottom) {
            int selectMediaHeight = getResources().getDimensionPixelOffset(R.dimen.__picker_selected_media_container_height);
            recyclerView.setPaddingRelative(recyclerView.getPaddingStart(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingEnd(),
                    selectMediaHeight);
        }
        return root;
    }

    private MediaGridAdapter.ItemClickListener resolveDataSource() {
        // Without setDataSource, the object from getActivity() must implement DataSourceProvider, or this
        // cast throws ClassCastException.
        return dataSource == null ? ((DataSourceProvider) getActivity()).provideDataSource() : dataSource;
    }

    /**
     * Checks only that the file's header gives a positive size, without allocating pixels; a
     * missing or undecodable file leaves the size non-positive and gives false.
     */
    boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded into the options.
        BitmapFactory.decodeFile(path, options);

        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Builds at most one folder control, and the list wins over the chooser. Unit strings and the
     * empty-folder image default to images, switch to videos for type 0, and to GIF units, keeping
     * the image drawable, for type 1 with showOnlyGif.
     */
    private void setupDirectoryViews(View root) {
        // Sets up the directory list or chooser.
        if (!showDirChooserAtTop && !showDirChooserAtBottom && !showDirectoryList) {
            return;
        }

        int unitRes = R.string.dugif_image_singular_unit;
        int pluralUnitRes = R.string.dugif_image_plural_unit;
        int emptyImageRes = R.drawable.durec_dir_no_img;
        int allTilesRes = R.string.dugif_all_image;

        if (dataType == 0) {
            unitRes = R.string.dugif_video_singular_unit;
            pluralUnitRes = R.string.dugif_video_plural_unit;
            emptyImageRes = R.drawable.durec_dir_no_video;
            allTilesRes = R.string.dugif_all_video;
        } else if (dataType == 1) {
            if (showOnlyGif) {
                unitRes = R.string.dugif_gif_singular_unit;
                pluralUnitRes = R.string.dugif_gif_plural_unit;
                allTilesRes = R.string.dugif_all_gif;
            }
        }

        if (showDirectoryList) {
            dirListView = (ListView) root.findViewById(R.id.rv_photo_dir);
            // Also sends the default title to the bar, so selectionBar must already be set.
            showDirectoryList();
            dirAdapter = new DirectoryAdapter(getActivity(),
                    new ArrayList<MediaFolder<MediaItem>>(),
                    unitRes, pluralUnitRes,
                    emptyImageRes);

            dirListView.setAdapter(dirAdapter);
            dirListView.setOnItemClickListener(new DirectoryItemClickListener(this));

            // The ListView should not cover the selected bar
            if (showSelectedAtBottom) {
                int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.__picker_selected_media_container_height);
                dirListView.setPaddingRelative(
                        dirListView.getPaddingStart(),
                        dirListView.getPaddingTop(),
                        dirListView.getPaddingEnd(),
                        bottomPadding);
            }
            return;
        }

        // Add DirectoryChooser control into the root view of fragment
        if (showDirChooserAtTop || showDirChooserAtBottom) {
            dirAdapter = new DirectoryAdapter(getActivity(),
                    new ArrayList<MediaFolder<MediaItem>>(),
                    unitRes, pluralUnitRes,
                    emptyImageRes);

            // One height sizes the chooser, offsets the cover and pads the grid on the same side,
            // so the three do not overlap.
            int dirHeight = getResources().getDimensionPixelOffset(R.dimen.__picker_directory_chooser_height);
            dirChooser = new DirectoryChooser(getActivity());
            dirChooser.setUp(allTilesRes, dirAdapter);
            dirChooser.setOnTop(showDirChooserAtTop);
            dirChooser.showClosedIndicator();
            dirChooser.setOnChangeListener(new DirectoryChooserListener(this));
            // Receives the root so the cover can be found in this view.
            dirChooser.setOnStateListener(new ChooserStateListener(this, root));

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dirHeight);
            ViewGroup anchor = (ViewGroup) root.findViewById(getCoverAnchorId(showDirChooserAtTop));
            anchor.addView(dirChooser, lp);

            // Leave room for the chooser on the cover and the recycler view.
            View coverView = root.findViewById(R.id.__picker_cover);
            if (showDirChooserAtTop) {
                ViewUtils.setTopMargin(coverView, dirHeight);
                recyclerView.setPaddingRelative(
                        recyclerView.getPaddingStart(),
                        dirHeight,
                        recyclerView.getPaddingEnd(),
                        recyclerView.getPaddingBottom());
            } else {
                ViewUtils.setBottomMargin(coverView, dirHeight);
                recyclerView.setPaddingRelative(
                        recyclerView.getPaddingStart(),
                        recyclerView.getPaddingTop(),
                        recyclerView.getPaddingEnd(),
                        dirHeight);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden cover takes no layout space.
     */
    public void setCoverVisible(View root, boolean visible) {
        root.findViewById(R.id.__picker_cover).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private int getCoverAnchorId(boolean onTop) {
        return onTop ? R.id.header_view : R.id.footer_view;
    }

    /**
     * Replays a loading state set before the view existed, when setLoading could only record the
     * flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoading(isLoading);
    }

    /**
     * Sets the icon and message shown when the list is empty.
     *
     * @param emptyIconRes    The icon res used in the empty view.
     * @param emptyMessageRes The message res used in the empty view.
     */
    public void setEmptyResources(int emptyIconRes, int emptyMessageRes) {
        // Read only when the empty view is first inflated, so a later change leaves an already
        // inflated view as it is.
        if (this.emptyIconRes != emptyIconRes) {
            this.emptyIconRes = emptyIconRes;
        }
        if (this.emptyMessageRes != emptyMessageRes) {
            this.emptyMessageRes = emptyMessageRes;
        }
    }

    /**
     * Any other type, such as the default -1, leaves both resources at 0.
     */
    private void setEmptyHintForType(int dataType) {
        if (dataType == 0) {
            setEmptyResources(R.drawable.durec_no_video, R.string.durec_no_available_video);
        } else if (dataType == 1) {
            if (showOnlyGif) {
                setEmptyResources(R.drawable.durec_no_images, R.string.durec_no_available_gif);
            } else {
                setEmptyResources(R.drawable.durec_no_images, R.string.durec_no_available_img);
            }
        }
    }

    /**
     * Shows or hides the empty view. The stub is inflated on first use with the stored icon and
     * message, and later calls toggle it through the kept reference. Without a view yet, only the
     * flag is kept for onViewCreated.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            if (emptyViewStub == null) {
                View parent = getView();
                if (parent != null) {
                    emptyViewStub = (ViewStub) parent.findViewById(R.id.durec_empty_view);
                    DuEmptyView emptyViewGot = (DuEmptyView) emptyViewStub.inflate();
                    emptyViewGot.setIcon(emptyIconRes);
                    emptyViewGot.setMessage(emptyMessageRes);
                    emptyViewStub.setVisibility(View.VISIBLE);
                }
            } else {
                emptyViewStub.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps both lists' layout space; onMediaLoaded shows them again.
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (dirListView != null) {
                dirListView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Clearing never reshows the grid or the list; onMediaLoaded does that before calling
            // here.
            if (emptyViewStub != null) {
                emptyViewStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the fragment through Fragment.instantiate with args attached, the same path used
     * when the fragment is recreated.
     */
    public static PhotoPickerFragment newInstance(Context context, Bundle args) {
        String className = PhotoPickerFragment.class.getName();
        return (PhotoPickerFragment) Fragment.instantiate(context, className, args);
    }

    /**
     * Switches the grid to the folder at index and starts its selection empty; the folder path
     * becomes the bar title and is kept in currentTitle for refreshSelection.
     */
    protected void selectItem(int index, MediaFolder mediaFolder) {
        photoAdapter.setCurrentPage(index);
        photoAdapter.clearSelection();
        selectionBar.setSelection(new ArrayList<String>());
        selectionBar.dispatchText(mediaFolder.getPath());
        currentTitle = mediaFolder.getPath();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public void setItemFilter(MediaGridAdapter.ItemFilter filter) {
        selectedListener = filter;
    }

    public void setMediaListener(MediaGridAdapter.SelectionListener listener) {
        mediaListener = listener;
    }

    public void setDataSource(MediaGridAdapter.ItemClickListener source) {
        dataSource = source;
    }

    /**
     * Applies paths chosen elsewhere to the grid: stores them, then lets the adapter mark its
     * items again.
     */
    @Override
    public void onSelectionChanged(ArrayList<String> medias) {
        photoAdapter.setSelectedPaths(medias);
        photoAdapter.restoreSelection();
    }

    /**
     * Stores the notifier and registers this fragment for both its selection and its media
     * callbacks.
     */
    public void setSelectedListener(MediaPickerNotifier selectionBar) {
        this.selectionBar = selectionBar;
        this.selectionBar.addSelectionListener(this);
        this.selectionBar.addMediaListener(this);
    }

    @Override
    public void refreshSelection() {
        selectionBar.dispatchText(currentTitle);
    }

    @Override
    public void onSelectionCleared() {
    }

    /**
     * Shows the list and restores the default title; the grid's visibility is left unchanged.
     */
    private void showDirectoryList() {
        dirListView.setVisibility(View.VISIBLE);
        currentTitle = getDefaultTitle();
        selectionBar.dispatchText(currentTitle);
    }

    /**
     * Consumes the press only when content is loaded and a list exists but is not shown, by
     * reopening it; otherwise returns false so the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        if (!isLoading && dirListView != null && !dirListView.isShown()) {
            showDirectoryList();
            ret = true;
        }
        return ret;
    }

    /**
     * Implemented by the host activity when no data source is set directly.
     */
    public interface DataSourceProvider {
        MediaGridAdapter.ItemClickListener provideDataSource();
    }
}
