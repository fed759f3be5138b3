/*
 * Pairs each achievement id with its category name and exposes the pairs as one static lookup map.
 * Every constant passes an id equal to its own name plus one of four category strings, nine
 * constants per category. The static initializer runs after all constants exist, so the map ends
 * up with one entry per constant, 36 in all.
 */
package daltedex.lifestyle.beautyfit.bean;

import java.util.HashMap;

public enum AchievementType {
    COMBO3("COMBO3","TYPE_COMBOS"),
    COMBO5("COMBO5","TYPE_COMBOS"),
    COMBO7("COMBO7","TYPE_COMBOS"),
    COMBO10("COMBO10","TYPE_COMBOS"),
    COMBO14("COMBO14","TYPE_COMBOS"),
    COMBO21("COMBO21","TYPE_COMBOS"),
    COMBO30("COMBO30","TYPE_COMBOS"),
    COMBO50("COMBO50","TYPE_COMBOS"),
    COMBO100("COMBO100","TYPE_COMBOS"),
    DAYS1("DAYS1","TYPE_DAYS"),
    DAYS10("DAYS10","TYPE_DAYS"),
    DAYS30("DAYS30","TYPE_DAYS"),
    DAYS50("DAYS50","TYPE_DAYS"),
    DAYS100("DAYS100","TYPE_DAYS"),
    DAYS200("DAYS200","TYPE_DAYS"),
    DAYS365("DAYS365","TYPE_DAYS"),
    DAYS500("DAYS500","TYPE_DAYS"),
    DAYS1000("DAYS1000","TYPE_DAYS"),
    WORKOUTS3("WORKOUTS3","TYPE_WORKOUTS"),
    WORKOUTS5("WORKOUTS5","TYPE_WORKOUTS"),
    WORKOUTS7("WORKOUTS7","TYPE_WORKOUTS"),
    WORKOUTS10("WORKOUTS10","TYPE_WORKOUTS"),
    WORKOUTS14("WORKOUTS14","TYPE_WORKOUTS"),
    WORKOUTS21("WORKOUTS21","TYPE_WORKOUTS"),
    WORKOUTS30("WORKOUTS30","TYPE_WORKOUTS"),
    WORKOUTS50("WORKOUTS50","TYPE_WORKOUTS"),
    WORKOUTS100("WORKOUTS100","TYPE_WORKOUTS"),
    POST1("POST1","TYPE_POST"),
    POST10("POST10","TYPE_POST"),
    POST30("POST30","TYPE_POST"),
    POST50("POST50","TYPE_POST"),
    POST100("POST100","TYPE_POST"),
    POST200("POST200","TYPE_POST"),
    POST365("POST365","TYPE_POST"),
    POST500("POST500","TYPE_POST"),
    POST1000("POST1000","TYPE_POST");
    /**
     * getAchievementMap returns this map itself, not a copy, so any caller that puts or removes
     * entries changes what every later caller sees.
     */
    private static HashMap<String,String> mMap = new HashMap<>();
    private String achievementId ;
    private String achievementType;

    static {
        // Enum constants and the map field are initialized before this block runs, so values()
        // already holds every constant here; for example, COMBO3 maps to TYPE_COMBOS and DAYS365
        // maps to TYPE_DAYS.
        AchievementType[] types = AchievementType.values();
        for (AchievementType type : types){
            mMap.put(type.achievementId,type.achievementType);
        }
    }
    AchievementType(String achievementId, String achievementType){
        this.achievementId = achievementId;
        this.achievementType = achievementType;
    }
    public static HashMap<String,String> getAchievementMap(){
        return mMap;
    }
}
