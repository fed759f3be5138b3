/*
 * Contract for today's records, a short recent-search list, the once-a-day share prompt and a
 * cached day count.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.util.ArrayList;

public interface DailyRecordUseCase {

    ArrayList<SMRecord> getTodayRecords();

    void addRecentSearch(String str);

    boolean shouldShowDailyShare();

    void markDailyShareShown();

    int getCachedDayCount();

    void refreshDayCount();
}
