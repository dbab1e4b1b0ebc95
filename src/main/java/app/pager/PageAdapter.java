package app.pager;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RoundOutline;

import com.bumptech.glide.Glide;
import com.elrara.ahura.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Pages of the info sheet's banner carousel. With more than one banner the page count is
 * effectively endless and page i shows banner i modulo the count, so the carousel can turn
 * both ways from its middle. A banner is a link to its image; an image that can't be had shows
 * a plain placeholder. A tap hands the link to the click callback.
 */
public final class PageAdapter extends RecyclerView.Adapter<PageAdapter.BannerHolder> {
    public final List banners;
    public final Function1 onClick;

    public PageAdapter(List banners, Function1 onClick) {
        this.banners = banners;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOutlineProvider(new RoundOutline(16f * parent.getResources().getDisplayMetrics().density));
        image.setClipToOutline(true);
        return new BannerHolder(image);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        Object banner = banners.get(position % banners.size());
        ImageView image = (ImageView) holder.itemView;
        Glide.with(image).load(String.valueOf(banner)).placeholder(R.drawable.banner_placeholder)
                .error(R.drawable.banner_placeholder).into(image);
        image.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.invoke(banner);
            }
        });
    }

    public static final class BannerHolder extends RecyclerView.ViewHolder {
        public BannerHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
