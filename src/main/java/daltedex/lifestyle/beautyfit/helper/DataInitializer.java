/*
 * Each init method reads the ids already stored and saves a new row only for ids missing from that
 * set, so calling it twice adds nothing. The ready checks compare the row count with the source
 * count. A table with at least as many rows counts as ready even if its ids differ from the
 * source. All reads and writes go through the LiteOrm held by SMDataHelper.
 */
package daltedex.lifestyle.beautyfit.helper;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.bean.AchievementType;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.model.SMChallenge;

import java.util.HashSet;
import java.util.Map;

/**
 * Seeds one row per badge (AchievementType) and one per challenge day (challenge.json), so that
 * their state can be stored. Rows already present are kept.
 */
public class DataInitializer {

    public static boolean isAchievementDataReady() {
        return db().queryCount(new QueryBuilder<>(SMAchievement.class)) >= AchievementType.values().length;
    }

    public static void initAchievementData() {
        // Collecting the stored ids first keeps existing rows, and the progress saved in them,
        // from being overwritten.
        HashSet<String> present = new HashSet<>();
        for (SMAchievement achievement : db().query(SMAchievement.class)) {
            present.add(achievement.p_id);
        }
        for (Map.Entry<String, String> entry : AchievementType.getAchievementMap().entrySet()) {
            if (!present.contains(entry.getKey())) {
                SMAchievement achievement = new SMAchievement();
                achievement.p_id = entry.getKey();
                // The map value is the badge type, which RecordStats filters on in its "type"
                // query.
                achievement.type = entry.getValue();
                db().save(achievement);
            }
        }
    }

    public static boolean isChallengeDataReady() {
        return db().queryCount(new QueryBuilder<>(SMChallenge.class))
                >= SMDataHelper.getInstance().getChallenges().size();
    }

    public static void initChallengeData() {
        HashSet<String> present = new HashSet<>();
        for (SMChallenge challenge : db().query(SMChallenge.class)) {
            present.add(challenge.getP_id());
        }
        for (ChallengeModel model : SMDataHelper.getInstance().getChallenges()) {
            if (!present.contains(model.get_id())) {
                SMChallenge challenge = new SMChallenge();
                challenge.setP_id(model.get_id());
                // A new challenge row starts at the day position taken from the challenge model.
                challenge.setCurPos(model.getCurPos());
                db().save(challenge);
            }
        }
    }

    private static LiteOrm db() {
        return SMDataHelper.getInstance().getLiteOrm();
    }
}
