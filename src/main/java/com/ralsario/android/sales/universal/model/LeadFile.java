/*
 * Ties a lead file row to its content on the device. The uri constructor fills in name, type,
 * owner and dates, links the file to the lead and adds it to the lead's file list. It then inserts
 * the row on an async session and, once the insert has given the row an id, copies the content
 * into a folder named after that id. getFile, isDownloaded and removeFromDevice all build the path
 * from getDir, id and filename, so changing any of these moves or orphans stored content. The
 * server id in leadFileId marks the file as uploaded, and onDelete records the deletion for sync
 * and removes the local content.
 */
package com.ralsario.android.sales.universal.model;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.UUIDUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.async.AsyncSession;

/**
 * A file attached to a lead. Its content lives on the device under the app's lead files folder,
 * one sub folder per row id; it counts as uploaded once the server has given it an id.
 */
public class LeadFile extends MainSyncableEntity {
    private static final String TAG = "LeadFile";
    /**
     * Folder name under the app's external files folder, or under its internal files folder when
     * external storage is not available.
     */
    private static final String LEAD_FILES_DIR = "Lead Files";

    private Long id;
    /**
     * The server's id for the file; it stays null until the server assigns one, and isUploaded
     * tests exactly that.
     */
    private String leadFileId;
    private String clientUniqueId;
    private java.util.Date dateModified;
    /** Not-null value. */
    private String filename;
    /** Not-null value. */
    private String title;
    /** Not-null value. */
    private String mediaType;
    /** Not-null value. */
    private java.util.Date visibleCreated;
    /** Not-null value. */
    private String userId;
    private boolean overwrite;
    /** Not-null value. */
    private java.util.Date lastAccessed;
    private long leadFileLeadId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadFileDao myDao;

    private Lead lead;
    /**
     * The leadFileLeadId that lead was last resolved for; when the two differ, getLead loads the
     * lead again.
     */
    private transient Long lead__resolvedKey;

    public LeadFile() {
        // Start at the epoch rather than null, because the DAO calls getTime() on these fields for
        // NOT NULL columns.
        dateModified = new Date(0);
        visibleCreated = new Date(0);
        lastAccessed = new Date(0);
    }

    /**
     * Adds the content at uri to the lead under the given title. The row is inserted on an async
     * session; once it has its id the content is copied into {@link #getFile()} and
     * onFileCopyComplete runs (on the async session's thread).
     */
    public LeadFile(Lead lead, Uri uri, String title, Runnable onFileCopyComplete) {
        this();
        // The listener below captures this resolver, so the copy uses the same one that read the
        // name and type.
        ContentResolver resolver = Application.getInstance().getContentResolver();
        setClientUniqueId(UUIDUtils.randomUUIDString());
        // A null title becomes "" because the column is NOT NULL.
        this.title = title == null ? "" : title;
        this.filename = displayName(resolver, uri);
        // Must run after filename is set, because the extension fallback reads it.
        this.mediaType = mediaType(resolver, uri, filename);
        Date now = new Date();
        this.visibleCreated = now;
        this.lastAccessed = now;
        this.userId = LoggedInUser.getInstance().getUserId();
        this.overwrite = false;
        // Sets leadFileLeadId from the lead's id and throws on a null lead, so the lead must
        // already have its row id.
        setLead(lead);
        // Adds the file to the lead's in-memory list, so it shows up before the async insert has
        // finished.
        lead.getFiles().add(this);
        updateDateModified();

        AsyncSession asyncSession = lead.getDaoSession().startAsyncSession();
        // The listener is set before the insert is queued so it cannot miss the completion; only
        // one operation is queued on this session, so it runs once.
        asyncSession.setListener(operation -> {
            // By now the insert has written the row id into id, so getFile points at this row's
            // folder and not at one named "null".
            copyFrom(resolver, uri);
            // copyFrom catches its own failures, so the callback still runs after a failed copy.
            if (onFileCopyComplete != null) {
                onFileCopyComplete.run();
            }
        });
        asyncSession.insert(this);
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        // Only content uris have a display name column to query; other uris go straight to the
        // path fallback.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the name falls back to the path, so the add
                // does not stop.
                Log.w(TAG, "Could not read the display name of " + uri, e);
            }
        }
        if (name == null) {
            // For a path such as ".../Download/report.pdf" this gives "report.pdf".
            name = uri.getLastPathSegment();
        }
        // A uri with neither a display name nor a path segment is stored as "file", so filename is
        // never null or empty.
        return name == null || name.isEmpty() ? "file" : name;
    }

    private static String mediaType(ContentResolver resolver, Uri uri, String filename) {
        // The type reported by the provider takes priority over the extension.
        String type = resolver.getType(uri);
        if (type == null) {
            int dot = filename.lastIndexOf('.');
            if (dot >= 0) {
                // The extension after the last dot is lowercased first, so "Scan.PDF" is looked up
                // as "pdf".
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(dot + 1).toLowerCase());
            }
        }
        // An unknown type falls back to the generic binary type, so mediaType is never null.
        return type == null ? "application/octet-stream" : type;
    }

    private void copyFrom(ContentResolver resolver, Uri uri) {
        File file = getFile();
        File dir = file.getParentFile();
        // A failure to create the folder is only logged; opening the output stream then fails, and
        // the catch below logs that too.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Could not create " + dir);
        }
        // Try-with-resources closes both streams in reverse order, even when the copy fails.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IllegalStateException("No content at " + uri);
            }
            // Copies in 8 KB chunks; read returns -1 at the end of the stream, and only the bytes
            // actually read are written.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Every failure is logged and not thrown, because this runs on the async session's
            // thread.
            Log.exception(new IllegalStateException("Failed to copy lead file " + clientUniqueId, e));
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadFileDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLeadFileId() {
        return leadFileId;
    }

    public void setLeadFileId(String leadFileId) {
        this.leadFileId = leadFileId;
    }

    @Override
    public String getClientUniqueId() {
        return clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    @Override
    public java.util.Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(java.util.Date dateModified) {
        this.dateModified = dateModified;
    }

    /** Not-null value. */
    public String getFilename() {
        return filename;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** Not-null value. */
    public String getTitle() {
        return title;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Not-null value. */
    public String getMediaType() {
        return mediaType;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /** Not-null value. */
    public java.util.Date getVisibleCreated() {
        return visibleCreated;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setVisibleCreated(java.util.Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    /** Not-null value. */
    public String getUserId() {
        return userId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** Not-null value. */
    public java.util.Date getLastAccessed() {
        return lastAccessed;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setLastAccessed(java.util.Date lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    public long getLeadFileLeadId() {
        return leadFileLeadId;
    }

    public void setLeadFileLeadId(long leadFileLeadId) {
        this.leadFileLeadId = leadFileLeadId;
    }

    /** To-one relationship, resolved on first access. */
    public Lead getLead() {
        long __key = this.leadFileLeadId;
        // Loads only on first access or after leadFileLeadId has changed; a detached entity throws
        // here.
        if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LeadDao targetDao = daoSession.getLeadDao();
            // load can return null when no lead has that id, and that null is then cached under
            // the key as well.
            Lead leadNew = targetDao.load(__key);
            // Both fields are assigned under the lock, so another thread never sees lead and its
            // key out of step.
            synchronized (this) {
                lead = leadNew;
                lead__resolvedKey = __key;
            }
        }
        return lead;
    }

    public void setLead(Lead lead) {
        if (lead == null) {
            // leadFileLeadId is a primitive in a NOT NULL column, so there is no way to store "no
            // lead".
            throw new DaoException(
                    "To-one property 'leadFileLeadId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lead = lead;
            // Copies the lead's id as the foreign key and marks the cached lead as resolved for
            // it, so getLead does not reload.
            leadFileLeadId = lead.getId();
            lead__resolvedKey = leadFileLeadId;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Content on the device
    ///////////////////////////////////////////////////////////////////////////

    public static File getDir() {
        File dir = Application.getInstance().getExternalFilesDir(LEAD_FILES_DIR);
        // getExternalFilesDir returns null when shared storage is not available, and the content
        // then goes under the internal files folder.
        return dir != null ? dir : new File(Application.getInstance().getFilesDir(), LEAD_FILES_DIR);
    }

    /** Where the content of this file is kept, e.g. ".../Lead Files/12/photo.jpg" for row 12. */
    public String getPath() {
        return getFile().getAbsolutePath();
    }

    public File getFile() {
        // For row 12 with filename "photo.jpg" this is <dir>/12/photo.jpg; the id is only set
        // after insert.
        return new File(new File(getDir(), String.valueOf(id)), filename);
    }

    public boolean isDownloaded() {
        // True when the content file exists; its size and completeness are not checked.
        return getFile().exists();
    }

    /** A file counts as uploaded once the server has given it an id. */
    public boolean isUploaded() {
        return leadFileId != null;
    }

    /** Deletes the content from the device; the entity and the server copy stay. */
    public void removeFromDevice() {
        File file = getFile();
        // Deletes only the file and leaves the per-row folder in place; a failed delete is logged,
        // not thrown.
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "Could not delete " + file);
        }
    }

    /** A view intent; the caller sets the data and type. */
    public Intent openIntent() {
        return new Intent(Intent.ACTION_VIEW);
    }

    /** The downloaded image itself, or null while the content is not on the device. */
    public File getThumbnailImageFile() {
        File file = getFile();
        // Null when the content is missing, so callers can tell a file that is not downloaded yet
        // from one that is present.
        return file.exists() ? file : null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public String getServerId() {
        // This is the same field isUploaded tests, so setting the server id marks the file as
        // uploaded.
        return leadFileId;
    }

    @Override
    public void setServerId(String serverId) {
        leadFileId = serverId;
    }

    /** The content on the device goes with the row. */
    @Override
    public void onDelete(boolean syncToServer) {
        if (syncToServer) {
            // Records the file so its deletion can be sent to the server; a delete that stays
            // local skips this.
            LeadSyncService.getDeletedLeadFileIdTracker().addIdFromObj(this);
        }
        // The local content is removed in both cases.
        removeFromDevice();
    }

    @Override
    public void resetParentRelationship() {
        /* Resolve the lead from the DAO cache if it is not loaded yet. */
        if (lead == null) {
            long __key = this.leadFileLeadId;
            // Looks only in the DAO's cache, so no database read happens here, and a lead that is
            // not cached is left unresolved.
            Lead lead = AbstractDaoExtKt.getCachedEntity(daoSession.getLeadDao(), __key);
            if (lead != null) {
                synchronized (this) {
                    this.lead = lead;
                    lead__resolvedKey = __key;
                }
            }
        }
        // Runs only when the lead was already loaded or was found in the cache; otherwise no lead
        // is reset.
        if (lead != null) {
            lead.resetFiles();
        }
    }
}
