package com.example.Aspi.app.Ads.trandinapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.View.SpacingItemDecoration;

public class TradingAppActivity extends BaseActivity {

    private ImageView closeButton;
    private ImageView backButton;
    private RecyclerView recyclerView;
    TradingAppAdapter adapter;

    private void bindViews() {
        closeButton = findViewById(R.id.btnClose);
        backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);
        final LinearLayout adLayout = findViewById(R.id.adsLayout);
        if (getIntent().getBooleanExtra(AdsHelper.fromGiftKey,false)) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        else
        {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TradingAppActivity.this.onBackPressed();
            }
        });
    }

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TradingAppAdapter(this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._6sdp)));
        recyclerView.setAdapter(adapter);
        if (getIntent().getBooleanExtra(AdsHelper.fromGiftKey,false)) {
            adapter.setData(AdsHelper.config.getGiftApps());
        }
        else
        {
            adapter.setData(AdsHelper.config.getTrendingApps());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_activity);
        bindViews();
        setupRecyclerView();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        AdsHelper.showAdWithCallback(this, false);
    }
}
