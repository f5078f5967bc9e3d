package com.zallalor.timber;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.pedrovgs.DraggablePanel;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.service.YouTubeConnector;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server, started once in this process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per process; the app's connectors read their URL properties only when first
        // built, so the server must keep its port.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StubServer.start(0);
            server.pointAppHere();
        }
    }

    /** Stops the server, runs the step, then starts it again on the same port. */
    protected static void withServerStopped(Callable<?> step) throws Exception {
        // The same port is reused because the app keeps the URL it was first built with.
        int port = server.port();
        server.stop();
        try {
            step.call();
        } finally {
            // Restarted even when the step fails, so later tests still have a server.
            server = StubServer.start(port);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Thirty-second deadline; each pass idles the main looper so posted results get delivered,
        // and the sleep gives background threads time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Runs the step while the app's YouTube requests wait, then lets the tasks on the executor
     * finish without running the main thread, so their results are not handed over yet.
     */
    protected static <T> T heldThenFetched(Executor tasks, Callable<T> step) throws Exception {
        T result;
        // getInstance is static synchronized on this same class, so no YouTube request can start
        // while this lock is held.
        synchronized (YouTubeConnector.class) {
            result = step.call();
        }
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // the held tasks, while their main-thread results stay queued.
        tasks.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result;
    }

    protected static final Executor SERIAL = AsyncTask.SERIAL_EXECUTOR;

    /** Starts the activity that the given one asked for, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows a list shows, laid out on a tall screen. */
    protected static List<View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // The tall size lays out every row, making each one a child of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static void clickRow(RecyclerView list, int position) {
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps the row, then closes the panel, once drawn, before its player has started: the player
     * is left alone.
     */
    protected static void tapAndCloseBeforePlayerStarts(Activity activity, RecyclerView list, int position) {
        clickRow(list, position);
        DraggablePanel panel = activity.findViewById(R.id.draggable_panel);
        // The panel needs a size before it can be closed.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        panel.closeToRight();
    }

    /** Waits until the player panel shows and has loaded the video. */
    protected static void waitForPlayer(final Activity activity, String videoId) throws Exception {
        waitFor(() -> activity.findViewById(R.id.draggable_panel).getVisibility() == View.VISIBLE
                && ("Video: " + videoId).equals(((TextView) ((ViewGroup) activity.findViewById(R.id.drag_view)).getChildAt(0)).getText()));
    }

    /** The RecyclerView inside a SuperRecyclerView. */
    protected static RecyclerView superList(View root, int id) {
        return ((SuperRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the activity's options menu, as a tap on it does. */
    protected static void menu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Returns the live object, so later changes to it are seen by the caller.
        return (T) field.get(owner);
    }
}
