package cn.valririo.bean;

import java.io.Serializable;

/**
 * 会员状态
 */
public class UserVipStateBean implements Serializable {
    private boolean vip;
    private String startDate;
    private String endDate;
    private boolean hydropower;
    private boolean budget;
    private boolean calculageAmount;
    private boolean designLayout;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isHydropower() {
        return hydropower;
    }

    public void setHydropower(boolean hydropower) {
        this.hydropower = hydropower;
    }

    public boolean isBudget() {
        return budget;
    }

    public void setBudget(boolean budget) {
        this.budget = budget;
    }

    public boolean isCalculageAmount() {
        return calculageAmount;
    }

    public void setCalculageAmount(boolean calculageAmount) {
        this.calculageAmount = calculageAmount;
    }

    public boolean isDesignLayout() {
        return designLayout;
    }

    public void setDesignLayout(boolean designLayout) {
        this.designLayout = designLayout;
    }
}
