/*
 * Builds the "mine" tab list of a RecyclerView from an ordered list of string keys and turns each
 * key into a row layout, its content and a click target. The keys come from the
 * R.array.user_center_list resource and are loaded once when the adapter is built. getItemViewType
 * maps each key to one of four layouts, and UserItemHolder.bind fills the row by switching on the
 * same key again. Outside callers change the flags messageNew and devicesMark, or the login data,
 * and then call refreshItem. refreshItem rebinds only the rows whose keys are affected.
 */
package com.mibetro.midrive.app.mine.userinfo;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.device.DevicesActivity;
import com.mibetro.midrive.app.device.PluginSelecterActivity;
import com.mibetro.midrive.app.gallery.LocalGalleryActivity;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.mine.carguide.VehiclesActivity;
import com.mibetro.midrive.app.mine.notifymsg.old.NotifyMsgActivity;
import com.mibetro.midrive.app.mine.prakmonitor.ParkMonitorActivity;
import com.mibetro.midrive.app.mine.set.SettingsActivity;
import com.mibetro.midrive.app.model.AllUserInfo;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.base.service.ImageLoadService;
import com.mibetro.midrive.base.service.ServiceFactory;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;

import app.account.api.UserInfoRequest;
import functions.PreparedCallback;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

/**
 * Rows are identified by their string key, not by their position, so a caller can refresh a row
 * without knowing where the resource array placed it.
 */
public class UserCenterAdapter extends RecyclerView.Adapter<UserCenterAdapter.UserItemHolder> {

    // 头像项
    public static final String KEY_HEADER = "header";
    // 头像项 带消息
    public static final String KEY_HEADER_MESSAGE = "header_message";
    // 我的设备
    public static final String KEY_DEVICES = "devices";
    // 我的车辆
    public static final String KEY_VEHICLES = "vehicles";
    // 停车监控
    public static final String KEY_PARK_MONITOR = "park_monitor";
    // 本地相册
    public static final String KEY_LOCAL_GALLERY = "locale_gallery";
    // 轮迹
    public static final String KEY_WHEEL_PATH = "wheel_path";
    // 消息
    public static final String KEY_MESSAGE = "message";
    // 帮助
    public static final String KEY_HELPER = "helper";
    // 设置
    public static final String KEY_SETTING = "setting";
    // 我的空间
    public static final String KEY_ZONE = "zone";
    // 空白占位
    public static final String KEY_SPACE = "space";
    // 开放中心
    public static final String KEY_OAUTH_CENTER = "oauth_center";
    // 论坛
    public static final String KEY_BBS = "bbs";

    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, so the two
     * methods must agree on them; RecyclerView only reuses holders between rows that share a
     * value.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_HEADER_MESSAGE = 1;
    public static final int VIEW_TYPE_EMPTY = 2;
    public static final int VIEW_TYPE_ITEM = 3;

    /**
     * Used as the Context for resources, strings and image loading, and to start every screen that
     * a click opens; its requestPermission method gates the local gallery.
     */
    private MainActivity activity;

    /**
     * The row order is exactly the order of the resource array; refreshItem uses indexOf, so if a
     * key appears twice only its first row is refreshed.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Supplies the current user and profile for the header rows; a null current user means nobody
     * is logged in.
     */
    private UserSessionManager userInfoService;

    private ImageLoadService imageLoader;

    /**
     * Holds the new-message state; it is read only at bind time, so every change must go through
     * setMessageNew to reach the screen.
     */
    private boolean messageNew;

    /**
     * Decides whether the devices row shows its notify mark; like messageNew, it takes effect only
     * when that row is rebound.
     */
    private boolean devicesMark;

    /**
     * The list is filled at construction, so getItemCount is non-zero before the RecyclerView
     * first asks for it.
     */
    public UserCenterAdapter(MainActivity activity) {
        this.activity = activity;
        userInfoService = UserSessionManager.getInstance(this.activity);
        this.imageLoader = ServiceFactory.getImageLoadService(this.activity);
        loadUserCenter();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the two header keys and the space key have their own layouts; every other key,
     * including one that bind does not recognise, gets the shared item_home_user layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position)) {
            case KEY_HEADER:
                return VIEW_TYPE_HEADER;
            case KEY_HEADER_MESSAGE:
                return VIEW_TYPE_HEADER_MESSAGE;
            case KEY_SPACE:
                return VIEW_TYPE_EMPTY;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Appends to items without clearing it, so a second call would add every key again after the
     * first set.
     */
    public void loadUserCenter() {
        String[] arrays = activity.getResources().getStringArray(R.array.user_center_list);

        // The loop adds elements one at a time and does not notify the adapter; this is fine only
        // because the constructor calls it before the adapter is attached.
        for (String array : arrays) {
            items.add(array);
        }

        // The request runs asynchronously; the rows are already shown from cached session data,
        // and a successful response only rebinds the header row so that it picks up the refreshed
        // user data.
        new UserInfoRequest(this.activity, new ApiCallback<AllUserInfo>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onResponse(AllUserInfo result) {
                refreshItem(KEY_HEADER);
            }
        }).execute();
    }

    /**
     * indexOf returns -1 for a key that is not in the list, and the check turns that into a no-op
     * instead of an invalid notify call.
     */
    public void refreshItem(String key) {
        int index = items.indexOf(key);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * The flag is shown in two places, the message row's mark and the message-header icon, so both
     * keys are refreshed; whichever one is absent is skipped by refreshItem.
     */
    public void setMessageNew(boolean isNew) {
        messageNew = isNew;
        refreshItem(KEY_MESSAGE);
        refreshItem(KEY_HEADER_MESSAGE);
    }

    /**
     * Only the devices row reads devicesMark, so only that row is rebound.
     */
    public void setDevicesMark(boolean devicesMark) {
        this.devicesMark = devicesMark;
        refreshItem(KEY_DEVICES);
    }

    /**
     * Lets outside code rebind the header after the login or profile data changes, for example
     * after the user edits their profile.
     */
    public void refreshHeader() {
        refreshItem(KEY_HEADER);
    }

    /**
     * All binding logic lives in the holder, because the holder needs the position to look up its
     * key and its click handling uses the same key.
     */
    @Override
    public void onBindViewHolder(UserItemHolder holder, final int position) {
        holder.bind(position);
    }

    /**
     * Each branch inflates with attachToRoot false, which RecyclerView requires; the parent is
     * passed only so that its layout params apply.
     */
    @Override
    public UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new UserItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_user_header, parent, false));
        } else if (viewType == VIEW_TYPE_HEADER_MESSAGE) {
            return new UserItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_user_header_message, parent, false));
        } else if (viewType == VIEW_TYPE_EMPTY) {
            return new UserItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
        } else {
            return new UserItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_user, parent, false));
        }
    }

    /**
     * A single holder class serves all four layouts; it is its own click listener for plain rows
     * so that one onClick can route by key.
     */
    public class UserItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private View actionView;
        private ImageView notifyMarkView;
        private ImageView messageView;

        /**
         * findViewById returns null for any id that the inflated layout lacks, so some of these
         * fields may be null for header or empty rows.
         */
        public UserItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            actionView = itemView.findViewById(R.id.btn);
            notifyMarkView = itemView.findViewById(R.id.notify_mark);
            messageView = itemView.findViewById(R.id.message);
        }

        /**
         * The key is read fresh from items on every bind, because a recycled holder may have shown
         * a different key last time.
         */
        public void bind(int position) {
            String key = items.get(position);
            // KEY_HEADER falls through on purpose: both header layouts share the avatar, the name
            // and the edit clicks, and only KEY_HEADER_MESSAGE adds the message icon below.
            switch (key) {
                case KEY_HEADER:
                    // no break;
                case KEY_HEADER_MESSAGE:
                    // When nobody is logged in, nothing here is set, so the icon and name keep
                    // whatever the layout or an earlier bind left in them.
                    if (userInfoService.getCurrentUser() != null) {
                        String avatarUrl = userInfoService.getCurrentProfile().getFaceImageUrl();
                        String nickName = userInfoService.getCurrentUser().getNickName();
                        String userName = userInfoService.getCurrentUser().getUserName();

                        if (!TextUtils.isEmpty(avatarUrl)) {
                            Logger.e("Fregmentuser", "avatarUrl = " + avatarUrl);
                            imageLoader.displayThumbnailRefresh(avatarUrl, iconView, false);
                        }
                        // The nickname is preferred and the user name is the fallback; for
                        // example, an empty nickname with user name "u1" shows "u1", and if both
                        // are empty the name view is left unchanged.
                        if (!TextUtils.isEmpty(nickName)) {
                            nameView.setText(nickName);
                        } else if (!TextUtils.isEmpty(userName)) {
                            nameView.setText(userName);
                        }
                    }
                    // The login check runs at click time, not bind time, so a user who logs out
                    // after the row was bound cannot open the edit screen.
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (userInfoService.getCurrentUser() != null) {
                                ActivityNavigator.startActivity(activity, UserInfoEditActivity.class, null);
                            }
                        }
                    });
                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (userInfoService.getCurrentUser() != null) {
                                ActivityNavigator.startActivity(activity, UserInfoEditActivity.class, null);
                            }
                        }
                    });
                    // Checks the key again because execution reaches this point from both header
                    // cases; only the message header layout has the message icon.
                    if (KEY_HEADER_MESSAGE.equals(key)) {
                        // The icon swaps between the new-message and plain drawables, based on
                        // messageNew at bind time.
                        if (messageNew) {
                            messageView.setImageResource(R.drawable.ic_usercenter_message_new);
                        } else {
                            messageView.setImageResource(R.drawable.ic_usercenter_message);
                        }
                        messageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityNavigator.startActivity(activity, NotifyMsgActivity.class, null);
                            }
                        });
                    }
                    break;
                // Every plain row sets both the notify mark and the action button explicitly,
                // because holders of VIEW_TYPE_ITEM are reused across keys, and a value left unset
                // could carry over from a devices or message row.
                case KEY_WHEEL_PATH:
                    iconView.setImageResource(R.mipmap.ic_usercenter_wheel_path);
                    nameView.setText(activity.getString(R.string.wheel_path));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_VEHICLES:
                    iconView.setImageResource(R.mipmap.ic_usercenter_vehicle);
                    nameView.setText(activity.getString(R.string.my_car));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                // The devices row alone shows the action button and has two targets: the whole row
                // opens the devices list, and the button opens PluginSelecterActivity.
                case KEY_DEVICES:
                    iconView.setImageResource(R.mipmap.ic_usercenter_device);
                    nameView.setText(activity.getString(R.string.my_device));
                    if (devicesMark) {
                        notifyMarkView.setVisibility(View.VISIBLE);
                    } else {
                        notifyMarkView.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(this);
                    // A new listener object is made on every bind; because it replaces the
                    // previous one, a reused holder never keeps a stale handler.
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, PluginSelecterActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                    actionView.setVisibility(View.VISIBLE);
                    break;
                case KEY_PARK_MONITOR:
                    iconView.setImageResource(R.mipmap.ic_usercenter_park_monitor);
                    nameView.setText(activity.getString(R.string.park_monitor));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_LOCAL_GALLERY:
                    iconView.setImageResource(R.mipmap.ic_usercenter_locale_gallery);
                    nameView.setText(activity.getString(R.string.usercenter_locale_gallery));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_ZONE:
                    iconView.setImageResource(R.mipmap.ic_usercenter_zone);
                    nameView.setText(activity.getString(R.string.my_zone));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                // The final visibility here is decided only by messageNew, the same flag that
                // drives the header message icon, so the two stay in step.
                case KEY_MESSAGE:
                    notifyMarkView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.mipmap.ic_usercenter_notify_msg);
                    nameView.setText(activity.getString(R.string.usercenter_notify_msg));
                    if (messageNew) {
                        notifyMarkView.setVisibility(View.VISIBLE);
                    } else {
                        notifyMarkView.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_HELPER:
                    iconView.setImageResource(R.mipmap.ic_usercenter_user_help);
                    nameView.setText(activity.getString(R.string.usercenter_help));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_SETTING:
                    iconView.setImageResource(R.mipmap.ic_usercenter_setting);
                    // The label comes from the base module's R class rather than this app's R.
                    nameView.setText(activity.getString(com.mibetro.midrive.base.R.string.setting));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_BBS:
                    iconView.setImageResource(R.mipmap.ic_usercenter_bbs);
                    nameView.setText(activity.getString(R.string.usercenter_bbs));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                case KEY_OAUTH_CENTER:
                    iconView.setImageResource(R.mipmap.ic_usercenter_oauth_center);
                    nameView.setText(activity.getString(R.string.usercenter_oauth_center));
                    notifyMarkView.setVisibility(View.GONE);
                    itemView.setOnClickListener(this);
                    actionView.setVisibility(View.GONE);
                    break;
                // Unknown keys and the space key leave the holder untouched; the empty layout has
                // nothing to fill.
                default:
                    break;
            }

        }

        /**
         * Routes by the holder's current adapter position rather than the position captured at
         * bind time, so the key still matches if the list shifted since binding.
         */
        @Override
        public void onClick(View view) {
            String key = items.get(getAdapterPosition());
            switch (key) {
                case KEY_WHEEL_PATH:
                    // Opens the trip screen by its route path; the route's login gate applies.
                    RouterNavigator.navigate("/app/travel", activity);
                    break;
                case KEY_DEVICES:
                    ActivityNavigator.startActivity(activity, DevicesActivity.class, null);
                    break;
                case KEY_VEHICLES:
                    ActivityNavigator.startActivity(activity, VehiclesActivity.class, null);
                    break;
                case KEY_PARK_MONITOR:
                    ActivityNavigator.startActivity(activity, ParkMonitorActivity.class, null);
                    break;
                case KEY_LOCAL_GALLERY:
                    // The gallery starts only from the callback, so it opens only when
                    // requestPermission runs that callback for WRITE_EXTERNAL_STORAGE; the null
                    // argument is passed through as given.
                    activity.requestPermission(new PreparedCallback() {
                        @Override
                        public void run() throws Exception {
                            ActivityNavigator.startActivity(activity, LocalGalleryActivity.class, null);
                        }
                    }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case KEY_ZONE:
                    break;
                case KEY_MESSAGE:
                    ActivityNavigator.startActivity(activity, NotifyMsgActivity.class, null);
                    break;
                case KEY_HELPER:
                    break;
                case KEY_SETTING:
                    ActivityNavigator.startActivity(activity, SettingsActivity.class, null);
                    break;
                case KEY_BBS:
                    break;
                case KEY_OAUTH_CENTER:
                    // Navigates by router path string instead of a class reference, so this module
                    // does not need to import the destination.
                    RouterNavigator.navigate("/app_second/app/mi_internet", activity);
                    break;
                default:
                    break;
            }
        }
    }
}
