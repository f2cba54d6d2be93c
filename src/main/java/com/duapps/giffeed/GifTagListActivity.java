/*
 * Screen listing the GIFs of one tag. The intent gives the tag id, name and source, and the title
 * shows the name in upper case. A FeedFragment built from the id and name fills the content area,
 * and opening the screen logs a tag-show event with the source. Start and stop from the base class
 * are passed to that fragment.
 */
package com.duapps.giffeed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.fragment.FeedFragment;
import com.duapps.giffeed.util.CommonUtils;

public class GifTagListActivity extends BaseGifActivity {

    private TextView titleView;
    private int tagId;
    private String tagName;
    private String fromSource;
    private FeedFragment fragment;
    ImageView playButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list_layout);
        // The same extra keys openTag writes on the detail screen; a missing id gives 0.
        tagId = getIntent().getIntExtra("tag_id", 0);
        tagName = getIntent().getStringExtra("tag_name");
        fromSource = getIntent().getStringExtra("from");
        initViews();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(CommonUtils.toUpper(tagName));
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        playButton.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_clickRect).setOnClickListener(new TagListCloseClickListener(this));
        setupPlayButton();
        addFragment();
        // Logged once per creation, after the fragment transaction has been queued.
        GifStats.logTagShow(this, fromSource, tagId, tagName);
    }

    private void setupPlayButton() {
        boolean isPlay = CommonUtils.isImageLoadAllowed(this);
        playButton.setImageResource(isPlay ? R.drawable.stop : R.drawable.play);
        playButton.setOnClickListener(new TagListPlayPauseClickListener(this));
    }

    @Override
    protected String pageName() {
        return "tag";
    }

    /**
     * Only refreshes the icon; the base class starts or stops the fragment's playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isPlay = CommonUtils.isImageLoadAllowed(this);
        playButton.setImageResource(isPlay ? R.drawable.stop : R.drawable.play);
    }

    /**
     * Same argument keys as the main feed's Trending fragment, with from set to from_tag_list.
     */
    private void addFragment() {
        Bundle args = new Bundle();
        args.putString("from","from_tag_list");
        args.putInt("id", tagId);
        args.putString("title", tagName);
        fragment = FeedFragment.newInstance(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    void stopGifs() {
        // The null check covers any call made before addFragment has set the field.
        if (fragment != null) {
            fragment.stopPlayback();
        }
    }

    @Override
    void startGifs() {
        if (fragment != null) {
            fragment.startPlayback();
        }
    }
}
