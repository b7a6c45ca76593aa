/*
 * Holds a map overlay's server id, title, MIME type and file type, and manages its downloaded file
 * in a Map Overlays folder under the app's external files directory. The file name is built from
 * the overlay id and file type, so filePath, binaryExists and downloadBinaryIfNeeded all depend on
 * both being set. downloadBinaryIfNeeded passes a missing file to the nested MapOverlayDownloader,
 * which gets an injected RalsaRioService and queues the download; downloadFinished clears the
 * in-progress flag.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;
import com.ralsario.android.services.datalayer.RalsaRioService;
import com.ralsario.android.util.FileUtils;
import com.ralsario.android.util.Log;

import java.io.File;

import javax.inject.Inject;

public class MapOverlay implements DatabaseEntity, ServerEntity {

	/** Subdirectory underneath the external app data directory */
	private static final String OVERLAYS_DIR = "Map Overlays";

	private Long id;
	private String mapOverlayId;
	private String title;
	private String mimeType;
	private String fileType;
	/**
	 * Set to true when a download is queued and back to false by downloadFinished.
	 */
	private boolean mIsCurrentlyDownloading = false;

	public MapOverlay() {
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getMapOverlayId() {
		return mapOverlayId;
	}

	public void setMapOverlayId(String mapOverlayId) {
		this.mapOverlayId = mapOverlayId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public static File getDir() {
		return Application.getInstance().getExternalFilesDir(OVERLAYS_DIR);
	}

	public boolean downloadBinaryIfNeeded() {
		// Makes sure the folder exists before checking for the file or queuing it.
		FileUtils.createDirIfNotThere(getDir());
		// Returns true whenever the file is absent, even when queuing throws and the error is only
		// logged. False means the file is already on disk and nothing is queued.
		if (!binaryExists()) {
			mIsCurrentlyDownloading = true;
			try {
				new MapOverlayDownloader().enqueueDownload(this);
			} catch (Exception e) {
				Log.exception(new RuntimeException("Failed to download map overlay", e));
			}
			return true;
		}
		return false;
	}

	public boolean binaryExists() {
		return filePath().exists();
	}

	public File filePath() {
		// Depends on mapOverlayId and fileType; changing either one points to a different file.
		return new File(getDir(), FileUtils.fileNameFromId(getMapOverlayId(), getFileType()));
	}

	public void downloadFinished() {
		mIsCurrentlyDownloading = false;
	}

	@Override
	public String getServerId() {
		return mapOverlayId;
	}

	@Override
	public void setServerId(String serverId) {
		mapOverlayId = serverId;
	}

	public static class MapOverlayDownloader {

		@Inject
		RalsaRioService mRalsaRioService;

		public MapOverlayDownloader() {
			// The injected field is filled here, so the injector must be set up before the first
			// download is queued.
			ObjectGraph.getInjector().inject(this);
		}

		public void enqueueDownload(MapOverlay mapOverlay) {
			final String mapOverlayId = mapOverlay.getMapOverlayId();
			File file = mapOverlay.filePath();
			// The target is filePath(), the same path binaryExists checks, so once the file is
			// there, later downloadBinaryIfNeeded calls return false.
			mRalsaRioService.enqueueOverlayDownloadInDownloadManager(mapOverlayId, file, mapOverlayId);
		}
	}

}
