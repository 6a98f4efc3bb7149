package com.example.Aspi.app.Ads.trandinapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.bumptech.glide.Glide;
import com.example.Aspi.app.Ads.manage.AdsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingAppAdapter extends RecyclerView.Adapter<TradingAppAdapter.TradingAppViewHolder> {

    private Activity activity;

    private JSONArray data = new JSONArray();


    public TradingAppAdapter(Activity activity) {
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    public void setData(JSONArray mData) {
        data = mData;
        notifyDataSetChanged();
    }


    @Override
    public TradingAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TradingAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TradingAppViewHolder holder, int position) {
        try {
            final JSONObject app = (JSONObject) data.get(position);
            if (app != null) {
                holder.titleView.setText(app.optString("app_name"));
                holder.titleView.setSelected(true);
                Glide.with(activity).load(AdsHelper.getStringPref(activity, "BASE_URL", "") + activity.getResources().getString(R.string.half_url) + app.optString("app_icon")).centerCrop().into(holder.logoView);
                startBlinkAnimation(holder.logoView);
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdsHelper.openPlayStore(activity, app.optString("app_id"));
                    }
                });
            }
        }catch (Exception e){
            Log.e("TradingAppAdapter","onBindViewHolder: ");
        }
    }

    private void startBlinkAnimation(View view) {
        final Animation animation = new AlphaAnimation(0.2f, 1.0f); // Fade alpha between 0.2 and fully visible
        animation.setDuration(1000); // duration - a second
        animation.setStartOffset(100);
        animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the icon fades back in
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        view.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.length();
    }

    public class TradingAppViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView titleView;
        RelativeLayout mainLayout;

        TradingAppViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.imgAppLogo);
            titleView = itemView.findViewById(R.id.txtAppTitle);
            mainLayout = itemView.findViewById(R.id.main);
            final LinearLayout rowbg = itemView.findViewById(R.id.rowbg);
            final TextView txtadhint = itemView.findViewById(R.id.txtadhint);
        }
    }


}
