/*
 * Rewrites the URIs inside an HLS playlist. After checking the #EXTM3U header, it classes the text
 * as master or media by the first tag that marks one. It then merges each variant URI (the line
 * after a stream-info tag), or each segment line, with the playlist URL and substitutes the
 * ProxyCacheUtils.encode form. The result is returned as bytes, or null for empty input or a
 * missing header.
 */
package com.baidu.cloud.videocache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * m3u8 utils fun
 */
public class HlsPlaylistUtil {

    private static final Logger LOG = LoggerFactory.getLogger("HlsPlaylistUtil");

    private static final String PLAYLIST_HEADER = "#EXTM3U";

    private static final String TAG_PREFIX = "#";
    private static final String TAG_DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    private static final String TAG_DISCONTINUITY_SEQUENCE = "#EXT-X-DISCONTINUITY-SEQUENCE";
    private static final String TAG_KEY = "#EXT-X-KEY";
    private static final String TAG_BYTERANGE = "#EXT-X-BYTERANGE";
    private static final String TAG_TARGET_DURATION = "#EXT-X-TARGETDURATION";
    private static final String TAG_STREAM_INFO = "#EXT-X-STREAM-INF";
    private static final String TAG_MEDIA_DURATION = "#EXTINF";
    private static final String TAG_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
    private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";

    private static final int HLS_FILE_INVALID = -1;
    private static final int HLS_MASTER_FILE = 1;
    private static final int HLS_MEDIA_FILE = 2;

    /**
     * Consumes the first line, which must equal the header exactly, so the loop below starts after
     * it.
     */
    private static boolean checkPlaylistHeader(Scanner scanner) {
        return scanner != null && scanner.hasNextLine() && PLAYLIST_HEADER.equals(scanner.nextLine());
    }

    public static byte[] convertM3u8SegmentUrl(byte[] response, String url) {
        int fileType = HLS_FILE_INVALID;

        if (response == null || response.length == 0) {
            return null;
        }

        // Decoded here and later re-encoded with the platform default charset; trimming lets
        // leading blank space come before the header.
        String playlistStirng = new String(response).trim();

        Scanner scanner = new Scanner(playlistStirng);
        if (!checkPlaylistHeader(scanner)) {
            LOG.debug("Input does not start with the #EXTM3U." +
                    "url :" + url);
            return null;
        }

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine().trim();

            // The kind is fixed by the first line that marks it; lines before that, such as
            // comments or version tags, are never rewritten.
            if (fileType == HLS_FILE_INVALID) {
                if (line.startsWith(TAG_STREAM_INFO)) {
                    fileType = HLS_MASTER_FILE;
                } else if (line.startsWith(TAG_TARGET_DURATION) || line.startsWith(TAG_MEDIA_SEQUENCE)
                        || line.startsWith(TAG_MEDIA_DURATION) || line.startsWith(TAG_KEY)
                        || line.startsWith(TAG_BYTERANGE) || line.equals(TAG_DISCONTINUITY)
                        || line.equals(TAG_DISCONTINUITY_SEQUENCE)
                        || line.equals(TAG_ENDLIST)) {
                    fileType = HLS_MEDIA_FILE;
                }
            }
            // Runs in the same pass as classification, so the stream-info line that sets the
            // master kind already has its URI handled.
            if (fileType == HLS_MASTER_FILE) {
                if (line.startsWith(TAG_STREAM_INFO)) {
                    // The line after the tag is taken untrimmed as the variant URI and consumed
                    // here, so the loop never examines it as a tag.
                    String playlist = scanner.nextLine();
                    playlistStirng = repalcePlayListUri(url, playlist, playlistStirng);
                }
            } else if (fileType == HLS_MEDIA_FILE) {
                // In a media playlist every non-blank, non-tag line is taken as a segment URI.
                if (!line.isEmpty() && !line.startsWith(TAG_PREFIX)) {
                    playlistStirng = repalcePlayListUri(url, line, playlistStirng);
                }
            }
        }

        scanner.close();

        LOG.debug("Convert completed:\n" + playlistStirng);
        return playlistStirng.getBytes();
    }

    /**
     * Each call searches the whole text from its start, so the work grows with the number of URIs
     * times the playlist size.
     */
    private static String repalcePlayListUri(String baseUrl, String origin, String sourceFile) {
        if (sourceFile == null || sourceFile.isEmpty()) {
            return sourceFile;
        }

        // UriUtil.mergeUri resolves the line against the playlist URL; an empty result leaves the
        // text unchanged.
        Uri uri = UriUtil.mergeUri(baseUrl, origin);
        if (TextUtils.isEmpty(uri.toString())) {
            return sourceFile;
        }

        // Replaces the first line that is this URI alone, so a URI repeated further down, or one
        // that is a part of another or of an already rewritten line, is left to its own turn.
        return sourceFile.replaceFirst("(?m)^[ \\t]*" + Pattern.quote(origin) + "[ \\t]*$",
                Matcher.quoteReplacement(ProxyCacheUtils.encode(uri.toString())));
    }
}
