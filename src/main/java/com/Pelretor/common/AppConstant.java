/*
 * Keeps process-wide static lookup lists, storage key names and numeric codes, plus two small
 * helpers. Each list setter appends with addAll rather than replacing, so calling a setter twice
 * leaves duplicate entries. Each getter returns the live list, so a caller's edits are seen
 * everywhere. The crystalline map is the exception: its setter swaps the stored reference.
 * Instances hold only an action string, apart from the static state.
 */
package com.Pelretor.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Shared static state. The lists are filled once at process start by PelreTorApplication and read
 * from anywhere.
 */
public class AppConstant {
    /**
     * The "status" values that the log-out, forgot-password and change-password replies are checked
     * against: 1 for success, 0 for error.
     */
    public final static int SUCCESS = 1;
    public final static int ERROR = 0;
    private String action;
    static Context mContext;
    /**
     * USER_DATA holds the same text as USER_LOGIN_DATA, so the two names are interchangeable
     * wherever they are used as keys.
     */
    public static String USER_LOGIN_DATA = "UserLoginData";
    public static String USER_DATA = "UserLoginData";
    public final static String SIGNUP_MODAL_DATA="SIGNUP_MODAL_DATA";
    public final static String ITEM_NAME_FOR_SECOND_LEVEL="item_name_4_second_level";
    /**
     * LEVEL is a mutable static that starts at 0; every reader sees the last value assigned.
     */
    public static int LEVEL=0;
    private static ArrayList<String> arrPelreTorSessionList =new ArrayList<>();
    private static ArrayList<String> arrChakrasList =new ArrayList<>();
    private static ArrayList<String> arrMeridiansList =new ArrayList<>();
    private static ArrayList<String> arrGlandsList =new ArrayList<>();
    private static ArrayList<String> arrRisksList =new ArrayList<>();
    private static ArrayList<String> arrAllergiesList =new ArrayList<>();
    private static ArrayList<String> arrVitaminList =new ArrayList<>();
    private static ArrayList<String> arrMineralList =new ArrayList<>();
    private static ArrayList<String> arrCellList =new ArrayList<>();
    private static ArrayList<String> arrSpineList =new ArrayList<>();
    private static ArrayList<String> arrNogierList =new ArrayList<>();
    private static ArrayList<String> arrNutritionList =new ArrayList<>();
    private static ArrayList<String> arrBlendsList =new ArrayList<>();
    private static ArrayList<String> arrSinglesList =new ArrayList<>();
    private static ArrayList<String> arrGlandsDescriptionList =new ArrayList<>();
    private static ArrayList<String> arrMineralDescriptionList =new ArrayList<>();
    private static ArrayList<String> arrEmotioanlList=new ArrayList<>();
    /**
     * The one collection that is replaced whole rather than appended to; its contents come from
     * PelreTorApplication.getCrystalline.
     */
    private static HashMap<String,Double> CrystallineList =new HashMap<String, Double>();
    public static final String CHECK_USER_EXIST="user/check_user_exist";
    public static final String ADMIN_EMAIL="helpdesk@mail.example";
    public static final String EMAIL_ADDRESS= "support@mail.example";
    public static final String EMAIL_ADDRESS2= "helpdesk@mail.example";
    public static final String CLIENT_USERID = "user_id";

    /**
     * Returns the backing list itself rather than a copy. Adding to or clearing the result changes
     * the list every other reader sees. The other list getters behave the same way.
     */
    public static ArrayList<String> getArrEmotioanlList() {
        return arrEmotioanlList;
    }

    /**
     * Appends rather than assigns. Passing ["a","b"] twice leaves four entries. A null argument
     * throws NullPointerException from addAll. The other list setters follow the same rule.
     */
    public static void setArrEmotioanlList(List<String> arrEmotioanlList) {
        AppConstant.arrEmotioanlList.addAll(arrEmotioanlList);
    }

    public static ArrayList<String> getArrNutritionList() {
        return arrNutritionList;
    }

    public static void setArrNutritionList(List<String> arrNutritionList) {
        AppConstant.arrNutritionList.addAll(arrNutritionList);
    }

    public static ArrayList<String> getArrBlendsList() {
        return arrBlendsList;
    }

    public static void setArrBlendsList(List<String> arrBlendsList) {
        AppConstant.arrBlendsList.addAll(arrBlendsList);
    }

    public static ArrayList<String> getArrSinglesList() {
        return arrSinglesList;
    }

    public static void setArrSinglesList(List<String> arrSinglesList) {
        AppConstant.arrSinglesList.addAll(arrSinglesList);
    }



    public static ArrayList<String> getArrPelreTorSessionList() {
        return arrPelreTorSessionList;
    }

    public static void setArrPelreTorSessionList(List<String> arrPelreTorSessionList) {
        AppConstant.arrPelreTorSessionList.addAll(arrPelreTorSessionList);
    }

    public static ArrayList<String> getArrChakrasList() {
        return arrChakrasList;
    }

    public static void setArrChakrasList(List<String> arrChakrasList) {
        AppConstant.arrChakrasList.addAll(arrChakrasList);
    }

    public static ArrayList<String> getArrMeridiansList() {
        return arrMeridiansList;
    }

    public static void setArrMeridiansList(List<String> arrMeridiansList) {
        AppConstant.arrMeridiansList.addAll(arrMeridiansList);
    }

    public static ArrayList<String> getArrGlandsList() {
        return arrGlandsList;
    }

    public static void setArrGlandsList(List<String> arrGlandsList) {
        AppConstant.arrGlandsList.addAll(arrGlandsList);
    }

    public static ArrayList<String> getArrRisksList() {
        return arrRisksList;
    }

    public static void setArrRisksList(List<String> arrRisksList) {
        AppConstant.arrRisksList.addAll(arrRisksList);
    }

    public static ArrayList<String> getArrAllergiesList() {
        return arrAllergiesList;
    }

    public static void setArrAllergiesList(List<String> arrAllergiesList) {
        AppConstant.arrAllergiesList.addAll(arrAllergiesList);
    }

    public static ArrayList<String> getArrVitaminList() {
        return arrVitaminList;
    }

    public static void setArrVitaminList(List<String> arrVitaminList) {
        AppConstant.arrVitaminList.addAll(arrVitaminList);
    }

    public static ArrayList<String> getArrMineralList() {
        return arrMineralList;
    }

    public static void setArrMineralList(List<String> arrMineralList) {
        AppConstant.arrMineralList.addAll(arrMineralList);
    }

    public static ArrayList<String> getArrCellList() {
        return arrCellList;
    }

    public static void setArrCellList(List<String> arrCellList) {
        AppConstant.arrCellList.addAll(arrCellList);
    }

    public static ArrayList<String> getArrSpineList() {
        return arrSpineList;
    }

    public static void setArrSpineList(List<String> arrSpineList) {
        AppConstant.arrSpineList.addAll(arrSpineList);
    }

    public static ArrayList<String> getArrNogierList() {
        return arrNogierList;
    }

    public static void setArrNogierList(List<String> arrNogierList) {
        AppConstant.arrNogierList.addAll(arrNogierList);
    }

    public static ArrayList<String> getArrGlandsDescriptionList() {
        return arrGlandsDescriptionList;
    }

    public static void setArrGlandsDescriptionList(List<String> arrGlandsDescriptionList) {
        AppConstant.arrGlandsDescriptionList.addAll(arrGlandsDescriptionList);
    }

    public static ArrayList<String> getArrMineralDescriptionList() {
        return arrMineralDescriptionList;
    }

    public static void setArrMineralDescriptionList(List<String> arrMineralDescriptionList) {
        AppConstant.arrMineralDescriptionList.addAll(arrMineralDescriptionList);
    }



    /**
     * Returns the stored map itself, so edits through the result change the shared state.
     */
    public static HashMap<String, Double> getCrystallineList() {
        return CrystallineList;
    }
    /**
     * Stores the caller's map by reference. Later changes the caller makes to that map show up
     * here, and a null argument is stored as is.
     */
    public static void setCrystallineList(HashMap<String, Double> CrystallineList) {
        AppConstant.CrystallineList = CrystallineList;
    }



    /**
     * The action string lives on each instance and has no link to the static lists.
     */
    public AppConstant(String action) {
        this.action=action;
    }
    public AppConstant() {

    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Six account-state codes, 1 through 6, none of them final, so any code can reassign them.
     */
    public static  int BLOCKED=3;
    public static int EXPIRED=2;
    public static int LIFE_TIME=6;
    public static int MONTHLY=4;
    public static int TRIAL=1;
    public static int YEARLY=5;


    /**
     * Asks the input method service to hide the soft keyboard for the window that holds the given
     * view. The flag value 0 means no extra hide conditions.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * nextInt(776) returns 0 to 775, so adding 1 gives a value from 1 to 776 inclusive. A new
     * Random is created on each call.
     */
    public static int getRandomNumber(){
        Random random=new Random();
        return  random.nextInt(776) + 1;
    }



}
