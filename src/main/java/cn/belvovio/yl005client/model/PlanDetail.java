/*
 * Holds one plan item's fields and caches whether an unread courseware alarm exists for it. The
 * constructor reads the current product id from the "yl005" preferences. isAlarmSetted combines
 * that product id with the item id to query DBOperateAlarm. The result is kept in alarm_status, so
 * after a lookup finds no unread alarm, later calls return false without touching the database
 * until setAlarm_status(true) is called. setId must run before isAlarmSetted, because the lookup
 * keys on getId().
 */
package cn.belvovio.yl005client.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateAlarm;

/**
 * 计划明细实体
 */
public class PlanDetail {
    private long id;
    private String name;
    private String description;
    private int type;
    private String webBrowseScore;
    private boolean isCompleted;
    private String score;
    private boolean isPass;// 是否通过；
    private int rewardPeas;
    private int rewardSkills;
    /**
     * Three-state cache: not yet checked (0), alarm pending (1), no alarm (2).
     */
    private int alarm_status = ALARM_NOT_INITIAL;
    /**
     * Stays -1 when no product id has been stored in preferences.
     */
    private int productId = -1;

    private static final int ALARM_NOT_INITIAL = 0;
    private static final int ALARM_SETTED = 1;
    private static final int ALARM_NOT_SETTED = 2;

    public PlanDetail() {
        // Uses the application context, so MicroAppContext must be ready before any PlanDetail is
        // constructed.
        SharedPreferences sharedPreferences = MicroAppContext.getAppContext().getSharedPreferences("yl005", Context.MODE_PRIVATE);
        productId = sharedPreferences.getInt("productId", -1);
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * 判断闹钟是否进行了设置
     */
    public boolean isAlarmSetted() {
        boolean isSetted = false;
        // Only "not checked" and "set" reach the database, so a set alarm that has since been read
        // is seen and cleared. A cached "not set" (2) returns false with no query.
        if (alarm_status == ALARM_NOT_INITIAL ||
            alarm_status == ALARM_SETTED) {
            // An alarm counts only if it exists and is still unread. A read alarm moves the cache
            // to "not set".
            if (DBOperateAlarm.isCoursewareAlarmExist(productId, getId())
                    && !DBOperateAlarm.isCoursewareAlarmReaded(productId, getId())) {
                isSetted = true;
                alarm_status = ALARM_SETTED;
            } else {
                alarm_status = ALARM_NOT_SETTED;
            }
        }
        return isSetted;
    }

    /**
     * 设置闹钟的状态
     */
    public void setAlarm_status(boolean isSetted) {
        // Changes only the cached state; nothing is written to the alarm table.
        if (isSetted) {
            alarm_status = ALARM_SETTED;
        } else {
            alarm_status = ALARM_NOT_SETTED;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWebBrowseScore() {
        return webBrowseScore;
    }

    public void setWebBrowseScore(String webBrowseScore) {
        this.webBrowseScore = webBrowseScore;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Any positive value means completed. For example, 2 gives true, while 0 or -1 give false.
     */
    public void setCompleted(int isCompleted) {
        if (isCompleted > 0) {
            this.isCompleted = true;
        } else {
            this.isCompleted = false;
        }
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean isPass) {
        this.isPass = isPass;
    }

    /**
     * Same rule as setCompleted(int): greater than zero means passed.
     */
    public void setPass(int isPass) {
        if (isPass > 0) {
            this.isPass = true;
        } else {
            this.isPass = false;
        }
    }

    public int getRewardPeas() {
        return rewardPeas;
    }

    public void setRewardPeas(int rewardPeas) {
        this.rewardPeas = rewardPeas;
    }

    public int getRewardSkills() {
        return rewardSkills;
    }

    public void setRewardSkills(int rewardSkills) {
        this.rewardSkills = rewardSkills;
    }

}
