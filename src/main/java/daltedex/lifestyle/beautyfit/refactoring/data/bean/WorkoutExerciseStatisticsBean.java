/*
 * Holds summary workout statistics: time, total kcal, days, circuits and today's kcal. It is a
 * Serializable record with no derived values. kcal and todayKcal are set independently, and
 * nothing here keeps them consistent.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import java.io.Serializable;

/**
 * 锻炼运动数据统计
 */
public class WorkoutExerciseStatisticsBean implements Serializable {
    long time;
    long kcal;
    int days;
    int circuits;
    long todayKcal;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getKcal() {
        return kcal;
    }

    public void setKcal(long kcal) {
        this.kcal = kcal;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getCircuits() {
        return circuits;
    }

    public void setCircuits(int circuits) {
        this.circuits = circuits;
    }

    public long getTodayKcal() {
        return todayKcal;
    }

    public void setTodayKcal(long todayKcal) {
        this.todayKcal = todayKcal;
    }
}
