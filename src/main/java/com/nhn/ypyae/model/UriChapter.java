/*
 * Immutable bundle of a media address and its playback settings, which it turns into an explicit
 * Intent for PlayerActivity. buildIntent sets the parsed address as the intent data, copies each
 * remaining field into a named extra and sets an action string.
 */
package com.nhn.ypyae.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.ypyae.activity.PlayerActivity;

public class UriChapter {

    private final String uri;
    private final String extension;
    private final String adTagUri;
    private final String localTag;
    private final String currentChapter;

    public UriChapter(String uri, String extension, String adTagUri, String localTag, String currentChapter) {
        this.uri = uri;
        this.extension = extension;
        this.adTagUri = adTagUri;
        this.localTag = localTag;
        this.currentChapter= currentChapter;
    }

    /**
     * Each call returns a new Intent; a null field is stored as a null value under its extra key.
     */
    public Intent buildIntent(Context context) {

        Intent intent = new Intent(context, PlayerActivity.class);
        intent.setData(Uri.parse(uri))
                .putExtra("extension", extension)
                .putExtra("ad_tag_uri", adTagUri)
                .putExtra("local_extension", localTag)
                .putExtra("current_chapter", currentChapter)
                .setAction("com.google.android.exoplayer.demo.action.VIEW");

        return intent;

    }
}
