/*
 * Builds a static table that maps each category name ("SESSION", "CHAKRAS" and so on) to the item
 * names from AppConstant, paired with a frequency list of the same length. It also turns a
 * selected pitch into a whole-number frequency for a category. readArrays must run first: it
 * builds the table through putData and then copies it into freqMap, which getFreqs and getKeys
 * read. balanceResonanceFreq reads the table directly. If any step fails, or the computed value is
 * 777 or more, it returns a random number from 10 to 777. getFloatv needs init to have stored a
 * Context.
 */
package com.Pelretor.vhlibs;

import android.content.Context;
import android.content.res.TypedArray;

import com.Pelretor.common.AppConstant;
import com.Pelretor.vh.Signal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FreqMatcher {
    /**
     * Set only by init and read only by getFloatv, so init must run before that method.
     */
    static Context context;
    static float[] daVinci;
    /**
     * Category name to a map holding exactly one entry: the list of item names and a frequency
     * list where index i belongs to item i.
     */
    static HashMap<String,HashMap<ArrayList<String>,ArrayList<Float>>> stringHashMapHashMap;

    /**
     * Replaces the whole table on each call. Every category block copies its AppConstant list and
     * adds one 251.883 per item, so both lists always have the same size.
     */
    static void putData(){

        stringHashMapHashMap = new HashMap<>();

        HashMap<ArrayList<String>,ArrayList<Float>> oneToMany = new HashMap<>();
        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrPelreTorSessionList());
        ArrayList<Float> freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("SESSION", oneToMany);

         oneToMany = new HashMap<>();
         keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrChakrasList());
         freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("CHAKRAS", oneToMany);

        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrMeridiansList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("MERIDIANS", oneToMany);
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrGlandsList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("GLANDS", oneToMany);

        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrRisksList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("RISKS", oneToMany);
        oneToMany = new HashMap<>();

        //allergies
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrAllergiesList());
        freqs = new ArrayList<>();
         for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("ALLERGIES", oneToMany);

        //vitamins
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrVitaminList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("VITAMIN", oneToMany);

        //minerals
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrMineralList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("MINERAL", oneToMany);


        //cells
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrCellList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("CELL", oneToMany);

        //spine
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrSpineList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("SPINE", oneToMany);

        //nogier
        oneToMany = new HashMap<>();
        keys = new ArrayList<>();
        keys.addAll(AppConstant.getArrNogierList());
        freqs = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            freqs.add(251.883f);
        }
        oneToMany.put(keys, freqs);
        stringHashMapHashMap.put("NOGIER", oneToMany);
    }

    /**
     * Stores the Context whose resources getFloatv reads.
     */
    public static   void init(Context context){
            FreqMatcher.context = context;
    }



    /**
     * Category name to its names and frequencies; null until readArrays has run.
     */
    static HashMap<String, Pairs>freqMap ;
    /**
     * Each inner map holds one entry, so the put runs once per category. Calling it again rebuilds
     * both maps from AppConstant.
     */
    public static void readArrays(  ){
        putData();
        freqMap = new HashMap<>();
        //set HashMap
        for (Map.Entry<String, HashMap<ArrayList<String>, ArrayList<Float>>> entry : stringHashMapHashMap.entrySet()) {

            String key = entry.getKey();

            HashMap<ArrayList<String>, ArrayList<Float>> oneToMany = entry.getValue();
            for (Map.Entry<ArrayList<String>, ArrayList<Float>> keysToFreqs : oneToMany.entrySet()) {

               ArrayList<String> keys = keysToFreqs.getKey();
               ArrayList<Float> values = keysToFreqs.getValue();
               freqMap.put(key, new Pairs(keys, values));
            }

        }

    }

    /**
     * Lookup is exact and case-sensitive. An unknown key, or a call before readArrays, makes get
     * return null and the field access throw NullPointerException. The stored list itself is
     * returned.
     */
    public static  ArrayList<Float> getFreqs(String key_session )
    {
        return freqMap.get(key_session).freqs;
    }


    /**
     * Same lookup and failure cases as getFreqs; returns the stored name list.
     */
    public static  ArrayList<String> getKeys(String key_session)
    {
        return freqMap.get(key_session).keys;
    }


    static float[] getFloatv(int id){
       // Requires init to have run first, since context is dereferenced here.
       TypedArray typedArray = context.getResources().obtainTypedArray(id);
        //Create our float array to hold the data from the resource
       float [] array = new float[typedArray.length()];

       //Iterate through each element, using getFloat(index, default).  If index
       //is missing it is assigned the default...so use 0.
       for (int i = 0; i < array.length; i++) {
            // Entries that are missing or not floats become 0.
            array[i] = typedArray.getFloat(i, 0);

       }

       //clear memory
       typedArray.recycle();
    return array;
   }

/**
 * Holds the two parallel lists from the table by reference.
 */
static class Pairs{
    ArrayList<String>keys;
    ArrayList<Float>freqs;

    public Pairs(ArrayList<String> keys, ArrayList<Float> freqs) {
        this.keys = keys;
        this.freqs = freqs;
    }
}


//Get required bio compatibility frequency
    public static int balanceBioCompatibility(){
        // Java's % keeps the sign of the dividend. A non-negative value from getRandomHz gives a
        // result from 25 to 124: 437 gives 37 + 25 = 62. A negative value gives a result below 25.
        return (Signal.getRandomHz()%100)+25;
    }

    public static int balanceResonanceFreq(int selectedSound,String keysession){
        // Turns the sound index into a pitch, then uses the three-argument form.
        int pitchHz = Signal.getHz(selectedSound);
        return balanceResonanceFreq(keysession,selectedSound,pitchHz);
    }

    public static int balanceResonanceFreq(String keysession,int selectedSound,int pitchHz) {

        int pitchOctave = 0;

        try {
            // The category order comes from HashMap iteration, not from the order putData inserted
            // the names. A name not in the table gives an indexOf of -1.
            ArrayList<String>listKeySession = new ArrayList<>(stringHashMapHashMap.keySet());

            // An even index gives 2 and an odd index gives 3. A missing category gives 2 + (-1 %
            // 2) = 1.
            pitchOctave = 2+(listKeySession.indexOf(keysession)%2);
            int DefaultOctave = MusicFreq.Freq2Oct(777);
            //Selected octave freq
            double freqInOctb = MusicFreq.FreqInOctave(pitchHz, DefaultOctave);

            // Stays empty if no category matches, so the get below throws and the random fallback
            // is used. The same happens when selectedSound is past the end of the list.
            ArrayList<Float>freqList =new ArrayList<>();

            // The match ignores case, unlike getFreqs. Only the first list of the matching
            // category is taken.
            for (Map.Entry<String, HashMap<ArrayList<String>, ArrayList<Float>>> entry : stringHashMapHashMap.entrySet()) {

                if (entry.getKey().equalsIgnoreCase(keysession)) {
                    HashMap<ArrayList<String>, ArrayList<Float>> oneToMany = entry.getValue();
                    for (Map.Entry<ArrayList<String>, ArrayList<Float>> keysToFreqs : oneToMany.entrySet()) {
                        freqList = keysToFreqs.getValue();
                        break;
                    }

                }

            }


            // An index past the end of freqList throws, and the catch below handles it. Example: a
            // freqInOctb of 300 with pitchOctave 2 passes 600 + 251.883 = 851.883 to FreqInOctave,
            // and the result is cut to an int.
            int Hz = (int) MusicFreq.FreqInOctave( freqInOctb  * pitchOctave + freqList.get(selectedSound) , DefaultOctave);
            if(Hz<777){
                return Hz;
            }else{
                // nextInt(768) yields 0 to 767, so the fallback lies between 10 and 777 inclusive.
                return new Random().nextInt(777-10+1)+10;
            }

        } catch (Exception e) {
            // This includes the NullPointerException thrown when readArrays was never called.
            // Every exception ends in the same random fallback.
            e.printStackTrace();

        }

        return new Random().nextInt(777-10+1)+10;
    }






}
