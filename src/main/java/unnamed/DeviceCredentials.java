package unnamed;

/** The device id and key kept in the encrypted store, with the last pairing code. */
public class DeviceCredentials {
    public String id = "";
    public String key = "";
    public String pairingCode = "";
}
