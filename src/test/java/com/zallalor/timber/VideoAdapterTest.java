/*
 * Binds two VideoItem rows through VideoAdapter in a bare Activity under Robolectric. Each row's
 * JCVideoPlayerStandard must get its item's uri and a "Date " caption, and the caption is empty
 * when the date is null.
 */
package com.zallalor.timber;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallalor.timber.adapters.VideoAdapter;
import com.zallalor.timber.models.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;

/**
 * Video rows (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    @Test
    public void rowsAreSetUpWithTheUriAndDateCaption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 1493632800000 ms after the epoch is 10:00 UTC on 1 May 2017, shown as "Date May 01,
        // 2017". The second item has no date and must give an empty caption.
        list.setAdapter(new VideoAdapter(activity, Arrays.asList(
                new VideoItem("file:///videos/a.mp4", new Date(1493632800000L)),
                new VideoItem("file:///videos/b.mp4", null))));
        // The list is attached as content so its rows are laid out before they are read.
        activity.setContentView(list);
        List<View> rows = AppTestBase.rows(list);
        assertEquals(2, rows.size());
        JCVideoPlayerStandard first = rows.get(0).findViewById(R.id.videoplayer);
        JCVideoPlayerStandard second = rows.get(1).findViewById(R.id.videoplayer);
        assertEquals("file:///videos/a.mp4", first.url);
        assertEquals("Date May 01, 2017", first.titleTextView.getText().toString());
        assertEquals("file:///videos/b.mp4", second.url);
        assertEquals("", second.titleTextView.getText().toString());
    }
}
