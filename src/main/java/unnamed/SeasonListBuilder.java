package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

import com.jalvora.fluxtv.MainActivity;

/** Adds one card per season of the selected series, named with its number and episode count. */
public class SeasonListBuilder implements BiConsumer<Integer, Integer> {
    public final MainActivity activity;
    public final List<ChannelItem> list;

    public SeasonListBuilder(MainActivity activity, List<ChannelItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void accept(Integer season, Integer count) {
        ChannelItem card = new ChannelItem();
        card.type = "season";
        card.season = season;
        card.name = "Sezonul " + season + " · " + count + (count == 1 ? " episod" : " episoade");
        list.add(card);
    }
}
