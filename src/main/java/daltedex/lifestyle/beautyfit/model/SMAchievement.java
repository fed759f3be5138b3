package daltedex.lifestyle.beautyfit.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Persisted badge state: p_id is an AchievementType id (e.g. COMBO3), type its group key
 * (e.g. TYPE_COMBOS). newTag marks a badge not yet seen, anim one whose shine has played.
 */
@Table("achievement")
public class SMAchievement implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    @NotNull
    public String p_id;
    public String type;
    public boolean isComplete;
    private boolean newTag;
    private boolean anim;

    public String getP_id() {
        return p_id;
    }

    public String getType() {
        return type;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }
}
