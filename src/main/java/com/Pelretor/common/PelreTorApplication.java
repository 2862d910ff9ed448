/*
 * Runs once per process, before any activity, to prepare shared state. It installs multidex, sets
 * the MONOSPACE font, copies string-array resources into AppConstant's static lists, builds the
 * crystalline map, prepares FreqMatcher and sets up the networking library. Because AppConstant's
 * list setters append, each list holds exactly one copy of its resource array only because
 * onCreate runs once per process.
 */
package com.Pelretor.common;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.Pelretor.R;
import com.Pelretor.vhlibs.FreqMatcher;
import com.androidnetworking.AndroidNetworking;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class PelreTorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes classes placed in secondary dex files loadable on devices without built-in
        // multidex support.
        MultiDex.install(this);
        // Passes the bundled font asset to be used for the MONOSPACE family.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/azbuka04.ttf");
        // Arrays.asList wraps each resource array, and the setter copies its items, in resource
        // order, into the matching static list.
        AppConstant.setArrPelreTorSessionList(Arrays.asList(getResources().getStringArray(R.array.gary_king_session_overview)));
        AppConstant.setArrChakrasList(Arrays.asList(getResources().getStringArray(R.array.chakras_list)));
        AppConstant.setArrSinglesList(Arrays.asList(getResources().getStringArray(R.array.singles_list)));
        AppConstant.setArrNutritionList(Arrays.asList(getResources().getStringArray(R.array.nutrition_list)));
        AppConstant.setArrBlendsList(Arrays.asList(getResources().getStringArray(R.array.blends_list)));
        AppConstant.setArrMeridiansList(Arrays.asList(getResources().getStringArray(R.array.meridians_list)));
        AppConstant.setArrGlandsList(Arrays.asList(getResources().getStringArray(R.array.glands_list)));
        AppConstant.setArrRisksList(Arrays.asList(getResources().getStringArray(R.array.risks_list)));
        AppConstant.setArrMineralList(Arrays.asList(getResources().getStringArray(R.array.mineral_list)));
        AppConstant.setArrSpineList(Arrays.asList(getResources().getStringArray(R.array.spine_list)));
        AppConstant.setArrNogierList(Arrays.asList(getResources().getStringArray(R.array.nogier_list)));
        AppConstant.setArrGlandsDescriptionList(Arrays.asList(getResources().getStringArray(R.array.glands_list_description)));
        AppConstant.setArrMineralDescriptionList(Arrays.asList(getResources().getStringArray(R.array.mineral_list_description)));
        AppConstant.setArrEmotioanlList(Arrays.asList(getResources().getStringArray(R.array.emotional_list)));
        // Replaces the stored map reference with the freshly built map.
        AppConstant.setCrystallineList(getCrystalline());
        // The scan tables are built from the lists filled above.
        FreqMatcher.init(this);
        FreqMatcher.readArrays();

        OkHttpClient okHttpClient = new OkHttpClient();
        AndroidNetworking.initialize(getApplicationContext(),okHttpClient);
        AndroidNetworking.initialize(getApplicationContext());
    }
    /**
     * Builds a lookup from character strings to numbers. Keys are string resource texts plus a
     * single space, which maps to 7.0. Z and the ten digits all map to 111.13. There are 37 puts,
     * so the map holds up to 37 entries. If two resources resolved to the same text, the later put
     * would overwrite the earlier value.
     */
    public HashMap<String,Double> getCrystalline()
    {
        HashMap<String, Double> hashMap=new HashMap<>();
        hashMap.put(" ",7.0);
        hashMap.put(getResources().getString(R.string.crystalline_E),65.41);
        hashMap.put(getResources().getString(R.string.crystalline_T),130.81);
        hashMap.put(getResources().getString(R.string.crystalline_A),161.63);
        hashMap.put(getResources().getString(R.string.crystalline_O),11.74);
        hashMap.put(getResources().getString(R.string.crystalline_I),123.47);
        hashMap.put(getResources().getString(R.string.crystalline_N),146.94);
        hashMap.put(getResources().getString(R.string.crystalline_S),110.10);
        hashMap.put(getResources().getString(R.string.crystalline_H),120.10);
        hashMap.put(getResources().getString(R.string.crystalline_R),13.42);
        hashMap.put(getResources().getString(R.string.crystalline_D),146.83);
        hashMap.put(getResources().getString(R.string.crystalline_L),193.66);
        hashMap.put(getResources().getString(R.string.crystalline_C),12.41);
        hashMap.put(getResources().getString(R.string.crystalline_U),164.81);
        hashMap.put(getResources().getString(R.string.crystalline_M),129.63);
        hashMap.put(getResources().getString(R.string.crystalline_W),18.1);
        hashMap.put(getResources().getString(R.string.crystalline_F),196.10);
        hashMap.put(getResources().getString(R.string.crystalline_G),17.31);
        hashMap.put(getResources().getString(R.string.crystalline_Y),174.61);
        hashMap.put(getResources().getString(R.string.crystalline_P),149.23);
        hashMap.put(getResources().getString(R.string.crystalline_B),15.10);
        hashMap.put(getResources().getString(R.string.crystalline_V),19.10);
        hashMap.put(getResources().getString(R.string.crystalline_K),116.54);
        hashMap.put(getResources().getString(R.string.crystalline_J),12.50);
        hashMap.put(getResources().getString(R.string.crystalline_X),138.59);
        hashMap.put(getResources().getString(R.string.crystalline_Q),185.10);
        hashMap.put(getResources().getString(R.string.crystalline_Z),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_0),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_1),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_2),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_3),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_4),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_5),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_6),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_7),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_8),111.13);
        hashMap.put(getResources().getString(R.string.crystalline_9),111.13);



        return  hashMap;
    }



}
