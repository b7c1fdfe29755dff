/*
 * Feeds the home tab's RecyclerView with one banner row followed by one card per device. Row
 * count, view types and binding all offset device positions by bannerRows(), so banners and
 * devices share one index space. A device's view type encodes which plugin draws its card, and
 * onCreateViewHolder decodes it back to that plugin. Snapshot observables are made once per device
 * id on first bind, cached in snapshots, and all share snapshotQueue; a scroll listener rebinds
 * visible cards that report needRefresh.
 */
package com.mibetro.midrive.app.maintab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.model.DBBanner;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.ServiceFactory;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab's list: the banners on top, then a card per device. Each card is the snapshot view
 * of the device's plugin (a plain one when no plugin knows the device); the cards ask for their
 * snapshots one after another.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * All banners go in a single row, so this type only ever occurs at position 0.
     */
    private static final int TYPE_BANNERS = 0;
    /** Device cards: this plus the plugin's place in the list of plugins (0: no plugin). */
    private static final int TYPE_DEVICE = 1;

    private final MainActivity activity;
    private final List<IPlatformPlugin> plugins;
    /**
     * One queue for every plugin's snapshot requests, handed to each observable when it is made.
     */
    private final TaskQueue snapshotQueue = new TaskQueue();
    /**
     * Keyed by device id; entries outlive setDevices and clearDevices, so a device seen again
     * reuses its observable.
     */
    private final Map<String, SnapshotObservable> snapshots = new HashMap<>();
    private final List<DBBanner> banners = new ArrayList<>();
    private final List<PlatformDevice> devices = new ArrayList<>();

    public HomeAdapter(MainActivity activity) {
        this.activity = activity;
        // Taken once at construction; view types are indices into this list, so its order must
        // stay fixed while the adapter lives.
        this.plugins = new ArrayList<>(com.mibetro.midrive.base.BaseApplication.getComponent(activity).getPlatformPlugins().values());
    }

    /**
     * The top and second banners (either may be null) first, then the others.
     */
    public void setBanners(List<DBBanner> list, DBBanner top, DBBanner second) {
        banners.clear();
        if (top != null) {
            banners.add(top);
        }
        if (second != null) {
            banners.add(second);
        }
        // These go after top and second, so with both of those set and a list of three, the row
        // holds five images.
        banners.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Cards whose snapshot is due are shown again (asking for it) when the list stops scrolling.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView list, int newState) {
                // Only the idle state matters; nothing is checked during a drag or fling.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                for (int i = 0; i < list.getChildCount(); i++) {
                    View card = list.getChildAt(i);
                    // Only attached children are walked, so cards scrolled off screen are not
                    // refreshed here; NO_POSITION covers a child the adapter no longer places.
                    int position = list.getChildAdapterPosition(card);
                    if (card instanceof DeviceSnapshotView && position != RecyclerView.NO_POSITION
                            && ((DeviceSnapshotView) card).needRefresh()) {
                        notifyItemChanged(position);
                    }
                }
            }
        });
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    public void setDevices(List<PlatformDevice> list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    public void addDevices(List<PlatformDevice> list) {
        // Taken before adding: with a banner row and three devices it is 4, the adapter position
        // of the first new device.
        int start = getItemCount();
        devices.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    private int bannerRows() {
        // One row for any number of banners, none when the list is empty.
        return banners.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return bannerRows() + devices.size();
    }

    private IPlatformPlugin pluginOf(PlatformDevice device) {
        // A device missing its type or module counts as having no plugin.
        if (device.getDeviceType() == null || device.getDeviceModule() == null) {
            return null;
        }
        return AppUtils.getPlatformPlugin(activity, new DeviceType(device.getDeviceType(), device.getDeviceModule()));
    }

    @Override
    public int getItemViewType(int position) {
        if (position < bannerRows()) {
            return TYPE_BANNERS;
        }
        // indexOf gives -1 for no plugin, so that yields 1; a device of the first plugin yields 2,
        // of the second 3.
        return TYPE_DEVICE + plugins.indexOf(pluginOf(devices.get(position - bannerRows()))) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BANNERS) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            view = row;
        } else {
            // Reverses getItemViewType: type 1 gives -1 and a plain card, type 2 gives plugin 0.
            int index = viewType - TYPE_DEVICE - 1;
            DeviceSnapshotView card = index < 0 ? null
                    : plugins.get(index).getDeviceSnapshotView(activity, LayoutInflater.from(activity));
            // A plugin that returns no snapshot view also falls back to the plain card.
            view = card != null ? card : new DeviceSnapshotView(activity);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < bannerRows()) {
            LinearLayout row = (LinearLayout) holder.itemView;
            // The row is rebuilt from scratch on every bind, one ImageView per banner, each
            // loading its own thumbnail.
            row.removeAllViews();
            for (DBBanner banner : banners) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                image.setContentDescription(banner.getTitle());
                row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ServiceFactory.getImageLoadService(activity).displayThumbnail(banner.getImageUrl(), image);
            }
            return;
        }
        PlatformDevice device = devices.get(position - bannerRows());
        IPlatformPlugin plugin = pluginOf(device);
        SnapshotObservable snapshot = snapshots.get(device.getDeviceId());
        // With no plugin nothing is cached and the card is bound with a null observable, so the
        // lookup repeats on the next bind.
        if (snapshot == null && plugin != null) {
            snapshot = plugin.getDeviceSnapshotObservable(activity, snapshotQueue, device);
            snapshots.put(device.getDeviceId(), snapshot);
        }
        ((DeviceSnapshotView) holder.itemView).bind(device, snapshot);
    }
}
