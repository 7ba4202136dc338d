package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for the Realm database (served, but its native library runs on Android devices only).
 * Objects are kept per class in the order they were stored, loaded from one JSON file in the app's
 * files dir when an instance opens and written back at each commit. After each commit a message on
 * the main looper updates the live results, then tells the Realm's listeners, then the results'.
 * Each getDefaultInstance call opens a new instance read from the file.
 */
public class Realm {

    /** The work of one transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    // Dates are kept as milliseconds, so they read back exactly
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            return new Date(in.nextLong());
        }
    }.nullSafe()).create();

    private static File sFile;

    private final File mFile;
    private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    /** Each object's JSON at the last commit, to tell which objects a transaction changed. */
    private final Map<RealmObject, String> mSaved = new IdentityHashMap<>();
    /** Objects changed by commits not yet delivered. */
    private Set<RealmObject> mChanged = newIdentitySet();
    private final List<RealmChangeListener<Realm>> mListeners = new ArrayList<>();
    private final List<WeakReference<RealmResults<?>>> mResults = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sFile = new File(context.getFilesDir(), "default.realm.json");
    }

    public static Realm getDefaultInstance() {
        return new Realm(sFile);
    }

    private Realm(File file) {
        mFile = file;
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            JsonObject tables = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    RealmObject object = (RealmObject) GSON.fromJson(row, clazz);
                    table(clazz).add(object);
                    mSaved.put(object, row.toString());
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<RealmObject> newIdentitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a new object with the given primary key and empty lists; call it inside a transaction. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.set(object, primaryKey);
                } else if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void delete(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            table(object.getClass()).remove(object);
        }
    }

    /** Runs the transaction, then commits: writes the file and posts the notifications. */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        commit();
    }

    private void commit() {
        JsonObject tables = new JsonObject();
        Map<RealmObject, String> saved = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : table.getValue()) {
                JsonElement row = GSON.toJsonTree(object);
                String json = row.toString();
                // Objects new in this transaction have no saved JSON: they are insertions
                String old = mSaved.get(object);
                if (old != null && !old.equals(json)) {
                    mChanged.add(object);
                }
                saved.put(object, json);
                rows.add(row);
            }
            tables.add(table.getKey().getName(), rows);
        }
        mSaved.clear();
        mSaved.putAll(saved);
        try (Writer writer = new FileWriter(mFile, StandardCharsets.UTF_8)) {
            GSON.toJson(tables, writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        Set<RealmObject> changed = mChanged;
        mChanged = newIdentitySet();
        List<RealmResults<?>> liveResults = new ArrayList<>();
        for (Iterator<WeakReference<RealmResults<?>>> it = mResults.iterator(); it.hasNext(); ) {
            RealmResults<?> results = it.next().get();
            if (results == null) {
                it.remove();
            } else {
                results.update(changed);
                liveResults.add(results);
            }
        }
        for (RealmChangeListener<Realm> listener : new ArrayList<>(mListeners)) {
            listener.onChange(this);
        }
        for (RealmResults<?> results : liveResults) {
            results.notifyListeners();
        }
    }

    void addResults(RealmResults<?> results) {
        mResults.add(new WeakReference<RealmResults<?>>(results));
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        mListeners.add(listener);
    }
}
