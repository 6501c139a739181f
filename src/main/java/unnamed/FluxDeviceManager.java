/*
 * Wraps one of many unrelated objects behind a single class: each constructor picks a payload
 * (Android Keystore-backed encrypted preferences, a protobuf output, a ContentInfo or its builder,
 * Resources, audio attributes, menu presenters and so on) and records a kind tag, and each
 * interface method casts payload to the one type it needs. The device part runs in order: the
 * MainActivity constructor builds encrypted storage, loadCredentials reads the stored identity,
 * and syncDevice registers the device when that identity is empty, then syncs settings, playlists
 * and radios. The static request, readBody and requestJson helpers carry every server call, with
 * retries and gzip handling.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.config.TinkFips;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.jalvora.fluxtv.MainActivity;
import com.jalvora.fluxtv.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.KeyGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FluxDeviceManager implements MenuCloseCallback, MenuSelectionCallback, CueTimeline, PositionCallback,
        MenuHoverListener, StateCallback, ContentInfoSource, ContentInfoBuilderSource {
    public static final Object LOCK = new Object();
    /**
     * Second factory slot used by the int constructor's default branch when the descriptor-based
     * factory cannot be loaded by reflection.
     */
    public static final InfoFactories FALLBACK_INSTANCE = new InfoFactories(1);

    /**
     * Runtime type depends on which constructor ran; a method called on an instance built for
     * another purpose fails its cast with ClassCastException.
     */
    public final Object payload;

    /**
     * Set by every constructor, but only toString reads it, and only kind 19 changes its output.
     */
    public final int kind;

    /**
     * Kind 20 builds the encrypted preferences directly. Any other kind stores a freshly built
     * kind-20 instance as payload, which is the shape syncDevice and loadCredentials expect, and
     * turns any failure there into an IllegalStateException.
     */
    public FluxDeviceManager(MainActivity context, int kind) {
        try {
            this.kind = kind;
            switch (kind) {
                case 20: {
                    context.getApplicationContext();
                    // The alias is fixed, so every start of the app resolves to the same master key.
                    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("_androidx_security_master_key_",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
                    if (spec == null) {
                        throw new NullPointerException("KeyGenParameterSpec was null after build() check");
                    }
                    // Only a 256-bit AES-GCM key without padding, usable for encryption and decryption, is accepted.
                    if (spec.getKeySize() != 256) {
                        ErrorReports.failWithNumber("invalid key size, want 256 bits got ", spec.getKeySize(), " bits");
                        throw null;
                    }
                    if (!Arrays.equals(spec.getBlockModes(), new String[]{"GCM"})) {
                        ErrorReports.failWithValue(Arrays.toString(spec.getBlockModes()), "invalid block mode, want GCM got ");
                        throw null;
                    }
                    if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
                        ErrorReports.failWithFlags("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ",
                                spec.getPurposes());
                        throw null;
                    }
                    if (!Arrays.equals(spec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                        ErrorReports.failWithValue(Arrays.toString(spec.getEncryptionPaddings()),
                                "invalid padding mode, want NoPadding got ");
                        throw null;
                    }
                    // The spec built above asks for no user authentication, so this only matters
                    // if the builder changes; a time-bound key with validity under one second is
                    // refused.
                    if (spec.isUserAuthenticationRequired()
                            && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
                        Failures.illegalArgument("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
                        throw null;
                    }
                    // Holding the shared lock makes the alias check and the key generation one
                    // step, so two threads cannot both see the alias missing and generate twice.
                    synchronized (MasterKeyHelper.LOCK) {
                        String alias = spec.getKeystoreAlias();
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        // AndroidKeyStore has to be loaded before any lookup; it takes no stream
                        // or password, hence null.
                        keyStore.load(null);
                        // The key is generated only on first use and reused afterwards, so values
                        // encrypted in earlier runs stay readable.
                        if (!keyStore.containsAlias(alias)) {
                            try {
                                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                                keyGenerator.init(spec);
                                keyGenerator.generateKey();
                            } catch (ProviderException e) {
                                // ProviderException is unchecked, so it is rewrapped as the
                                // checked GeneralSecurityException that the keystore calls already
                                // throw.
                                throw new GeneralSecurityException(e.getMessage(), e);
                            }
                        }
                    }
                    String keystoreAlias = spec.getKeystoreAlias();
                    int aeadRegistered = AeadRegistration.REGISTERED;
                    KeyRegistry.registerWrapper(DaeadWrapper.INSTANCE);
                    // The AES-SIV key manager, which provides DeterministicAead, is registered
                    // only when Tink is not restricted to FIPS-approved primitives.
                    if (!TinkFips.useOnlyFips()) {
                        PrimitiveEntry[] entries = {new PrimitiveEntry(DeterministicAead.class, 6)};
                        KeyRegistry.registerKeyManager(new TypedKeyManager(SivKeyData.class, entries, 6), true);
                    }
                    SivSerialization.register();
                    Context applicationContext = context.getApplicationContext();
                    // This keyset encrypts preference names with deterministic AES-SIV: equal
                    // names always give equal ciphertext, so an entry can be found again by name.
                    // The second keyset below encrypts values with randomized AES-GCM.
                    KeysetManagerBuilder keyBuilder = new KeysetManagerBuilder();
                    keyBuilder.keyTemplate = KeyTemplates.get("AES256_SIV");
                    if (applicationContext == null) {
                        Failures.illegalArgument("need an Android context");
                        throw null;
                    }
                    keyBuilder.context = applicationContext;
                    // Both keysets live in the same preferences file as the encrypted entries;
                    // only their names keep them apart.
                    keyBuilder.keysetName = "__androidx_security_crypto_encrypted_prefs_key_keyset__";
                    keyBuilder.prefFileName = "fluxtv_device";
                    String masterKeyUri = "android-keystore://" + keystoreAlias;
                    if (!masterKeyUri.startsWith("android-keystore://")) {
                        Failures.illegalArgument("key URI must start with android-keystore://");
                        throw null;
                    }
                    keyBuilder.masterKeyUri = masterKeyUri;
                    // build() yields a wrapper whose payload is an AndroidKeysetManager, which the
                    // cast below relies on.
                    FluxDeviceManager keyManager = keyBuilder.build();
                    KeysetHandle keyHandle;
                    synchronized (keyManager) {
                        keyHandle = ((AndroidKeysetManager) keyManager.payload).getKeysetHandle();
                    }
                    KeysetManagerBuilder valueBuilder = new KeysetManagerBuilder();
                    valueBuilder.keyTemplate = KeyTemplates.get("AES256_GCM");
                    valueBuilder.context = applicationContext;
                    valueBuilder.keysetName = "__androidx_security_crypto_encrypted_prefs_value_keyset__";
                    valueBuilder.prefFileName = "fluxtv_device";
                    String valueMasterKeyUri = "android-keystore://" + keystoreAlias;
                    if (!valueMasterKeyUri.startsWith("android-keystore://")) {
                        Failures.illegalArgument("key URI must start with android-keystore://");
                        throw null;
                    }
                    valueBuilder.masterKeyUri = valueMasterKeyUri;
                    FluxDeviceManager valueManager = valueBuilder.build();
                    KeysetHandle valueHandle;
                    synchronized (valueManager) {
                        valueHandle = ((AndroidKeysetManager) valueManager.payload).getKeysetHandle();
                    }
                    // Keys go through the deterministic cipher and values through the AEAD,
                    // matching the argument order EncryptedPrefs takes.
                    DeterministicAead keyCipher = keyHandle.getPrimitive(DeterministicAead.class);
                    Aead valueCipher = valueHandle.getPrimitive(Aead.class);
                    // MODE_PRIVATE keeps the file readable only by this app.
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("fluxtv_device", Context.MODE_PRIVATE);
                    this.payload = new EncryptedPrefs(sharedPreferences, valueCipher, keyCipher);
                    return;
                }
                default:
                    try {
                        // The inner kind-20 constructor does all the work; its exception is kept
                        // as the cause of the IllegalStateException.
                        this.payload = new FluxDeviceManager(context, 20);
                        return;
                    } catch (Exception e) {
                        throw new IllegalStateException("Stocarea securizat\u0103 Android nu este disponibil\u0103", e);
                    }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as GeneralSecurityException or IOException leave this
            // constructor unchanged, though it declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Stores any pair as is; the caller must pass a payload that matches the methods it will call.
     */
    public FluxDeviceManager(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * getClass() makes a null Resources fail here rather than later inside getRoleLabel or
     * joinNonEmpty.
     */
    public FluxDeviceManager(Resources resources) {
        this.kind = 24;
        resources.getClass();
        this.payload = resources;
    }

    /**
     * Builds media-usage attributes with unknown content type and no flags; capture policy is
     * added from API 29 and spatialization from API 32.
     */
    public FluxDeviceManager(AudioConfig config) {
        this.kind = 8;
        // Capture policy is applied from API 29 and spatialization from API 32.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .setFlags(0).setUsage(AudioAttributes.USAGE_MEDIA);
        int sdkInt = MediaUtil.SDK_INT;
        if (sdkInt >= 29) {
            AudioApi29.setCapturePolicy(builder);
        }
        if (sdkInt >= 32) {
            AudioApi32.setSpatialization(builder);
        }
        this.payload = builder.build();
    }

    /**
     * The back link output.wrapper = this lets writeGroup and writeMessage hand this same wrapper
     * to schema.writeTo for nested fields.
     */
    public FluxDeviceManager(ProtoOutput output) {
        this.kind = 17;
        ProtoChecks.checkNotNull(output, "output");
        this.payload = output;
        output.wrapper = this;
    }

    public FluxDeviceManager(TextView view) {
        this.kind = 26;
        this.payload = new TextViewHelper(view);
    }

    public FluxDeviceManager(EditText editText) {
        this.kind = 25;
        this.payload = new CompositeHelper(editText, 14);
    }

    /**
     * Kinds 10, 12, 22 and 29 get fixed payloads; every other kind gets a composite message-info
     * factory.
     */
    public FluxDeviceManager(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.payload = new CopyOnWriteArrayList<>();
                return;
            case 12:
                this.payload = new ErrorReports(13);
                return;
            case 22:
                this.payload = new Object();
                return;
            case 29:
                this.payload = new OrderedMap(5, 1.0F, false);
                return;
            default: {
                // Prefer the descriptor-based factory when it is on the classpath.
                InfoFactory descriptorFactory;
                try {
                    // Any reflection failure, whether class, method or invocation, falls back to
                    // FALLBACK_INSTANCE, so the factory array always has two entries.
                    descriptorFactory = (InfoFactory) Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance").invoke(null);
                } catch (Exception e) {
                    descriptorFactory = FALLBACK_INSTANCE;
                }
                InfoFactory[] factories = {InfoFactories.GENERATED, descriptorFactory};
                CompositeInfoFactory composite = new CompositeInfoFactory();
                composite.factories = factories;
                this.payload = composite;
                return;
            }
        }
    }

    /**
     * Fails with illegalArgument when keysetName is null, and a null builder context fails at
     * getApplicationContext(). The editor opened on the preferences file is discarded; the payload
     * is the manager the builder already holds.
     */
    public FluxDeviceManager(KeysetManagerBuilder builder) {
        this.kind = 0;
        Context context = builder.context;
        String keysetName = builder.keysetName;
        String prefFileName = builder.prefFileName;
        if (keysetName == null) {
            Failures.illegalArgument("keysetName cannot be null");
            throw null;
        }
        Context applicationContext = context.getApplicationContext();
        if (prefFileName == null) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        } else {
            applicationContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        }
        this.payload = builder.manager;
    }

    /**
     * getClass() makes a null ContentInfo fail at construction.
     */
    public FluxDeviceManager(ContentInfo contentInfo) {
        this.kind = 19;
        contentInfo.getClass();
        this.payload = contentInfo;
    }

    /**
     * Kind 18 holds a mutable builder that setFlags, setLinkUri and setExtras change until build()
     * turns it into a kind-19 wrapper.
     */
    public FluxDeviceManager(ClipData clip, int source) {
        this.kind = 18;
        this.payload = new ContentInfo.Builder(clip, source);
    }

    // The FluxTV server's base address; the system property fluxtv.server points it elsewhere.
    public static String serverBase() {
        return System.getProperty("fluxtv.server", "https://tv.streaming.example/");
    }

    /**
     * A null body sends no request body. The reply must be JSON whose ok field is true; otherwise
     * the IOException message is taken from message, then error, then server_error. For example
     * {"ok":false,"error":"banned"} throws IOException("banned"), while non-JSON text throws
     * JSONException.
     */
    public static JSONObject requestJson(String url, String method, JSONObject body, DeviceCredentials credentials)
            throws IOException, JSONException {
        String response = request(url, method, body == null ? null : body.toString(), credentials,
                "FluxTV-Android/1.1.8-mobile");
        JSONObject result = new JSONObject(response);
        if (!result.optBoolean("ok", false)) {
            throw new IOException(result.optString("message", result.optString("error", "server_error")));
        }
        return result;
    }

    // Reads the whole stream as UTF-8, refusing bodies larger than 50 MiB.
    public static String readBody(InputStream stream) throws IOException {
        // A missing stream, such as an absent error stream, reads as an empty body, which request
        // turns into the text "HTTP <code>".
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[16384];
        int total = 0;
        while (true) {
            int read = stream.read(chunk);
            if (read == -1) {
                return buffer.toString("UTF-8");
            }
            total += read;
            // 52428800 is 50 × 1024 × 1024 bytes. The total is checked before the chunk is
            // buffered, so a body of exactly 50 MiB passes and the chunk that crosses the limit is
            // never written.
            if (total > 52428800) {
                break;
            }
            buffer.write(chunk, 0, read);
        }
        throw new IOException("R\u0103spuns prea mare");
    }

    // Tries up to three times on network errors; HTTP error responses are not retried.
    public static String request(String url, String method, String body, DeviceCredentials credentials, String userAgent) {
        try {
            IOException lastError = null;
            // Each attempt opens a fresh connection, which the finally block disconnects.
            for (int attempt = 0; attempt < 3; attempt++) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting may take 20 s; each read may then wait up to 60 s.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Accept",
                            "application/json, application/x-mpegURL, application/xml, text/plain, */*");
                    // Because Accept-Encoding is set by hand, HttpURLConnection returns the
                    // compressed bytes unchanged, which is why the stream is unzipped below.
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (credentials != null) {
                        // Device credentials travel as two headers; registration passes null
                        // credentials and sends neither.
                        connection.setRequestProperty("X-Device-ID", credentials.id);
                        connection.setRequestProperty("X-Device-Key", credentials.key);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        // The output stream is closed before getResponseCode() so the body is
                        // fully sent first.
                        try (OutputStream outputStream = connection.getOutputStream()) {
                            outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int responseCode = connection.getResponseCode();
                    InputStream stream;
                    // For status 400 and up the body comes from the error stream, which may be
                    // null.
                    if (responseCode >= 400) {
                        stream = connection.getErrorStream();
                    } else {
                        stream = connection.getInputStream();
                    }
                    if (stream != null && ("gzip".equalsIgnoreCase(connection.getContentEncoding())
                            || url.toLowerCase(Locale.ROOT).endsWith(".gz"))) {
                        stream = new GZIPInputStream(stream);
                    }
                    String response = readBody(stream);
                    if (responseCode >= 400) {
                        // An empty error body becomes the text "HTTP 503" for status 503;
                        // otherwise the server's own text is the message.
                        throw new HttpStatusException(response.isEmpty() ? "HTTP " + responseCode : response, responseCode);
                    }
                    return response;
                } catch (HttpStatusException e) {
                    throw e;
                } catch (IOException e) {
                    lastError = e;
                    if (attempt < 2) {
                        // The waits are 800 ms after the first failure and 1600 ms after the
                        // second; no wait follows the third.
                        Thread.sleep((attempt + 1) * 800L);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // The final error adds the server base and the last failure's message in parentheses
            // and keeps that failure as the cause.
            throw new IOException(("Serverul FluxTV nu r\u0103spunde dup\u0103 3 \u00eencerc\u0103ri. Verific\u0103 internetul, firewall-ul \u0219i adresa " + serverBase())
                    .concat(lastError == null ? "" : " (" + lastError.getMessage() + ")"), lastError);
        } catch (Throwable thrown) {
            // IOExceptions and Thread.sleep's InterruptedException leave undeclared; requestJson
            // declares IOException so its callers can still catch them.
            throw rethrowUnchecked(thrown);
        }
    }

    public static SourceResult buildEmptyResult(SourceSpec spec) {
        new CompositeHelper(22, (byte) 0);
        spec.getClass();
        new HashMap<>();
        throw null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }

    public TargetHandle getHolder() {
        return (TargetHandle) this.payload;
    }

    public UUID getSchemeUuid() {
        return SchemeIds.DEFAULT;
    }

    public int getFlagValue() {
        return 1;
    }

    /**
     * A missing or non-image MIME type gives all-zero flags. JPEG, WebP, BMP and PNG always give a
     * first argument of 4, AVIF needs API 34 and HEIC/HEIF API 26; any other image type, such as
     * image/heif on API 25, falls through to 1.
     */
    public int getImageSupportFlags(Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType == null || !MimeTypeCheck.isImage(mimeType)) {
            return RendererCaps.create(0, 0, 0, 0);
        }
        int sdkInt = MediaUtil.SDK_INT;
        switch (mimeType) {
            case "image/avif":
                if (sdkInt >= 34) {
                    return RendererCaps.create(4, 0, 0, 0);
                }
                break;
            case "image/heic":
            case "image/heif":
                if (sdkInt >= 26) {
                    return RendererCaps.create(4, 0, 0, 0);
                }
                break;
            case "image/jpeg":
            case "image/webp":
            case "image/bmp":
            case "image/png":
                return RendererCaps.create(4, 0, 0, 0);
            default:
                break;
        }
        return RendererCaps.create(1, 0, 0, 0);
    }

    /**
     * Needs payload to be the kind-20 storage wrapper. Registration runs only while the stored id
     * or key is empty; each call then syncs and rewrites the stored pairing code.
     */
    public SyncState syncDevice() throws IOException, JSONException {
        FluxDeviceManager storage = (FluxDeviceManager) this.payload;
        DeviceCredentials credentials = loadCredentials();
        if (credentials.id.isEmpty() || credentials.key.isEmpty()) {
            EncryptedPrefs prefs = (EncryptedPrefs) storage.payload;
            String installationId = prefs.getString("installation_id", "");
            // The installation id is made once and persisted before registering, so a failed
            // registration retries with the same id.
            if (installationId.isEmpty()) {
                installationId = UUID.randomUUID().toString();
                EncryptedPrefsEditor editor = prefs.edit();
                editor.putString("installation_id", installationId);
                editor.apply();
            }
            String pendingKey = prefs.getString("pending_key", "");
            if (pendingKey.isEmpty()) {
                // Eight random bytes become 16 uppercase hex digits split 8 and 8; bytes 1A 2B 3C
                // 4D 5E 6F 70 81 give "1A2B3C4D-5E6F7081".
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    builder.append(String.format(Locale.US, "%02X", random[i]));
                }
                pendingKey = builder.substring(0, 8) + "-" + builder.substring(8);
                EncryptedPrefsEditor editor = prefs.edit();
                editor.putString("pending_key", pendingKey);
                editor.apply();
            }
            // Registration is sent without credentials; the reply must contain a device object
            // with id and key, or getJSONObject/getString throw JSONException before anything is
            // stored.
            JSONObject registration = requestJson(serverBase() + "api.php?action=register", "POST",
                    new JSONObject().put("installation_id", installationId).put("device_key", pendingKey)
                            .put("platform", "Android").put("label", Build.MANUFACTURER + " " + Build.MODEL), null);
            credentials = new DeviceCredentials();
            JSONObject device = registration.getJSONObject("device");
            credentials.id = device.getString("id");
            credentials.key = device.getString("key");
            credentials.pairingCode = device.optString("pairing_code", "");
            // Id and key are stored before the pending key is removed, so an interruption in
            // between leaves a stored identity and registration is not run again.
            EncryptedPrefsEditor editor = prefs.edit();
            editor.putString("device_id", credentials.id);
            editor.putString("device_key", credentials.key);
            editor.apply();
            EncryptedPrefsEditor pairingEditor = prefs.edit();
            pairingEditor.putString("pairing_code", credentials.pairingCode);
            pairingEditor.apply();
            EncryptedPrefsEditor cleanupEditor = prefs.edit();
            cleanupEditor.remove("pending_key");
            cleanupEditor.apply();
        }
        // A failed sync throws, and the credentials stored above stay for the next call.
        JSONObject response = requestJson(serverBase() + "api.php?action=sync", "GET", null, credentials);
        SyncState state = new SyncState();
        JSONObject device = response.getJSONObject("device");
        state.state = device.optString("state", "trial");
        state.expiresAt = device.optString("expires_at", "");
        state.pairingCode = device.optString("pairing_code", "");
        device.optString("customer_email", "");
        // An absent pairing_code in the reply stores an empty string, replacing the earlier code.
        EncryptedPrefsEditor editor = ((EncryptedPrefs) storage.payload).edit();
        editor.putString("pairing_code", state.pairingCode);
        editor.apply();
        JSONObject appearance = response.optJSONObject("appearance");
        if (appearance != null) {
            // A missing app_name keeps whatever default SyncState already holds; the other
            // appearance fields fall back to the literals shown.
            state.appName = appearance.optString("app_name", state.appName);
            state.splashUrl = appearance.optString("splash_url", "");
            state.epgEnabled = appearance.optBoolean("epg_enabled", true);
            state.epgSource = appearance.optString("epg_source", "auto");
            state.epgXmltvUrl = appearance.optString("epg_xmltv_url", "");
            state.epgShowNowNext = appearance.optBoolean("epg_show_now_next", true);
            state.epgShowDescription = appearance.optBoolean("epg_show_description", true);
            appearance.optInt("epg_refresh_minutes", 5);
            state.miniPlayer = appearance.optBoolean("mini_player_android", true);
            appearance.optBoolean("mini_player_android_tv", true);
            state.navActiveColor = appearance.optString("nav_active_color", "#45e0b8");
            state.navFocusColor = appearance.optString("nav_focus_color", "#ffffff");
        }
        JSONArray playlists = response.optJSONArray("playlists");
        if (playlists != null) {
            // Every playlist entry is kept, even one with an empty url, and its id defaults to 0
            // when absent.
            for (int i = 0; i < playlists.length(); i++) {
                JSONObject item = playlists.getJSONObject(i);
                ProviderConfig playlist = new ProviderConfig();
                playlist.name = "Playlist";
                playlist.config = "";
                playlist.id = item.optLong("id");
                playlist.name = item.optString("name", "Playlist");
                item.optString("kind", "m3u");
                item.optString("output", "ts");
                playlist.config = item.optString("url", "");
                state.playlists.add(playlist);
            }
        }
        JSONArray radios = response.optJSONArray("fallback_radios");
        if (radios != null) {
            for (int i = 0; i < radios.length(); i++) {
                JSONObject item = radios.getJSONObject(i);
                ChannelItem radio = new ChannelItem();
                radio.name = item.optString("name", "Radio");
                radio.type = "radio";
                // Entries whose type is "tv" are grouped as Radio TV and all others under the
                // second group; entries without a url are dropped.
                radio.group = item.optString("type", "audio").equals("tv") ? "Radio TV" : "Radio recomandat";
                radio.url = item.optString("url", "");
                radio.icon = item.optString("logo", "");
                if (!radio.url.isEmpty()) {
                    state.radios.add(radio);
                }
            }
        }
        return state;
    }

    public void writeBytes(int fieldNumber, ByteSeq value) {
        ProtoOutput output = (ProtoOutput) this.payload;
        // Wire type 2 is length-delimited: tag, then the byte count as a varint, then the raw
        // bytes. The value must be a ByteSeqLiteral, or the cast below fails.
        output.writeTag(fieldNumber, 2);
        output.writeUInt32NoTag(value.size());
        ByteSeqLiteral literal = (ByteSeqLiteral) value;
        output.write(literal.bytes, literal.offset(), literal.size());
    }

    public void writeGroup(int fieldNumber, Object value, MessageSchema schema) {
        ProtoOutput output = (ProtoOutput) this.payload;
        ProtoMessage message = (ProtoMessage) value;
        // Wire types 3 and 4 are the start and end group tags; a group carries no length prefix,
        // so the fields are written between the two tags.
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(fieldNumber, 4);
    }

    public void writeMessage(int fieldNumber, Object value, MessageSchema schema) {
        ProtoOutput output = (ProtoOutput) this.payload;
        ProtoMessage message = (ProtoMessage) value;
        output.writeTag(fieldNumber, 2);
        // The length prefix is computed before writing, so getSerializedSize must match exactly
        // what writeTo then emits.
        output.writeUInt32NoTag(message.getSerializedSize(schema));
        schema.writeTo(message, output.wrapper);
    }

    public String getTrackLabel(Format format) {
        Locale language;
        String languageName = "";
        // An empty or "und" language tag gives no language name; otherwise the tag's display name
        // is taken in the display locale, or the default locale before API 24.
        String displayLanguage = TextUtils.isEmpty(format.language) || "und".equals(format.language) ? "" : Locale.forLanguageTag(format.language).getDisplayName(MediaUtil.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.DISPLAY) : Locale.getDefault());
        if (!TextUtils.isEmpty(displayLanguage)) {
            try {
                if (MediaUtil.SDK_INT >= 24) {
                    language = Locale.getDefault(Locale.Category.DISPLAY);
                } else {
                    language = Locale.getDefault();
                }
                // Only the first code point is upper-cased, in the display locale, so "français"
                // becomes "Français" even when the first letter is outside the BMP.
                int firstCodePointEnd = displayLanguage.offsetByCodePoints(0, 1);
                languageName = displayLanguage.substring(0, firstCodePointEnd).toUpperCase(language) + displayLanguage.substring(firstCodePointEnd);
            } catch (IndexOutOfBoundsException unused) {
                languageName = displayLanguage;
            }
        }
        String joinedAttributes = joinNonEmpty(languageName, getRoleLabel(format));
        // Language and role labels win; only when both are empty does the format's own label, or
        // "", come back.
        return TextUtils.isEmpty(joinedAttributes) ? TextUtils.isEmpty(format.label) ? "" : format.label : joinedAttributes;
    }

    public String getRoleLabel(Format format) {
        Resources resources = (Resources) this.payload;
        // Bits 2, 4 and 8 each add one role label. 1088 tests bits 64 and 1024, and either adds
        // the closed-captions label; roleFlags 12 gives supplementary and commentary joined.
        String roleName = (format.roleFlags & 2) != 0 ? resources.getString(R.string.exo_track_role_alternate) : "";
        if ((format.roleFlags & 4) != 0) {
            roleName = joinNonEmpty(roleName, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & 8) != 0) {
            roleName = joinNonEmpty(roleName, resources.getString(R.string.exo_track_role_commentary));
        }
        if ((format.roleFlags & 1088) != 0) {
            return joinNonEmpty(roleName, resources.getString(R.string.exo_track_role_closed_captions));
        }
        return roleName;
    }

    /**
     * Empty parts are skipped, the first non-empty part is taken as is, and each later one is
     * merged with the text so far through the exo_item_list format string. A null part throws
     * NullPointerException.
     */
    public String joinNonEmpty(String... strings) {
        Resources resources = (Resources) this.payload;
        String joined = "";
        for (String part : strings) {
            if (part.length() > 0) {
                if (TextUtils.isEmpty(joined)) {
                    joined = part;
                } else {
                    joined = resources.getString(R.string.exo_item_list, joined, part);
                }
            }
        }
        return joined;
    }

    /**
     * Missing entries read as empty strings, which syncDevice takes as an unregistered device.
     */
    public DeviceCredentials loadCredentials() {
        DeviceCredentials credentials = new DeviceCredentials();
        FluxDeviceManager storage = (FluxDeviceManager) this.payload;
        EncryptedPrefs prefs = (EncryptedPrefs) storage.payload;
        credentials.id = prefs.getString("device_id", "");
        credentials.key = prefs.getString("device_key", "");
        credentials.pairingCode = prefs.getString("pairing_code", "");
        return credentials;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPositionSelected(int position) {
    }

    @Override
    public void onPositionOffset(int position, float offset) {
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu before the presenter's callback hears of
        // it.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCloseCallback callback = ((MenuPresenterImpl) this.payload).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.payload).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // The timeline has one event at time 0: before it, index 0 is next; from 0 on, no event is
        // left and -1 comes back.
        if (timeUs < 0L) {
            return 0;
        }
        return -1;
    }

    @Override
    public long getEventTime(int index) {
        // Index 0 is the only valid one, matching getEventTimeCount().
        ArgChecks.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public List getCues(long timeUs) {
        // The whole cue list is active from time 0 onwards; earlier times see no cues.
        if (timeUs >= 0L) {
            return (List) this.payload;
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        // The cast assumes the click listener is a ToolbarCallbacks. Returning false leaves the
        // selection unconsumed after the host menu is invalidated.
        MenuItemClickListener listener = ((ActionMenuView) this.payload).onMenuItemClickListener;
        if (listener != null) {
            ((ToolbarCallbacks) listener).owner.menuHost.invalidateMenu();
        }
        return false;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        ToolbarCallbacks callbacks = ((ActionMenuView) this.payload).menuBuilderCallback;
        if (callbacks != null) {
            callbacks.onMenuModeChange(menu);
        }
    }

    @Override
    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.payload).setFlags(flags);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.payload).setLinkUri(uri);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.payload).setExtras(bundle);
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.payload;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuPresenterImpl presenter = (MenuPresenterImpl) this.payload;
        // The presenter's own menu is not forwarded; any other menu must be a SubMenuModel, and
        // the callback decides whether it opens.
        if (menu != presenter.menu) {
            ((SubMenuModel) menu).item.getClass();
            MenuCloseCallback callback = presenter.callback;
            if (callback != null) {
                return callback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) this.payload).handler.removeCallbacksAndMessages(menu);
    }

    public void attach(LifecycleHolder owner) {
    }

    public void detach(LifecycleHolder owner) {
    }

    public void resetState() {
        FragmentHostManager stateManager = ((FragmentHostRef) this.payload).manager;
        // The saved and stopped flags are cleared only while a host is attached.
        if (stateManager.host != null) {
            stateManager.stateSaved = false;
            stateManager.stopped = false;
            stateManager.nonConfig.getClass();
            for (Object fragment : stateManager.store.getFragments()) {
                if (fragment == null) {
                    continue;
                }
                Failures.unsupported();
                return;
            }
        }
    }

    public DrmSessionHandler resolveState(MediaEntry entry) {
        // A null localConfig throws NullPointerException; any other entry gets
        // DrmSessionHandler.UNSUPPORTED.
        entry.localConfig.getClass();
        entry.localConfig.getClass();
        return DrmSessionHandler.UNSUPPORTED;
    }

    @Override
    public ContentPayload build() {
        // The finished ContentInfo is wrapped in a new kind-19 instance, so its toString shows the
        // ContentInfoCompat form.
        ContentInfo built = ((ContentInfo.Builder) this.payload).build();
        return new ContentPayload(new FluxDeviceManager(built));
    }

    public CurrentEntry findCurrent() {
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 19:
                return "ContentInfoCompat{" + this.payload + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup) this.payload;
        Handler handler = popup.handler;
        // A null token clears every pending hover action, including ones posted for other menus.
        handler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((CascadingInfo) showingMenus.get(i)).menu) {
                index = i;
                break;
            }
        }
        // A menu that is not showing schedules nothing.
        if (index == -1) {
            return;
        }
        index++;
        // The target is the menu one level deeper, or null for the deepest; with [root, sub]
        // showing, hovering in root passes sub.
        CascadingInfo nextInfo = index < showingMenus.size() ? (CascadingInfo) showingMenus.get(index) : null;
        // Posting with this menu as token lets onItemHoverExit cancel the action during the 200 ms
        // delay.
        handler.postAtTime(new HoverRunnable(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L);
    }
}
