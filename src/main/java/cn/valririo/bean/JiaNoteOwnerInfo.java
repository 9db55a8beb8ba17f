/*
 * Holds a house owner's profile for a note: job, who lives there, eating habits, interests, life
 * requirements and habits. All six fields are private strings behind plain get/set pairs; none is
 * checked, trimmed or defaulted, so an unset field reads as null.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaNoteOwnerInfo implements Serializable{
    /**
     * The option words listed in these comments are not enforced here; any string, including an
     * empty one, is stored as given.
     */
    private String job;//职业
    private String accommodationPersons;//入住常驻人群 老人 儿童 无
    private String eatingHabits;//饮食习惯 在家 喜欢 偶尔 不常
    private String personalInterest;//个人爱好 有、都没有 很少爱好种类 电影 音象 阅读 游戏 手工制作
    private String lifeRequirements;//生活要求 一般 湿脚走 宠物
    private String lifeHabits;//生活习惯 三餐吃饭 在外居多

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAccommodationPersons() {
        return accommodationPersons;
    }

    public void setAccommodationPersons(String accommodationPersons) {
        this.accommodationPersons = accommodationPersons;
    }

    public String getEatingHabits() {
        return eatingHabits;
    }

    public void setEatingHabits(String eatingHabits) {
        this.eatingHabits = eatingHabits;
    }

    public String getPersonalInterest() {
        return personalInterest;
    }

    public void setPersonalInterest(String personalInterest) {
        this.personalInterest = personalInterest;
    }

    public String getLifeRequirements() {
        return lifeRequirements;
    }

    public void setLifeRequirements(String lifeRequirements) {
        this.lifeRequirements = lifeRequirements;
    }

    public String getLifeHabits() {
        return lifeHabits;
    }

    public void setLifeHabits(String lifeHabits) {
        this.lifeHabits = lifeHabits;
    }
}
