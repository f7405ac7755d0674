package com.nhn.ypyae.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lecture's video: the stream uri and the ad tag uri played before it.
 */
public class Resource {

    @SerializedName("uri")
    @Expose
    private String uri;

    @SerializedName("adTagUri")
    @Expose
    private String adTagUri;

    public Resource(String uri, String adTagUri) {
        this.uri = uri;
        this.adTagUri = adTagUri;
    }

    public String getUri() {
        return uri;
    }

    public String getAdTagUri() {
        return adTagUri;
    }
}
