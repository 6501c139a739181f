// Stand-ins for the ExoPlayer pieces the merged classes name: members they call only, nothing is decoded or played.
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

/**
 * Unlike ExoPlayer's DVB parser, this constructor ignores its argument and leaves every field
 * null, where the real one creates the paints, canvas, default display window, CLUT and page info.
 * Both table getters return null, where the parser supplies default tables.
 */
interface CueTimeline {
    int getNextEventTimeIndex(long timeUs);

    long getEventTime(int index);

    List getCues(long timeUs);

    int getEventTimeCount();
}

interface MetadataDecoderFactory {
    Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}

interface TimestampAdjuster {
    void notifySelected(SampleBuffer sampleBuffer, boolean selected);

    long adjustTimestamp(long timestampUs);

    boolean isHandledBy(SampleBuffer sampleBuffer);
}

interface RendererFactory {
    Renderer createAudioSink(AudioCapabilities audioCapabilities, AudioSinkConfig audioSinkConfig);

    Renderer createDefaultAudioSink();
}

interface Renderer {
}

interface SubtitleSupportChecker {
    SubtitleDecoder createSubtitleDecoder(Format format);

    int getCueBehavior(Format format);
}

interface MimeSupportChecker {
    boolean supportsFormat(Format format);
}

interface ParserFactory {
    Object parse(Uri uri, ResponseStream responseStream) throws IOException;
}

class Format {
    public String sampleMimeType;
    public List initializationData;
    public String language;
    public String label;
    public int roleFlags;
}

class MediaUtil {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static AudioFormat buildAudioFormat(int encoding, int channelMask, int sampleRate) {
        return new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
    }

    public static Object parseLine(String line) {
        return line;
    }
}

class AudioConfig {
    public boolean tunneling;
    public int sampleRate;
    public int channelMask;
    public int encoding;
    public int bufferSize;
    public boolean offloadEnabled;
}

class AudioApi29 {
    /**
     * This body is empty, so the builder gets no allowed-capture policy, which ExoPlayer's API 29
     * helper sets on it.
     */
    public static void setCapturePolicy(AudioAttributes.Builder builder) {
    }
}

class AudioApi32 {
    /**
     * This body is also empty, so no spatialization behavior is set on the builder.
     */
    public static void setSpatialization(AudioAttributes.Builder builder) {
    }
}

class RendererCaps {
    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int decoderSupport) {
        return formatSupport | adaptiveSupport | tunnelingSupport | decoderSupport;
    }
}

class MimeTypeCheck {
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
}

class SchemeIds {
    public static final UUID DEFAULT = new UUID(0L, 0L);
}

class SourceSpec {
}

class SourceResult {
}

class TargetHandle {
}

class DrmSessionHandler {
    public static final DrmSessionHandler UNSUPPORTED = new DrmSessionHandler();
}

class MediaEntry {
    public Object localConfig;
}

class CurrentEntry {
}

class ArgChecks {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}

class Assertions {
    public static void checkMimeType(String mimeType, String message) {
        throw new IllegalStateException(message + mimeType);
    }

    public static void unreachable() {
        throw new IllegalStateException();
    }
}

class SampleBuffer {
}

class MetadataDecoder {
}

class EventMessageDecoder extends MetadataDecoder {
    public EventMessageDecoder(int mode) {
    }
}

class IcyMetadataDecoder extends MetadataDecoder {
}

class Id3Decoder extends MetadataDecoder {
    public Id3Decoder(Object framePredicate) {
    }
}

class Scte35Decoder extends MetadataDecoder {
}

class SubtitleDecoder {
}

class DvbSubtitleDecoder extends SubtitleDecoder {
    public Paint defaultPaint;
    public Paint fillPaint;
    public Canvas canvas;
    public DvbDisplayWindow displayWindow;
    public DvbClut clut;
    public DvbPageInfo pageInfo;

    public DvbSubtitleDecoder(int mode) {
    }

    public static int[] getDefaultMap() {
        return null;
    }

    public static int[] getDefaultColors() {
        return null;
    }
}

class DvbDisplayWindow {
    public DvbDisplayWindow(int width, int height, int horizontalMin, int horizontalMax, int verticalMin, int verticalMax) {
    }
}

class DvbClut {
    public DvbClut(int id, int[] clut2, int[] clut4, int[] clut8) {
    }
}

class DvbPageInfo {
    public DvbPageInfo(int compositionPageId, int ancillaryPageId) {
    }
}

class ByteReader {
    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public int readUnsignedShort() {
        int value = (data[position] & 0xFF) << 8 | (data[position + 1] & 0xFF);
        position += 2;
        return value;
    }
}

class Tx3gDecoder extends SubtitleDecoder {
    /**
     * The initialization data is ignored here, where ExoPlayer's decoders read default styles or
     * headers from it.
     */
    public Tx3gDecoder(List initializationData) {
    }
}

class PgsDecoder extends SubtitleDecoder {
    public PgsDecoder(int mode) {
    }
}

class WebVttDecoder extends SubtitleDecoder {
    public WebVttDecoder(int mode) {
    }
}

class TtmlDecoder extends SubtitleDecoder {
}

class SubripDecoder extends SubtitleDecoder {
}

class Mp4VttDecoder extends SubtitleDecoder {
    public Mp4VttDecoder(int mode) {
    }
}

class SsaDecoder extends SubtitleDecoder {
    public SsaDecoder(List initializationData) {
    }
}

abstract class ResponseStream extends InputStream {
}

class AudioRendererContext {
    public AudioAttributesHolder getAttributesHolder() {
        return new AudioAttributesHolder();
    }
}

class AudioAttributesHolder {
    public AudioAttributes value = new AudioAttributes.Builder().build();
}

class AudioSink implements Renderer {
    public AudioSink(AudioCapabilities audioCapabilities, AudioSinkConfig audioSinkConfig) {
    }
}

class AudioCapabilities {
    public static final AudioCapabilities DEFAULT = new AudioCapabilities();
}

class AudioSinkConfig {
}

class ParcelableList {
    public int size() {
        return 0;
    }

    public Object get(int index) {
        return null;
    }
}

class BundleConverter {
    public BundleConverter(int mode) {
    }

    public Object apply(Object item) {
        return new Bundle();
    }
}

class RetryPolicyContext {
    public boolean canRetry(int type) {
        return false;
    }
}

class LoadErrorInfo {
    public IOException exception;
    public int errorCount;
}

class RetryAction {
    public RetryAction(int type, long durationMs) {
    }
}

class UnsupportedSourceException extends IOException {
}

class FileLoadException extends IOException {
}

class NetworkErrorException extends IOException {
}

class PlaybackErrorCode extends Exception {
    public int errorCode;
}
