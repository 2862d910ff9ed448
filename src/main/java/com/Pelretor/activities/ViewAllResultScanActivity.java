/*
 * Shows one swipeable tab per session name taken from AppConstant, and each tab hosts a
 * Level2ItemsFragment for that name. The shared AppConstant.LEVEL is reset to 0 before the tabs
 * are built. Each fragment receives its item name and the user id through its arguments. The tab
 * strip is bound to the pager once the adapter is set, and the back icon closes the screen.
 */
package com.Pelretor.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Pelretor.R;
import com.Pelretor.common.AppConstant;
import com.Pelretor.modal.ItemDataModal;
import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class ViewAllResultScanActivity extends AppCompatActivity implements View.OnClickListener{

	private TextView tvPelreTor;
	private ImageView ivBackground,iv_back;
	private ArrayList<ItemDataModal> mItemDataModals;
	private SmartTabLayout mSmartTabLayout;
	/**
	 * Keeps this default when the intent carries no user_id extra.
	 */
	private String userId="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_all_result_scan);

		if (getIntent().getStringExtra("user_id") != null) {
			userId = getIntent().getStringExtra("user_id");
		}

		init();
	}

	private void init() {

		// This is a static value shared with other screens, and it is reset each time this screen
		// builds its tabs.
		AppConstant.LEVEL = 0;

		tvPelreTor= findViewById(R.id.tvGaryKing);
		Typeface typefaceHandwriting = Typeface.createFromAsset(getResources().getAssets(),  "fonts/ufonts.com_liana.ttf");
		tvPelreTor.setTypeface(typefaceHandwriting);

		ivBackground = findViewById(R.id.ivBackground);
		Glide.with(this).load(R.drawable.session_overview_back).into(ivBackground);

		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		mItemDataModals = new ArrayList<>();

		// Each session name becomes a modal that carries only its name.
		for (int i = 0; i < AppConstant.getArrPelreTorSessionList().size(); i++) {
			ItemDataModal itemData = new ItemDataModal();
			itemData.setItemName(AppConstant.getArrPelreTorSessionList().get(i));
			mItemDataModals.add(itemData);
		}

		ViewPager viewPager = findViewById(R.id.view_pager);
		mSmartTabLayout = findViewById(R.id.viewpagertab);

		// one tab per session item
		FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(ViewAllResultScanActivity.this);
		for (ItemDataModal itemData : mItemDataModals) {

			Bundle bundle = new Bundle();
			// The fragment reads these two keys back, and the tab title is the same item name.
			bundle.putString("item_name_4_second_level", itemData.getItemName());
			bundle.putString("user_id",userId);

			fragmentPagerItems.add(FragmentPagerItem.of(itemData.getItemName(), Level2ItemsFragment.class, bundle));

		}

		FragmentPagerItemAdapter fragmentPagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
				fragmentPagerItems);
		viewPager.setAdapter(fragmentPagerItemAdapter);

		// This must come after setAdapter, because the tab strip builds its tabs from the pager's
		// adapter.
		mSmartTabLayout.setViewPager(viewPager);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}
}
