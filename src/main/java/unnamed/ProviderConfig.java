package unnamed;

/** A playlist of the device's account; config is its provider URL. */
public class ProviderConfig {
    public long id;
    public String name = "";
    public String config = "";
}
