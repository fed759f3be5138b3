/*
 * Robolectric tests of the local data layer. They cover record and BMI storage through the DAOs,
 * the program and challenge catalog served by SMDataHelper with the string, drawable and video
 * resources each program and action resolves to, the seeding of achievement and challenge rows by
 * DataInitializer, and two figures RecordStats derives from stored rows.
 */
package daltedex.lifestyle.beautyfit.engine;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.engine.SMDataHelper.SM_NAME_TYPE;
import daltedex.lifestyle.beautyfit.helper.DataInitializer;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.model.SMBMI;
import daltedex.lifestyle.beautyfit.model.SMChallenge;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.DaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SMDataHelperTest {

    @Test
    public void storesRecordsAndBmiAndReadsThePrograms() throws Exception {
        RecordDao records = DaoFactory.newRecordDao();
        SMRecord record = new SMRecord();
        record.setEndTime(5000);
        record.setCircuits("1");
        records.save(record);
        // The record ending at 5000 is found by queryBetween(4000, 6000) but not counted by
        // countBetween(5000, 6000), whose start equals that end time; the two assertions pin down
        // how each call treats its bounds.
        assertEquals(1, records.queryBetween(4000, 6000).size());
        assertEquals(0, records.countBetween(5000, 6000));

        SMBMI bmi = new SMBMI();
        bmi.setKG(true);
        bmi.setCM(true);
        bmi.setWeight_kg(60);
        bmi.setHeight_cm(165);
        // A selection time one second in the past keeps the entry from being dated after the
        // current clock.
        bmi.setSelectTime(System.currentTimeMillis() - 1000);
        DaoFactory.newBmiDao().save(bmi);
        // Expected near 60 / 1.65², the BMI for 60 kg at 165 cm.
        assertEquals(22.0f, DaoFactory.newBmiDao().getLatest().getBmi(), 0.01f);

        List<ProgrameModel> programs = SMDataHelper.getInstance().getProgrames();
        assertTrue(SMDataHelper.getInstance().getProgrameById("yoga_balance").isPaid());
        assertTrue(SMDataHelper.getInstance().getChallenges().size() >= 28);
        for (ProgrameModel program : programs) {
            // Every program must resolve to a localized name and a completion drawable; an empty
            // string or resource id 0 would mean the lookup failed.
            assertNotEquals("", SMDataHelper.getLocalizedString(program.get_id(), SM_NAME_TYPE.PROGRAME_NAME));
            assertNotEquals(0, SMDataHelper.getDrawableResId(program.get_id(), SM_NAME_TYPE.PROGRAM_COMPLETE_DRAWABLE));
            for (AbstractModels.ActionBean action : program.getAction()) {
                assertNotEquals("", SMDataHelper.getLocalizedString(action.get_id(), SM_NAME_TYPE.ACTION_NAME));
                // getIdentifier returns 0 when no raw resource has that name. The rule checked is
                // that a free program's actions each have a bundled video and a paid program's
                // actions have none.
                assertEquals(program.isPaid(), 0 == RuntimeEnvironment.getApplication().getResources().getIdentifier(
                        SMDataHelper.getActionVideoKey(action.get_id()), "raw", "daltedex.lifestyle.beautyfit"));
            }
        }
    }

    @Test
    public void badgeAndChallengeRowsAreSeededOnceAndStreaksCrossMonthEnds() {
        DataInitializer.initAchievementData();
        // A second call must add nothing: the count stays at 36 rows, so seeding runs once.
        DataInitializer.initAchievementData();
        assertEquals(36, SMDataHelper.getInstance().getLiteOrm().query(SMAchievement.class).size());
        assertTrue(DataInitializer.isAchievementDataReady());
        DataInitializer.initChallengeData();
        assertTrue(DataInitializer.isChallengeDataReady());
        LiteOrm db = SMDataHelper.getInstance().getLiteOrm();
        SMChallenge day7 = db.query(new QueryBuilder<>(SMChallenge.class).whereEquals("p_id", "stage1_day_seventh")).get(0);
        day7.setComplete(true);
        db.update(day7);
        // With the seventh challenge day complete, the highest completed position is 6, so
        // positions count from 0.
        assertEquals(6, RecordStats.getMaxCompletedChallengePos());
        // January 30 and 31 and February 1 are consecutive across the month end; February 3
        // follows a gap, so the longest streak is 3.
        for (String day : new String[]{"2024/01/30", "2024/01/31", "2024/02/01", "2024/02/03"}) {
            SMRecord record = new SMRecord();
            record.setCurrentDay(day);
            record.setCircuits("1");
            db.save(record);
        }
        assertEquals(3, RecordStats.getLongestStreak());
    }
}
