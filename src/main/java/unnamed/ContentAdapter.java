/*
 * Binds the catalogue items to focusable button cards. Each card's click goes to the
 * ActionCallback and its long click to the ItemActionHandler. The activity used to build and style
 * the cards is taken from the click handler.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvora.fluxtv.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** One focusable card per item, showing its name; click and long click go to the two handlers. */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ActionCallback onClick;
    public final ItemActionHandler onLongClick;
    public List<ChannelItem> items = new ArrayList<>();

    public ContentAdapter(ActionCallback onClick, ItemActionHandler onLongClick) {
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    public void setItems(List<ChannelItem> items) {
        // The list is kept as given, not copied. Every change is followed by a full rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainActivity activity = onClick.activity;
        Button card = activity.createButton("");
        card.setMinHeight(activity.dp(96));
        // The card is restyled whenever it gains or loses focus, which is how the focused card is
        // marked.
        card.setOnFocusChangeListener((v, focus) -> activity.styleButton((Button) v, false, focus));
        activity.styleButton(card, false, false);
        return new RecyclerView.ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelItem item = items.get(position);
        Button card = (Button) holder.itemView;
        card.setText(item.name);
        // Holders are recycled, so both listeners are set again on each bind to capture the item
        // now shown. The long click returns true to consume the event, so no click follows it.
        card.setOnClickListener(v -> onClick.accept(item));
        card.setOnLongClickListener(v -> {
            onLongClick.accept(item);
            return true;
        });
    }
}
