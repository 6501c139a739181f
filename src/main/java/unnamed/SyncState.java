/*
 * Holds the account that the device sync returned. The defaults shown here apply until the first
 * sync replaces them. MainTask.applyAccount stores the sync's result on the activity, and the
 * click handler reads its guide and mini player settings from there.
 */
package unnamed;

import java.util.ArrayList;

/** The account as the last device sync reported it: licence, appearance, playlists and radios. */
public class SyncState {
    public String state = "trial";
    public String expiresAt = "";
    public String pairingCode = "";
    public String appName = "FlimoPlayer";
    public String splashUrl = "";
    public boolean epgEnabled = true;
    public String epgSource = "auto";
    public String epgXmltvUrl = "";
    public boolean epgShowNowNext = true;
    public boolean epgShowDescription = true;
    public boolean miniPlayer = true;
    public String navActiveColor = "#45e0b8";
    public String navFocusColor = "#ffffff";
    public ArrayList<ProviderConfig> playlists = new ArrayList<>();
    public ArrayList<ChannelItem> radios = new ArrayList<>();
}
