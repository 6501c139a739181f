package unnamed;

import java.util.ArrayList;

/** A loaded catalogue, split by tab, with the EPG address the playlist names. */
public class Playlist {
    public ArrayList<ChannelItem> live = new ArrayList<>();
    public ArrayList<ChannelItem> movies = new ArrayList<>();
    public ArrayList<ChannelItem> series = new ArrayList<>();
    public ArrayList<ChannelItem> radio = new ArrayList<>();
    public String epgUrl = "";
}
