/*
 * Tracks one language entry: its LanguageType, whether it is enabled, a GrFileInfo and its
 * download state. The constructor sets only the enabled flag and the type. Until the setters
 * change them, the downloading flag is false and the progress is -1.
 */
package com.velronix.model.network.data;

import com.velnenor.dictionaries.languageutils.GrFileInfo;
import com.velronix.model.data.LanguageType;

public class Languages {

	private LanguageType mLanguageType;
	/**
	 * Public and created when the object is built, so it is never null unless setGrFileInfo passes
	 * null; code may read it directly as well as through the getter.
	 */
	public GrFileInfo mGrFileInfo = new GrFileInfo();
	private boolean mEnabled;
	private boolean mIsDownloading;
	/**
	 * Starts at -1 before any progress has been stored.
	 */
	private int mDownloadProgress = -1;

	public Languages(boolean enabled, LanguageType languageType) {
		mEnabled = enabled;
		mLanguageType = languageType;
	}


	public boolean isEnabled() {

		return mEnabled;
	}


	public void setEnabled(boolean enabled) {

		this.mEnabled = enabled;
	}


	public LanguageType getLanguageType() {
		return mLanguageType;
	}


	public void setLanguageType(LanguageType languageType) {
		mLanguageType = languageType;
	}

	public GrFileInfo getGrFileInfo() {
		return mGrFileInfo;
	}

	public void setGrFileInfo(GrFileInfo grFileInfo) {
		mGrFileInfo = grFileInfo;
	}

	public boolean isDownloading() {
		return mIsDownloading;
	}

	public void setDownloading(boolean downloading) {
		mIsDownloading = downloading;
	}

	public int getDownloadProgress() {
		return mDownloadProgress;
	}

	public void setDownloadProgress(final int downloadProgress) {
		mDownloadProgress = downloadProgress;
	}
}
