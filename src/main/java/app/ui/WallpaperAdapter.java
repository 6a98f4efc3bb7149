/*
 * Shows wallpaper drawables in a RecyclerView and opens a preview screen for the one tapped.
 * drawables and paths are parallel lists: position n shows drawables[n], and a tap passes paths[n]
 * as the "image" extra to PreviewWallpaperActivity_CCI, started through AdsHelper.startWithAd.
 * getItemCount follows drawables, so paths needs at least as many entries.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.bumptech.glide.Glide;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Inotifypack.Activity.PreviewWallpaperActivity_CCI;
import com.example.Aspi.app.Inotifypack.View.RoundCornersImageView_cci;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    public Activity activity;
    public List<Drawable> drawables;
    public ArrayList<String> paths;

    public WallpaperAdapter(Activity activity, List<Drawable> drawables, ArrayList<String> paths) {
        LayoutInflater.from(activity);
        this.drawables = drawables;
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.WallpaperViewHolder holder, final int position) {
        // Glide loads the drawable into the holder's rounded image view, with the request tied to
        // the activity's lifecycle.
        Glide.with(activity).load(drawables.get(position)).into(holder.image);
        // A new listener is set on each bind, so a recycled holder opens the path for the position
        // it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PreviewWallpaperActivity_CCI.class);
                intent.putExtra("image", paths.get(position));
                AdsHelper.startWithAd(activity, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public WallpaperAdapter.WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent but not attached, because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.wallpaper_row, parent, false);
        return new WallpaperViewHolder(view);
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundCornersImageView_cci image;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            // The view lookup is done once per holder and reused on every later bind.
            image = itemView.findViewById(R.id.imgwallpaperone);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
