// Stand-ins for AndroidX security-crypto's master key, keyset and encrypted-preferences pieces: they hand on to Tink (tink-android).
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

final class MasterKeyHelper {
    static final Object LOCK = new Object();
}

final class AeadRegistration {
    static final int REGISTERED = register();

    static int register() {
        try {
            AeadConfig.register();
            return 1;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

final class DaeadWrapper {
    static final DaeadWrapper INSTANCE = new DaeadWrapper();
}

final class SivKeyData {
}

final class PrimitiveEntry {
    PrimitiveEntry(Class<?> primitive, int kind) {
    }
}

final class TypedKeyManager {
    TypedKeyManager(Class<?> keyData, PrimitiveEntry[] entries, int kind) {
    }
}

// Tink's DeterministicAeadConfig registers the AES-SIV key manager and the wrapper together.
final class KeyRegistry {
    static void registerWrapper(DaeadWrapper wrapper) {
    }

    static void registerKeyManager(TypedKeyManager manager, boolean newKeyAllowed) throws GeneralSecurityException {
        DeterministicAeadConfig.register();
    }
}

final class SivSerialization {
    static void register() {
    }
}

final class KeysetManagerBuilder {
    KeyTemplate keyTemplate;
    Context context;
    String keysetName, prefFileName, masterKeyUri;
    AndroidKeysetManager manager;

    FluxDeviceManager build() throws GeneralSecurityException, IOException {
        manager = new AndroidKeysetManager.Builder().withSharedPref(context, keysetName, prefFileName)
                .withKeyTemplate(keyTemplate).withMasterKeyUri(masterKeyUri).build();
        return new FluxDeviceManager(this);
    }
}

// Names are encrypted deterministically, so a name always finds its entry; values with AES-GCM,
// bound to their encrypted name.
final class EncryptedPrefs {
    final SharedPreferences prefs;
    final Aead values;
    final DeterministicAead names;

    EncryptedPrefs(SharedPreferences prefs, Aead values, DeterministicAead names) {
        this.prefs = prefs;
        this.values = values;
        this.names = names;
    }

    String encryptName(String name) {
        try {
            // The associated data is empty here, whereas AndroidX EncryptedSharedPreferences binds
            // the file name, so the same name encrypts differently there.
            return Base64.encodeToString(names.encryptDeterministically(name.getBytes(StandardCharsets.UTF_8), new byte[0]), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e);
        }
    }

    String getString(String name, String defaultValue) {
        String encryptedName = encryptName(name);
        String stored = prefs.getString(encryptedName, null);
        if (stored == null) return defaultValue;
        try {
            return new String(values.decrypt(Base64.decode(stored, Base64.NO_WRAP), encryptedName.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e);
        }
    }

    EncryptedPrefsEditor edit() {
        return new EncryptedPrefsEditor(this, prefs.edit());
    }
}

final class EncryptedPrefsEditor {
    final EncryptedPrefs owner;
    final SharedPreferences.Editor editor;

    EncryptedPrefsEditor(EncryptedPrefs owner, SharedPreferences.Editor editor) {
        this.owner = owner;
        this.editor = editor;
    }

    void putString(String name, String value) {
        String encryptedName = owner.encryptName(name);
        try {
            // Only the raw UTF-8 bytes are sealed, while the AndroidX class prefixes a type tag
            // and length, so stored values do not carry over between the two.
            byte[] sealed = owner.values.encrypt(value.getBytes(StandardCharsets.UTF_8), encryptedName.getBytes(StandardCharsets.UTF_8));
            editor.putString(encryptedName, Base64.encodeToString(sealed, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e);
        }
    }

    void remove(String name) {
        editor.remove(owner.encryptName(name));
    }

    void apply() {
        editor.apply();
    }
}
