/*
 * Carries a search key and an id, plus refresh and isFiltering flags that default to false; the
 * four constructors set different subsets, and after construction only the key and the flags can
 * change.
 */
package com.velronix.events;

public class SearchEvent {

    private String searchKey;
    private String id;

    private boolean refresh=false;
    private boolean isFiltering=false;


    public SearchEvent(String searchKey, String id) {
        this.searchKey = searchKey;
        this.id = id;
    }

    /**
     * Sets refresh only; for example, new SearchEvent("cats", "7", true) gives refresh true and
     * isFiltering false.
     */
    public SearchEvent(String searchKey, String id, boolean refresh) {
        this.searchKey = searchKey;
        this.id = id;
        this.refresh=refresh;
    }

    /**
     * Told apart from the previous constructor by where the boolean sits: here it comes second and
     * sets isFiltering, not refresh.
     */
    public SearchEvent(String searchKey,boolean isFiltering,String id) {
        this.searchKey = searchKey;
        this.id = id;
        this.isFiltering=isFiltering;
    }

    public SearchEvent(String searchKey,boolean isFiltering, String id, boolean refresh) {
        this.searchKey = searchKey;
        this.id = id;
        this.refresh=refresh;
        this.isFiltering=isFiltering;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getId() {
        return id;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    public void setFiltering(boolean filtering) {
        isFiltering = filtering;
    }
}
