package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

/** Adds one spinner label per group, with its count: "Sport (3)". */
public class GroupLabelCollector implements BiConsumer<String, Integer> {
    public final List<String> labels;

    public GroupLabelCollector(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public void accept(String group, Integer count) {
        labels.add(group + " (" + count + ")");
    }
}
