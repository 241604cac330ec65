/*
 * Holds a sticker listing split into four sections (paid, free, trending and new releases), each a
 * MainItem carrying count, page and limit numbers plus that section's StickerItem list. Every
 * method is a plain getter or setter with no checks, so a section that is never set stays null.
 */
package com.velronix.model.data.response;

import com.velronix.model.network.data.sticker.StickerItem;

import java.util.ArrayList;

public class StickersMainResponse {
    private MainItem paid;
    private MainItem free;
    private MainItem trending;
    private MainItem new_releases;

    public MainItem getPaid() {
        return paid;
    }

    public void setPaid(MainItem paid) {
        this.paid = paid;
    }

    public MainItem getFree() {
        return free;
    }

    public void setFree(MainItem free) {
        this.free = free;
    }

    public MainItem getTrending() {
        return trending;
    }

    public void setTrending(MainItem trending) {
        this.trending = trending;
    }

    public MainItem getNew_releases() {
        return new_releases;
    }

    public void setNew_releases(MainItem new_releases) {
        this.new_releases = new_releases;
    }

    /**
     * An inner class, not a static one, so creating one with new needs an enclosing
     * StickersMainResponse instance. Its ints start at 0 and its items list stays null until set.
     */
    public class MainItem {
        private int count;
        private int page;
        private int limit;
        private ArrayList<StickerItem> items;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public ArrayList<StickerItem> getItems() {
            return items;
        }

        /**
         * Stores the given list itself rather than a copy, so later changes the caller makes to
         * that list show through getItems.
         */
        public void setItems(ArrayList<StickerItem> items) {
            this.items = items;
        }
    }
}
