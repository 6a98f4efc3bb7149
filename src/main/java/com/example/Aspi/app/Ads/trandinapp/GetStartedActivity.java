package com.example.Aspi.app.Ads.trandinapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.notification.DataFlairService;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Inotifypack.View.SpacingItemDecoration;

public class GetStartedActivity extends BaseActivity {

    TradingAppAdapter adapter;
    private RecyclerView recyclerView;
    private TextView startButton;


    private void bindViews() {
        final LinearLayout adLayout = findViewById(R.id.adsLayout);
        recyclerView = findViewById(R.id.recyclerView);
        startButton = findViewById(R.id.btnStartApp);
    }

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TradingAppAdapter(this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._6sdp)));
        recyclerView.setAdapter(adapter);
        adapter.setData(AdsHelper.config.getTrendingApps());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started_activity);
        bindViews();
        AdsHelper.showAdWithCallback(this, false);
        setupRecyclerView();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent mainIntent = new Intent(GetStartedActivity.this, HomeMainCommonActivityCCI.class);
                mainIntent.putExtra(AdsHelper.finishScreenKey,true);
                AdsHelper.startWithAd(GetStartedActivity.this, mainIntent);
            }
        });

        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getServiceFlag() != null && AdsHelper.getConfig().getServiceFlag().length() > 0 && AdsHelper.getConfig().getServiceFlag().equals("1")) {
            startService(new Intent(GetStartedActivity.this, DataFlairService.class));
        }
    }


}
