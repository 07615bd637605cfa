/*
 * Tests HlsPlaylistUtil.convertM3u8SegmentUrl on small playlists given as strings. Each line that
 * is neither a tag nor blank is resolved against the playlist's own URL and replaced by the
 * percent-encoded absolute URL, while tags and blank lines are kept. Input without the #EXTM3U
 * header, or empty input, gives null.
 */
package com.baidu.cloud.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HlsPlaylistUtilTest {

    /**
     * Passes a null result through, so inputInvalid can assertNull on the text form.
     */
    private static String convert(String playlist, String url) {
        byte[] out = HlsPlaylistUtil.convertM3u8SegmentUrl(playlist.getBytes(), url);
        return out == null ? null : new String(out);
    }

    @Test
    public void masterPlaylistVariantsBecomeEncodedAbsoluteUris() {
        String out = convert("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n",
                "http://media.test/v/master.m3u8");
        assertEquals("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n"
                + "http%3A%2F%2Fmedia.test%2Fv%2Flow%2Findex.m3u8", out);
    }

    @Test
    public void mediaPlaylistSegmentsAreRewrittenAndTagsKept() {
        String out = convert("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:9.0,\n/seg/a0.ts\n#EXT-X-ENDLIST",
                "http://media.test/v/low/index.m3u8");
        assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:9.0,\n"
                + "http%3A%2F%2Fmedia.test%2Fseg%2Fa0.ts\n#EXT-X-ENDLIST", out);
    }

    @Test
    public void blankLinesStayAndEachSegmentLineIsRewrittenOnce() {
        // "xa.ts" contains "a.ts", and "a.ts" occurs twice. The expected text shows that each line
        // becomes the URL of its own text, not a text-wide substitution.
        String out = convert("#EXTM3U\n#EXTINF:9.0,\na.ts\n\n#EXTINF:9.0,\nxa.ts\n#EXTINF:9.0,\na.ts",
                "http://media.test/v/index.m3u8");
        assertEquals("#EXTM3U\n#EXTINF:9.0,\nhttp%3A%2F%2Fmedia.test%2Fv%2Fa.ts\n\n"
                + "#EXTINF:9.0,\nhttp%3A%2F%2Fmedia.test%2Fv%2Fxa.ts\n"
                + "#EXTINF:9.0,\nhttp%3A%2F%2Fmedia.test%2Fv%2Fa.ts", out);
    }

    @Test
    public void inputWithoutHeaderOrEmptyIsInvalid() {
        assertNull(convert("#EXTINF:9.0,\na0.ts\n", "http://media.test/x.m3u8"));
        assertNull(HlsPlaylistUtil.convertM3u8SegmentUrl(new byte[0], "http://media.test/x.m3u8"));
    }
}
