/*
 * Serves as a general carrier: the constructor fixes one EventType, and every other field is an
 * optional payload that callers fill through setters. Fields that are never set keep Java
 * defaults, so object fields read back as null, booleans as false and ints as 0. Getters return
 * the stored references as they are, with no copying, so arrays and filters handed in stay shared
 * with whoever passed them. Which payload fields matter depends on the event type, a link the
 * class itself does not check.
 */
package com.velronix.events;

import android.content.Intent;

import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.ui.fragments.Pair;

public class Event {

    /**
     * The only value the constructor takes; it has no setter, so an event's type cannot change
     * after creation.
     */
    private EventType mEventType;

    private boolean mGifSend;
    private GifItem mGifItem;
    private Intent mIntent;
    private boolean mIsStickerSend;
    private boolean mEnableStickerTab;
    private boolean mIsKeyboardSwiped;
    private String mKeyboardPreviewSendStickerUri;
    private String currentSearchText;
    private FilterStickerTemplate mStickerFilter;
    private FilterStickerTemplate mTemplateFilter;
    private FilterGifSearch mGifFilter;
    /**
     * Stored and returned as the same array reference, so changes either side makes to its
     * elements are seen by the other.
     */
    private Pair<String, String>[] mFilterData;
    private LanguageType mLanguageType;
    /**
     * Kept as a plain int with no range check; getLanguageDownloadProgress returns whatever the
     * setter was given, unchanged.
     */
    private int mLanguageDownloadProgress;

    /**
     * Reads mSetShareLink, which is declared below; Java allows members to be used before their
     * textual declaration inside a class.
     */
    public String getSetShareLink() {
        return mSetShareLink;
    }

    public void setSetShareLink(String setShareLink) {
        mSetShareLink = setShareLink;
    }

    private String mSetShareLink;
    private int mStickerOrTemplatePosition;
    private boolean mEnableEdite;
    private boolean mWindowOpen;

    public void setWindowOpen(boolean windowOpen) {
        mWindowOpen = windowOpen;
    }

    /**
     * Returns 0 until setStickerOrTemplatePosition is called, since the int field starts at its
     * default.
     */
    public int getStickerOrTemplatePosition() {
        return mStickerOrTemplatePosition;
    }

    public void setStickerOrTemplatePosition(int stickerOrTemplatePosition) {
        mStickerOrTemplatePosition = stickerOrTemplatePosition;
    }

    public boolean isEnableEdite() {
        return mEnableEdite;
    }

    public void setEnableEdite(boolean enableEdite) {
        mEnableEdite = enableEdite;
    }

    private boolean mKeyboardPreviewFirstMeassagesCreated;

    public void setGifSend(boolean gifSend) {
        mGifSend = gifSend;
    }

    public GifItem getGifItem() {
        return mGifItem;
    }

    public void setGifItem(GifItem gifItem) {
        mGifItem = gifItem;
    }

    public boolean isStickerSend() {
        return mIsStickerSend;
    }

    public void setStickerSend(boolean stickerSend) {
        mIsStickerSend = stickerSend;
    }

    public String getKeyboardPreviewSendStickerUri() {
        return mKeyboardPreviewSendStickerUri;
    }

    public void setKeyboardPreviewSendStickerUri(String keyboardPreviewSendStickerUri) {
        mKeyboardPreviewSendStickerUri = keyboardPreviewSendStickerUri;
    }

    public boolean isEnableStickerTab() {
        return mEnableStickerTab;
    }

    public void setEnableStickerTab(boolean enableStickerTab) {
        mEnableStickerTab = enableStickerTab;
    }

    public boolean isKeyboardSwiped() {
        return mIsKeyboardSwiped;
    }

    public void setKeyboardSwiped(boolean keyboardSwiped) {
        mIsKeyboardSwiped = keyboardSwiped;
    }

    /**
     * Sets only the type; every payload field keeps its default until a setter runs.
     */
    public Event(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public String getCurrentSearchText() {
        return currentSearchText;
    }

    public void setCurrentSearchText(String currentSearchText) {
        this.currentSearchText = currentSearchText;
    }

    public FilterStickerTemplate getStickerFilter() {
        return mStickerFilter;
    }

    public void setStickerFilter(FilterStickerTemplate mStickerFilter) {
        this.mStickerFilter = mStickerFilter;
    }

    public FilterStickerTemplate getTemplateFilter() {
        return mTemplateFilter;
    }

    public void setTemplateFilter(FilterStickerTemplate mTemplateFilter) {
        this.mTemplateFilter = mTemplateFilter;
    }

    public FilterGifSearch getGifFilter() {
        return mGifFilter;
    }

    public void setGifFilter(FilterGifSearch mGifFilter) {
        this.mGifFilter = mGifFilter;
    }

    public Pair<String, String>[] getFilterData() {
        return mFilterData;
    }

    public void setFilterData(Pair<String, String>[] filterData) {
        mFilterData = filterData;
    }

    public LanguageType getLanguageType() {
        return mLanguageType;
    }

    public void setLanguageType(LanguageType languageType) {
        mLanguageType = languageType;
    }

    public int getLanguageDownloadProgress() {
        return mLanguageDownloadProgress;
    }

    public void setLanguageDownloadProgress(int languageDownloadProgress) {
        mLanguageDownloadProgress = languageDownloadProgress;
    }
}
