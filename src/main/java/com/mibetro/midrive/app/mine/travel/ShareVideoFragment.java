/*
 * Shows a share sheet over a background bitmap: a blurred preview image, a horizontal row of six
 * platform icons, and a bottom panel that slides up into place once the background has been
 * measured. The bitmaps and share text come only from the three-argument constructor. createView
 * inflates the layout, wires the views through initViews, then draws the blurred bitmap into the
 * preview. Tapping any icon reports -1 to the host's OnShareListener, if one was attached, and
 * closes the fragment, while the cancel button only closes it.
 */
package com.mibetro.midrive.app.mine.travel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.BaseFragment;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.ISnsManager;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.ImageLoader2;

public class ShareVideoFragment extends BaseFragment {
    private static final String TAG = "y0";
    private ImageView imageView;
    private String shareText;
    /**
     * Final and assigned only in the constructors, so an instance built through the no-argument
     * constructor has null bitmaps and null share text.
     */
    private final Bitmap blurBitmap;
    private final Bitmap backgroundBitmap;
    private ConstraintLayout shareBottomLayout;
    private ISnsManager snsManager;
    private OnShareListener listener;

    public ShareVideoFragment() {
        this(null, null, null);
    }

    public ShareVideoFragment(Bitmap bg, Bitmap blur, String shareText) {
        this.blurBitmap = blur;
        this.backgroundBitmap = bg;
        this.shareText = shareText;
    }

    private void initViews(View view) {
        imageView = view.findViewById(R.id.iv);
        shareBottomLayout = view.findViewById(R.id.clShareBottom);
        ImageView bgView = view.findViewById(R.id.ivBg);
        bgView.setImageBitmap(backgroundBitmap);
        RecyclerView recycleView = view.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(new ShareAdapter());
        view.findViewById(R.id.ivCancel).setOnClickListener(this::onCancelClick);
        // The animation reads the background's height inside the posted runnable rather than here,
        // because a view that has not been laid out yet reports a height of 0, and a 0 start
        // offset would leave the panel with nothing to slide.
        post(() -> animateIn(bgView));
    }

    private void onCancelClick(View v) {
        pop();
    }

    /**
     * Uses the background view's height as the start offset, so the bottom panel begins one full
     * background-height below its laid-out position.
     */
    private void animateIn(ImageView bgView) {
        int height = bgView.getHeight();
        slideIn(height);
    }


    private void slideIn(int height) {
        // Animates translationY from height down to 0 over 500 ms; with a 1600 px background, for
        // example, the panel starts 1600 px low and ends exactly where the layout puts it.
        ObjectAnimator.ofFloat(shareBottomLayout, "translationY", height, 0).setDuration(500)
                .start();
    }

    @Override
    public int setTitleBar() {
        return R.id.rlTop;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Passing true attaches the inflated content to root; initViews has to run before the blur
        // call below because it is what assigns imageView.
        View contentView = inflater.inflate(com.mibetro.midrive.app.R.layout.fragment_trip_share_video, root, true);
        initViews(contentView);
        ImageLoader2.showBlurredBitmap(imageView, blurBitmap, 0, DensityUtils.dpToPx(12));
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // snsManager is fetched here in lazyInit, not in createView, so it stays null until
        // lazyInit has run.
        snsManager = BaseApplication.from(_mActivity).getSnsManager();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is taken only when the host is TravelActivity, and the cast assumes that
        // activity implements OnShareListener; with any other host the listener stays null and
        // icon taps skip the callback.
        if (context instanceof TravelActivity) {
            listener = (OnShareListener) context;
        }
    }

    /**
     * Fixed list of share targets: the item count is constant and bindView maps each position to
     * one platform icon.
     */
    private class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            holder.bindView(position);
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.mibetro.midrive.app.R.layout.item_share, parent, false));
        }

        @Override
        public int getItemCount() {
            // Must match the cases in bindView, which cover positions 0 to 5; any position outside
            // those cases keeps whatever image the item layout defines.
            return 6;
        }

        class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView icon;

            public ShareViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv);
                // The holder listens on the icon view only, so taps elsewhere in the row do
                // nothing.
                icon.setOnClickListener(this);
            }

            public void bindView(int pos) {
                switch (pos) {
                    case 0:
                        icon.setImageResource(R.mipmap.ic_share_dou_yin);
                        break;
                    case 1:
                        icon.setImageResource(R.mipmap.ic_share_wechat);
                        break;
                    case 2:
                        icon.setImageResource(R.mipmap.ic_share_wechat_moments);
                        break;
                    case 3:
                        icon.setImageResource(R.mipmap.ic_share_weibo);
                        break;
                    case 4:
                        icon.setImageResource(R.mipmap.ic_share_qq);
                        break;
                    case 5:
                        icon.setImageResource(R.mipmap.ic_share_qq_zone);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                getBindingAdapterPosition();
                // Every icon sends the same value, -1, whatever its position, and the fragment
                // pops whether or not a listener is present.
                if (listener != null) listener.onShareResult(-1);
                pop();
            }
        }
    }

    /**
     * Callback for the host activity; as this fragment uses it, signal is always -1.
     */
    public interface OnShareListener {
        void onShareResult(int signal);
    }
}
