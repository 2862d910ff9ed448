/*
 * Loads every stored treatment row from the database and shows the rows in a list. The user picks
 * rows in the list and sets a time in seconds for them with the plus and minus buttons. The
 * adaptor reports per-item changes back through pushItem and minusItem, which adjust the on-screen
 * total counter. Tapping the weighted label shuffles the tray for a short burst. Beginning
 * treatment passes the items that have a positive time to a tone-playing popup at the music
 * stream's maximum volume.
 */
package com.Pelretor.activities;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelretor.R;
import com.Pelretor.adaptor.TreatmentAdaptor;
import com.Pelretor.common.PlayingCrystallineToneDialogPopup;
import com.Pelretor.database.SqlController;
import com.Pelretor.modal.ItemDataModal;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adaptor's listener so that rows can add to or subtract from the total counter
 * shown in tvTotalItemTimeCount.
 */
public class TreatmentTrayActivity extends AppCompatActivity implements View.OnClickListener,TreatmentAdaptor.TreatmentListener{

	private ImageView iv_back,ivBackground,iv_CountPlus,iv_CountMinus;
	private TextView tvTotalItemTimeCount,tvBeginTreatment,tvWeighted;
	private RecyclerView rvTreatmentData;
	private RelativeLayout rlWeighted;
	private SqlController sqlController;
	private ArrayList<ItemDataModal> list;
	private PlayingCrystallineToneDialogPopup playingCrystallineToneDialogPopup;
	private TreatmentAdaptor mTreatmentAdaptor;
	/**
	 * Counts shuffle ticks; it is incremented on the Timer's background thread, not on the UI
	 * thread.
	 */
	private int timerCount;
	private final static int scanTotalTime = 3000; // in milliseconds
	/**
	 * Used as both the initial delay and the period of the shuffle timer, so 30 ticks take about
	 * three seconds.
	 */
	private final static int scanIntervalTime = 100; // in milliseconds
	private String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treatment_tray);

		sqlController = new SqlController(this);

		getIntentData();
		init();
	}

	private void getIntentData() {
		// userId stays null when no user_id extra is present, and that null is what reaches the
		// adaptor.
		if (getIntent().getStringExtra("user_id") != null) {
			userId = getIntent().getStringExtra("user_id");
		}
	}

	private void init() {
		ivBackground = findViewById(R.id.ivBackground);
		Glide.with(this).load(R.drawable.report_treatment).into(ivBackground);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_CountPlus= findViewById(R.id.iv_CountPlus);
		iv_CountPlus.setOnClickListener(this);
		iv_CountMinus= findViewById(R.id.iv_CountMinus);
		iv_CountMinus.setOnClickListener(this);
		tvTotalItemTimeCount= findViewById(R.id.tvTotalItemTimeCount);
		rvTreatmentData= findViewById(R.id.rvTreatmentData);
		rvTreatmentData.setLayoutManager(new LinearLayoutManager(this));

		tvWeighted= findViewById(R.id.tvWeighted);
		tvWeighted.setOnClickListener(this);

		tvBeginTreatment= findViewById(R.id.tvBeginTreatment);
		tvBeginTreatment.setOnClickListener(this);

		rlWeighted= findViewById(R.id.rlWeighted);

		list=new ArrayList<>();

		// The database is opened only for this read and is closed again once the cursor has been
		// consumed.
		sqlController.open();

		ItemDataModal itemDataModal;

		Cursor cursor=sqlController.fetchTreatmentAllData();

		if(cursor!=null && cursor.getCount()>0){

			for(int i=0;i<cursor.getCount();i++){

                itemDataModal=new ItemDataModal();

				// Column order is fixed: 1 name, 2 value as int text, 3 time in ms as long text, 4
				// played flag, 5 played time, 6 description; non-numeric text in columns 2, 3 or 5
				// makes parsing throw.
				itemDataModal.setItemName(cursor.getString(1));
				itemDataModal.setItemValue(Integer.parseInt(cursor.getString(2)));
				itemDataModal.setItemTime(Long.parseLong(cursor.getString(3)));

				// The played flag is stored as text and matches "true" in any letter case; every
				// other value means not played.
				if(cursor.getString(4).equalsIgnoreCase("true")){
					itemDataModal.setIs_itemPlayed(true);
				}else{
					itemDataModal.setIs_itemPlayed(false);
				}
				itemDataModal.setItemPlayedTime(Long.parseLong(cursor.getString(5)));
                itemDataModal.setItemDescription(cursor.getString(6));

				list.add(itemDataModal);

				// The loop runs getCount times and moves the cursor forward once after each row is
				// read.
				cursor.moveToNext();

			}
		}

		cursor.close();

		sqlController.close();

		// The adaptor receives the same list object, mode 1, the user id and this activity as its
		// listener.
		mTreatmentAdaptor=new TreatmentAdaptor(TreatmentTrayActivity.this,list,1,userId,this);
		rvTreatmentData.setAdapter(mTreatmentAdaptor);

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_back:
				onBackPressed();
				break;

			case R.id.iv_CountPlus:

				// The counter text is parsed, raised by one and pushed to the selected rows, so a
				// counter at 4 becomes 5 and each selected item gets 5000 ms.
				if(mTreatmentAdaptor.rowSelected){
					int count=Integer.parseInt(tvTotalItemTimeCount.getText().toString());
					tvTotalItemTimeCount.setText(""+(count+1));
					updateAdaptorValues(count+1);
				}else {
					Toast.makeText(this, getResources().getString(R.string.selection_error_msg), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.iv_CountMinus:

				if(mTreatmentAdaptor.rowSelected){
					int count=Integer.parseInt(tvTotalItemTimeCount.getText().toString());
					// Minus stops at zero: 3 becomes 2, while 0 stays 0 and is still pushed to the
					// selected rows.
					tvTotalItemTimeCount.setText(""+(count>0?(count-1):count));
					updateAdaptorValues(count>0?(count-1):count);
				}else {
					Toast.makeText(this, getResources().getString(R.string.selection_error_msg), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.tvWeighted:

				// Reset so that each tap runs a fresh set of ticks.
				timerCount = 0;

				// The weighted control is hidden while the shuffle runs.
				rlWeighted.setVisibility(View.INVISIBLE);

				final Timer timer = new Timer();

				// shuffle the tray 30 times, once per interval
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						timerCount++;
						// The shuffle changes adaptor data and views, so it is posted to the UI
						// thread instead of running on the timer thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mTreatmentAdaptor.shuffleTreatmentTray();
							}
						});
						if (timerCount == 30) {
							timer.cancel();
						}
					}
				}, scanIntervalTime, scanIntervalTime);

				break;

			case R.id.tvBeginTreatment:

				// Only items with a positive time go to the popup, e.g. times 5000, 0 and 3000
				// give two items and a total of 8000.
				final ArrayList<ItemDataModal> peakList=new ArrayList<>();

				for(int i=0;i<list.size();i++){
					if(list.get(i).getItemTime()>0){
						peakList.add(list.get(i));
					}
				}

                int totalTime=0;

				for(int j=0;j<peakList.size();j++){

					totalTime+=peakList.get(j).getItemTime();

				}

                if(totalTime>0){

					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					// Uses the stream's maximum volume, not the current volume setting.
					int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

					playingCrystallineToneDialogPopup=new PlayingCrystallineToneDialogPopup(true);
					playingCrystallineToneDialogPopup.alertPopup(TreatmentTrayActivity.this,peakList,volume_level);

				}else{

					Toast.makeText(this, "Select Item time First", Toast.LENGTH_SHORT).show();

				}


				break;
		}
	}

	/**
	 * Converts seconds to milliseconds for every selected row, so 7 becomes 7000, then redraws the
	 * whole list.
	 */
	private void updateAdaptorValues(int timerValue) {
		for(int i=0;i<mTreatmentAdaptor.getAdaptorList().size();i++){
			if(mTreatmentAdaptor.getAdaptorList().get(i).is_selected()){
				mTreatmentAdaptor.getAdaptorList().get(i).setItemTime(timerValue*1000);
			}
		}
		mTreatmentAdaptor.notifyDataSetChanged();
	}

	@Override
	public void pushItem(int itemTime) {
		// Adds the reported time to the counter, whose text must parse as an int.
		int count=Integer.parseInt(tvTotalItemTimeCount.getText().toString());
		tvTotalItemTimeCount.setText(String.valueOf(count + itemTime));
	}

	@Override
	public void minusItem(int itemTime) {
		// Subtracts the reported time; unlike the minus button, this path does not clamp at zero.
		int count=Integer.parseInt(tvTotalItemTimeCount.getText().toString());
		tvTotalItemTimeCount.setText(String.valueOf(count - itemTime));
	}
}
