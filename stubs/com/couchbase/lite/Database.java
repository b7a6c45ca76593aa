// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a named document store, held in memory for the
// life of the process (shared by every Database object opened with the same folder and name), with expiry,
// purge, indexes (recorded only) and change listeners.
package com.couchbase.lite;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class Database {
    public static final Log log = new Log();
    public static final Prediction prediction = new Prediction();

    private static final Map<String, Store> STORES = new HashMap<>();

    static final class Store {
        final LinkedHashMap<String, Document> docs = new LinkedHashMap<>();
        final Map<String, Date> expirations = new HashMap<>();
        final Map<String, Index> indexes = new LinkedHashMap<>();
        final List<Object[]> listeners = new CopyOnWriteArrayList<>(); // {Database, String docId or null, listener, Executor}
        long lastSequence;
    }

    private final String name;
    private final DatabaseConfiguration config;
    private final String key;
    private Store store;

    public Database(String name) throws CouchbaseLiteException { this(name, new DatabaseConfiguration()); }

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("name cannot be empty");
        this.name = name;
        this.config = new DatabaseConfiguration(config);
        this.key = keyOf(name, new File(this.config.getDirectory()));
        synchronized (STORES) {
            Store s = STORES.get(key);
            if (s == null) { s = new Store(); STORES.put(key, s); }
            this.store = s;
        }
        log.log(LogLevel.INFO, LogDomain.DATABASE, "Opened database " + name);
    }

    private static String keyOf(String name, File dir) { return new File(dir, name + ".cblite2").getAbsolutePath(); }

    public static boolean exists(String name, File directory) {
        synchronized (STORES) { return STORES.containsKey(keyOf(name, directory)); }
    }

    public static void delete(String name, File directory) throws CouchbaseLiteException {
        synchronized (STORES) {
            // The entry is dropped even while the database is open, whereas Couchbase Lite refuses
            // to delete a database that is in use.
            if (STORES.remove(keyOf(name, directory)) == null) throw new CouchbaseLiteException("Database not found", "CouchbaseLite", 7);
        }
    }

    Store store() {
        Store s = store;
        if (s == null) throw new IllegalStateException("Attempt to perform an operation on a closed database.");
        return s;
    }

    public String getName() { return name; }
    public String getPath() { return store == null ? null : key + File.separator; }
    public DatabaseConfiguration getConfig() { return new DatabaseConfiguration(config); }

    public long getCount() {
        Store s = store();
        synchronized (s) { expire(s); return s.docs.size(); }
    }

    public Document getDocument(String id) {
        Store s = store();
        synchronized (s) {
            expire(s);
            Document d = s.docs.get(id);
            return d == null ? null : new Document(d.id, Values.plainMap(d.data), d.sequence);
        }
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) {
            document.sequence = ++s.lastSequence;
            s.docs.put(document.getId(), new Document(document.getId(), Values.plainMap(document.data), document.sequence));
        }
        notifyChange(document.getId());
    }

    public void delete(Document document) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) {
            // A delete here removes the document outright, while Couchbase Lite keeps a tombstone,
            // so a later purge of the same id throws "not found" here but succeeds in Couchbase
            // Lite.
            if (s.docs.remove(document.getId()) == null) return;
            s.expirations.remove(document.getId());
            s.lastSequence++;
        }
        notifyChange(document.getId());
    }

    public void purge(Document document) throws CouchbaseLiteException { purge(document.getId()); }

    public void purge(String id) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) {
            if (s.docs.remove(id) == null) throw new CouchbaseLiteException("Document not found: " + id, "CouchbaseLite", 7);
            s.expirations.remove(id);
        }
        notifyChange(id);
    }

    public void setDocumentExpiration(String id, Date expiration) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) {
            if (!s.docs.containsKey(id)) throw new CouchbaseLiteException("Document not found: " + id, "CouchbaseLite", 7);
            if (expiration == null) s.expirations.remove(id); else s.expirations.put(id, expiration);
        }
    }

    public Date getDocumentExpiration(String id) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) { return s.expirations.get(id); }
    }

    /** Drops the documents whose expiry has passed. Called with the store locked. */
    private static void expire(Store s) {
        if (s.expirations.isEmpty()) return;
        long now = System.currentTimeMillis();
        for (String id : new ArrayList<>(s.expirations.keySet())) {
            if (s.expirations.get(id).getTime() <= now) { s.expirations.remove(id); s.docs.remove(id); }
        }
    }

    /** A snapshot of the live documents, for queries. */
    List<Document> snapshot() {
        Store s = store();
        synchronized (s) { expire(s); return new ArrayList<>(s.docs.values()); }
    }

    Date expirationOf(String id) {
        Store s = store();
        synchronized (s) { return s.expirations.get(id); }
    }

    public void createIndex(String name, Index index) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) { s.indexes.put(name, index); }
    }

    public void deleteIndex(String name) throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) { s.indexes.remove(name); }
    }

    public List<String> getIndexes() throws CouchbaseLiteException {
        Store s = store();
        synchronized (s) { return new ArrayList<>(s.indexes.keySet()); }
    }

    public ListenerToken addChangeListener(DatabaseChangeListener listener) { return addChangeListener(null, listener); }

    public ListenerToken addChangeListener(Executor executor, DatabaseChangeListener listener) { return listen(null, executor, listener); }

    public ListenerToken addDocumentChangeListener(String id, DocumentChangeListener listener) {
        return addDocumentChangeListener(id, null, listener);
    }

    public ListenerToken addDocumentChangeListener(String id, Executor executor, DocumentChangeListener listener) {
        return listen(id, executor, listener);
    }

    private ListenerToken listen(String id, Executor executor, Object listener) {
        Store s = store();
        Object[] entry = {this, id, listener, executor};
        s.listeners.add(entry);
        return new ListenerToken(() -> s.listeners.remove(entry));
    }

    public void removeChangeListener(ListenerToken token) {
        if (token != null && token.remover != null) token.remover.run();
    }

    private void notifyChange(String id) {
        for (Object[] e : store().listeners) {
            Database owner = (Database) e[0];
            Runnable r;
            if (e[1] == null) {
                DatabaseChangeListener l = (DatabaseChangeListener) e[2];
                // Each write reports exactly one id, whereas Couchbase Lite may batch several
                // changed ids into one DatabaseChange.
                DatabaseChange change = new DatabaseChange(owner, Collections.singletonList(id));
                r = () -> l.changed(change);
            } else if (e[1].equals(id)) {
                DocumentChangeListener l = (DocumentChangeListener) e[2];
                DocumentChange change = new DocumentChange(owner, id);
                r = () -> l.changed(change);
            } else continue;
            // With no executor the listener runs right away on the writing thread, whereas
            // Couchbase Lite on Android delivers change notifications asynchronously on the main
            // thread by default.
            if (e[3] != null) ((Executor) e[3]).execute(r); else r.run();
        }
    }

    public void close() throws CouchbaseLiteException {
        Store s = store;
        if (s != null) s.listeners.removeIf(e -> e[0] == this);
        store = null;
    }

    public void delete() throws CouchbaseLiteException {
        synchronized (STORES) { STORES.remove(key); }
        store = null;
    }

    @Override public String toString() { return "Database{" + name + "}"; }
}
