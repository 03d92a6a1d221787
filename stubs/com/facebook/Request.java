// Stand-in for Facebook's Graph API request, whose FQL is retired: a request on "/fql" runs its q
// parameter against an in-memory SQLite database loaded from the SQL file named by the system
// property graph.sql (default stubs/graph.sql). me() becomes the uid in the table me, and the
// table group is quoted for SQLite. Rows come back as {"data":[{column: value}]}; a failed query or
// no open session gives a Response whose graph object is null.
package com.facebook;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored here; the SDK sends with it.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Answers each request later on the main looper, never inside this call. */
    public static void executeBatchAsync(Request... requests) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Request request : requests) {
            main.post(() -> request.callback.onCompleted(request.execute()));
        }
    }

    private Response execute() {
        if (session == null || !"/fql".equals(graphPath)) {
            return new Response(null);
        }
        String sql = parameters.getString("q").replace("me()", "(SELECT uid FROM me)")
                .replaceAll("(?i)\\bFROM group\\b", "FROM \"group\"");
        SQLiteDatabase graph = SQLiteDatabase.create(null);
        try {
            String script = new String(Files.readAllBytes(Paths.get(System.getProperty("graph.sql", "stubs/graph.sql"))),
                    StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            for (String statement : script.split(";\\s*\\n")) {
                if (!statement.isBlank()) {
                    graph.execSQL(statement);
                }
            }
            JSONArray data = new JSONArray();
            try (Cursor cursor = graph.rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.put(cursor.getColumnName(i), value(cursor, i));
                    }
                    data.put(row);
                }
            }
            JSONObject inner = new JSONObject().put("data", data);
            return new Response(() -> inner);
        } catch (Exception e) {
            Log.w("Request", "FQL failed: " + sql, e);
            return new Response(null);
        } finally {
            graph.close();
        }
    }

    private static Object value(Cursor cursor, int column) {
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_NULL:
                return JSONObject.NULL;
            default:
                return cursor.getString(column);
        }
    }
}
