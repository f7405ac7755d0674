/*
 * Plays an HLS stream with ExoPlayer, building the player in onStart and releasing it in onStop,
 * so it lives only while the screen is visible. The intent chooses the data source. With no
 * "local_extension" extra, the intent's data uri streams over the network. With it, the uri is
 * rewritten by App.getULink and read through a SimpleCache over that download's folder, which
 * falls back to the network source on cache read errors.
 */
package com.nhn.ypyae.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.nhn.ypyae.App;
import com.nhn.ypyae.PlayerTouchListener;
import com.nhn.ypyae.R;

/**
 * Plays one lecture's HLS stream, titled with the chapter. Online the stream comes over HTTP; a
 * download ("local_extension" holding its dtId) plays from its own cache folder.
 */
public class PlayerActivity extends BaseActivity {

    private PlayerView playerView;
    SimpleExoPlayer player;
    Uri playUri;
    DataSource.Factory dataSourceFactory;
    private SimpleCache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        playerView = findViewById(R.id.player_view);
        playerView.setOnTouchListener(new PlayerTouchListener(this));
        ((TextView) findViewById(R.id.player_title)).setText(getIntent().getStringExtra("current_chapter"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        // Each onStart builds a fresh player and, for downloads, a fresh cache, so both are
        // released here; releasing the cache frees its folder for the SimpleCache the next onStart
        // opens.
        player.release();
        if (cache != null) cache.release();
        super.onStop();
    }

    private void initializePlayer() {
        Intent intent = getIntent();
        App app = (App) getApplication();
        String localTag = intent.getStringExtra("local_extension");
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so both take the
        // online path.
        if (TextUtils.isEmpty(localTag)) {
            playUri = intent.getData();
            dataSourceFactory = app.buildDataSourceFactory(null);
        } else {
            playUri = Uri.parse(App.getULink(intent.getData().toString()));
            cache = new SimpleCache(app.getDownloadFile(localTag), new NoOpCacheEvictor());
            dataSourceFactory = new CacheDataSourceFactory(cache, app.buildDataSourceFactory(null),
                    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        playerView.setPlayer(player);
        // The data source factory has to be chosen before this line, because the media source
        // reads every segment through it.
        player.prepare(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(playUri));
        player.setPlayWhenReady(true);
    }
}
