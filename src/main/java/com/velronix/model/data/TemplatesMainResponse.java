/*
 * Holds four StickersMainResponse.MainItem sections for templates: paid, free, trending and new
 * releases. It has only the default constructor, so every section is null until its setter runs.
 */
package com.velronix.model.data;

import com.velronix.model.data.response.StickersMainResponse;

public class TemplatesMainResponse {


    private StickersMainResponse.MainItem paid;
    private StickersMainResponse.MainItem free;
    private StickersMainResponse.MainItem trending;
    /**
     * A section that was never set stays null, so callers of the getters must check each one.
     */
    private StickersMainResponse.MainItem new_releases;

    public StickersMainResponse.MainItem getPaid() {
        return paid;
    }

    public void setPaid(StickersMainResponse.MainItem paid) {
        this.paid = paid;
    }

    public StickersMainResponse.MainItem getFree() {
        return free;
    }

    public void setFree(StickersMainResponse.MainItem free) {
        this.free = free;
    }

    public StickersMainResponse.MainItem getTrending() {
        return trending;
    }

    public void setTrending(StickersMainResponse.MainItem trending) {
        this.trending = trending;
    }

    public StickersMainResponse.MainItem getNew_releases() {
        return new_releases;
    }

    public void setNew_releases(StickersMainResponse.MainItem new_releases) {
        this.new_releases = new_releases;
    }
}
