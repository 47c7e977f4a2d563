/*
 * Turns a player-configuration JSON string into a WebMediaInfo. parseJsonData reads streamingData
 * and passes the muxed and adaptive format arrays to addStreams. addStreams trims the quality
 * labels and sorts the streams into WebMediaInfo's two lists. parseJsonData then appends one TTML
 * subtitle entry per caption track. Any JSONException discards the partial result and yields null.
 */
package org.chromium.android_webview.extension.media.webmedia.youtube;

import org.chromium.android_webview.extension.media.webmedia.MediaFormat;
import org.chromium.android_webview.extension.media.webmedia.SubtitlesStream;
import org.chromium.android_webview.extension.media.webmedia.VideoStream;
import org.chromium.android_webview.extension.media.webmedia.WebMediaInfo;
import org.chromium.content_public.browser.WebContents;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses a YouTube watch page's player configuration into its streams, subtitles and HLS URL. */
public class YoutubeParser {
    /** The configuration holds all it parses; the page's URL and contents are not needed. */
    public YoutubeParser(String url, WebContents webContents) {}

    /** A WebMediaInfo, or null when the configuration is malformed. */
    public Object parseJsonData(String jsonConfig) {
        try {
            JSONObject config = new JSONObject(jsonConfig);
            WebMediaInfo info = new WebMediaInfo();
            JSONObject streamingData = config.optJSONObject("streamingData");
            if (streamingData != null) {
                // Muxed formats carry video and audio; adaptive ones only video or only audio.
                addStreams(streamingData.optJSONArray("formats"), info, false);
                addStreams(streamingData.optJSONArray("adaptiveFormats"), info, true);
                // A null fallback leaves hlsUrl null when the key is absent, not an empty string.
                info.hlsUrl = streamingData.optString("hlsManifestUrl", null);
            }
            // When captions exists, both nested objects are required, and a missing one throws so
            // that the whole parse returns null; a missing captionTracks array only means no
            // subtitles.
            JSONArray tracks = !config.has("captions") ? null : config.getJSONObject("captions")
                    .getJSONObject("playerCaptionsTracklistRenderer").optJSONArray("captionTracks");
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                // Appending fmt=ttml to baseUrl selects the format tagged here; the boolean is
                // true only when kind is exactly "asr".
                info.subtitles.add(new SubtitlesStream(MediaFormat.TTML,
                        track.getString("languageCode"), track.getString("baseUrl") + "&fmt=ttml",
                        "asr".equals(track.optString("kind"))));
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Adds each format that has a direct URL and a quality label such as "720p60" as "720p". */
    private static void addStreams(JSONArray formats, WebMediaInfo info, boolean adaptive)
            throws JSONException {
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject format = formats.getJSONObject(i);
            // "720p60" becomes "720p"; a label without a leading digits-then-p prefix, or a
            // missing one (which reads as ""), stays unchanged and fails the check below.
            String label = format.optString("qualityLabel").replaceFirst("^(\\d+p).*", "$1");
            if (!format.has("url") || !label.matches("\\d+p")) {
                continue;
            }
            VideoStream stream = new VideoStream(label, format.getString("url"));
            if (!adaptive) {
                info.videoStreams.add(stream);
            } else if (format.optString("mimeType").startsWith("video/")) {
                info.videoOnlyStreams.add(stream);
            }
        }
    }
}
