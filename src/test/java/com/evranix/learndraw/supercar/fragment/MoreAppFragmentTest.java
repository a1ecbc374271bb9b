/*
 * Tests the more-apps page, which downloads a SQLite file from the URL in the
 * moreapp.database_download system property, saves it as quotes.db in
 * Database.getDatabaseFolder(), and lists its apps. The first test blocks AsyncTask's serial
 * executor to catch the loading state, then sees the retry state with no server running. The
 * second serves a database built from stubs/moreapp/apps.sql through a JDK HttpServer, retries,
 * and checks the list, the saved bytes and the store link. It then reopens the page to show that
 * the saved file is read with no second download.
 */
package com.evranix.learndraw.supercar.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.Testing;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.database.Database;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The more-apps page opened from the bottom navigation: a failed download, the download from a
 * server on 127.0.0.1 (port of moreapp.database_download) and its list, then the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppFragmentTest {

    private static final URI DOWNLOAD = URI.create(System.getProperty("moreapp.database_download"));

    private MainActivity main;

    @Before
    public void start() {
        main = Testing.startMain();
    }

    @Test
    public void withoutServerShowsLoadingThenRetryAndLeavesNoFile() throws Exception {
        // The download queues behind this task, so the loading state is seen before it ends.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        // The latch is released in finally, so a failing assertion cannot leave the serial
        // executor blocked for later work.
        try {
            Testing.openPage(main, R.id.nav_more);
            assertTrue(shown(R.id.loadingMoreApp));
            assertFalse(shown(R.id.noConnectionText) || shown(R.id.retry));
        } finally {
            hold.countDown();
        }
        // With nothing listening on the port the download fails, leaving retry shown, no adapter
        // and nothing saved.
        waitForRetry();
        assertTrue(shown(R.id.noConnectionText));
        assertFalse(shown(R.id.loadingMoreApp));
        assertNull(list().getAdapter());
        // saved() returns "[]" both for a missing folder and for an empty one.
        assertEquals("[]", saved());
    }

    @Test
    public void retryDownloadsAndListsAppsThenReopenReadsSavedFile() throws Exception {
        byte[] db = buildDatabase();
        AtomicInteger downloads = new AtomicInteger();
        Testing.openPage(main, R.id.nav_more);
        // The server is not up yet, so this first attempt fails and brings up the retry button the
        // test clicks.
        waitForRetry();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), DOWNLOAD.getPort()), 0);
        // Counts requests so the reopen at the end can show that no second download happens.
        server.createContext(DOWNLOAD.getPath(), exchange -> { // other paths (icons): 404
            downloads.incrementAndGet();
            // The length is given up front, so the body is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, db.length);
            exchange.getResponseBody().write(db);
            exchange.close();
        });
        server.start();
        try {
            main.findViewById(R.id.retry).performClick();
            assertTrue(shown(R.id.loadingMoreApp));
            // Retry switches back to loading and hides itself until the new attempt ends.
            assertFalse(shown(R.id.retry));
            Testing.idleUntil(() -> list().getAdapter());
            // Once the adapter is set, idling the main looper lets the list lay out its rows for
            // getChildAt.
            shadowOf(Looper.getMainLooper()).idle();
            assertListed();
            assertEquals(1, downloads.get());
            assertEquals("[quotes.db]", saved());
            // The saved file must match the served bytes exactly.
            assertArrayEquals(db, Files.readAllBytes(Paths.get(Database.getDatabaseFolder(), "quotes.db")));

            ListView list = list();
            list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("market://details?id=com.example.colouring"), view.getData());
        } finally {
            // Stopping in finally frees the port for any later test.
            server.stop(0);
        }

        Testing.openPage(main, R.id.nav_select);
        Testing.openPage(main, R.id.nav_more);
        // On reopen there is neither a loading nor a retry state, because the list comes from the
        // saved file; the download count stays 1.
        assertFalse(shown(R.id.loadingMoreApp) || shown(R.id.retry));
        assertListed();
        assertEquals(1, downloads.get());
    }

    private void assertListed() {
        ListView list = list();
        String[] titles = {"Sample Sketch Pad", "Sample Colouring Book", "Sample Doodle Notes"};
        // The child count must equal the title count, so every row is laid out and in order.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.list_app_title);
            assertEquals(titles[i], title.getText().toString());
        }
    }

    /** quotes.db as serve.py builds it from stubs/moreapp/apps.sql. */
    private static byte[] buildDatabase() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        StringBuilder sql = new StringBuilder();
        // Drops lines starting with "--" and splits the rest on ";", so a statement must not
        // contain ";" inside a string literal; the path is relative to the working directory.
        for (String line : Files.readAllLines(Paths.get("stubs/moreapp/apps.sql"))) {
            if (!line.trim().startsWith("--")) {
                sql.append(line).append('\n');
            }
        }
        for (String statement : sql.toString().split(";")) {
            // Skips empty pieces, such as the one after the last semicolon.
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
        // Closing first makes sure the file is complete before its bytes are read.
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    /** The files in the database folder. */
    private static String saved() {
        String[] names = new File(Database.getDatabaseFolder()).list();
        return names == null ? "[]" : Arrays.toString(names);
    }


    private void waitForRetry() throws InterruptedException {
        // idleUntil waits for a non-null value, so null is returned while retry is hidden.
        Testing.idleUntil(() -> shown(R.id.retry) ? true : null);
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ListView list() {
        return main.findViewById(R.id.moreAppList);
    }
}
