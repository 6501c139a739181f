package unnamed;

/** One programme of the guide; start and stop are epoch milliseconds. */
public class EpgEntry {
    public long start;
    public long stop;
    public String title = "";
    public String description = "";
}
