package unnamed;

/**
 * One entry of a catalogue: a channel, movie, radio, series episode or season card. Strings start
 * empty, so callers can test them with isEmpty().
 */
public class ChannelItem implements Cloneable {
    public String name = "";
    public String type = "";
    public String group = "";
    public String icon = "";
    public String url = "";
    public String epgId = "";
    public String seriesTitle = "";
    public String duration = "";
    public int seriesId;
    public int streamId;
    public int season;
    public int episode;

    public ChannelItem copy() {
        try {
            return (ChannelItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
