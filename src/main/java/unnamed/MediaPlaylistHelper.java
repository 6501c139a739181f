/*
 * Static helpers here build channel lists from either a fetched M3U text or an Xtream-style JSON
 * API, expand series into sorted episode lists, and load programme guides from XMLTV or Xtream.
 * loadPlaylist picks the source by whether XtreamClient.create returns a client. For Xtream it
 * calls addCategoryItems once per content type. loadEpg picks parseXmltv or parseXtreamEpg the
 * same way, and both rely on extractAttribute, extractTagText and parseXmltvTime. The same class
 * also holds retry and audio helpers and a set of factory methods for decoders, renderers and
 * crypto instances, several of which branch on the instance's mode. Static helpers keep no state
 * between calls; only mode is stored per instance.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.Selection;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class implements all seven interfaces, so a single instance can be handed to any of them.
 * Instances differ only in mode, and only getInstance, supportsFormat and toString read it.
 */
public class MediaPlaylistHelper implements MetadataDecoderFactory, TimestampAdjuster, RendererFactory, Renderer, SubtitleSupportChecker, MimeSupportChecker, ParserFactory {
   /**
    * Shared preset instances. MODE_2 and MODE_2_ALT carry the same mode but are separate objects,
    * so only a reference comparison tells them apart.
    */
   public static final MediaPlaylistHelper MODE_0 = new MediaPlaylistHelper(0);
   public static final MediaPlaylistHelper MODE_1 = new MediaPlaylistHelper(1);
   public static final MediaPlaylistHelper MODE_2 = new MediaPlaylistHelper(2);
   public static final MediaPlaylistHelper MODE_2_ALT = new MediaPlaylistHelper(2);
   public static final MediaPlaylistHelper MODE_3 = new MediaPlaylistHelper(3);
   public static final MediaPlaylistHelper MODE_4 = new MediaPlaylistHelper(4);
   public static final MediaPlaylistHelper MODE_5 = new MediaPlaylistHelper(5);
   public static final MediaPlaylistHelper MODE_6 = new MediaPlaylistHelper(6);
   public static final MediaPlaylistHelper MODE_7 = new MediaPlaylistHelper(7);
   public static final MediaPlaylistHelper MODE_8 = new MediaPlaylistHelper(8);
   /**
    * Final, so the branch each instance takes in getInstance, supportsFormat and toString is fixed
    * at construction.
    */
   public final int mode;
   public MediaPlaylistHelper(int mode) {
      this.mode = mode;
   }

   /**
    * tag is placed into the regex as is, so callers must pass a plain tag name. Matching is
    * case-insensitive and spans lines. Only the first element is used, and the lazy match ends at
    * its first closing tag. Inner tags are removed and only &amp;, &lt; and &gt; are decoded.
    * Returns "" when the tag is absent.
    */
   public static String extractTagText(String xml, String tag) {
      Pattern pattern = Pattern.compile("(?is)<" + tag + "[^>]*>(.*?)</" + tag + ">");
      Matcher matcher = pattern.matcher(xml);
      if (!matcher.find()) {
         return "";
      }

      // Inner tags are stripped before entities are decoded, so an escaped "&lt;b&gt;" survives as
      // literal text instead of being removed as a tag; e.g. "<b>A</b> &amp; B" gives "A & B".
      String value = matcher.group(1).replaceAll("<[^>]+>", "");
      return value.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").trim();
   }

   /**
    * The attribute name must open the string or follow whitespace, so asking for "channel" does
    * not match "xchannel=". Only double-quoted values are found: channel="news.1" yields news.1,
    * while a single-quoted value yields "". Matching is case-insensitive and the first occurrence
    * wins.
    */
   public static String extractAttribute(String tag, String attribute) {
      Pattern pattern = Pattern.compile("(?i)(?:^|\\s)" + attribute + "=\\\"([^\\\"]*)\\\"");
      Matcher matcher = pattern.matcher(tag);
      return matcher.find() ? matcher.group(1) : "";
   }

   /**
    * Returns an empty list without any request when the URL is null or empty or the channel has no
    * EPG id. Otherwise the whole guide is fetched on every call and scanned in document order.
    * Only programmes whose channel attribute equals epgId exactly, case included, are kept, and
    * the scan stops once 12 have been collected.
    */
   public static ArrayList<EpgEntry> parseXmltv(String xmltvUrl, ChannelItem channel) {
      ArrayList<EpgEntry> list = new ArrayList<>();
      if (xmltvUrl == null || xmltvUrl.isEmpty() || channel.epgId.isEmpty()) {
         return list;
      }

      // GET with no body and no credentials; the returned text is matched as one string, so the
      // entire document is scanned in memory.
      String xml = FluxDeviceManager.request(xmltvUrl, "GET", null, null, "ExamplePlayer-EPG");
      Pattern pattern = Pattern.compile("(?is)<programme\\s+([^>]*)>(.*?)</programme>");
      Matcher matcher = pattern.matcher(xml);
      // find() runs before the size check, so after the twelfth entry is added the loop ends on
      // the next pass without adding more.
      while (matcher.find() && list.size() < 12) {
         String programmeAttrs = matcher.group(1);
         if (!channel.epgId.equals(extractAttribute(programmeAttrs, "channel"))) {
            continue;
         }

         EpgEntry entry = new EpgEntry();
         entry.start = parseXmltvTime(extractAttribute(programmeAttrs, "start"));
         entry.stop = parseXmltvTime(extractAttribute(programmeAttrs, "stop"));
         String body = matcher.group(2);
         entry.title = extractTagText(body, "title");
         entry.description = extractTagText(body, "desc");
         list.add(entry);
      }

      return list;
   }

   /**
    * A streamId below 1 marks a channel with no Xtream stream, and no request is made. The request
    * asks for at most 6 listings. A payload that is not a JSON object, or that has no epg_listings
    * array, gives an empty list. Null array slots are skipped.
    */
   public static ArrayList<EpgEntry> parseXtreamEpg(XtreamClient xtream, ChannelItem channel) throws JSONException {
      ArrayList<EpgEntry> list = new ArrayList<>();
      if (channel.streamId < 1) {
         return list;
      }

      Object payload = xtream.fetch("get_short_epg&stream_id=" + channel.streamId + "&limit=6");
      if (!(payload instanceof JSONObject)) {
         return list;
      }

      JSONArray listings = ((JSONObject) payload).optJSONArray("epg_listings");
      if (listings == null) {
         return list;
      }

      for (int i = 0; i < listings.length(); ++i) {
         JSONObject listing = listings.optJSONObject(i);
         if (listing != null) {
            EpgEntry entry = new EpgEntry();
            // Titles and descriptions may arrive Base64-encoded; keep the raw text when decoding fails or yields nothing.
            entry.title = listing.optString("title", "Program");
            try {
               // Base64.decode throws on text that is not valid Base64, and the catch keeps the
               // raw title. The raw title is also restored when the decoded text trims to empty.
               byte[] decoded = Base64.decode(entry.title, Base64.DEFAULT);
               entry.title = new String(decoded, "UTF-8").trim();
               if (entry.title.isEmpty()) {
                  entry.title = listing.optString("title", "Program");
               }
            } catch (Exception ignored) {
            }
            entry.description = listing.optString("description", "");
            try {
               // Unlike the title, the decoded description is only stored when it is non-empty, so
               // the raw text is kept in the empty case without a second lookup.
               byte[] decoded = Base64.decode(entry.description, Base64.DEFAULT);
               String decodedDescription = new String(decoded, "UTF-8").trim();
               if (!decodedDescription.isEmpty()) {
                  entry.description = decodedDescription;
               }
            } catch (Exception ignored) {
            }
            // Timestamps below 1e11 are taken as seconds and converted to milliseconds.
            String start = listing.optString("start_timestamp", listing.optString("start", "0"));
            try {
               // Example: 5000 is below the bound and becomes 5,000,000 ms; a value already at or
               // above 100000000000 is kept as is. Non-numeric text falls into the catch and gives
               // 0.
               long parsed = Long.parseLong(start);
               entry.start = parsed < 100000000000L ? parsed * 1000L : parsed;
            } catch (Exception ignored) {
               entry.start = 0L;
            }
            // The lookup tries stop_timestamp, then end, then "0".
            String stop = listing.optString("stop_timestamp", listing.optString("end", "0"));
            try {
               long parsed = Long.parseLong(stop);
               entry.stop = parsed < 100000000000L ? parsed * 1000L : parsed;
            } catch (Exception ignored) {
               entry.stop = 0L;
            }
            list.add(entry);
         }
      }

      return list;
   }

   /**
    * Form-style UTF-8 encoding, so a space becomes "+". The raw value is returned if encoding
    * throws. Both stream-URL builders use it for the username and password path segments.
    */
   public static String urlEncode(String value) {
      try {
         return URLEncoder.encode(value, "UTF-8");
      } catch (Exception e) {
         return value;
      }
   }

   /**
    * Each item is converted by a BundleConverter built with 21 and cast to Bundle, so the
    * converter must return a Bundle for every item. The list is stored under "c" and the duration
    * under "d", written into a pooled Parcel, and returned as bytes. The bytes are taken before
    * recycle() because the parcel must not be used after it is recycled.
    */
   public static byte[] marshallBundles(ParcelableList items, long duration) {
      BundleConverter converter = new BundleConverter(21);
      ArrayList<Bundle> bundles = new ArrayList<>(items.size());
      int size = items.size();
      int index = 0;
      while (index < size) {
         Object item = items.get(index);
         index++;
         bundles.add((Bundle) converter.apply(item));
      }
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("c", bundles);
      bundle.putLong("d", duration);
      Parcel parcel = Parcel.obtain();
      parcel.writeBundle(bundle);
      byte[] bytes = parcel.marshall();
      parcel.recycle();
      return bytes;
   }

   public static ArrayList<EpgEntry> loadEpg(ChannelItem channel, ProviderConfig provider, Playlist playlist, String preferredEpgType, String preferredEpgUrl) throws JSONException {
      XtreamClient client = XtreamClient.create(provider.config);
      // A non-blank preferred URL is trimmed and wins. Otherwise the playlist's own epgUrl is
      // used, and that may be null, in which case parseXmltv returns empty.
      String effectiveUrl = preferredEpgUrl != null && !preferredEpgUrl.trim().isEmpty() ? preferredEpgUrl.trim() : playlist.epgUrl;
      // "xmltv" forces XMLTV and "xtream" forces Xtream, which is empty when no client exists. Any
      // other type, null included, tries Xtream first and falls back to XMLTV only when Xtream
      // returns nothing.
      if ("xmltv".equals(preferredEpgType)) {
         return parseXmltv(effectiveUrl, channel);
      }
      if ("xtream".equals(preferredEpgType)) {
         return client == null ? new ArrayList<>() : parseXtreamEpg(client, channel);
      }
      if (client != null) {
         ArrayList<EpgEntry> result = parseXtreamEpg(client, channel);
         if (!result.isEmpty()) {
            return result;
         }
      }

      return parseXmltv(effectiveUrl, channel);
   }

   /**
    * Returns an immutable empty list when there is no client or the payload is not an object, but
    * a new mutable list when the episodes object is missing. Each key of episodes is a season
    * holding an array of episode objects. Non-array seasons and null entries are skipped.
    */
   public static List<ChannelItem> loadSeriesEpisodes(ChannelItem series, ProviderConfig cfg) throws JSONException {
      XtreamClient client = XtreamClient.create(cfg.config);
      if (client == null) {
         return Collections.emptyList();
      }

      Object payload = client.fetch("get_series_info&series_id=" + series.seriesId);
      if (!(payload instanceof JSONObject)) {
         return Collections.emptyList();
      }

      JSONObject root = (JSONObject) payload;
      JSONObject episodesObject = root.optJSONObject("episodes");
      ArrayList<ChannelItem> episodes = new ArrayList<>();
      if (episodesObject == null) {
         return episodes;
      }

      Iterator<String> seasons = episodesObject.keys();
      while (seasons.hasNext()) {
         String seasonKey = seasons.next();
         JSONArray seasonEpisodes = episodesObject.optJSONArray(seasonKey);
         if (seasonEpisodes == null) {
            continue;
         }

         for (int index = 0; index < seasonEpisodes.length(); ++index) {
            JSONObject item = seasonEpisodes.optJSONObject(index);
            if (item == null) {
               continue;
            }

            JSONObject info = item.optJSONObject("info");
            ChannelItem episode = new ChannelItem();
            episode.type = "episode";
            // The default name uses the position within its season, so the third entry of a season
            // without a title becomes "Episod 3".
            episode.name = item.optString("title", "Episod " + (index + 1));
            episode.seriesTitle = series.name;
            episode.group = series.group;
            int seasonNumber = 1;
            try {
               // The season key becomes the fallback season number. A non-numeric key leaves 1,
               // and an explicit "season" field on the item overrides either.
               seasonNumber = Integer.parseInt(seasonKey);
            } catch (Exception ignored) {
            }

            episode.season = item.optInt("season", seasonNumber);
            episode.episode = item.optInt("episode_num", index + 1);
            String movieImage = info == null ? "" : info.optString("movie_image", "").trim();
            // A blank or missing movie_image inherits the series icon.
            episode.icon = movieImage.isEmpty() ? series.icon : movieImage;
            if (info != null) {
               info.optString("plot", "");
            }
            episode.duration = info == null ? "" : info.optString("duration", "");
            String ext = item.optString("container_extension", "mp4");
            // Example: base URL B, id 42 and extension mkv give B/series/<user>/<pass>/42.mkv. A
            // missing id gives 0, and the extension defaults to mp4.
            episode.url = client.baseUrl + "/series/" + urlEncode(client.username) + "/" + urlEncode(client.password) + "/" + item.optInt("id") + "." + ext;
            episodes.add(episode);
         }
      }

      // Sorts by season, then episode number. ArrayList sorting is stable, so entries with equal
      // numbers keep the order in which they were collected.
      episodes.sort(Comparator.comparingInt((ChannelItem episode) -> episode.season).thenComparingInt(episode -> episode.episode));
      return episodes;
   }

   /**
    * With tunneling, fixed attributes are built; otherwise the attributes held by the context are
    * returned.
    */
   public static AudioAttributes buildAudioAttributes(AudioRendererContext context, boolean tunneling) {
      if (tunneling) {
         return new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .setFlags(AudioAttributes.FLAG_HW_AV_SYNC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build();
      }

      return context.getAttributesHolder().value;
   }


   /**
    * Applies only to HttpStatusException with one of the listed status codes; any other error
    * returns null. Option 1 is checked first, paired with 300000 ms. Option 2, paired with 60000
    * ms, is offered only when the context refuses option 1. If neither is allowed the result is
    * also null.
    */
   public static RetryAction getRetryAction(RetryPolicyContext policyContext, LoadErrorInfo errorInfo) {
      IOException exception = errorInfo.exception;
      if (exception instanceof HttpStatusException) {
         int status = ((HttpStatusException) exception).statusCode;
         if (status == 403 || status == 404 || status == 410 || status == 416 || status == 500 || status == 503) {
            if (policyContext.canRetry(1)) {
               return new RetryAction(1, 300000L);
            }

            if (policyContext.canRetry(2)) {
               return new RetryAction(2, 60000L);
            }
         }
      }

      return null;
   }
   /**
    * Maps an AudioFormat encoding constant to a fixed int. E_AC3 and E_AC3_JOC share 768000, and
    * DTS_HD and DTS_UHD_P2 share 2250000. OPUS and DTS_UHD_P2 sit in a nested switch reached from
    * the outer default. Any other encoding goes to Assertions.unreachable, with 0 returned if that
    * call returns.
    */
   public static int getMaxBitrate(int encoding) {
      switch (encoding) {
         case AudioFormat.ENCODING_AC3: return 80000;
         case AudioFormat.ENCODING_E_AC3: return 768000;
         case AudioFormat.ENCODING_DTS: return 192000;
         case AudioFormat.ENCODING_DTS_HD: return 2250000;
         case AudioFormat.ENCODING_MP3: return 40000;
         case AudioFormat.ENCODING_AAC_LC: return 100000;
         case AudioFormat.ENCODING_AAC_HE_V1: return 16000;
         case AudioFormat.ENCODING_AAC_HE_V2: return 7000;
         case AudioFormat.ENCODING_DOLBY_TRUEHD: return 3062500;
         case AudioFormat.ENCODING_AAC_ELD: return 8000;
         case AudioFormat.ENCODING_AAC_XHE: return 256000;
         case AudioFormat.ENCODING_AC4: return 336000;
         case AudioFormat.ENCODING_E_AC3_JOC:
            return 768000;
         default:
            switch (encoding) {
               case AudioFormat.ENCODING_OPUS: return 63750;
               case AudioFormat.ENCODING_DTS_UHD_P2: return 2250000;
               default:
                  Assertions.unreachable();
                  return 0;
            }
      }
   }
   /**
    * The four listed exception types return 0x8000000000000001L at once. Otherwise the cause chain
    * is walked, starting with the exception itself. A PlaybackErrorCode with code 2008 anywhere in
    * the chain gives the same value. In every other case the delay grows by 1000 ms per earlier
    * error and is capped at 5000. For example, errorCount 1 gives 0, 3 gives 2000, and 7 gives
    * 5000 instead of 6000.
    */
   public static long getRetryDelayMs(LoadErrorInfo loadErrorInfo) {
      IOException exception = loadErrorInfo.exception;
      if (!(exception instanceof UnsupportedSourceException)
            && !(exception instanceof FileNotFoundException)
            && !(exception instanceof FileLoadException)
            && !(exception instanceof NetworkErrorException)) {
         Throwable cause = exception;
         while (cause != null) {
            if (cause instanceof PlaybackErrorCode) {
               PlaybackErrorCode playbackErrorCode = (PlaybackErrorCode) cause;
               if (playbackErrorCode.errorCode == 2008) {
                  return 0x8000000000000001L;
               }
            }
            cause = cause.getCause();
         }
         return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
      }
      return 0x8000000000000001L;
   }
   /**
    * Works only on a collapsed cursor with non-negative counts. A null editable, a missing
    * selection or a real range returns false. The deleted range is widened to whole SpanMarker
    * spans, and nothing is deleted unless at least one marker lies in the computed range.
    */
   public static boolean deleteSpanAtCursor(EditorBatchHost editor, Editable editable, int maxDeleteBefore, int maxDeleteAfter, boolean requireExactCount) {
      if (editable != null && maxDeleteBefore >= 0 && maxDeleteAfter >= 0) {
         int selectionStart = Selection.getSelectionStart(editable);
         int selectionEnd = Selection.getSelectionEnd(editable);
         if (selectionStart != -1 && selectionEnd != -1) {
            if (selectionStart == selectionEnd) {
               int start;
               int end;
               if (requireExactCount) {
                  // Step over whole code points; a broken surrogate pair aborts with -1.
                  start = Math.max(maxDeleteBefore, 0);
                  // expectedChar set means a low surrogate has just been passed going backward, so
                  // the next char must be its high half.
                  boolean expectedChar = false;
                  int length = editable.length();
                  if (selectionStart >= 0 && length >= selectionStart && start >= 0) {
                     while (true) {
                        if (start == 0) {
                           break;
                        }

                        --selectionStart;
                        // Running off the start of the text ends the walk early at 0, unless it
                        // stops between the halves of a pair. Example: in "ab" followed by an
                        // emoji at 2..3 and "c", a cursor at 4 with one code point before stops at
                        // 2, past both halves.
                        if (selectionStart < 0) {
                           if (expectedChar) {
                              selectionStart = -1;
                           } else {
                              selectionStart = 0;
                           }
                           break;
                        }

                        char currentChar = editable.charAt(selectionStart);
                        if (expectedChar) {
                           if (!Character.isHighSurrogate(currentChar)) {
                              selectionStart = -1;
                              break;
                           }

                           --start;
                           expectedChar = false;
                        } else if (!Character.isSurrogate(currentChar)) {
                           --start;
                        } else {
                           if (Character.isHighSurrogate(currentChar)) {
                              selectionStart = -1;
                              break;
                           }

                           expectedChar = true;
                        }
                     }
                  } else {
                     selectionStart = -1;
                  }

                  // The forward walk mirrors the backward one. Here expectedChar means a high
                  // surrogate was passed and a low one must follow, and selectionEnd advances one
                  // char per pass.
                  end = Math.max(maxDeleteAfter, 0);
                  length = editable.length();
                  expectedChar = false;
                  if (selectionEnd >= 0 && length >= selectionEnd && end >= 0) {
                     while (true) {
                        if (end == 0) {
                           // end switches meaning here: it has counted down the remaining code
                           // points, and from now on it holds the index where the walk stopped.
                           end = selectionEnd;
                           break;
                        }

                        // Reaching the end of the text with code points still owed is accepted,
                        // unless the walk is halfway through a pair.
                        if (selectionEnd >= length) {
                           if (!expectedChar) {
                              end = selectionEnd;
                           } else {
                              end = -1;
                           }
                           break;
                        }

                        char currentChar = editable.charAt(selectionEnd);
                        if (expectedChar) {
                           if (!Character.isLowSurrogate(currentChar)) {
                              end = -1;
                              break;
                           }

                           --end;
                           expectedChar = false;
                        } else if (!Character.isSurrogate(currentChar)) {
                           --end;
                        } else {
                           if (Character.isLowSurrogate(currentChar)) {
                              end = -1;
                              break;
                           }

                           expectedChar = true;
                        }

                        ++selectionEnd;
                     }
                  } else {
                     end = -1;
                  }

                  if (selectionStart == -1 || end == -1) {
                     return false;
                  }
               } else {
                  // Without exact counting the counts are UTF-16 units clamped to the text, so the
                  // range may cut a surrogate pair. For example, a cursor at 5 with 10 units
                  // before gives a start of 0.
                  selectionStart = Math.max(selectionStart - maxDeleteBefore, 0);
                  end = Math.min(selectionEnd + maxDeleteAfter, editable.length());
               }

               SpanMarker[] spanMarkers = editable.getSpans(selectionStart, end, SpanMarker.class);
               if (spanMarkers != null && spanMarkers.length > 0) {
                  for(SpanMarker spanMarker : spanMarkers) {
                     int spanStart = editable.getSpanStart(spanMarker);
                     int spanEnd = editable.getSpanEnd(spanMarker);
                     // Each marker's full extent is merged in, so a marker that only overlaps the
                     // range is still deleted whole.
                     selectionStart = Math.min(spanStart, selectionStart);
                     end = Math.max(spanEnd, end);
                  }

                  selectionStart = Math.max(selectionStart, 0);
                  end = Math.min(end, editable.length());
                  // The single delete is bracketed by the host's batch calls.
                  editor.beginBatchEdit();
                  editable.delete(selectionStart, end);
                  editor.endBatchEdit();
                  return true;
               } else {
                  return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }
   public static Playlist loadPlaylist(ProviderConfig provider, FluxDeviceManager deviceManager) throws JSONException {
      // Without an Xtream client the M3U text is fetched from the fixed endpoint by provider id,
      // using the device credentials from FluxDeviceManager. Otherwise the three Xtream category lists
      // are loaded.
      XtreamClient client = XtreamClient.create(provider.config);
      if (client == null) {
         DeviceCredentials credentials = deviceManager.loadCredentials();
         // The playlist request carries the stored device credentials and a fixed agent string,
         // and the provider id is appended to the query.
         String response = FluxDeviceManager.request(FluxDeviceManager.serverBase() + "api.php?action=playlist&id=" + provider.id, "GET", null, credentials, "ExampleTV-Android/1.1.8-mobile");

         Playlist playlist = new Playlist();
         // Matches key="value" pairs; keys may hold word chars and hyphens, and values cannot
         // contain a double quote.
         Pattern attrsPattern = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
         // The name follows the first comma outside the quoted attribute values.
         Pattern namePattern = Pattern.compile("^(?:[^\",]|\"[^\"]*\")*,");
         // These carry the latest #EXTINF data to the URL line after it. An empty pendingName
         // means no entry is awaiting a URL.
         String pendingName = "";
         String pendingLogo = "";
         String pendingEpgId = "";
         String pendingGroup = "General";

         for(String line : response.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXTM3U")) {
               Matcher attrs = attrsPattern.matcher(line);

               while(attrs.find()) {
                  if (attrs.group(1).equalsIgnoreCase("url-tvg") || attrs.group(1).equalsIgnoreCase("x-tvg-url")) {
                     // Only the first of several comma-separated guide URLs is kept, and a later
                     // matching attribute overwrites an earlier one.
                     playlist.epgUrl = attrs.group(2).split(",")[0].trim();
                  }
               }
            } else if (line.startsWith("#EXTINF")) {
               Matcher beforeName = namePattern.matcher(line);
               // end() - 1 is the comma's index. Example: for #EXTINF:-1 tvg-id="a,b",News One,
               // the quoted comma is skipped and the name is "News One"; with no comma at all the
               // name is "Canal".
               int comma = beforeName.find() ? beforeName.end() - 1 : -1;
               pendingName = comma >= 0 ? line.substring(comma + 1).trim() : "Canal";
               // Reset on every #EXTINF so attributes from one entry never leak into the next.
               pendingLogo = "";
               pendingEpgId = "";
               pendingGroup = "General";
               Matcher attrs = attrsPattern.matcher(line);

               while(attrs.find()) {
                  if (attrs.group(1).equalsIgnoreCase("group-title")) {
                     pendingGroup = attrs.group(2);
                  }

                  if (attrs.group(1).equalsIgnoreCase("tvg-logo")) {
                     pendingLogo = attrs.group(2);
                  }

                  if (attrs.group(1).equalsIgnoreCase("tvg-id")) {
                     pendingEpgId = attrs.group(2);
                  }
               }
            } else if (line.matches("(?i)^https?://.*") && !pendingName.isEmpty()) {
               ChannelItem item = new ChannelItem();
               item.name = pendingName;
               item.group = pendingGroup;
               item.icon = pendingLogo;
               item.epgId = pendingEpgId;
               item.url = line;
               // Classify by URL path, SxxEyy markers and group title keywords.
               String haystack = (line + " " + pendingGroup + " " + pendingName).toLowerCase(Locale.ROOT);
               // Series tests run first, then movies, then radio, and anything else is live. So a
               // URL containing /series/ is a series even in a group titled "Movies", and a name
               // like "show s01e05" is a series by its marker alone.
               String category = !haystack.contains("/series/") && !haystack.matches(".*\\bs\\d{1,2}\\s*e\\d{1,3}\\b.*") && !pendingGroup.toLowerCase().matches(".*(serial|series|tv shows).*") ? (!haystack.contains("/movie/") && !pendingGroup.toLowerCase().matches(".*(film|movie|cinema|vod).*") ? (pendingGroup.toLowerCase().contains("radio") ? "radio" : "live") : "movies") : "series";
               item.type = category;
               if (category.equals("series")) {
                  // Series found only through the path or group keep season 1 and episode 0. The
                  // marker pattern here allows wider numbers than the classifier's, up to 3 and 4
                  // digits.
                  int[] seasonAndEpisode = new int[]{1, 0};
                  Matcher matcher = Pattern.compile("(?i)S(\\d{1,3})\\s*E(\\d{1,4})").matcher(pendingName);
                  if (matcher.find()) {
                     int seasonNumber = 1;
                     try {
                        seasonNumber = Integer.parseInt(matcher.group(1));
                     } catch (Exception ignored) {
                     }

                     int episodeNumber = 0;
                     try {
                        episodeNumber = Integer.parseInt(matcher.group(2));
                     } catch (Exception ignored) {
                     }

                     seasonAndEpisode = new int[]{seasonNumber, episodeNumber};
                  }

                  item.season = seasonAndEpisode[0];
                  item.episode = seasonAndEpisode[1];
                  // Example: "My.Show.S01E02.720p" loses ".S01E02.720p", and its dots become
                  // spaces, giving "My Show". A marker with no separator before it is not
                  // stripped.
                  item.seriesTitle = pendingName.replaceFirst("(?i)[\\s._-]+S\\d{1,3}\\s*E\\d{1,4}.*$", "").replace('.', ' ').trim();
               }

               ArrayList<ChannelItem> targetList;
               switch(item.type) {
                  case "movies":
                     targetList = playlist.movies;
                     break;
                  case "radio":
                     targetList = playlist.radio;
                     break;
                  case "series":
                     targetList = playlist.series;
                     break;
                  default:
                     targetList = playlist.live;
               }

               targetList.add(item);
               // Cleared so that a second URL line without a new #EXTINF is ignored, not added as
               // a duplicate.
               pendingName = "";
            }
         }

         return playlist;
      } else {
         Playlist playlist = new Playlist();
         // Each call makes two requests, categories and then streams, so a full load makes six, in
         // the order live, movies, series.
         addCategoryItems(client, "live", "get_live_categories", "get_live_streams", playlist.live);
         addCategoryItems(client, "movies", "get_vod_categories", "get_vod_streams", playlist.movies);
         addCategoryItems(client, "series", "get_series_categories", "get_series", playlist.series);
         return playlist;
      }
   }
   /**
    * Builds the id-to-name map first so every stream can be labelled by its category_id. A payload
    * that is not an array is treated as empty, and a repeated category id keeps the last name
    * seen. Streams whose category is unknown fall into "General".
    */
   public static void addCategoryItems(XtreamClient client, String type, String categoryAction, String streamAction, List<ChannelItem> target) throws JSONException {
      HashMap<String, String> categories = new HashMap<>();
      Object categoriesPayload = client.fetch(categoryAction);
      JSONArray categoriesArray = categoriesPayload instanceof JSONArray ? (JSONArray) categoriesPayload : new JSONArray();

      for(int index = 0; index < categoriesArray.length(); ++index) {
         JSONObject category = categoriesArray.optJSONObject(index);
         if (category != null) {
            categories.put(category.optString("category_id"), category.optString("category_name", "General"));
         }
      }

      Object streamsPayload = client.fetch(streamAction);
      JSONArray streamsArray = streamsPayload instanceof JSONArray ? (JSONArray) streamsPayload : new JSONArray();

      for(int index = 0; index < streamsArray.length(); ++index) {
         JSONObject stream = streamsArray.optJSONObject(index);
         if (stream != null) {
            ChannelItem item = new ChannelItem();
            item.name = stream.optString("name", "F\u0103r\u0103 titlu");
            item.type = type;
            item.group = categories.getOrDefault(stream.optString("category_id"), "General");
            // Series take their image from "cover"; the other types use "stream_icon".
            item.icon = stream.optString(type.equals("series") ? "cover" : "stream_icon", "");
            stream.optString("plot", "");
            stream.optDouble("rating", 0.0D);
            item.epgId = stream.optString("epg_channel_id", "");
            // Series keep only an id and get no URL here; loadSeriesEpisodes later builds episode
            // URLs from seriesId. Live and movie items get a direct URL.
            if (type.equals("series")) {
               item.seriesId = stream.optInt("series_id");
               item.seriesTitle = item.name;
            } else {
               item.streamId = stream.optInt("stream_id");
               String extension = stream.optString("container_extension", type.equals("live") ? "ts" : "mp4");
               // The "movies" type maps to the "movie" path segment. Example: live stream 7 with
               // no extension gives base/live/<user>/<pass>/7.ts.
               item.url = client.baseUrl + "/" + (type.equals("live") ? "live" : "movie") + "/" + urlEncode(client.username) + "/" + urlEncode(client.password) + "/" + item.streamId + "." + extension;
            }

            target.add(item);
         }
      }

   }
   /**
    * Expects 14 digits followed by an offset such as +0200, with optional space between them and
    * any trailing text dropped. A value with no offset fails to parse, and every failure returns
    * 0. A new parser is made on each call because SimpleDateFormat instances are not safe to share
    * across threads.
    */
   public static long parseXmltvTime(String value) {
      try {
         String normalized = value.trim().replaceFirst("^(\\d{14})\\s*([+-]\\d{4}).*$", "$1 $2");
         SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
         return parser.parse(normalized).getTime();
      } catch (Exception ignored) {
         return 0L;
      }
   }


   @Override
   public void notifySelected(SampleBuffer sampleBuffer, boolean selected) {
   }

   /**
    * Both the emsg and AIT types get an EventMessageDecoder, constructed with 1 and 0
    * respectively. A null or unlisted type goes to Assertions.checkMimeType, and null is returned
    * if that call returns.
    */
   public MetadataDecoder createDecoder(Format format) {
      String mimeType = format.sampleMimeType;
      if (mimeType != null) {
         switch (mimeType) {
            case "application/x-emsg":
               return new EventMessageDecoder(1);
            case "application/x-icy":
               return new IcyMetadataDecoder();
            case "application/id3":
               return new Id3Decoder(null);
            case "application/x-scte35":
               return new Scte35Decoder();
            case "application/vnd.dvb.ait":
               return new EventMessageDecoder(0);
         }
      }
      Assertions.checkMimeType(mimeType, "Attempted to create decoder for unsupported MIME type: ");
      return null;
   }

   @Override
   public long adjustTimestamp(long timestampUs) {
      return timestampUs;
   }

   @Override
   public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
      switch (this.mode) {
         case 27:
            if (provider == null) {
               return Cipher.getInstance(algorithm);
            }
            return Cipher.getInstance(algorithm, provider);

         case 28:
            if (provider == null) {
               return KeyAgreement.getInstance(algorithm);
            }
            return KeyAgreement.getInstance(algorithm, provider);

         default:
            if (provider == null) {
               return KeyFactory.getInstance(algorithm);
            }
            return KeyFactory.getInstance(algorithm, provider);
      }
   }

   @Override
   public SubtitleDecoder createSubtitleDecoder(Format format) {
      String mimeType = format.sampleMimeType;
      List initializationData = format.initializationData;
      if (mimeType != null) {
         switch (mimeType) {
            case "application/dvbsubs":
               DvbSubtitleDecoder dvbSubtitleDecoder = new DvbSubtitleDecoder(0);
               // DVB decoding needs at least one initialization entry. Its first two unsigned
               // shorts are read in order as the composition page and then the ancillary page, so
               // swapping the reads would swap the page ids.
               ByteReader byteReader = new ByteReader((byte[]) initializationData.get(0));
               int compositionPageId = byteReader.readUnsignedShort();
               int ancillaryPageId = byteReader.readUnsignedShort();
               Paint paint = new Paint();
               dvbSubtitleDecoder.defaultPaint = paint;
               paint.setStyle(Paint.Style.FILL_AND_STROKE);
               // The default paint overwrites pixels (SRC), while the fill paint draws only behind
               // existing content (DST_OVER).
               paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
               paint.setPathEffect(null);
               Paint paint2 = new Paint();
               dvbSubtitleDecoder.fillPaint = paint2;
               paint2.setStyle(Paint.Style.FILL);
               paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
               paint2.setPathEffect(null);
               dvbSubtitleDecoder.canvas = new Canvas();
               dvbSubtitleDecoder.displayWindow = new DvbDisplayWindow(719, 575, 0, 719, 0, 575);
               dvbSubtitleDecoder.clut = new DvbClut(0, new int[]{0, -1, -16777216, -8421505}, DvbSubtitleDecoder.getDefaultMap(), DvbSubtitleDecoder.getDefaultColors());
               dvbSubtitleDecoder.pageInfo = new DvbPageInfo(compositionPageId, ancillaryPageId);
               return dvbSubtitleDecoder;
            case "application/x-quicktime-tx3g":
               return new Tx3gDecoder(initializationData);
            case "application/pgs":
               return new PgsDecoder(5);
            case "text/vtt":
               return new WebVttDecoder(3);
            case "application/ttml+xml":
               return new TtmlDecoder();
            case "application/x-subrip":
               return new SubripDecoder();
            case "application/x-mp4-vtt":
               return new Mp4VttDecoder(1);
            case "text/x-ssa":
               return new SsaDecoder(initializationData);
         }
      }
      Assertions.checkMimeType(mimeType, "Unsupported MIME type: ");
      return null;
   }

   @Override
   public boolean isHandledBy(SampleBuffer sampleBuffer) {
      return false;
   }

   @Override
   public Object parse(Uri uri, ResponseStream responseStream) throws IOException {
      return MediaUtil.parseLine(new BufferedReader(new InputStreamReader(responseStream)).readLine());
   }

   @Override
   public boolean supportsFormat(Format format) {
      String mimeType = format.sampleMimeType;
      switch (this.mode) {
         case 3:
            return "application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType) || "application/x-scte35".equals(mimeType) || "application/x-icy".equals(mimeType) || "application/vnd.dvb.ait".equals(mimeType);
         default:
            return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
      }
   }
   /**
    * On API 23 and above the builder sets streaming mode, the buffer size and the session id, and
    * adds the offload flag only from API 29. Older versions use the constructor with the same
    * attributes, format, buffer size and session.
    */
   public AudioTrack createAudioTrack(AudioConfig audioParams, AudioRendererContext audioContext, int audioSessionId) {
      boolean tunneling = audioParams.tunneling;
      int sampleRate = audioParams.sampleRate;
      int channelMask = audioParams.channelMask;
      int encoding = audioParams.encoding;
      int sdkVersion = MediaUtil.SDK_INT;
      if (sdkVersion >= 23) {
         AudioFormat audioFormat = MediaUtil.buildAudioFormat(encoding, channelMask, sampleRate);
         AudioAttributes attributes = buildAudioAttributes(audioContext, tunneling);
         AudioTrack.Builder builder = (new AudioTrack.Builder()).setAudioAttributes(attributes).setAudioFormat(audioFormat).setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(audioParams.bufferSize).setSessionId(audioSessionId);
         if (sdkVersion >= 29) {
            builder.setOffloadedPlayback(audioParams.offloadEnabled);
         }
         return builder.build();
      } else {
         return new AudioTrack(buildAudioAttributes(audioContext, tunneling), MediaUtil.buildAudioFormat(encoding, channelMask, sampleRate), audioParams.bufferSize, AudioTrack.MODE_STREAM, audioSessionId);
      }
   }

   /**
    * 7 maps to 6, and every other count, 0 and negatives included, maps to 3.
    */
   public int mapChannelCount(int channelCount) {
      return channelCount == 7 ? 6 : 3;
   }

   @Override
   public Renderer createAudioSink(AudioCapabilities audioCapabilities, AudioSinkConfig audioSinkConfig) {
      return new AudioSink(audioCapabilities, audioSinkConfig);
   }


   @Override
   public int getCueBehavior(Format format) {
      String mimeType = format.sampleMimeType;
      if (mimeType != null) {
         switch (mimeType) {
            case "text/vtt":
               return 1;
            case "text/x-ssa":
               return 1;
            case "application/dvbsubs":
               return 2;
            case "application/pgs":
               return 2;
            case "application/x-subrip":
               return 1;
            case "application/ttml+xml":
               return 1;
            case "application/x-mp4-vtt":
               return 2;
            case "application/x-quicktime-tx3g":
               return 2;
         }
      }
      Assertions.checkMimeType(mimeType, "Unsupported MIME type: ");
      return 0;
   }


   @Override
   public Renderer createDefaultAudioSink() {
      // Same sink as createAudioSink, built with the default capabilities and a null config.
      return new AudioSink(AudioCapabilities.DEFAULT, null);
   }

   @Override
   public String toString() {
      // Only mode 6 replaces the text; every other instance prints the default Object form.
      switch (this.mode) {
         case 6:
            return "kotlin.Unit";
      }
      return super.toString();
   }
   public Signature[] getSignatures(PackageManager pm, String pack) throws PackageManager.NameNotFoundException {
      // Throws NameNotFoundException when the package is not installed, and returns the signatures
      // reported for the GET_SIGNATURES flag.
      return pm.getPackageInfo(pack, PackageManager.GET_SIGNATURES).signatures;
   }

}
